/*
 * Lists the user's own contracts so they can pick one and return it to the calling activity.
 * initData sets up the list and sends request 17 on the shared quote connection, with this
 * fragment's handler set to receive the reply. handlerRecvMsg keeps only entries whose market is
 * 18 or 19. A tap stores the pick under "hyinfo" in the same form as the full-list screen, then
 * sets result code 989 and finishes.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.RankBean;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockListData;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.L;
import com.sellalia.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型：自选合约
 */

public class ChooseMineContractFragment extends BaseFragment {
    private final static String TAG = "ChooseMineContractFragment";
    private ListView mListView;
    private QuickAdapter<StockInfo> mAdapter;

    public static ChooseMineContractFragment getInstance(){
        ChooseMineContractFragment fragment = new ChooseMineContractFragment();
        return fragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ql_fragment_choose_mine_contract, container, false);
    }

    @Override
    public void initView() {
        mListView = (ListView) rootView.findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        mAdapter = new QuickAdapter<StockInfo>(getActivity(), R.layout.ql_item_textview){
            @Override
            protected void convert(BaseAdapterHelper helper, StockInfo item) {
                helper.setText(R.id.tvContent, item.zqmc_qq);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);
        // The list stays empty until the reply arrives in handlerRecvMsg.
        sendRequest_145_17();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            StockInfo stockInfo = mAdapter.getItem(position);

            ZxStockInfo hyInfo = new ZxStockInfo();
            hyInfo.name = stockInfo.zqmc_qq;
            hyInfo.market = stockInfo.market;
            hyInfo.zqdm = stockInfo.zqdm;
            // Same mapping as the full-list screen: stockType 0 gives "C", anything else "P", so
            // callers can read "hyinfo" the same way from either screen.
            hyInfo.hytype =(stockInfo.stockType == 0 ? "C" : "P" );
            SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyInfo));
            getActivity().setResult(989);
            getActivity().finish();
        }
    };

    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 17) {
                    if (msg.obj instanceof StockListData) {
                        StockListData mListData = (StockListData) msg.obj;
                        List<StockInfo> mInfos = new ArrayList<>();
                        for (StockInfo info : mListData.mStockInfos) {
                            // Entries from any other market are dropped; if none match, replaceAll
                            // empties the list.
                            if (info.market == 18 || info.market == 19) {
                                mInfos.add(info);
                            }
                        }
                        mAdapter.replaceAll(mInfos);
                    }
                }
                break;
        }
    }

    private void sendRequest_145_17() {
        // The RankBean is sent with its default field values; no field is set here.
        RankBean mRankBean = new RankBean();

        // Setting the handler first routes the arg1 17 reply to this fragment's handlerRecvMsg.
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_17(mQlApp.mHqNet, mRankBean, new ArrayList<>());
    }
}
