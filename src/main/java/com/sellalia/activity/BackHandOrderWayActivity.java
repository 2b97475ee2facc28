/*
 * Lets the user pick a default order-price method from three fixed choices. Tapping one saves it
 * under "bh_name" through qlApp.spUtils, returns it in an Intent under the same key with result
 * code 102, and closes the screen. The back button closes the screen without setting a result.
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
 * 功能：挂单价方式
 */
public class BackHandOrderWayActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;

    private ListView mListView;

    private List<String> mDatas = new ArrayList<String>();

    @Override
    public void onClick(View v) {
        // Only tvBack is registered with this listener, so any click here simply closes the
        // screen.
        finish();
    }

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_default_price);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {

        // The title is left blank on this screen.
        tvTitle.setText("");

        mDatas.add("对手价");
        mDatas.add("挂单价");
        mDatas.add("现价");

        QuickAdapter<String> adapter = new QuickAdapter<String>(this,R.layout.ql_item_listview_txbj_titlemanage,mDatas) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_name, item);
            }
        };

        mListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(this);

        mListView.setOnItemClickListener(itemClickListener);

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

            // The choice is saved as well as returned, so it is kept even if the caller ignores
            // the result.
            qlApp.spUtils.putString("bh_name",mDatas.get(position));//存储
            Intent intent = new Intent();
            intent.putExtra("bh_name",mDatas.get(position));
            setResult(102,intent);
            finish();
        }
    };
}
