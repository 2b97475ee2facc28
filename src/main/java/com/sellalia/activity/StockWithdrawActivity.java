/*
 * Shows the order-cancel screen: a title bar with a back button and StockWithdrawFragment filling
 * the fl_withd_open container, created with history_query_child_type set to 3. No intent data or
 * handler messages are processed here.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.fragment.StockWithdrawFragment;

/**
 * 股票撤单
 */
public class StockWithdrawActivity extends BaseActivity {
	private static final String TAG = "StockOpenActivity";
	@Override
	protected void inflateLayout(Bundle savedInstanceState) {
		setContentView(R.layout.ql_activity_withdraw_open);
	}

	@Override
	protected void initView() {
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("撤单");
	}

	@Override
	protected void initData() {
		Bundle args = new Bundle();
		args.putInt("history_query_child_type", 3);
		FragmentManager fManager = getSupportFragmentManager();
		// replace, rather than add, leaves a single fragment in the container if initData runs
		// again.
		fManager.beginTransaction().replace(R.id.fl_withd_open, StockWithdrawFragment.getInstance(args)).commit();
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
