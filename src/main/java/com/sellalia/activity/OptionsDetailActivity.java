/*
 * Shows the details of one position as a read-only key/value list, taken from the PositionInfo
 * passed in the "options_detail" extra. getIntentData fills mList with twelve label and value
 * pairs in a fixed order. initData binds mList to a QuickAdapter whose convert writes each pair's
 * key and value into a row.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.PositionInfo;

import java.util.ArrayList;
import java.util.List;

public class OptionsDetailActivity extends BaseActivity {
    private ListView mListView;
    private QuickAdapter<KeyValue> mAdapter = null;

    /**
     * Filled once by getIntentData and handed to the adapter in initData; nothing here changes it
     * afterward.
     */
    private List<KeyValue> mList = new ArrayList<>();

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_options_detail);
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("详情");
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        mAdapter = new QuickAdapter<KeyValue>(this, R.layout.ql_item_listview_optionsdetail) {
            @Override
            protected void convert(BaseAdapterHelper helper, KeyValue item) {
                helper.setText(R.id.tv_key, item.key);
                helper.setText(R.id.tv_value, item.value);
            }
        };
        mListView.setAdapter(mAdapter);
        // replaceAll is called only here, so mList must already hold its rows; if it were still
        // empty, the list would show nothing.
        mAdapter.replaceAll(mList);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getIntentData() {
        // If the extra is missing, info is null and the first field read below throws a
        // NullPointerException.
        PositionInfo info = (PositionInfo) getIntent().getSerializableExtra("options_detail");
        mList.add(new KeyValue("合约名称", info.hyName));
        mList.add(new KeyValue("持仓方向", info.typeName));
        mList.add(new KeyValue("可用", info.kysl));
        mList.add(new KeyValue("实际持仓", info.sjcc));
        mList.add(new KeyValue("成本价", info.CBJ));
        mList.add(new KeyValue("市值", info.cjsz));
        mList.add(new KeyValue("浮动盈亏", info.fdyk));
        mList.add(new KeyValue("保证金", info.bzj));
        mList.add(new KeyValue("备兑数量", info.bdNum));
        mList.add(new KeyValue("当日平仓盈亏", info.drpcyk));
        mList.add(new KeyValue("总盈亏", info.totalloss));
        mList.add(new KeyValue("累计平仓盈亏", info.ljpcyk));
    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    /**
     * A label and value pair used as one list row; the row layout shows key in tv_key and value in
     * tv_value.
     */
    private class KeyValue {
        public String key;
        public String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
