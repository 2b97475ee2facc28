package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.FiledManageAdapter;

import java.util.List;

/**
 * 合约资料字段管理: the contract-list columns in their order; the top button of a row moves that
 * column first. The order is saved on leaving.
 */
public class HybjFiledManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private ListView mListView;
    private FiledManageAdapter mAdapter;
    private List<Integer> requestKey;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_hybj_filed_manage);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        mListView = (ListView) findViewById(R.id.lv_filedManage);
    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText("合约资料字段管理");
        // The adapter reorders this list in place, so it is the one saved in onPause.
        requestKey = qlApp.spUtils.loadHybjFiledArray();
        mAdapter = new FiledManageAdapter(this);
        mAdapter.setData(requestKey);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        qlApp.spUtils.saveHybjFiledArray(requestKey);
    }

    @Override
    protected void handlerRecvMsg(Message msg) {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
