/*
 * Lets the user pick the default price type for orders from three fixed labels in a list. Tapping
 * one stores the label under "dp_name" and sets "dp_change" to true in qlApp.spUtils. It then
 * returns result code 101 with the label as the "dp_name" extra and closes.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托默认价格
 */
public class DefalutPriceActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private TextView tvTitle;
    private TextView tvBack;

    /**
     * The stored and returned value is the label text itself, not an index.
     */
    private List<String> mDatas = new ArrayList<>();


    @Override
    public void onClick(View view) {
        // Registered only on tv_back, so any click here closes the screen.
        finish();
    }

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_default_price);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(this);
        mListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initData() {
        tvTitle.setText("委托默认价格");
        mDatas.add("对手价");
        mDatas.add("挂单价");
        mDatas.add("最新价");
        // Each row shows one label in the tv_name view of the shared item layout.
        QuickAdapter<String> adapter = new QuickAdapter<String>(this, R.layout.ql_item_listview_txbj_titlemanage, mDatas) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_name, item);
            }
        };
        mListView.setAdapter(adapter);
    }

    @Override
    protected void handlerRecvMsg(Message msg) {
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            qlApp.spUtils.putString("dp_name", mDatas.get(position));
            // Sets a flag so that other code reading spUtils can tell the price type was changed.
            qlApp.spUtils.putBoolean("dp_change",true);
            Intent intent = new Intent();
            intent.putExtra("dp_name", mDatas.get(position));
            // The caller receives code 101 and reads the label from the "dp_name" extra.
            setResult(101, intent);
            finish();
        }
    };

}
