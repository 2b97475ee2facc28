/*
 * Shows a fixed menu of five option queries and routes each tap by list position. Positions 0, 1,
 * 3 and 4 open OptionsQueryManageActivity with query_type 0, 1, 2 and 3, and position 2 opens
 * QueryHistoryOrderActivity. It extends plain Activity, so it drives its own setup from onCreate.
 */
package com.sellalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;

import java.util.ArrayList;

/**
 * 期权 查询
 */
public class OptionsQueryActivity extends Activity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_activity_options_query);

        initView();
        initAdapter();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("查询");

        mListView = (ListView) findViewById(R.id.listview);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAdapter() {
        // The order of these entries must match the switch in itemListener, since routing goes by
        // position alone.
        ArrayList<ItemInfo> mDatas = new ArrayList<>();
        mDatas.add(new ItemInfo(false, "当日成交"));
        mDatas.add(new ItemInfo(false, "当日委托"));
        mDatas.add(new ItemInfo(false, "历史成交"));
        mDatas.add(new ItemInfo(false, "当日行权被指派"));
        mDatas.add(new ItemInfo(false, "历史行权被指派"));

        QuickAdapter<ItemInfo> mAdapter = new QuickAdapter<ItemInfo>(this, R.layout.ql_item_opquery_content, mDatas) {
            @Override
            protected void convert(BaseAdapterHelper helper, ItemInfo item) {
                // Only the label is bound; isTitle does not affect the row.
                helper.setText(R.id.tv_label, item.label);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemListener);
    }

    private class ItemInfo {
        public ItemInfo(boolean isTitle, String label) {
            this.isTitle = isTitle;
            this.label = label;
        }

        public boolean isTitle;
        public String label;
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Intent intent = new Intent();
            // arg2 is the tapped list position. Because position 2 goes to its own screen, later
            // positions map one lower: tapping position 3 sends query_type 2, and position 4 sends
            // 3.
            switch (arg2) {
                case 0: // 当日成交
                    intent.setClass(OptionsQueryActivity.this, OptionsQueryManageActivity.class);
                    intent.putExtra("query_type", 0);
                    startActivity(intent);
                    break;
                case 1: // 当日委托
                    intent.setClass(OptionsQueryActivity.this, OptionsQueryManageActivity.class);
                    intent.putExtra("query_type", 1);
                    startActivity(intent);
                    break;
                case 2: // 历史成交
                    intent.setClass(OptionsQueryActivity.this, QueryHistoryOrderActivity.class);
                    startActivity(intent);
                    break;
                case 3: // 当日行权被指派
                    intent.setClass(OptionsQueryActivity.this, OptionsQueryManageActivity.class);
                    intent.putExtra("query_type", 2);
                    startActivity(intent);
                    break;
                case 4: // 历史行权被指派
                    intent.setClass(OptionsQueryActivity.this, OptionsQueryManageActivity.class);
                    intent.putExtra("query_type", 3);
                    startActivity(intent);
                    break;
            }
        }
    };

}
