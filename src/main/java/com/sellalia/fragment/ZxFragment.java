/*
 * Shows a list of stocks under a horizontally scrolling header of twenty sortable columns, and
 * keeps a local copy of that list. initData builds one header cell for each field id in requestKey
 * and gives the same list to ZxAdapter, so the header and the adapter use the same field ids.
 * Resuming or showing the fragment clears the app's stock list and requests it again; a what-100
 * reply fills the adapter and saves the code, market and name of each stock under "zx_data". After
 * ManageZxActivity returns, the code list is uploaded and the list is reloaded only once the
 * upload is confirmed, with isEditZx suppressing the resume request that comes in between.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.ManageZxActivity;
import com.sellalia.adapter.ZxAdapter;
import com.sellalia.bean.RankBean;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockListData;
import com.sellalia.bean.ZxStockBean;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.constant.COLOR;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.FiledToName;
import com.sellalia.utils.L;
import com.sellalia.view.HScrollViewZx;

import java.util.ArrayList;
import java.util.List;

public class ZxFragment extends BaseFragment {
    private static final String TAG = ZxFragment.class.getSimpleName();
    private TextView tvEdit;
    private ListView mListView;

    /**
     * Label of the column that is currently sorted; its arrow is cleared when a different column
     * is chosen.
     */
    private TextView tvCurSort;

    private LinearLayout llGroup;
    private TextView tvName;
    private HScrollViewZx hsvc;

    private ZxAdapter mZxAdapter;

    /**
     * Header cell clicked last; it is reset to COLOR.BLUE_BG when a different column is sorted.
     */
    private View curView;
    /**
     * Horizontal scrollers kept in step by onScrollChanged. initData registers hsvc, and the
     * public addHViews lets other views join.
     */
    protected List<HScrollViewZx> mHScrollViews = new ArrayList<>();
    /**
     * Skipped when syncing, so only the other scrollers follow its offset.
     */
    public HScrollViewZx mTouchView;
    /**
     * True from onActivityResult until the next onResume or the upload reply clears it.
     */
    public boolean isEditZx = false;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_zx, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.ql_title_zx);
        rootView.findViewById(R.id.tv_back).setVisibility(View.GONE);
        tvEdit = (TextView) rootView.findViewById(R.id.tv_right);
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setOnClickListener(clickListener);

        mListView = (ListView) rootView.findViewById(R.id.lv_zx);

        TextView view = (TextView) rootView.findViewById(R.id.tv_title);

        hsvc = (HScrollViewZx) rootView.findViewById(R.id.hsvc);
        llGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        // The header scroller becomes the first entry in mHScrollViews.
        addHViews(hsvc);

        tvName.setTextColor(getResources().getColor(R.color.text_gray));
        tvName.setBackgroundColor(COLOR.BLUE_BG);

        // Twenty field ids in display order. The same list drives the header cells, the adapter
        // and every list request, so editing it changes all three together.
        requestKey = new ArrayList<>();
        requestKey.add(5);
        requestKey.add(17);
        requestKey.add(23);
        requestKey.add(6);
        requestKey.add(160);
        requestKey.add(72);
        requestKey.add(73);
        requestKey.add(182);
        requestKey.add(178);
        requestKey.add(179);
        requestKey.add(177);
        requestKey.add(180);
        requestKey.add(181);
        requestKey.add(171);
        requestKey.add(183);
        requestKey.add(172);
        requestKey.add(173);
        requestKey.add(174);
        requestKey.add(175);
        requestKey.add(176);
        for (final Integer in : requestKey) {
            LinearLayout llItem = new LinearLayout(mContext);
            // Each cell is a fifth of screenW wide. With screenW 1080 a cell is 216 px, and the
            // twenty cells span 4320 px, which hsvc scrolls through.
            llItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, LinearLayout.LayoutParams.MATCH_PARENT));
            llItem.setGravity(Gravity.CENTER);
            llItem.setBackgroundColor(COLOR.BLUE_BG);
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledToName.byFiledIdGetName(in));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            // Each cell has its own SortListener, so each column keeps a separate up/down toggle.
            llItem.setOnClickListener(new SortListener(in, tvItem));
            llItem.addView(tvItem);
            llGroup.addView(llItem);
        }

        // The adapter receives the same requestKey and screenW used for the header, plus this
        // fragment.
        mZxAdapter = new ZxAdapter(getActivity(), screenW, requestKey, this);
        mListView.setAdapter(mZxAdapter);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_right) { //编辑自选股
                Intent intent = new Intent(getActivity(), ManageZxActivity.class);
                // Request code 1; onActivityResult uploads whatever code arrives.
                startActivityForResult(intent, 1);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        L.i("onResume：是否编辑自选--->" + isEditZx);
        // Skipped once right after an edit is handed to the upload; the list is reloaded when the
        // upload reply arrives.
        if (isEditZx) {
            isEditZx = false;
        } else if (!isHidden()) {
            sendRequest_145_17();
        }
    }

    /**
     * A new bean is created on every list request, so a sortType set by SortListener does not
     * carry over into a reload.
     */
    private RankBean mRankBean;
    private List<Integer> requestKey;

    private void sendRequest_145_17() {
        // Clears the app's shared stock list before asking again. This needs initData to have
        // filled requestKey, which is sent with the request.
        mQlApp.mStockInfos.clear();
        mRankBean = new RankBean();
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_17(mQlApp.mHqNet, mRankBean, requestKey);
    }

    private void sendRequest_145_53() {
        mQlApp.mHqNet.setMainHandler(mHandler);
        ZxStockBean bean = new ZxStockBean();
        bean.codeList = mQlApp.getZxCodeList();
        // A null or empty result from getZxCodeList is sent as an empty string, never as null.
        if (TextUtils.isEmpty(bean.codeList)) {
            bean.codeList = "";
        }
        HqNetProcess.request_hq_53(mQlApp.mHqNet, bean);
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        // For what 100, arg1 17 fills the adapter and saves the list; for what 101, arg1 17 only
        // fills the adapter and leaves "zx_data" as it was.
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 17) {
                    if (msg.obj instanceof StockListData) {
                        StockListData mListData = (StockListData) msg.obj;
                        mZxAdapter.loadZxData(mListData.mStockInfos);
                        updateLocalZx(mListData.mStockInfos);
                    }
                } else if (msg.arg1 == 53) { //上传自选股
                    L.d(TAG, "成功上传自选股");
                    // The edit flag is cleared when the server confirms the upload, then the
                    // list is fetched again.
                    isEditZx = false;
                    sendRequest_145_17();
                }
                break;
            case 101:
                if (msg.arg1 == 17) {
                    if (msg.obj instanceof StockListData) {
                        StockListData mListData = (StockListData) msg.obj;
                        mZxAdapter.loadZxData(mListData.mStockInfos);
                    }
                }
                break;
        }
    }

    public void addHViews(final HScrollViewZx hScrollView) {
        mHScrollViews.add(hScrollView);
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves every registered scroller except mTouchView to the offset (l, t); smoothScrollTo
        // animates the move.
        for (HScrollViewZx scrollView : mHScrollViews) {
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    /**
     * Toggles between two sort directions for one column and sends the list request again with the
     * chosen sort type.
     */
    private class SortListener implements View.OnClickListener {
        private int key;
        /**
         * Starts true, so the first click flips it to false and shows sort_down; a second click on
         * the same cell flips it back and shows sort_up.
         */
        private boolean switchSort = true;
        private TextView tvItem;

        public SortListener(int key, TextView textView) {
            this.key = key;
            tvItem = textView;
        }

        @Override
        public void onClick(View v) {
            // The clicked cell is highlighted first; clicking the same column again keeps its
            // highlight, because the reset below is skipped.
            v.setBackgroundColor(Color.parseColor("#BEE0FF"));
            // The previous column is reset only if one was sorted before (-1 means none) and it is
            // not this column.
            if (curSortKey != -1 && curSortKey != key) {
                if (tvCurSort != null) {
                    tvCurSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (curView != null) {
                    curView.setBackgroundColor(COLOR.BLUE_BG);
                }
            }

            if (switchSort) {
                switchSort = false;
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sort_down, 0);
            } else {
                switchSort = true;
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sort_up, 0);
            }

            // The sort type comes from the key and the new switchSort value. mRankBean must
            // already exist from sendRequest_145_17, and this reuses that same bean instead of
            // creating a new one.
            mRankBean.sortType = (byte) FiledToName.byFiledIdGetSortType(key, switchSort);
            mQlApp.mHqNet.setMainHandler(mHandler);
            HqNetProcess.request_hq_17(mQlApp.mHqNet, mRankBean, requestKey);

            // Recorded after sending, so the next click on another column can undo this column's
            // arrow and highlight.
            curSortKey = key;
            tvCurSort = tvItem;
            curView = v;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.i(TAG, "hidden:" + hidden);
        // The list is reloaded every time the fragment is shown, whatever isEditZx holds.
        if (!hidden) {
            sendRequest_145_17();
        }
    }

    private void updateLocalZx(List<StockInfo> sInfos) {
        // A null list changes nothing. An empty list clears mZxStockInfos and saves an empty JSON
        // array. Otherwise the rebuilt list fully replaces the saved "zx_data".
        if (sInfos != null) {
            mQlApp.mZxStockInfos.clear();
            for (StockInfo info : sInfos) {
                ZxStockInfo zxInfo = new ZxStockInfo();
                zxInfo.zqdm = info.zqdm;
                zxInfo.market = info.market;
                zxInfo.name = info.zqmc_qq;
                mQlApp.mZxStockInfos.add(zxInfo);
            }
            mQlApp.spUtils.putString("zx_data", new Gson().toJson(mQlApp.mZxStockInfos));
        }
    }

    /**
     * -1 until a column has been sorted.
     */
    private int curSortKey = -1;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs; loading is driven by onResume and onHiddenChanged.
        super.setUserVisibleHint(isVisibleToUser);
        L.d("isVisibleToUser:" + isVisibleToUser);
    }

    /**
     * 编辑自选回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set before the upload so the onResume that follows this callback skips its
        // list request once; any request or result code leads to the upload.
        isEditZx = true;
        L.d(TAG, "编辑自选 并同步到服务器");
        sendRequest_145_53();
    }
}
