/*
 * Hosts two child fragments, options trading at index 0 and stock trading at index 1, switched by
 * two tabs. curIndex is the requested tab and lastIndex the one shown. Tapping a tab without the
 * matching login opens a login screen for result instead of switching. A result code then sets
 * curIndex and posts message 987, and handlerRecvMsg answers by calling ChangeIndex. ChangeIndex
 * does nothing when the two indices match, so initData and onHiddenChanged first set lastIndex to
 * the other value to force the switch.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.activity.LoginForGPActivity;
import com.sellalia.activity.LoginForQQActivity;
import com.sellalia.activity.TradeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @see TradeOptionsFragment
 * @see TradeStockFragment
 */
public class TradeFragment extends BaseFragment {

	/**
	 * Public so other code can choose the tab before ChangeIndex runs; it indexes both tvViews and
	 * mFragments.
	 */
	public int curIndex = 0;
	private int lastIndex = 0;
	private TextView[] tvViews;
	private List<Fragment> mFragments;
	private TradeOptionsFragment toFragment = null;
	private TradeStockFragment tsFragment = null;

	public static TradeFragment getInstance() {
		TradeFragment fragment = new TradeFragment();
		return fragment;
	}

	/**
	 * An early return leaves the current tab unchanged until the login result arrives in
	 * onActivityResult.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_options) {// 期权
				if (!mQlApp.isTradeLogin) {//没有登录qq
					Intent intent = new Intent(getActivity(),LoginForQQActivity.class);
					intent.putExtra("from_which_page", 12);//用于回传值,标记是哪个页面
					// Request code 1 is used for both logins; onActivityResult decides by the
					// result code alone.
					startActivityForResult(intent, 1);
					return;
				}
				curIndex = 0;
			} else if (id == R.id.tv_stock) {// 股票
				if (!mQlApp.isGpLogin) {
					Intent intent = new Intent(getActivity(),LoginForGPActivity.class);
					intent.putExtra("from_which_page", 10);
					startActivityForResult(intent, 1);
					return;
				}
				curIndex = 1;
			}
			ChangeIndex();
		}
	};

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ql_fragment_trade, container, false);
	}

	@Override
	public void initView() {
		TextView tvBack = (TextView) rootView.findViewById(R.id.tv_back);
		//判断是否在交易页面点击交易
		if (getActivity() instanceof TradeActivity) {
			tvBack.setVisibility(View.VISIBLE);
			tvBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getActivity().finish();
				}
			});
		}
		tvViews = new TextView[2];

		tvViews[0] = (TextView) rootView.findViewById(R.id.tv_options);
		tvViews[0].setOnClickListener(clickListener);

		tvViews[1] = (TextView) rootView.findViewById(R.id.tv_stock);
		tvViews[1].setOnClickListener(clickListener);

		// Refresh asks only the visible child to resend its query; nothing happens before the
		// children are created.
		rootView.findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curIndex == 0 && toFragment != null) {
					toFragment.send_146_217(true);
				} else if (curIndex == 1 && tsFragment != null) {
					tsFragment.send_146_2(true);
				}
			}
		});
	}

	@Override
	public void initData() {
		mFragments = new ArrayList<Fragment>();

		toFragment = TradeOptionsFragment.getInstance();
		mFragments.add(toFragment);

		tsFragment = TradeStockFragment.getInstance(this);
		mFragments.add(tsFragment);
		//使lastIndex与curIndex不同，保证切换生效
		lastIndex = (curIndex == 0 ? 1:0);
		ChangeIndex();
	}
	/**
	 * 当qq和gp看关闭或者，登录成功时，需要到主线程刷新到对应的卡片
	 */
	@Override
	public void handlerRecvMsg(Message msg) {
		switch (msg.what) {
		case 987:
			ChangeIndex();
			break;

		default:
			break;
		}
	}

	public void ChangeIndex() {
		// tvViews is null until initView runs, and equal indices mean there is nothing to switch.
		if ((tvViews == null) || (lastIndex == curIndex)){
			return;
		}
		tvViews[curIndex].setSelected(true);
		tvViews[curIndex].setTextSize(20);

		tvViews[lastIndex].setSelected(false);
		tvViews[lastIndex].setTextSize(16);

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// The previous child is hidden, and the current one is added to fl_content only the first
		// time it is shown.
		ft.hide(mFragments.get(lastIndex));
		if (!mFragments.get(curIndex).isAdded()) {
			ft.add(R.id.fl_content, mFragments.get(curIndex));
		}
		ft.show(mFragments.get(curIndex)).commit();

		// Recording the shown index makes repeat calls for the same tab return early.
		lastIndex = curIndex;

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Before initData builds the children, there is nothing to hide or show.
		if (mFragments == null || mFragments.size() != 2) {
			return;
		}

		if (hidden) {
			// 隐藏的情况
			for (Fragment f : mFragments) {
				// Each child is hidden in its own transaction.
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.hide(f).commit();
			}
		} else {
			// 不是隐藏的情况
			lastIndex = (curIndex == 0 ? 1:0);
			ChangeIndex();
		}
	}
	//当从期权或者股票的账号登录返回时，需要到主线程进行更新界面逻辑
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 988 selects the stock tab and 986 the options tab; other result codes leave the tab as
		// it is.
		if (resultCode == 988) {
			curIndex = 1;
			mHandler.sendEmptyMessage(987);
		}else if (resultCode == 986) {
			curIndex = 0;
			mHandler.sendEmptyMessage(987);
		}
	}
}
