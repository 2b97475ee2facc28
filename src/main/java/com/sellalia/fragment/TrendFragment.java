/*
 * Shows a quote header and an intraday trend chart for the instrument whose JSON is stored under
 * the "hyinfo" preference. When the fragment is resumed or shown, it sends two requests through
 * the shared mHqNet object, and it installs mHandler before each send. handlerRecvMsg sends a
 * StockInfo reply to both the header and mTrendLayout, and a TrendData reply to mTrendLayout only.
 * getCurHyInfo parses the stored instrument again on every use, so each request and each reply
 * reads the current preference value rather than a cached copy.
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
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.TrendBean;
import com.sellalia.bean.TrendData;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.CommonUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;
import com.sellalia.utils.STD;
import com.sellalia.view.TrendLayout;

public class TrendFragment extends BaseFragment {
    private static final String TAG = TrendFragment.class.getSimpleName();
    /**
     * Header views: the current price, then two figures formatted from info.zd and info.zf; the
     * second one gets a percent sign.
     */
    private TextView tvNow;
    private TextView tvZd;
    private TextView tvZf;
    /**
     * Six label/value pairs. loadHeadTitle writes their labels only on the market 1 or 2 path; the
     * other path writes only the values.
     */
    private TextView tvName1;
    private TextView tvValue1;
    private TextView tvName2;
    private TextView tvValue2;
    private TextView tvName3;
    private TextView tvValue3;
    private TextView tvName4;
    private TextView tvValue4;
    private TextView tvName5;
    private TextView tvValue5;
    private TextView tvName6;
    private TextView tvValue6;
    /**
     * Written only on the path for markets other than 1 and 2.
     */
    private TextView tvStatus;
    private TextView tvStatus3;
    private TrendLayout mTrendLayout;

    public static TrendFragment getInstance() {
        TrendFragment tShareFragment = new TrendFragment();
        return tShareFragment;
    }

    /**
     * Passes args through setArguments, so the framework keeps them if it recreates the fragment.
     */
    public static TrendFragment getInstance(Bundle args) {
        TrendFragment tShareFragment = new TrendFragment();
        tShareFragment.setArguments(args);
        return tShareFragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_trend, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        // Needs rootView from inflateLayout; each lookup expects the id to exist in
        // ql_fragment_trend.
        mTrendLayout = (TrendLayout) rootView.findViewById(R.id.trendLayout);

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

        tvStatus = (TextView) rootView.findViewById(R.id.tv_status);
        tvStatus3 = (TextView) rootView.findViewById(R.id.tv_status3);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast expects the host to be SubMainActivity. Requests go out only when checkId is 2,
        // IsOpenDrawer is false and the fragment is not hidden, so a resume with the drawer open
        // or on another tab sends nothing.
        SubMainActivity sub = (SubMainActivity) getActivity();
        L.d(TAG, "checkId:" + sub.checkId);
        if (sub.checkId == 2 && !sub.IsOpenDrawer && !isHidden()) {
            // Each request reads the stored instrument on its own; if none is stored, neither
            // request is sent.
            sendRequest_145_10();
            sendRequest_145_33();
        }
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        // For what 100 and 101, arg1 10 carries a StockInfo that refreshes both the header and the
        // chart; only what 100 also accepts arg1 33 trend data. The instanceof checks ignore
        // objects of any other type.
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 10) {
                    if (msg.obj instanceof StockInfo) {
                        StockInfo info = (StockInfo) msg.obj;
                        loadHeadTitle(info);
                        mTrendLayout.setRealStock(info);
                    }
                } else if (msg.arg1 == 33) {
                    if (msg.obj instanceof TrendData) {
                        TrendData trendData = (TrendData) msg.obj;
                        loadTrendLineData(trendData);
                    }
                }
                break;
            case 101:
                if (msg.arg1 == 10) {
                    if (msg.obj instanceof StockInfo) {
                        StockInfo info = (StockInfo) msg.obj;
                        loadHeadTitle(info);
                        mTrendLayout.setRealStock(info);
                    }

                }
                break;
        }
    }

    /**
     * 145:10 查看动态
     */
    private void sendRequest_145_10() {
        ZxStockInfo hyInfo = getCurHyInfo();
        // With no stored instrument nothing is sent, and the views keep their last values.
        if (hyInfo != null) {
            // ZxFragment also uses mHqNet and installs its own handler on it, so this fragment
            // sets its handler again right before each send.
            mQlApp.mHqNet.setMainHandler(mHandler);
            HqNetProcess.request_hq_10(mQlApp.mHqNet, hyInfo.market, hyInfo.zqdm);
        }
    }

    /**
     * 145:33 分时数据
     */
    private void sendRequest_145_33() {
        ZxStockInfo hyInfo = getCurHyInfo();
        if (hyInfo != null) {
            TrendBean trendBean = new TrendBean();
            trendBean.code = hyInfo.zqdm;
            trendBean.market = hyInfo.market;
            // startTime is always 0 for this request.
            trendBean.startTime = 0;
            mQlApp.mHqNet.setMainHandler(mHandler);
            HqNetProcess.request_hq_33(mQlApp.mHqNet, trendBean);
        }
    }

    private void loadHeadTitle(StockInfo info) {
        // Defaults to 1 when nothing is stored, which selects info.yesterday as the reference
        // price below.
        int market = 1;
        ZxStockInfo hyInfo = getCurHyInfo();
        if (hyInfo != null) {
            market = hyInfo.market;
        }

        int comparePrice;
        // Markets 1 and 2 compare against info.yesterday, and any other market compares against
        // info.ZRJSJ. For example, with market 3 the current price is coloured against ZRJSJ, and
        // no high or low values are compared at all.
        if (market == 1 || market == 2) {
            comparePrice = info.yesterday;
        } else {
            comparePrice = info.ZRJSJ;
        }
        StockItemData nowItem = STD.getStockItemByPrice(info.now, comparePrice, info.priceTimes, info.priceTimes);
        tvNow.setText(nowItem.stockItem);
        tvNow.setTextColor(nowItem.colorId);
        // Only flags -2 and 0 set an arrow; any other flag leaves whatever drawable the view
        // already had.
        switch (nowItem.compareFlag) {
            case -2:
                tvNow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.down, 0, 0, 0);
                break;
            case 0:
                tvNow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.up, 0, 0, 0);
                break;
        }

        StockItemData zdItem = STD.getStockItemByPrice_QQ(info.zd, info.priceTimes, info.priceTimes, true);
        tvZd.setText(zdItem.stockItem);
        tvZd.setTextColor(zdItem.colorId);

        // info.zf uses a fixed precision of 2 instead of info.priceTimes, and the percent sign is
        // added after formatting.
        StockItemData fdItem = STD.getStockItemByPrice_QQ(info.zf, 2, 2, true);
        tvZf.setText(fdItem.stockItem + "%");
        tvZf.setTextColor(fdItem.colorId);

        // Same market test as above: markets 1 and 2 get labelled rows with coloured high and low
        // values, while other markets get bare values plus the two status texts.
        if (market == 1 || market == 2) {
            tvName1.setText("总量");
            String volume = CommonUtils.limitStringWidth(info.volume, info.VOLUNIT);
            tvValue1.setText(volume);

            tvName2.setText("量比");
            tvValue2.setText(NumConverter.Int2Decimal(info.lb, 4, 4));

            tvName3.setText("最高");
            tvValue3.setText(NumConverter.Int2Decimal(info.high, info.priceTimes, info.priceTimes));
            // High and low are coloured against the same comparePrice as the current price, so all
            // three use the same reference.
            StockItemData highItem = STD.getStockItemByPrice(info.high, comparePrice, info.priceTimes, info.priceTimes);
            tvValue3.setText(highItem.stockItem);
            tvValue3.setTextColor(highItem.colorId);

            tvName4.setText("金额");
            // The amount passes a fixed 100 where the volume passes info.VOLUNIT.
            String amount = CommonUtils.limitStringWidth(info.amount, 100);
            tvValue4.setText(amount);

            tvName5.setText("换手");
            // A zero hsl is treated as absent, and the figure is then derived from info.volume and
            // info.ltgb by STD.getHSL; a non-zero hsl is formatted with priceTimes and gets a
            // percent sign.
            if (info.hsl == 0) {
                tvValue5.setText(STD.getHSL(info.volume, info.ltgb));
            } else {
                tvValue5.setText(NumConverter.Int2Decimal(info.hsl, info.priceTimes, info.priceTimes) + "%");
            }

            tvName6.setText("最低");
            StockItemData lowItem = STD.getStockItemByPrice(info.low, comparePrice, info.priceTimes, info.priceTimes);
            tvValue6.setText(lowItem.stockItem);
            tvValue6.setTextColor(lowItem.colorId);
        } else {
            tvValue1.setText(NumConverter.Int2Decimal(info.yb, 2, 2));
            tvValue2.setText(String.valueOf(info.cc));
            tvValue3.setText(NumConverter.Int2Decimal(info.llPrice, info.priceTimes, info.priceTimes));

            tvValue4.setText(NumConverter.Int2Decimal(info.yjl, 2, 2));
            // The volume is shown as a raw integer here, unlike the width-limited text on the
            // other path.
            tvValue5.setText(String.valueOf(info.volume));
            tvValue6.setText(NumConverter.Int2Decimal(info.xsd, 2, 2) + "%");

            tvStatus.setText(STD.getQQStatus(info.status));
            tvStatus3.setText(STD.getQQStatus3(info.status));
        }
        ;
    }

    private void loadTrendLineData(TrendData trendData) {
        // Trend data that arrives after the stored instrument has been cleared is dropped; the
        // chart receives the market along with the data.
        ZxStockInfo hyInfo = getCurHyInfo();
        if (hyInfo != null) {
            mTrendLayout.setTrendData(trendData, hyInfo.market);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            sendRequest_145_10();
            sendRequest_145_33();
        }
    }

    /**
     * Returns null when the preference is empty. A new Gson instance parses the JSON on every
     * call, and a malformed value makes fromJson throw.
     */
    public ZxStockInfo getCurHyInfo() {
        String hyJson = mQlApp.spUtils.getString("hyinfo");
        return TextUtils.isEmpty(hyJson) ? null : new Gson().fromJson(hyJson, ZxStockInfo.class);
    }
}
