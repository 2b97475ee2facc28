/*
 * Lists every entry of qlApp.mTMenu.menuList by name so the user can pick the default entry for
 * the T-shaped quote screen. A tap saves that entry's code under the TXbj_title_zqdm preference,
 * which TxbjActivity reads in initData and onResume. It then returns the code in an intent with
 * result code 0x67 and closes. The back view closes without setting a result.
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
import com.sellalia.bean.TypeTmenu;

/**
 * T型报价标题管理
 *
 */
public class TxbjTitleManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private ListView mListView;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_txbj_title_manage);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        mListView = (ListView) findViewById(R.id.lv_titleManage);
    }

    @Override
    protected void initData() {
        tvTitle.setText("T型报价默认标的");
        QuickAdapter<TypeTmenu> adapter = new QuickAdapter<TypeTmenu>(this,
                R.layout.ql_item_listview_txbj_titlemanage, qlApp.mTMenu.menuList) {
            @Override
            protected void convert(BaseAdapterHelper helper, TypeTmenu item) {
                helper.setText(R.id.tv_name, item.name);
            }
        };
        mListView.setAdapter(adapter);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is built over this same list, so the row position indexes menuList
            // directly.
            String zqdm = qlApp.mTMenu.menuList.get(position).code;
            qlApp.spUtils.putString("TXbj_title_zqdm", zqdm);//Preference的key
            Intent intent = new Intent();
            intent.putExtra("TXbj_title_zqdm", zqdm);
            setResult(0x67, intent);
            finish();
        }
    };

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

    @Override
    public void onClick(View v) {
        // Only tvBack is registered with this listener, so every click here means back.
        finish();
    }
}
