/*
 * Hosts an OrderCancelFragment in fl_content and passes toolbar taps to it: the right title button
 * calls cancelAllEntrust and the refresh icon calls send_order_query(true). The activity itself
 * handles no messages; its handlerRecvMsg is empty.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.fragment.OrderCancelFragment;

public class OptionsCancelActivity extends BaseActivity {
    /**
     * Assigned in initData; both toolbar listeners check it for null, so taps before that do
     * nothing.
     */
    private OrderCancelFragment ocFragment = null;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_options_cancel);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("撤单");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvCancel = (TextView) findViewById(R.id.tv_right);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ocFragment != null) {
                    ocFragment.cancelAllEntrust();
                }
            }
        });

        ImageView ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ocFragment != null) {
                    ocFragment.send_order_query(true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        ocFragment = OrderCancelFragment.getInstance();
        // replace, not add, puts this fragment in the fl_content container in place of any
        // fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, ocFragment).commit();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }
}
