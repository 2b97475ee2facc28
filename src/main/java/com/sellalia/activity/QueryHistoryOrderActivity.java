/*
 * Shows past trades for the last month in an OrderQueryFragment, reloaded whenever a radio button
 * in rg_main is checked. initData checks the first button; the first load depends on setListener
 * having attached the listener before that check.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.fragment.OrderQueryFragment;
import com.sellalia.utils.DateUtils;
import com.sellalia.utils.L;

/**
 * 历史成交查询
 */
public class QueryHistoryOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private final static String TAG = QueryHistoryOrderActivity.class.getSimpleName();

    private RadioGroup rgMain;

    private TextView tvTitle; // 标题
    private TextView tvBack;  // 返回

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_query_history_order);
    }

    @Override
    protected void initView() {
        rgMain = (RadioGroup) findViewById(R.id.rg_main);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
    }

    @Override
    protected void initData() {
        tvTitle.setText("历史成交查询");

        // Only checks the first child when it is a RadioButton; any other child type leaves
        // nothing checked and no fragment loaded.
        View view = rgMain.getChildAt(0);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
    }

    @Override
    protected void setListener() {
        rgMain.setOnCheckedChangeListener(this);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is only logged; every button loads the same arguments.
        L.i(TAG, "checkId:" + checkedId);

        Bundle args = new Bundle();
        // Query child type 225 with a range from DateUtils.getLastMonthDate(1, "yyyyMMdd") up to
        // DateUtils.getCurDate(). Each check replaces the fragment with a fresh query.
        args.putInt("query_child_type", 225);
        args.putString("enddate", DateUtils.getCurDate());
        args.putString("startdate", DateUtils.getLastMonthDate(1,"yyyyMMdd"));
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fl_content, OrderQueryFragment.getInstance(args)).commit();
    }

}
