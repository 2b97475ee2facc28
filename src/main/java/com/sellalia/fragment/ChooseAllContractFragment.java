/*
 * Lets the user pick an option contract from the full market list and hands it back to the calling
 * activity. The filters are market, underlying security, call or put direction and due date. Each
 * filter change updates the fields direction, dueDate and mCurStock, then calls send_145_28, which
 * sends request 28 on the shared quote connection with this fragment's handler set to receive the
 * reply. handlerRecvMsg loads the returned contracts into the list. Tapping a contract saves it as
 * JSON under "hyinfo", sets result code 989 and closes the activity.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.HybjBean;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockListData;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.SPUtils;
import com.sellalia.view.DueDataPoupWindow;
import com.sellalia.view.MarketPickerWindow;
import com.sellalia.view.StockPickerWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型：全部合约
 */

public class ChooseAllContractFragment extends BaseFragment {
    private TextView tvMarket,tvStock,tvDate,tvSubscribe,tvPut;
    private LinearLayout llRoot;
    private ListView mListView;
    private QuickAdapter<StockInfo> mAdapter;
    /**
     * Menu entries of the current market; StockPickerWindow offers these, and SelectMarket
     * rebuilds the list.
     */
    private List<TypeTmenu> mList = new ArrayList<TypeTmenu>();
    /**
     * 0 while the subscribe tab is selected and 1 while the put tab is; it is sent as
     * HybjBean.direction.
     */
    private byte direction = 0;
    /**
     * -1 until a due date is picked, then the index chosen in DueDataPoupWindow, narrowed to byte.
     */
    private byte dueDate = -1;
    private TypeTmenu mCurStock; // 当前证券

    public static ChooseAllContractFragment getInstance(){
        ChooseAllContractFragment fragment = new ChooseAllContractFragment();
        return fragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ql_fragment_choose_all_contract, container, false);
    }

    @Override
    public void initView() {
        llRoot = (LinearLayout) rootView.findViewById(R.id.ll_root);

        rootView.findViewById(R.id.rl_market).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_stock).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_date).setOnClickListener(clickListener);
        tvMarket = (TextView) rootView.findViewById(R.id.tv_market);
        tvStock = (TextView) rootView.findViewById(R.id.tv_stock);
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);

        tvSubscribe = (TextView) rootView.findViewById(R.id.tv_subscribe);
        tvSubscribe.setSelected(true);
        tvSubscribe.setOnClickListener(clickListener);
        tvPut = (TextView) rootView.findViewById(R.id.tv_put);
        tvPut.setOnClickListener(clickListener);

        mListView = (ListView) rootView.findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        // Expects menuList to have at least one entry: the first entry sets the starting
        // underlying, and mList keeps only entries of its market.
        mCurStock = mQlApp.mTMenu.menuList.get(0);
        mList.clear();
        for (TypeTmenu menu : mQlApp.mTMenu.menuList) {
            if (menu.market == mCurStock.market) {
                mList.add(menu);
            }
        }
        // Market 1 is labelled 上海; any other value is labelled 深圳.
        tvMarket.setText(mCurStock.market == 1 ? "上海" : "深圳");
        tvStock.setText(mCurStock.name);

        initAdapter();
        // The first request goes out with direction 0 and dueDate -1, because no filter has been
        // chosen yet.
        send_145_28();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Each tab clears the other's selected state, so only one is marked, then requests
            // again with the new direction.
            if (i == R.id.tv_subscribe) {
                direction = 0;
                tvSubscribe.setSelected(true);
                tvPut.setSelected(false);
                send_145_28();

            } else if (i == R.id.tv_put) {
                direction = 1;
                tvSubscribe.setSelected(false);
                tvPut.setSelected(true);
                send_145_28();

            } else if (i == R.id.rl_market) {
                SelectMarket();

            } else if (i == R.id.rl_stock) {
                SelectStock();

            } else if (i == R.id.rl_date) {
                SelectDueDate();

            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StockInfo stockInfo = mAdapter.getItem(position);

            ZxStockInfo hyInfo = new ZxStockInfo();
            hyInfo.name = stockInfo.zqmc_qq;
            hyInfo.market = stockInfo.market;
            hyInfo.zqdm = stockInfo.zqdm;
            // stockType 0 maps to "C" and any other value to "P"; the caller reads the saved
            // "hyinfo" entry after receiving result code 989.
            hyInfo.hytype =(stockInfo.stockType == 0 ? "C" : "P" );
            SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyInfo));
            getActivity().setResult(989);
            getActivity().finish();

        }
    };

    private void initAdapter(){
        mAdapter = new QuickAdapter<StockInfo>(getActivity(), R.layout.ql_item_textview){
            @Override
            protected void convert(BaseAdapterHelper helper, StockInfo item) {
                helper.setText(R.id.tvContent, item.zqmc_qq);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        // Only a reply with what 100, arg1 28 and a StockListData payload changes the list;
        // replaceAll swaps the whole content, so the newest reply wins.
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 28) {
                    if(msg.obj instanceof StockListData){
                        StockListData mListData = (StockListData) msg.obj;

                        mAdapter.replaceAll(mListData.mStockInfos);
                    }
                }
                break;
        }
    }

    /**
     * 选择交易市场
     */
    private void SelectMarket(){
        MarketPickerWindow mpWindow = new MarketPickerWindow(getActivity());
        mpWindow.setOnSelectMarketListener(new MarketPickerWindow.OnSelectMarketListener() {
            @Override
            public void onSelect(String content) {
                int market;
                // Only the exact text "深圳" maps to market 2; any other text, including empty, maps
                // to 1.
                if (TextUtils.equals(content, "深圳"))market = 2;
                else market = 1;
                mList.clear();
                for (TypeTmenu menu : mQlApp.mTMenu.menuList) {
                    if (menu.market == market) {
                        mList.add(menu);
                    }
                }
                // When the chosen market has no entries, a toast is shown and mList is filled from
                // the other market, but the label, mCurStock and the list are left as they were
                // and no request is sent.
                if(mList.size() == 0 && market == 2){
                    showShortText("当前深圳市场无标的");
                    for (TypeTmenu menu : mQlApp.mTMenu.menuList) {
                        if (menu.market == 1) {
                            mList.add(menu);
                        }
                    }
                }else if(mList.size() == 0 && market == 1){
                    showShortText("当前上海市场无标的");
                    for (TypeTmenu menu : mQlApp.mTMenu.menuList) {
                        if (menu.market == 2) {
                            mList.add(menu);
                        }
                    }
                }else {
                    // Only a market with entries takes effect: its label is shown, its first entry
                    // becomes the current underlying, and the list is requested again.
                    tvMarket.setText(TextUtils.isEmpty(content) ? "" : content);
                    mCurStock = mList.get(0);
                    tvStock.setText(mCurStock.name);
                    send_145_28();
                }
            }
        });
        mpWindow.showPopupWindow(llRoot);
    }

    /**
     * 选择标的证券
     */
    private void SelectStock(){
        // With no entries the picker is not opened at all.
        if (mList.size() == 0) {
            return;
        }
        StockPickerWindow spWindow = new StockPickerWindow(getActivity(), mList);
        spWindow.setOnSelectStockListener(new StockPickerWindow.OnSelectStockListener() {
            @Override
            public void onSelect(TypeTmenu item) {
                mCurStock = item;
                tvStock.setText(item == null ? "" : item.name);
                send_145_28();
            }
        });
        spWindow.showPopupWindow(llRoot);
    }

    /**
     * 选择到期时间
     */
    private void SelectDueDate(){
        DueDataPoupWindow ddWindow = new DueDataPoupWindow(getActivity());
        ddWindow.setOnSelectDueDateListener(new DueDataPoupWindow.OnSelectDueDateListener() {
            @Override
            public void onSelect(String content, int index) {
                // The picker's index is narrowed to byte to fit HybjBean.date.
                dueDate = (byte) index;
                tvDate.setText(content);
                send_145_28();
            }
        });
        ddWindow.showPopupWindow(llRoot);
    }

    /**
     * Fixed values are combined with the current direction, due date and underlying; mCurStock
     * must be non-null here, because its market and code are read directly.
     */
    private void send_145_28() {
        HybjBean mBean = new HybjBean();
        mBean.xsd = -1;
        mBean.hyd = -1;
        mBean.sortType = 0;
        mBean.flag = 1;
        mBean.startPos = 0;
        mBean.num = -1;
        mBean.direction = direction;
        mBean.date = dueDate; // 到期时间

        mBean.market = mCurStock.market;
        mBean.code = mCurStock.code;

        // The shared connection's handler is pointed at this fragment before sending, so the arg1
        // 28 reply reaches handlerRecvMsg here.
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_28(mQlApp.mHqNet, mBean, new ArrayList<>());
    }
}
