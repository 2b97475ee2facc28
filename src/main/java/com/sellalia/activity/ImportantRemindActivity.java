/*
 * Shows, through a RemindAdapter, the list of OrderQueryInfo that the launching intent passes
 * under "Remind_Query_List". The only control wired here is the back view, which closes the
 * screen.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.RemindAdapter;
import com.sellalia.bean.OrderQueryInfo;

import java.util.List;

public class ImportantRemindActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private ListView lst_remind;
    private RemindAdapter remAdapter;//重要提醒适配
    private List<OrderQueryInfo> mQueryList;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_important_remind);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lst_remind = (ListView) findViewById(R.id.lst_remind);
    }

    @Override
    protected void initData() {
        tvTitle.setText("重要消息提醒");
        // The unchecked cast relies on the sender putting a serializable List of OrderQueryInfo
        // under this key; getSerializableExtra gives null when the extra is absent, and that null
        // goes to the adapter unchanged.
        mQueryList = (List<OrderQueryInfo>) getIntent().getSerializableExtra("Remind_Query_List");
        // The list reference is handed to the adapter, so both share the same list.
        remAdapter = new RemindAdapter(this, mQueryList, 1);
        lst_remind.setAdapter(remAdapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Back is the only id handled; any other click does nothing.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
