/*
 * Shows the query menu: a list of four fixed entries where a tap opens StockHistoryQueryActivity
 * with the tapped position as the query type. onCreate builds the views first, then the adapter,
 * which picks a title or content layout for each item through MultiItemTypeSupport.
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
import com.sellalia.adapter.MultiItemTypeSupport;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.utils.L;

import java.util.ArrayList;

/**
 * 股票查询模块
 */
public class StockQueryActivity extends Activity {
    private ListView mListView;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_activity_options_query);
        initView();
        initAdapter();
    }
    
    private void initView() {
    	((TextView) findViewById(R.id.tv_title)).setText("查询");
        mListView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAdapter() {
    	MultiItemTypeSupport<ItemInfo> multiItemTypeSupport = new MultiItemTypeSupport<ItemInfo>() {

            @Override
            public int getLayoutId(int position, ItemInfo t) {
                // Every entry below is created with isTitle false, so only the content layout is
                // used.
                return t.isTitle ? R.layout.ql_item_opquery_title : R.layout.ql_item_opquery_content;
            }

            @Override
            public int getViewTypeCount() {
                // Must equal the number of distinct values getItemViewType can return (0 and 1).
                return 2;
            }
            @Override
            public int getItemViewType(int position, ItemInfo t) {
                return t.isTitle ? 0 : 1;
            }
        };	
        ArrayList<ItemInfo> mDatas = new ArrayList<ItemInfo>();
        // The order sets the code sent on tap: 0 today's trades, 1 today's orders, 2 trade
        // history, 3 order history. Inserting a row, even a title, shifts the codes after it.
        mDatas.add(new ItemInfo(false, "当日成交"));
        mDatas.add(new ItemInfo(false, "当日委托"));
        mDatas.add(new ItemInfo(false, "历史成交"));
        mDatas.add(new ItemInfo(false, "历史委托"));
        QuickAdapter<ItemInfo> mAdapter = new QuickAdapter<ItemInfo>(this, mDatas, multiItemTypeSupport) {
            @Override
            protected void convert(BaseAdapterHelper helper, ItemInfo item) {
                // Title rows have no bound fields; content rows show only their label.
                if (helper.layoutId == R.layout.ql_item_opquery_title) {

                } else if (helper.layoutId == R.layout.ql_item_opquery_content) {
                    helper.setText(R.id.tv_label, item.label);
                }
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

        public boolean isTitle;  //是否为标题
        public String label;  //标签
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            L.e("TAG:", position + "");
            // 点击的位置作为查询类型传给查询页面
            Intent intent = new Intent(StockQueryActivity.this, StockHistoryQueryActivity.class);
            // The extra key is the target activity's class name, and the value is the raw list
            // position.
            intent.putExtra("StockHistoryQueryActivity", position);
            startActivity(intent);
        }
    };
}
