/*
 * Shows the price header and candlestick chart for the contract whose JSON is stored under
 * "hyinfo" in shared preferences. When the fragment becomes visible it sends two requests, one
 * keyed by arg1 10 and one by arg1 32. Replies come back through handlerRecvMsg: arg1 10 fills the
 * header text views via loadHeadTitle, and arg1 32 feeds bars to the chart view. mKLineData keeps
 * the full bar series between messages, so a what=101 single-bar reply can patch its last entry
 * instead of reloading everything.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.bean.KLineBean;
import com.sellalia.bean.KLineData;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.CommonUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;
import com.sellalia.utils.STD;
import com.sellalia.view.KLineView;

public class KLineFragment extends BaseFragment {

	private static final String TAG = KLineFragment.class.getSimpleName();
	private TextView tvNow, tvZd, tvZf;
	private TextView tvName1, tvValue1, tvName2, tvValue2, tvName3, tvValue3;
	private TextView tvName4, tvValue4, tvName5, tvValue5, tvName6, tvValue6;
	private KLineData mKLineData;
	private KLineView mKLineView;

	/**
	 * Only creates the fragment; no arguments are set, because the contract comes from preferences
	 * at request time.
	 */
	public static KLineFragment getInstance() {
		KLineFragment kLineFragment = new KLineFragment();
		return kLineFragment;
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stores the inflated view in the inherited rootView field, which initView reads, so the
		// view must be inflated before initView runs.
		return rootView = inflater.inflate(R.layout.ql_fragment_kline, container, false);
	}

	@Override
	public void initView() {
		tvNow = (TextView) rootView.findViewById(R.id.tv_nowPrice);
		tvZd = (TextView) rootView.findViewById(R.id.tv_zd);
		tvZf = (TextView) rootView.findViewById(R.id.tv_zf);
		tvName1 = (TextView) rootView.findViewById(R.id.tv_name1);
		tvValue1 = (TextView) rootView.findViewById(R.id.tv_value1);
		tvName2 = (TextView) rootView.findViewById(R.id.tv_name2);
		tvValue2 = (TextView) rootView.findViewById(R.id.tv_value2);
		tvName3 = (TextView) rootView.findViewById(R.id.tv_name3);
		tvValue3 = (TextView) rootView.findViewById(R.id.tv_value3);
		tvName4 = (TextView) rootView.findViewById(R.id.tv_name4);
		tvValue4 = (TextView) rootView.findViewById(R.id.tv_value4);
		tvName5 = (TextView) rootView.findViewById(R.id.tv_name5);
		tvValue5 = (TextView) rootView.findViewById(R.id.tv_value5);
		tvName6 = (TextView) rootView.findViewById(R.id.tv_name6);
		tvValue6 = (TextView) rootView.findViewById(R.id.tv_value6);

		mKLineView = (KLineView) rootView.findViewById(R.id.klineView);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests go out only when the activity's checkId is 3, its drawer flag is false and the
		// fragment is not hidden; otherwise resuming leaves the shown data as it is.
		SubMainActivity sub = (SubMainActivity) getActivity();
		L.d(TAG, "checkId:" + sub.checkId);
		if (sub.checkId == 3 && !sub.IsOpenDrawer) {
			if (!isHidden()) {
				// getCurStockInfo returns null when no contract JSON is stored, and no request
				// is sent then.
				ZxStockInfo mZxInfo = getCurStockInfo();
				if (mZxInfo == null) return;
				L.i(TAG, "期权合约代码：" + mZxInfo.zqdm + "市场：" + mZxInfo.market);
				sendRequest_145_10(mZxInfo.zqdm, mZxInfo.market);
				sendRequest_145_32(mZxInfo);
			}
		}
	}

	@Override
	public void handlerRecvMsg(Message msg) {
		L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
		switch (msg.what) {
		case 100: {
			switch (msg.arg1) {
			case 10:
				if (msg.obj instanceof StockInfo) {
					StockInfo info = (StockInfo) msg.obj;
					loadHeadTitle(info);
					// Only the what=100 reply passes priceTimes to the chart; what=101 header
					// updates reuse the earlier value.
					mKLineView.setPirceTimes(info.priceTimes);
				}
				break;
			case 32://K线数据
				if (msg.obj instanceof KLineData) {
					// Keeps the full series so later single-bar pushes have a list to edit.
					mKLineData = (KLineData) msg.obj;
					mKLineView.loadKLineData(mKLineData);
				}
				break;	
			}
		}
		break;
		case 101: {
			switch (msg.arg1) {
			case 10:
				if (msg.obj instanceof StockInfo) {
					StockInfo info = (StockInfo) msg.obj;
					loadHeadTitle(info);
				}
				break;
			case 32:
				if (msg.obj instanceof KLineData) {
					KLineData kLineData = (KLineData) msg.obj;
					L.i(TAG, "size:"+kLineData.mKLineInfos.size());
					if(kLineData.mKLineInfos.size() == 1 && mKLineData != null && !mKLineData.mKLineInfos.isEmpty()){
						// A one-entry push replaces the last bar of the chart data loaded by the
						// full request rather than appending, so the live bar updates in place.
						// This needs mKLineData with bars set by an earlier what=100/arg1=32 reply;
						// before that the push is ignored. Replies with any other size are ignored.
						mKLineData.mKLineInfos.remove(mKLineData.mKLineInfos.size()-1);
						mKLineData.mKLineInfos.add(kLineData.mKLineInfos.get(0));
						mKLineView.loadKLineData(mKLineData);
					}
				}
				break;
			}
		}
		break;
		}
	}
	
	/**
	 * 作用:请求合约行情
	 * @param qqdm
	 * @param market
	 */
	private void sendRequest_145_10(String qqdm,byte market) {
		// Points the network object at this fragment's handler before each request, so the replies
		// end up in handlerRecvMsg here rather than with whichever screen set it last.
		mQlApp.mHqNet.setMainHandler(mHandler);
		HqNetProcess.request_hq_10(mQlApp.mHqNet, market, qqdm);
	}
	
	/**
	 * 作用:K线数据
	 * @param info
	 */
	private void sendRequest_145_32(ZxStockInfo info) {
		// Only code and market are filled in; any other KLineBean fields keep their defaults.
		KLineBean kLineBean=new KLineBean();
		kLineBean.code=info.zqdm;	
		kLineBean.market=info.market;
		mQlApp.mHqNet.setMainHandler(mHandler);
		HqNetProcess.request_hq_32(mQlApp.mHqNet, kLineBean);
	}
	
	/**
	 * 作用:行情 页面表头部分填值
	 */
	private void loadHeadTitle(StockInfo info) {
		int comparePrice;
		// Re-reads the stored contract on every header update, parsing the JSON again each time.
		ZxStockInfo mZxInfo = getCurStockInfo();
		// Markets 1 and 2 compare against yesterday's price; any other market compares against
		// ZRJSJ, and the same split chooses which six label/value pairs are filled below.
		if (mZxInfo.market == 1 || mZxInfo.market == 2) {
			comparePrice = info.yesterday;
		} else {
			comparePrice = info.ZRJSJ;
		}

		// 现价
		StockItemData nowItem = STD.getStockItemByPrice(info.now, comparePrice, info.priceTimes,info.priceTimes);
		tvNow.setText(nowItem.stockItem);
		tvNow.setTextColor(nowItem.colorId);

		// A compareFlag of -2 shows the down arrow and 0 the up arrow; any other flag leaves
		// whatever drawable was set before.
		switch (nowItem.compareFlag) {
		case -2:
			tvNow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.down, 0, 0, 0);
			break;
		case 0:
			tvNow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.up, 0, 0, 0);
			break;
		}

		// 涨跌
		StockItemData zdItem = STD.getStockItemByPrice_QQ(info.zd, info.priceTimes, info.priceTimes, true);
		tvZd.setText(zdItem.stockItem);
		tvZd.setTextColor(zdItem.colorId);

		// 幅度
		StockItemData fdItem = STD.getStockItemByPrice_QQ(info.zf,2, 2, true);
		tvZf.setText(fdItem.stockItem + "%");
		tvZf.setTextColor(fdItem.colorId);

		if (mZxInfo.market == 1 || mZxInfo.market == 2) {
			// 总量
			tvName1.setText("总量");
			// Volume is shortened to fit using the reply's VOLUNIT as the unit.
			String volume = CommonUtils.limitStringWidth(info.volume, info.VOLUNIT.shortValue());
			tvValue1.setText(volume);
			// 量比
			tvName2.setText("量比");
			tvValue2.setText(NumConverter.Int2Decimal(info.lb, 4, 4));
			// 最高价
			tvName3.setText("最高");
			// This text is overwritten two lines later by the formatted, colored high price.
			tvValue3.setText(NumConverter.Int2Decimal(info.high, info.priceTimes, info.priceTimes));
			StockItemData highItem = STD.getStockItemByPrice(info.high,comparePrice, info.priceTimes, info.priceTimes);
			tvValue3.setText(highItem.stockItem);
			tvValue3.setTextColor(highItem.colorId);
			// 成交金额
			tvName4.setText("金额");
			String amount = CommonUtils.limitStringWidth(info.amount, 100);
			tvValue4.setText(amount);
			// 换手率
			tvName5.setText("换手");
			// A reported turnover of 0 is treated as missing and recomputed by STD.getHSL from
			// volume and ltgb; any other value is formatted with priceTimes and given a percent
			// sign.
			if(info.hsl == 0){
				tvValue5.setText(STD.getHSL(info.volume, info.ltgb));
			}else{
				tvValue5.setText(NumConverter.Int2Decimal(info.hsl, info.priceTimes, info.priceTimes) + "%");
			}
			// 最低价
			tvName6.setText("最低");
			StockItemData lowItem = STD.getStockItemByPrice(info.low,comparePrice, info.priceTimes, info.priceTimes);
			tvValue6.setText(lowItem.stockItem);
			tvValue6.setTextColor(lowItem.colorId);

		} else {
			// This branch sets only the value views; the name views keep their current text,
			// whether from the layout or from an earlier update.
			tvValue1.setText(NumConverter.Int2Decimal(info.yb, 2, 2));
			// 持仓
			tvValue2.setText(String.valueOf(info.cc));
			tvValue3.setText(NumConverter.Int2Decimal(info.llPrice, info.priceTimes, info.priceTimes));
			tvValue4.setText(NumConverter.Int2Decimal(info.yjl, 2, 2));
			// 总量
			tvValue5.setText(String.valueOf(info.volume));
			tvValue6.setText(NumConverter.Int2Decimal(info.xsd, 2, 2) + "%");
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			ZxStockInfo mZxInfo = getCurStockInfo();
			if (mZxInfo == null) return;
			sendRequest_145_10(mZxInfo.zqdm, mZxInfo.market);
			sendRequest_145_32(mZxInfo);
		}
	}

	/**
	 * Returns null when the stored string is null or empty; otherwise a fresh Gson instance parses
	 * it into a ZxStockInfo.
	 */
	public ZxStockInfo getCurStockInfo() {
		String hyJson = mQlApp.spUtils.getString("hyinfo");
		return TextUtils.isEmpty(hyJson) ? null : new Gson().fromJson(hyJson,ZxStockInfo.class);
	}
}
