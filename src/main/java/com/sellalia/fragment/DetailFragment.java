/*
 * Shows a tick-by-tick trade list for the contract stored in app preferences, loading it in two
 * steps and then extending it from live quote pushes. When visible, the fragment sends request 14
 * for recent records; that reply (what 100, arg1 14) stores the list and sends request 10 for the
 * current quote. The quote reply seeds lastVolume and lastCc, turns the delta-encoded time and
 * price into absolute values, and builds the adapter. Later pushes (what 101, arg1 10) go to
 * loadDetailData, which acts only once that adapter exists. In markets 1 and 2 the headers and
 * rows switch to change-and-lots columns and hide the nature column.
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
import com.sellalia.bean.QQDetailBean;
import com.sellalia.bean.QQDetailList;
import com.sellalia.bean.QQDetailResponse;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.constant.COLOR;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.DateUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;
import com.sellalia.utils.STD;

import java.util.List;

public class DetailFragment extends BaseFragment {
    private static final String TAG = DetailFragment.class.getSimpleName();

    private ListView lvDetail;
    private TextView tvXl;
    private TextView tvCangcha;
    private TextView tvXz;

    private QuickAdapter<QQDetailResponse> adapter;
    private List<QQDetailResponse> qqDetails;
    /**
     * Total volume from the latest quote; a push with the same total is treated as already listed,
     * and lastCc is the open interest used to derive each pushed row's position change.
     */
    public long lastVolume = 0L; // 记录上次的总量
    public long lastCc = 0;

    /**
     * Set in initData and read by every row render, both to pick the column layout and to pick
     * which reference price colours the price.
     */
    private boolean IsTitle = false;//市场为1或2时标题显示涨跌和手数

    public static DetailFragment getInstance() {
        DetailFragment detailFragment = new DetailFragment();
        return detailFragment;
    }

    public static DetailFragment getInstance(Bundle bundle) {
        DetailFragment detailFragment = new DetailFragment();
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_detail, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        lvDetail = (ListView) rootView.findViewById(R.id.lv_detail);
        tvXl = (TextView)rootView.findViewById(R.id.tv_xl);//小量
        tvCangcha = (TextView)rootView.findViewById(R.id.tv_cangcha);//仓差
        tvXz = (TextView)rootView.findViewById(R.id.tv_xz);//性质
    }

    @Override
    public void initData() {
        ZxStockInfo mZxInfo = getCurStockInfo();
        if (mZxInfo == null) {
            return;
        }

        //市场为1或2时改变标题为涨跌和手数，并隐藏性质列
        IsTitle = (mZxInfo.market == 1||mZxInfo.market ==2)?true:false;

        if(IsTitle)
        {
            tvXl.setText("涨跌");
            tvCangcha.setText("手数");
            tvXz.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SubMainActivity sub = (SubMainActivity) getActivity();
        L.d(TAG,"checkId:"+sub.checkId);
        // Requests only when the activity's checkId is 0, its drawer is closed and this fragment
        // is not hidden; the cast assumes the host activity is SubMainActivity.
        if(sub.checkId == 0 && !sub.IsOpenDrawer && !isHidden())
        {
            ZxStockInfo mZxStockInfo = getCurStockInfo();
            if (mZxStockInfo != null) {
                sendRequest_145_14(mZxStockInfo);
            }
        }
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 14) {
                    if (msg.obj instanceof QQDetailList) {
                        QQDetailList info = (QQDetailList) msg.obj;
                        // Dropping the adapter makes loadDetailData ignore pushes until the quote
                        // reply rebuilds it, so a push is never added to a list still in delta
                        // form.
                        adapter = null;
                        qqDetails = info.qqDetails;
                        //再获取最新行情用来初始加载数据
                        ZxStockInfo mZxStockInfo = getCurStockInfo();
                        sendRequest_145_10(mZxStockInfo);
                    }
                } else if (msg.arg1 == 10) {
                    // A quote reply under what 100 comes from the request sent just above and
                    // finishes loading the list.
                    StockInfo info = (StockInfo) msg.obj;
                    initDetailData(info);
                }
                break;
            case 101:
                if (msg.arg1 == 10) {
                    if (msg.obj instanceof StockInfo) {
                        StockInfo info = (StockInfo) msg.obj;
                        loadDetailData(info);
                    }
                }
                break;
        }
    }
    /**
     * 请求10：个股详细报价
     */
    private void sendRequest_145_10(ZxStockInfo info) {
        int market = info.market;
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_10(mQlApp.mHqNet, market, info.zqdm);
    }

    private void sendRequest_145_14(ZxStockInfo info) {
        mQlApp.mHqNet.setMainHandler(mHandler);

        QQDetailBean bean = new QQDetailBean();
        bean.code = info.zqdm;
        bean.market = info.market;
        // Asks for up to 50 records; the list keeps that length afterwards because each accepted
        // push removes one row and adds one.
        bean.requestLen = 50;
        HqNetProcess.request_hq_14(mQlApp.mHqNet, bean);
    }

    // 初始化最新数据
    private void initDetailData(final StockInfo info) {
        // With no records no adapter is built, so later pushes are ignored as well.
        if (qqDetails == null || qqDetails.size() == 0) {
            return;
        }

        lastVolume = info.volume;
        lastCc = info.cc;
        // 循环赋值time累加的值
        int tPrice = 0;
        int tTime = 0;

        // Records arrive as differences, so running totals rebuild the absolute values; for
        // example, prices 3500, 2, -1 become 3500, 3502, 3501, and with yesterday at 3490 the zd
        // values are 10, 12, 11.
        for (QQDetailResponse detail : qqDetails) {
            tTime += detail.timeHms;
            tPrice += detail.price;
            detail.timeHms = tTime;
            detail.price = tPrice;
            // realVol uses integer division by VOLUNIT, so volume_g 250 with VOLUNIT 100 gives 2
            // lots.
            detail.zd = tPrice - info.yesterday;// 设置涨跌
            // 设置实际量
            detail.realVol = detail.volume_g / info.VOLUNIT;
        }

        adapter = new QuickAdapter<QQDetailResponse>(mContext, R.layout.ql_item_listview_qq_detail, qqDetails) {
            @Override
            public void convert(BaseAdapterHelper helper, QQDetailResponse item) {
                // 设置成交时间 14:35:05
                String timeHms;
                // Pushed rows hold the quote's raw time and use timeToString; loaded rows hold the
                // accumulated value and use secToTime.
                if(item.isPush){
                    timeHms = DateUtils.timeToString(item.timeHms);
                }else {
                    timeHms = DateUtils.secToTime(item.timeHms);
                }

                helper.setText(R.id.tv_time, timeHms);
                ((TextView) helper.getView(R.id.tv_time)).setTextColor(Color.GRAY);

                helper.setText(R.id.tv_price, NumConverter.Int2Decimal(item.price,
                            info.priceTimes, info.priceTimes));
                TextView tvPrice = ((TextView) helper.getView(R.id.tv_price));
                // Markets 1 and 2 compare against yesterday's price and others against ZRJSJ:
                // above is the up colour, below is the down colour, and equal is black.
                int comprePrice = IsTitle ? info.yesterday : info.ZRJSJ; //价格比较的基准价

                if (item.price > comprePrice) {
                    tvPrice.setTextColor(COLOR.PRICE_UP);
                } else if (item.price < comprePrice) {
                    tvPrice.setTextColor(COLOR.PRICE_DOWN);
                } else {
                    tvPrice.setTextColor(Color.BLACK);
                }

                // Change-and-lots layout shows zd through the STD formatter, which also supplies
                // its colour, plus realVol; the other layout shows raw volume, sign-coloured
                // cangcha and the nature label.
                if(IsTitle)
                {
                    TextView tvZd = ((TextView) helper.getView(R.id.tv_xl));//显示涨跌的TextView
                    StockItemData zdItem = STD.getStockItemByPrice_QQ(item.zd, info.priceTimes, info.priceTimes, true);
                    tvZd.setText(zdItem.stockItem);
                    tvZd.setTextColor(zdItem.colorId);

                    // 设置成交手数(实际量)
                    helper.setText(R.id.tv_cangcha, String.valueOf(item.realVol));
                    helper.getView(R.id.tv_xz).setVisibility(View.GONE);
                }else {
                    helper.setText(R.id.tv_xl, String.valueOf(item.volume_g));
                    TextView tvXl = ((TextView) helper.getView(R.id.tv_xl));
                    helper.setText(R.id.tv_cangcha, String.valueOf(item.cangcha));
                    TextView tvCangcha = ((TextView) helper.getView(R.id.tv_cangcha));
                    if (item.cangcha == 0) {
                        tvCangcha.setTextColor(Color.BLACK);
                    } else if (item.cangcha > 0) {
                        tvCangcha.setTextColor(COLOR.PRICE_UP);
                    } else {
                        tvCangcha.setTextColor(COLOR.PRICE_DOWN);
                    }
                    helper.setText(R.id.tv_xz, xzToShowName(item.xz));
                    TextView tvXz = ((TextView) helper.getView(R.id.tv_xz));

                    // flag 0 colours both volume and nature with the up colour, 1 with the down
                    // colour, and any other value black.
                    if (item.flag == 0) {
                        tvXl.setTextColor(COLOR.PRICE_UP);
                        tvXz.setTextColor(COLOR.PRICE_UP);
                    } else if (item.flag == 1) {
                        tvXl.setTextColor(COLOR.PRICE_DOWN);
                        tvXz.setTextColor(COLOR.PRICE_DOWN);
                    } else {
                        tvXl.setTextColor(Color.BLACK);
                        tvXz.setTextColor(Color.BLACK);
                    }
                }
            }
        };

        lvDetail.setAdapter(adapter);
        try {
            // Scrolls to the newest row at the bottom; any exception here is swallowed.
            lvDetail.setSelection(qqDetails.size() - 1);
        } catch (Exception e) {
        }
    }


    // 响应推送
    private void loadDetailData(final StockInfo info) {
        if (qqDetails == null || qqDetails.size() == 0) {
            return;
        }
        // The adapter is null until initDetailData has run for the current list.
        if (adapter == null) {
            return;
        }
        L.i(TAG, "价格：" + info.now + "现量：" + info.realvol + "性质：" + (int) info.ccXz + "内外盘标志：" + (int) info.nwpFlag + "时间：" + info.hqdate + info.hqtime + "总量：" + info.volume);
        // 条件中成交的总量=上次推送带过来的总量，那么新加进来的数据就是已经存在列表里面的(判断总量改变才刷新数据)
        if (info.volume - lastVolume != 0) {
            // 移除第一条,当前推送数据加入到最后
            L.i(TAG, "移除第一条,当前推送数据加入到最后");
            // A changed total means a new trade, so the oldest row goes and the push is appended,
            // keeping the list at constant length.
            qqDetails.remove(0);
            QQDetailResponse detail = new QQDetailResponse();
            detail.price = info.now;
            detail.volume_g = info.realvol;
            detail.timeHms = info.hqtime;
            // Position change is the open-interest difference since the previous quote; for
            // example, 12040 - 12000 gives 40.
            detail.cangcha = (int) (info.cc - lastCc); // 仓差
            detail.xz = info.ccXz; // 仓的性质
            detail.flag = info.nwpFlag; // 内外盘标志
            detail.zd = info.zd;// 设置涨跌
            // 设置实际量
            detail.realVol = info.realvol / info.VOLUNIT;

            // Marks the time as a raw quote time so the row formatter picks timeToString.
            detail.isPush = true;

            qqDetails.add(detail);
            adapter.replaceAll(qqDetails);
        }
        // Updated even when nothing was added, so the next comparison is made against this quote.
        lastVolume = info.volume;
        lastCc = info.cc;
    }

    // 转换字节为显示名称
    private String xzToShowName(byte xz) {
        // Maps the nature code to its label; 0 and any code not listed give the unknown label, and
        // codes 5 and 9 share a label.
        switch (xz) {
            case 0:
            default:
                return "未知";
            case 1:
                return "多换";
            case 2:
                return "多开";
            case 3:
                return "多平";
            case 4:
                return "换手";
            case 5:
                return "开仓";
            case 6:
                return "空换";
            case 7:
                return "空开";
            case 8:
                return "空平";
            case 9:
                return "开仓";
            case 10:
                return "双开";
            case 11:
                return "双平";
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads the whole list through the same request 14, then
        // request 10 chain.
        if (!hidden) {
            ZxStockInfo info = getCurStockInfo();
            sendRequest_145_14(info);
        }
    }

    public ZxStockInfo getCurStockInfo() {
        // Parses the JSON stored under "hyinfo" on every call, so each caller gets its own newly
        // built object.
        String hyJson = mQlApp.spUtils.getString("hyinfo");
        // Returns null when no contract is stored; callers other than initData and onResume read
        // fields from it without checking.
        return TextUtils.isEmpty(hyJson) ? null : new Gson().fromJson(hyJson, ZxStockInfo.class);
    }
}
