/*
 * Shows a quote header and a list of paired label/value rows for the instrument whose JSON is
 * stored under the "hyinfo" preference key. initView binds the header views and list. initData
 * reads that instrument and fills the adapter with placeholder rows. onResume and onHiddenChanged
 * send request_hq_10 for it. handlerRecvMsg takes each StockInfo reply and refreshes both the
 * header (loadHeadTitle) and the rows (loadDishData). The market number is re-read from
 * preferences on every call: markets 18 and 19 get one row layout, and all others get another.
 * Markets 1 and 2 compare prices against info.yesterday, and every other market compares against
 * info.ZRJSJ.
 */
package com.sellalia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.DishInfo;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.constant.COLOR;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.CommonUtils;
import com.sellalia.utils.DateUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;
import com.sellalia.utils.STD;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose lifecycle hooks (inflateLayout, initView, initData, handlerRecvMsg) are overrides
 * of BaseFragment; initAdapter uses mListView, so initView must have run before initData.
 */
public class DishFragment extends BaseFragment {

    private static final String TAG = DishFragment.class.getSimpleName();

    /**
     * Factory with no arguments; returns a fresh fragment each call.
     */
    public static DishFragment getInstance() {
        DishFragment dishFragment = new DishFragment();
        return dishFragment;
    }

    /**
     * Same as the no-argument factory, but attaches args via setArguments before returning.
     */
    public static DishFragment getInstance(Bundle args) {
        DishFragment dishFragment = new DishFragment();
        dishFragment.setArguments(args);
        return dishFragment;
    }

    /**
     * Header views: the current-price line plus six name/value pairs, whose texts are set per
     * market group in loadHeadTitle.
     */
    private TextView tvNow, tvZd, tvZf;
    private TextView tvName1, tvValue1;
    private TextView tvName2, tvValue2;
    private TextView tvName3, tvValue3;
    private TextView tvName4, tvValue4;
    private TextView tvName5, tvValue5;
    private TextView tvName6, tvValue6;

    private ListView mListView;
    /**
     * Built in code rather than found in the layout, and attached as a list footer only for
     * markets 18 and 19.
     */
    private TextView tvStatus;

    /**
     * Rows shown by mAdapter. Index 5 is always an empty separator row, which convert() hides.
     * loadDishData clears and refills this same list on each reply.
     */
    private List<DishInfo> mDishInfos;
    private QuickAdapter<DishInfo> mAdapter;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in rootView because initView looks up every child view through it.
        rootView = inflater.inflate(R.layout.ql_fragment_dish, container, false);
        return rootView;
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

        mListView = (ListView) rootView.findViewById(R.id.listview);
        // Padding is in pixels. This view holds the status line appended by loadDishData.
        tvStatus = new TextView(mContext);
        tvStatus.setPadding(10, 10, 10, 10);

    }

    @Override
    public void initData() {
        // Reads the stored instrument once here only to choose the initial row layout by market.
        // The field access needs a stored hyinfo entry, because getCurStockInfo returns null when
        // there is none.
        ZxStockInfo mZxInfo = getCurStockInfo();
        L.i(TAG, "期权标的/合约代码：" + mZxInfo.zqdm + "市场：" + (int) mZxInfo.market);
        initAdapter(mZxInfo.market);
    }

    /**
     * 处理返回数据
     */
    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        // Codes 100 and 101 are handled identically. Only arg1 == 10 carrying a StockInfo updates
        // the screen, and every other message is only logged.
        switch (msg.what) {
            case 100:
                if(msg.arg1 == 10){
                    if(msg.obj instanceof StockInfo) {
                        StockInfo info = (StockInfo) msg.obj;
                        loadHeadTitle(info);
                        loadDishData(info);
                    }
                }
                break;
            case 101:
                if(msg.arg1 == 10){
                    if(msg.obj instanceof StockInfo) {
                        StockInfo info = (StockInfo) msg.obj;
                        loadHeadTitle(info);
                        loadDishData(info);
                    }
                }
                break;

        }
    }

    /**
     * Builds placeholder rows whose value slots are all null, so convert() shows them as
     * transparent "----" until the first reply arrives. Markets 18 and 19 get 6 + 9 = 15 rows, and
     * any other market gets 6 + 7 = 13 rows, matching the counts loadDishData later produces.
     */
    private void initDishData(int market) {
        mDishInfos = new ArrayList<DishInfo>();
        mDishInfos.add(new DishInfo("买一", null, null, "卖一", null, null));
        mDishInfos.add(new DishInfo("买二", null, null, "卖二", null, null));
        mDishInfos.add(new DishInfo("买三", null, null, "卖三", null, null));
        mDishInfos.add(new DishInfo("买四", null, null, "卖四", null, null));
        mDishInfos.add(new DishInfo("买五", null, null, "卖五", null, null));
        // Blank separator at index 5, which convert() recognises by position, not by content.
        mDishInfos.add(new DishInfo("", null, null, "", null, null));
        if (market != 18 && market != 19) {
            mDishInfos.add(new DishInfo("涨停", null, null, "跌停", null, null));
            mDishInfos.add(new DishInfo("外盘", null, null, "内盘", null, null));
            mDishInfos.add(new DishInfo("模净", null, null, "溢价", null, null));
            mDishInfos.add(new DishInfo("委比", null, null, "振幅", null, null));
            mDishInfos.add(new DishInfo("市盈", null, null, "市净", null, null));
            mDishInfos.add(new DishInfo("总市值", null, null, "流通市值", null, null));
            mDishInfos.add(new DishInfo("总股本", null, null, "流通股本", null, null));
        } else {
            mDishInfos.add(new DishInfo("内在价值", null, null, "时间价值", null, null));
            mDishInfos.add(new DishInfo("杠杆", null, null, "真实杠杆", null, null));
            mDishInfos.add(new DishInfo("DELTA", null, null, "GAMA", null, null));
            mDishInfos.add(new DishInfo("VEGA", null, null, "THETA", null, null));
            mDishInfos.add(new DishInfo("RHO", null, null, "开盘", null, null));
            mDishInfos.add(new DishInfo("涨停", null, null, "跌停", null, null));
            mDishInfos.add(new DishInfo("最高", null, null, "最低", null, null));
            mDishInfos.add(new DishInfo("昨结", null, null, "今结", null, null));
            mDishInfos.add(new DishInfo("剩余", null, null, "单位(股)", null, null));
        }
    }

    private void initAdapter(int market) {
        initDishData(market);
        // Each row uses ql_item_listview_dish. tv_1 and tv_4 show the plain label strings, while
        // tv_2, tv_3, tv_5 and tv_6 show StockItemData text in its own colour.
        mAdapter = new QuickAdapter<DishInfo>(getActivity(), R.layout.ql_item_listview_dish) {
            @Override
            protected void convert(BaseAdapterHelper helper, DishInfo item) {
                // Position 5 is the separator: its dividers and six text views are hidden, and its
                // background turns divider_gray instead of white. Every other position resets
                // these, which recycled row views need.
                helper.getView(R.id.view1).setVisibility(helper.getPosition() == 5 ? View.GONE : View.VISIBLE);
                helper.getView(R.id.view2).setVisibility(helper.getPosition() == 5 ? View.GONE : View.VISIBLE);
                helper.getView(R.id.view3).setVisibility(helper.getPosition() == 5 ? View.GONE : View.VISIBLE);
                helper.getView(R.id.tv_1).setVisibility(helper.getPosition() == 5 ? View.GONE : View.VISIBLE);
                helper.getView(R.id.tv_2).setVisibility(helper.getPosition() == 5 ? View.GONE : View.VISIBLE);
                helper.getView(R.id.tv_3).setVisibility(helper.getPosition() == 5 ? View.GONE : View.VISIBLE);
                helper.getView(R.id.tv_4).setVisibility(helper.getPosition() == 5 ? View.GONE : View.VISIBLE);
                helper.getView(R.id.tv_5).setVisibility(helper.getPosition() == 5 ? View.GONE : View.VISIBLE);
                helper.getView(R.id.tv_6).setVisibility(helper.getPosition() == 5 ? View.GONE : View.VISIBLE);
                helper.getView(R.id.ll_main).setBackgroundColor(helper.getPosition() == 5 ? getResources().getColor(R.color.divider_gray) : Color.WHITE);
                // Skips text binding for the separator, whose value slots are null anyway.
                if (helper.getPosition() == 5) return;
                helper.setText(R.id.tv_1, item.value);
                TextView tv2 = (TextView) helper.getView(R.id.tv_2);
                // A null slot is drawn as "----" in a transparent colour, so it takes up space but
                // stays invisible. Lower rows leave value2 and value5 null for this reason.
                tv2.setText(item.value2 == null ? "----" : item.value2.stockItem);
                tv2.setTextColor(item.value2 == null ? Color.TRANSPARENT : item.value2.colorId);
                TextView tv3 = (TextView) helper.getView(R.id.tv_3);
                tv3.setText(item.value3 == null ? "----" : item.value3.stockItem);
                tv3.setTextColor(item.value3 == null ? Color.TRANSPARENT : item.value3.colorId);
                helper.setText(R.id.tv_4, item.value4);
                TextView tv5 = (TextView) helper.getView(R.id.tv_5);
                tv5.setText(item.value5 == null ? "----" : item.value5.stockItem);
                tv5.setTextColor(item.value5 == null ? Color.TRANSPARENT : item.value5.colorId);
                TextView tv6 = (TextView) helper.getView(R.id.tv_6);
                tv6.setText(item.value6 == null ? "----" : item.value6.stockItem);
                tv6.setTextColor(item.value6 == null ? Color.TRANSPARENT : item.value6.colorId);
            }
        };
        // The adapter is attached before addAll, so the placeholder rows appear as soon as they
        // are added.
        mListView.setAdapter(mAdapter);
        mAdapter.addAll(mDishInfos);
    }

    /**
     * 发送10请求
     */
    private void sendRequest_145_10(ZxStockInfo info) {
        // Registers this fragment's mHandler as the main handler on the shared network object,
        // then requests by the instrument's market and zqdm.
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_10(mQlApp.mHqNet, info.market, info.zqdm);
    }

    /**
     * 加载头部数据
     */
    private void loadHeadTitle(StockInfo info) {
        // Returns early if the fragment is detached or the reply is null.
        if (getActivity() == null || info == null) return;
        int comparePrice;
        StockItemData mStockItem;
        ZxStockInfo mZxInfo = getCurStockInfo();
        // Reference price: markets 1 and 2 use info.yesterday, and every other market uses
        // info.ZRJSJ. Example: a market-18 contract with ZRJSJ 1200 compares now against 1200.
        if (mZxInfo.market == 1 || mZxInfo.market == 2) {
            comparePrice = info.yesterday;
        } else {
            comparePrice = info.ZRJSJ;
        }
        mStockItem = STD.getStockItemByPrice(info.now, comparePrice, info.priceTimes, info.priceTimes);
        tvNow.setText(mStockItem.stockItem);
        tvNow.setTextColor(mStockItem.colorId);
        // compareFlag 0 sets the up icon and -2 sets the down icon. Any other flag leaves
        // whichever icon was set by an earlier update.
        switch (mStockItem.compareFlag) {
            case 0:
                tvNow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.up, 0, 0, 0);
                break;
            case -2:
                tvNow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.down, 0, 0, 0);
                break;
        }
        mStockItem = STD.getStockItemByPrice_QQ(info.zd, info.priceTimes, info.priceTimes, true);
        tvZd.setText(mStockItem.stockItem);
        tvZd.setTextColor(mStockItem.colorId);
        // Formatted with 2 and 2 instead of priceTimes, then "%" is appended to the text.
        mStockItem = STD.getStockItemByPrice_QQ(info.zf, 2, 2, true);
        tvZf.setText(mStockItem.stockItem + "%");
        tvZf.setTextColor(mStockItem.colorId);
        // Markets 1 and 2 set both the labels and the values. Other markets, in the else branch,
        // only replace the values and keep the labels already in place.
        if (mZxInfo.market == 1 || mZxInfo.market == 2) {
            tvName1.setText("总量");
            // Volume width uses info.VOLUNIT, while amount just below uses a fixed 100.
            String volume = CommonUtils.limitStringWidth(info.volume, info.VOLUNIT.shortValue());
            tvValue1.setText(volume);
            tvName2.setText("量比");
            tvValue2.setText(NumConverter.Int2Decimal(info.lb, 4, 4));
            tvName3.setText("最高");
            tvValue3.setText(NumConverter.Int2Decimal(info.high, info.priceTimes, info.priceTimes));
            mStockItem = STD.getStockItemByPrice(info.high, comparePrice, info.priceTimes, info.priceTimes);
            tvValue3.setText(mStockItem.stockItem);
            tvValue3.setTextColor(mStockItem.colorId);
            tvName4.setText("金额");
            String amount = CommonUtils.limitStringWidth(info.amount, 100);
            tvValue4.setText(amount);
            tvName5.setText("换手");
            // When the reply's hsl is 0, the value is computed from volume and ltgb through
            // STD.getHSL. Otherwise hsl is formatted with priceTimes decimals plus "%".
            if (info.hsl == 0) {
                tvValue5.setText(STD.getHSL(info.volume, info.ltgb));
            } else {
                tvValue5.setText(NumConverter.Int2Decimal(info.hsl, info.priceTimes, info.priceTimes) + "%");
            }
            tvName6.setText("最低");
            mStockItem = STD.getStockItemByPrice(info.low, comparePrice, info.priceTimes, info.priceTimes);
            tvValue6.setText(mStockItem.stockItem);
            tvValue6.setTextColor(mStockItem.colorId);
        } else {
            // For the other markets, yb, yjl and xsd are formatted with 2 decimals, llPrice uses
            // priceTimes, and cc and volume are shown as raw integers.
            tvValue1.setText(NumConverter.Int2Decimal(info.yb, 2, 2));
            tvValue2.setText(String.valueOf(info.cc));
            tvValue3.setText(NumConverter.Int2Decimal(info.llPrice, info.priceTimes, info.priceTimes));
            tvValue4.setText(NumConverter.Int2Decimal(info.yjl, 2, 2));
            tvValue5.setText(String.valueOf(info.volume));
            tvValue6.setText(NumConverter.Int2Decimal(info.xsd, 2, 2) + "%");
        }
    }

    /**
     * 加载盘口数据
     */
    private void loadDishData(StockInfo info) {
        // Same detach and null guard and the same reference-price choice as loadHeadTitle. The
        // reply is read directly and not cached.
        if (getActivity() == null || info == null) return;
        int comparePrice;
        ZxStockInfo mZxInfo = getCurStockInfo();
        if (mZxInfo.market == 1 || mZxInfo.market == 2) {
            comparePrice = info.yesterday;
        } else {
            comparePrice = info.ZRJSJ;
        }
        // Volume cells for the five buy and five sell levels, all in one fixed colour. buyvolume
        // and sellvolume must each have at least five entries.
        StockItemData mItem1_1 = new StockItemData(CommonUtils.limitStringWidth(info.buyvolume[0], 1), Color.parseColor("#C89835"));
        StockItemData mItem1_2 = new StockItemData(CommonUtils.limitStringWidth(info.buyvolume[1], 1), Color.parseColor("#C89835"));
        StockItemData mItem1_3 = new StockItemData(CommonUtils.limitStringWidth(info.buyvolume[2], 1), Color.parseColor("#C89835"));
        StockItemData mItem1_4 = new StockItemData(CommonUtils.limitStringWidth(info.buyvolume[3], 1), Color.parseColor("#C89835"));
        StockItemData mItem1_5 = new StockItemData(CommonUtils.limitStringWidth(info.buyvolume[4], 1), Color.parseColor("#C89835"));
        StockItemData mItem2_1 = new StockItemData(CommonUtils.limitStringWidth(info.sellvolume[0], 1), Color.parseColor("#C89835"));
        StockItemData mItem2_2 = new StockItemData(CommonUtils.limitStringWidth(info.sellvolume[1], 1), Color.parseColor("#C89835"));
        StockItemData mItem2_3 = new StockItemData(CommonUtils.limitStringWidth(info.sellvolume[2], 1), Color.parseColor("#C89835"));
        StockItemData mItem2_4 = new StockItemData(CommonUtils.limitStringWidth(info.sellvolume[3], 1), Color.parseColor("#C89835"));
        StockItemData mItem2_5 = new StockItemData(CommonUtils.limitStringWidth(info.sellvolume[4], 1), Color.parseColor("#C89835"));
        // Cleared only after the volume cells are built. From here until replaceAll, the list
        // holds the new rows being assembled.
        mDishInfos.clear();
        // Level prices are coloured against the same reference price as the header. The two limit
        // prices computed below are shared by both market branches.
        StockItemData buy1 = STD.getStockItemByZRJSJPrice(info.buyprice[0], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData buy2 = STD.getStockItemByZRJSJPrice(info.buyprice[1], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData buy3 = STD.getStockItemByZRJSJPrice(info.buyprice[2], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData buy4 = STD.getStockItemByZRJSJPrice(info.buyprice[3], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData buy5 = STD.getStockItemByZRJSJPrice(info.buyprice[4], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData sell1 = STD.getStockItemByZRJSJPrice(info.sellprice[0], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData sell2 = STD.getStockItemByZRJSJPrice(info.sellprice[1], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData sell3 = STD.getStockItemByZRJSJPrice(info.sellprice[2], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData sell4 = STD.getStockItemByZRJSJPrice(info.sellprice[3], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData sell5 = STD.getStockItemByZRJSJPrice(info.sellprice[4], comparePrice, info.priceTimes, info.priceTimes);
        StockItemData zt_price = STD.getStockItemByZRJSJPrice(info.upprice, comparePrice, info.priceTimes, info.priceTimes);
        StockItemData dt_price = STD.getStockItemByZRJSJPrice(info.downprice, comparePrice, info.priceTimes, info.priceTimes);

        // Buy and sell rows fill all four value slots: price in slots 2 and 5, volume in slots 3
        // and 6.
        mDishInfos.add(new DishInfo("买一", buy1, mItem1_1, "卖一", sell1, mItem2_1));
        mDishInfos.add(new DishInfo("买二", buy2, mItem1_2, "卖二", sell2, mItem2_2));
        mDishInfos.add(new DishInfo("买三", buy3, mItem1_3, "卖三", sell3, mItem2_3));
        mDishInfos.add(new DishInfo("买四", buy4, mItem1_4, "卖四", sell4, mItem2_4));
        mDishInfos.add(new DishInfo("买五", buy5, mItem1_5, "卖五", sell5, mItem2_5));
        // Separator again at index 5, so the position check in convert() stays valid after
        // refresh.
        mDishInfos.add(new DishInfo("", null, null, "", null, null));
        // Markets 18 and 19 add nine rows whose values sit in slots 3 and 6, with slots 2 and 5
        // null and invisible. That gives 15 rows, the same as initDishData.
        if (mZxInfo.market == 18 || mZxInfo.market == 19) {
            StockItemData nzjz = STD.getStockItemByPrice_QQ(info.inValue, info.priceTimes, info.priceTimes, false);
            StockItemData szjz = STD.getStockItemByPrice_QQ(info.timeValue, info.priceTimes, info.priceTimes, false);
            StockItemData gg = STD.getStockItemByPrice_QQ(info.gg, 4, 3, false);
            StockItemData zsgg = STD.getStockItemByPrice_QQ(info.zsgg, 4, 3, true);
            StockItemData delta = STD.getStockItemByPrice_QQ(info.Delta, 4, 4, true);
            StockItemData gama = STD.getStockItemByPrice_QQ(info.Gamma, 4, 4, true);
            StockItemData vega = STD.getStockItemByPrice_QQ(info.Vega, 4, 4, true);
            StockItemData theta = STD.getStockItemByPrice_QQ(info.Theta, 4, 4, true);
            StockItemData rho = STD.getStockItemByPrice_QQ(info.Rho, 4, 4, true);

            // These compare against info.ZRJSJ directly. For markets 18 and 19 that equals
            // comparePrice anyway, since only markets 1 and 2 use yesterday.
            StockItemData open = STD.getStockItemByZRJSJPrice(info.open, info.ZRJSJ, info.priceTimes, info.priceTimes);
            StockItemData high = STD.getStockItemByZRJSJPrice(info.high, info.ZRJSJ, info.priceTimes, info.priceTimes);
            StockItemData low = STD.getStockItemByZRJSJPrice(info.low, info.ZRJSJ, info.priceTimes, info.priceTimes);
            StockItemData zrjsj = STD.getStockItemByZRJSJPrice(info.ZRJSJ, info.ZRJSJ, info.priceTimes, info.priceTimes);
            StockItemData jrjsj = STD.getStockItemByZRJSJPrice(info.jrjsj, info.ZRJSJ, info.priceTimes, info.priceTimes);
            StockItemData dqr = DateUtils.getSurplus(info.dqDate);
            // Unit cell is the VOLUNIT value followed by the literal "股", in black.
            StockItemData danwei = new StockItemData(info.VOLUNIT + "股", Color.BLACK);

            mDishInfos.add(new DishInfo("内在价值", null, nzjz, "时间价值", null, szjz));
            mDishInfos.add(new DishInfo("杠杆", null, gg, "真实杠杆", null, zsgg));
            mDishInfos.add(new DishInfo("DELTA", null, delta, "GAMA", null, gama));
            mDishInfos.add(new DishInfo("VEGA", null, vega, "THETA", null, theta));
            mDishInfos.add(new DishInfo("RHO", null, rho, "开盘", null, open));
            mDishInfos.add(new DishInfo("涨停", null, zt_price, "跌停", null, dt_price));
            mDishInfos.add(new DishInfo("最高", null, high, "最低", null, low));
            mDishInfos.add(new DishInfo("昨结", null, zrjsj, "今结", null, jrjsj));
            mDishInfos.add(new DishInfo("剩余", null, dqr, "单位(股)", null, danwei));
        } else {
            // Other markets get seven rows, 13 in all. The two trade-volume cells take fixed up
            // and down colours instead of being compared to a price.
            String wpString = CommonUtils.limitStringWidth(info.wpzl, info.VOLUNIT.shortValue());
            StockItemData wpzl = new StockItemData(wpString, COLOR.PRICE_UP);
            String npString = CommonUtils.limitStringWidth(info.npzl, info.VOLUNIT.shortValue());
            StockItemData npzl = new StockItemData(npString, COLOR.PRICE_DOWN);
            // A fixed black "----" is visible, unlike the transparent "----" drawn for a null
            // slot.
            StockItemData mj = new StockItemData("----", Color.BLACK);
            StockItemData yj = new StockItemData(NumConverter.Int2Decimal(info.yjl, 2, 2), Color.BLACK);
            StockItemData wb = STD.getStockItemPercent(info.wb, 2, 2);
            StockItemData ap = STD.getStockItemPercent(info.amplitude, 2, 2);
            StockItemData syl = STD.getStockItemByPrice_QQ(info.syl, 4, 4, true);
            StockItemData sj = STD.getStockItemByPrice_QQ(info.sj, 4, 2, false);
            String stringZSZ = CommonUtils.limitStringWidth(info.zsz, 100);
            StockItemData zsz = new StockItemData(stringZSZ, Color.parseColor("#C89835"));
            String stringLTSZ = CommonUtils.limitStringWidth(info.ltsz, 100);
            StockItemData ltsz = new StockItemData(stringLTSZ, Color.parseColor("#C89835"));
            String stringZGB = CommonUtils.limitStringWidth(info.zgb, info.VOLUNIT.shortValue());
            StockItemData zgb = new StockItemData(stringZGB, Color.parseColor("#C89835"));
            String stringLTGB = CommonUtils.limitStringWidth(info.ltgb, info.VOLUNIT.shortValue());
            StockItemData ltgb = new StockItemData(stringLTGB, Color.parseColor("#C89835"));
            mDishInfos.add(new DishInfo("涨停", null, zt_price, "跌停", null, dt_price));
            mDishInfos.add(new DishInfo("外盘", null, wpzl, "内盘", null, npzl));
            mDishInfos.add(new DishInfo("模净", null, mj, "溢价", null, yj));
            mDishInfos.add(new DishInfo("委比", null, wb, "振幅", null, ap));
            mDishInfos.add(new DishInfo("市盈", null, syl, "市净", null, sj));
            mDishInfos.add(new DishInfo("总市值", null, zsz, "流通市值", null, ltsz));
            mDishInfos.add(new DishInfo("总股本", null, zgb, "流通股本", null, ltgb));
        }
        // Pushes the rebuilt rows to the adapter in one call after every row is in place.
        mAdapter.replaceAll(mDishInfos);
        //期权合约显示状态
        if (mZxInfo.market == 18 || mZxInfo.market == 19) {
            // Removing before adding keeps a single footer; without the removal, each reply would
            // append another copy of tvStatus.
            mListView.removeFooterView(tvStatus);
            StringBuilder builder = new StringBuilder();
            builder.append("状态:  ");
            builder.append(STD.getQQStatus(info.status));
            builder.append("    ");
            builder.append(STD.getQQStatus3(info.status));
            tvStatus.setText(builder.toString());
            tvStatus.setTextColor(Color.parseColor("#3C3C3C"));
            mListView.addFooterView(tvStatus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the host to SubMainActivity. Requests data only when its checkId is 1, its drawer
        // is not open and this fragment is not hidden.
        SubMainActivity sub = (SubMainActivity) getActivity();
        L.d(TAG,"checkId:"+sub.checkId);
        if (sub.checkId == 1 && !sub.IsOpenDrawer && !isHidden()) {
            ZxStockInfo info = getCurStockInfo();
            sendRequest_145_10(info);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            ZxStockInfo info = getCurStockInfo();
            sendRequest_145_10(info);
        }
    }

    /**
     * Parses the "hyinfo" preference string with Gson on every call, so changes to it take effect
     * on the next update. Returns null when the string is empty or missing, and each caller here
     * reads fields of the result directly.
     */
    public ZxStockInfo getCurStockInfo() {
        ZxStockInfo mZxInfo = null;
        String hyJson = mQlApp.spUtils.getString("hyinfo");
        if (!TextUtils.isEmpty(hyJson)) {
            mZxInfo = new Gson().fromJson(hyJson, ZxStockInfo.class);
        }
        return mZxInfo;
    }

}
