/*
 * Shows the user's watch list as a table: a fixed name column beside a row of field headers that
 * scrolls sideways in step with the rows, with one column for each id in requestKey. onResume
 * chooses the request. Normally it sends a 145_17 quote request for those fields. After a return
 * from ManageZxActivity it first sends 145_53 with the saved code list, and the reply to that
 * sends 145_17. Replies come back through mHandler to handlerRecvMsg, which loads the adapter and,
 * for what 100, rewrites the stored watch list. Each header cell has its own SortListener, which
 * flips its direction, marks itself current and resends 145_17.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.adapter.MyChooseAdapter;
import com.sellalia.bean.RankBean;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockListData;
import com.sellalia.bean.ZxStockBean;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.constant.COLOR;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.FiledToName;
import com.sellalia.utils.L;
import com.sellalia.view.MyChooseHSclView;

import java.util.ArrayList;
import java.util.List;

public class MyChooseActivity extends BaseActivity {
    private static final String TAG = MyChooseActivity.class.getSimpleName();

    /**
     * Horizontal scroll views kept in step by onScrollChanged; the header view hsvc is added in
     * initData, and other views can join through addHViews.
     */
    protected List<MyChooseHSclView> mHScrollViews = new ArrayList<>();
    /**
     * Not assigned in this class; onScrollChanged skips whichever view it holds, so the view being
     * scrolled is not moved by the sync.
     */
    public MyChooseHSclView mTouchView;
    private TextView tvEdit;
    private TextView tvName;//股票名称(标题)
    /**
     * Set by onActivityResult and cleared by the 145_53 reply; onResume reads it to choose between
     * the 145_53 and 145_17 requests.
     */
    public boolean isEditZx = false;//判断是否处于编辑自选状态
    private RankBean mRankBean;//排行请求类
    private List<Integer> requestKey;
    /**
     * -1 means no header has been clicked yet. Together with tvCurSort and curView it records the
     * last clicked header, so its arrow and highlight can be reset when another header is clicked.
     */
    private int curSortKey = -1;
    private TextView tvCurSort;
    private View curView;

    private ListView mListView;
    private MyChooseAdapter mAdapter;
    private MyChooseHSclView hsvc;
    private LinearLayout llGroup;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_back) {//返回
                finish();
            } else if (id == R.id.tv_right) {//管理自选
                // onActivityResult checks neither this request code nor the result code, so any
                // return from this screen sets isEditZx.
                startActivityForResult(new Intent(MyChooseActivity.this, ManageZxActivity.class), 1);
            }
        }
    };
    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_my_choose);
    }
    @Override
    protected void getIntentData() {
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.ql_title_zx);
        findViewById(R.id.tv_back).setOnClickListener(clickListener);
        tvEdit = (TextView) findViewById(R.id.tv_right);
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setOnClickListener(clickListener);

        mListView = (ListView) findViewById(R.id.lv_zx);
        TextView view = (TextView) findViewById(R.id.tv_title);
        hsvc = (MyChooseHSclView)findViewById(R.id.hsvc);
        llGroup = (LinearLayout)findViewById(R.id.ll_group);
        tvName = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        addHViews(hsvc);
        tvName.setTextColor(getResources().getColor(R.color.text_gray));
        tvName.setBackgroundColor(COLOR.BLUE_BG);
        // The order of these twenty ids sets the header column order, and the same list is passed
        // to the adapter and to every 145_17 request, so headers and row cells line up.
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

        for (Integer in : requestKey) {
            LinearLayout llItem = new LinearLayout(mContext);
            // Each header cell is a fifth of the screen wide, so five columns fit on screen and
            // the rest are reached by scrolling.
            llItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, ViewGroup.LayoutParams.MATCH_PARENT));
            llItem.setGravity(Gravity.CENTER);
            llItem.setBackgroundColor(COLOR.BLUE_BG);
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledToName.byFiledIdGetName(in));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            // Each cell gets its own listener holding its key and label, so the up or down state
            // is kept per column.
            llItem.setOnClickListener(new SortListener(in, tvItem));
            llItem.addView(tvItem);
            llGroup.addView(llItem);
        }
        mAdapter = new MyChooseAdapter(this, screenW, requestKey);
        mListView.setAdapter(mAdapter);

        //防止滚动listView时出现黑影
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("onResume：是否编辑自选--->" + isEditZx);
        // onActivityResult runs before onResume, so on return from ManageZxActivity this branch
        // already sees isEditZx as true.
        if (isEditZx) {
            sendRequest_145_53();
        } else {
            sendRequest_145_17();
        }
    }

    private void sendRequest_145_17() {
        qlApp.mStockInfos.clear();
        // A fresh RankBean replaces the one SortListener edits, so an earlier sort choice is not
        // carried into this request.
        mRankBean = new RankBean();
        qlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_17(qlApp.mHqNet, mRankBean, requestKey);
    }

    private void sendRequest_145_53() {
        qlApp.mHqNet.setMainHandler(mHandler);
        ZxStockBean bean = new ZxStockBean();
        bean.codeList = qlApp.getZxCodeList();
        // A null or empty code list is sent as "", so the request always carries a non-null
        // string.
        if (TextUtils.isEmpty(bean.codeList)) {
            bean.codeList = "";
        }
        HqNetProcess.request_hq_53(qlApp.mHqNet, bean);
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                // For arg1 17, what 100 loads the rows and also rewrites the stored watch list,
                // while what 101 below only loads the rows.
                if (msg.arg1 == 17) {
                    if (msg.obj instanceof StockListData) {
                        StockListData mListData = (StockListData) msg.obj;
                        mAdapter.loadZxData(mListData.mStockInfos);
                        updateLocalZx(mListData.mStockInfos);
                    }
                } else if (msg.arg1 == 53) {
                    // The flag is cleared before the refetch, so the next onResume sends 145_17
                    // unless the user edits the list again.
                    isEditZx = false;
                    sendRequest_145_17();
                }
                break;
            case 101:
                if (msg.arg1 == 17) {
                    if (msg.obj instanceof StockListData) {
                        StockListData mListData = (StockListData) msg.obj;
                        mAdapter.loadZxData(mListData.mStockInfos);
                    }
                }
                break;
        }
    }
    public void addHViews(MyChooseHSclView hScrollView) {
        mHScrollViews.add(hScrollView);
    }
    /**
     * The l and t offsets of the scrolled view are applied to every other registered view.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        //所有的横向滚动条同步滚动
        MyChooseHSclView scrollView;
        for (MyChooseHSclView view : mHScrollViews) {
            if (mTouchView != view) {
                scrollView = view;
                scrollView.smoothScrollTo(l, t);//smoothScrollTo，有缓冲的滚动效果
            }
        }
    }

    /**
     * 同步本地自选列表
     *
     * @param sInfos
     */
    private void updateLocalZx(List<StockInfo> sInfos) {
        // A null list leaves the stored watch list untouched; an empty list clears it and stores
        // "[]".
        if (sInfos != null) {
            qlApp.mZxStockInfos.clear();
            for (StockInfo info : sInfos) {
                ZxStockInfo zxInfo = new ZxStockInfo();
                zxInfo.zqdm = info.zqdm;
                zxInfo.market = info.market;
                zxInfo.name = info.zqmc_qq;
                qlApp.mZxStockInfos.add(zxInfo);
            }
            // The whole list is serialized and replaces the "zx_data" entry.
            String zxJson = new Gson().toJson(qlApp.mZxStockInfos);
            qlApp.spUtils.putString("zx_data", zxJson);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set here so that the onResume which follows sends 145_53 before the list is reloaded.
        isEditZx = true;
    }

    private class SortListener implements View.OnClickListener {
        private int key;
        /**
         * Starts true. The first click sets it to false and shows the down arrow; the second sets
         * it to true and shows the up arrow. The new value is then passed to byFiledIdGetSortType.
         */
        private boolean switchSort = true;
        private TextView tvItem;

        public SortListener(int key, TextView textView) {
            this.key = key;
            this.tvItem = textView;
        }

        @Override
        public void onClick(View v) {
            v.setBackgroundColor(Color.parseColor("#BEE0FF"));
            // Only when a different header was current are its arrow and background reset;
            // clicking the same header again keeps its highlight and just flips the arrow.
            if (curSortKey != -1) {
                if (curSortKey != key) {
                    if (tvCurSort != null) {
                        tvCurSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    if (curView != null) {
                        curView.setBackgroundColor(COLOR.BLUE_BG);
                    }
                }
            }
            if (switchSort) {
                switchSort = false;
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sort_down, 0);
            } else {
                switchSort = true;
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sort_up, 0);
            }
            // Uses the mRankBean that sendRequest_145_17 created, so the chosen sortType stays in
            // that bean until the next onResume replaces it.
            mRankBean.sortType = (byte) FiledToName.byFiledIdGetSortType(key, switchSort);
            //发请求145_17
            qlApp.mHqNet.setMainHandler(mHandler);
            HqNetProcess.request_hq_17(qlApp.mHqNet, mRankBean, requestKey);
            // Recorded after the request so that the next click on another header can reset this
            // one.
            curSortKey = key;
            tvCurSort = tvItem;
            curView = v;
        }
    }
}
