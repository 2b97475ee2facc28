/*
 * Lets the user reorder a saved list of field numbers in a list view, and writes the new order
 * back whenever the screen pauses. initData loads the list through loadFiled, gives that same list
 * to FiledManageAdapter and keeps it in requestKey; onPause passes it to saveFiled. A subclass
 * swaps the title and the load/save pair to manage another list.
 */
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
 * T型报价字段管理: the quote-board columns in their order; the top button of a row moves that
 * column first. The order is saved on leaving. HybjFiledManageActivity does the same for the
 * contract list.
 */
public class TxbjFiledManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private ListView mListView;
    private FiledManageAdapter mAdapter;
    private List<Integer> requestKey;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_filed_manage);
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
        tvTitle.setText(getTitleText());
        // The adapter reorders this list in place, so it is the one saved in onPause.
        requestKey = loadFiled();
        mAdapter = new FiledManageAdapter(this);
        mAdapter.setData(requestKey);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause, not only on back, keeps the order however the screen is left. It
        // relies on initData having set requestKey first.
        saveFiled(requestKey);
    }

    /**
     * These three hooks go together: a subclass replaces all of them, so the title, load and save
     * always refer to one list.
     */
    protected String getTitleText() {
        return "条形图提示框字段管理";
    }

    protected List<Integer> loadFiled() {
        return qlApp.spUtils.loadTxbjFiledArray();
    }

    protected void saveFiled(List<Integer> filed) {
        qlApp.spUtils.saveTxbjFiledArray(filed);
    }

    @Override
    protected void handlerRecvMsg(Message msg) {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
