/*
 * Shows one TradeFragment in fl_content, with its starting curIndex taken from the trade_index
 * extra (0 if absent). The other BaseActivity hooks do nothing, and activity results are forwarded
 * to the fragment.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.sellalia.R;
import com.sellalia.fragment.TradeFragment;

/**
 * 交易界面
 */
public class TradeActivity extends BaseActivity {

    private TradeFragment mFragment = null;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_trade);
    }

    @Override
    protected void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mFragment = TradeFragment.getInstance();
        // Assigned before the transaction commits, so the value is in place before the fragment
        // runs its lifecycle.
        mFragment.curIndex = getIntent().getIntExtra("trade_index", 0);
        ft.replace(R.id.fl_content, mFragment);
        ft.commit();
    }

    @Override
    protected void initData() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards results to TradeFragment by hand; any exception it throws is caught and
            // ignored so this callback still returns normally.
            mFragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ignore) {

        }
    }

}
