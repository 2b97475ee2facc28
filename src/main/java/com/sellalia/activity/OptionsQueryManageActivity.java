/*
 * Hosts one query fragment in fl_content, chosen by the "query_type" extra, and sets the matching
 * title. Types 0 and 1 show OrderQueryFragment with query_child_type 224 or 221. Type 2 shows
 * ExerciseAssignedFragment, and type 3 shows ExerciseAssignedHistoryFragment. getIntentData must
 * set queryType before initData runs.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.fragment.ExerciseAssignedFragment;
import com.sellalia.fragment.ExerciseAssignedHistoryFragment;
import com.sellalia.fragment.OrderQueryFragment;

/**
 * 查询管理
 */
public class OptionsQueryManageActivity extends BaseActivity {

    /**
     * Defaults to 0 when the extra is absent. A value outside 0 to 3 adds no fragment and leaves
     * the title unset.
     */
    private int queryType = 0; //0:当日成交 1:当日委托 2:当日行权被指派 3:历史行权被指派

    private TextView tvTitle; // 标题

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_options_query_manage);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // For example, query_type 1 builds args with 221, sets the title to "当日委托" and shows
        // OrderQueryFragment.
        switch (queryType) {
            case 0: // 当日成交
                Bundle args = new Bundle();
                args.putInt("query_child_type", 224);
                tvTitle.setText("当日成交");
                // replace() puts the chosen fragment in place of whatever fl_content holds,
                // instead of stacking another one on top.
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fl_content, OrderQueryFragment.getInstance(args)).commit();
                break;
            case 1: // 当日委托
                Bundle args1 = new Bundle();
                args1.putInt("query_child_type", 221);
                tvTitle.setText("当日委托");
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fl_content, OrderQueryFragment.getInstance(args1)).commit();
                break;
            case 2: // 当日行权被指派
                tvTitle.setText("当日行权被指派");
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fl_content, ExerciseAssignedFragment.getInstance()).commit();
                break;
            case 3: // 历史行权被指派
                tvTitle.setText("历史行权被指派");
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fl_content, ExerciseAssignedHistoryFragment.getInstance()).commit();
                break;
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        queryType = intent.getIntExtra("query_type", 0);
    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

}
