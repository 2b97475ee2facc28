/*
 * Shows a quote screen with a title and month selector, a summary of one instrument (price,
 * change, percent change) and a list whose columns sit in mirrored left and right horizontally
 * scrolling groups. Showing or resuming the fragment runs startRequestData, which waits for the
 * shared menu in memory or in preferences, fills both selectors and sends two network requests.
 * Replies come back through handlerRecvMsg: arg1 10 refreshes the summary and arg1 27 feeds the
 * list adapter. The popup listeners change mCurStockPos and mCurMonthPos and request again, and
 * onScrollChanged keeps every registered scroll view in step, with the two groups mirrored around
 * moveW.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.adapter.HqAdapter;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.StockListData;
import com.sellalia.bean.TMenu;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.constant.COLOR;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.FiledToName;
import com.sellalia.utils.L;
import com.sellalia.utils.SPUtils;
import com.sellalia.utils.STD;
import com.sellalia.view.HqHsclView;

import java.util.ArrayList;
import java.util.List;

public class HqFragment extends BaseFragment implements OnClickListener {

    private static final String TAG = HqFragment.class.getSimpleName();

    /**
     * Set to false by the first list reply under what 100, so the delayed 1234 reveal of the
     * content is scheduled only once.
     */
    private boolean isFirstLoad = true;

    protected List<HqHsclView> mHScrollViews = new ArrayList<>();

    /**
     * Scroll views in these two groups are moved by onScrollChanged; the headers are added in
     * initData and the rows through addHViews.
     */
    protected List<HqHsclView> mLeftHScrollViews = new ArrayList<>();
    protected List<HqHsclView> mRightHScrollViews = new ArrayList<>();

    private ListView mListView;
    private HqAdapter mAdapter;

    private TextView tvTitle, tvNowPrice, tvZd, tvFd;
    private TextView tvMonthSpinner;
    private RelativeLayout rlEntry;
    private StockInfo mBdInfo;

    /**
     * Index into mQlApp.mTMenu.menuList; mCurMonthPos indexes that entry's dateList, and is reset
     * to 0 whenever the stock changes.
     */
    private int mCurStockPos = 0;
    private int mCurMonthPos = 0;

    private PopupWindow monthPopupWindow;
    private PopupWindow stockPopupWindow;
    public List<StockInfo> mStockInfos = new ArrayList<>();

    private ProgressBar mProgressBar;
    private LinearLayout llContent, llLeft, llRight;
    private List<Integer> requestKey;
    private HqHsclView chsvHeaderLeft, chsvHeaderRight;
    /**
     * Compared by identity in onScrollChanged to find the view the user is moving, so that view is
     * not scrolled back by its own event.
     */
    public HqHsclView mTouchView;
    /**
     * Scroll offset at which a left view and its right partner are mirrored; onScrollChanged sends
     * the other group to moveW minus the touched offset.
     */
    private int moveW = 0;


    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_hq, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        // INVISIBLE rather than GONE, so the back button still takes its place in the title bar.
        rootView.findViewById(R.id.tv_back).setVisibility(View.INVISIBLE);

        mListView = (ListView) rootView.findViewById(R.id.lv_grid);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvMonthSpinner = (TextView) rootView.findViewById(R.id.tv_month);
        rlEntry = (RelativeLayout) rootView.findViewById(R.id.rl_entry);
        tvNowPrice = (TextView) rootView.findViewById(R.id.tv_nowPrice);
        tvZd = (TextView) rootView.findViewById(R.id.tv_zd);
        tvFd = (TextView) rootView.findViewById(R.id.tv_fd);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
        chsvHeaderLeft = (HqHsclView) rootView.findViewById(R.id.item_scroll_left);
        chsvHeaderRight = (HqHsclView) rootView.findViewById(R.id.item_scroll_right);
        llLeft = (LinearLayout) rootView.findViewById(R.id.ll_left);
        llRight = (LinearLayout) rootView.findViewById(R.id.ll_right);

        tvTitle.setOnClickListener(this);
        tvMonthSpinner.setOnClickListener(this);
        rlEntry.setOnClickListener(this);
        // The long-press listener returns true, so a long press opens page 4 without also firing
        // the tap that opens page 2.
        rlEntry.setOnLongClickListener(longClickListener);


    }

    @Override
    public void initData() {
        mRightHScrollViews.add(chsvHeaderRight);
        // The header columns, the adapter and the list request all use this same ordered list of
        // field ids.
        requestKey = mQlApp.spUtils.loadTxbjFiledArray();
        int fieleNum = requestKey.size();
        // Width of all but two columns, as each column is screenW*2/11 wide; with screenW 1100 and
        // five fields a column is 200 px and moveW is 600.
        moveW = (fieleNum - 2) * screenW * 2 / 11;
        // The left header is filled in reverse field order, so its columns mirror the right
        // header's order.
        for (int i = fieleNum - 1; i >= 0; i--) {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW * 2 / 11, -1));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledToName.byFiledIdGetName(requestKey.get(i)));
            tvItem.setTextColor(getResources().getColor(R.color.text_red));
            tvItem.setBackgroundColor(COLOR.RED_BG);
            llLeft.addView(tvItem);
        }
        // The fullScroll runs after a short delay, once the header has been laid out, so the left
        // header starts at its right end; it joins the left group only after that scroll.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chsvHeaderLeft.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                mLeftHScrollViews.add(chsvHeaderLeft);
            }
        }, 5);
        for (Integer key : requestKey) {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW * 2 / 11, -1));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledToName.byFiledIdGetName(key));
            tvItem.setTextColor(getResources().getColor(R.color.text_green));
            tvItem.setBackgroundColor(COLOR.GREEN_BG);
            llRight.addView(tvItem);
        }
        mAdapter = new HqAdapter(mContext, screenW, requestKey, this);
        mListView.setAdapter(mAdapter);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            // what 100 and 101 handle the same two replies; only 100 schedules the one-time reveal
            // of the content.
            case 100:
                if (msg.arg1 == 10) {
                    if (msg.obj instanceof StockInfo) {
                        mBdInfo = (StockInfo) msg.obj;
                        loadMidData(mBdInfo);
                    }
                } else if (msg.arg1 == 27) {
                    if (msg.obj instanceof StockListData) {
                        StockListData mListData = (StockListData) msg.obj;
                        mAdapter.loadTdata(mListData.mStockInfos);
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            // Hides the progress bar and shows the content one second after the
                            // first list has been handed to the adapter.
                            mHandler.sendEmptyMessageDelayed(1234, 1000);
                        }
                    }
                }

                break;
            case 101:
                if (msg.arg1 == 10) {
                    if (msg.obj instanceof StockInfo) {
                        mBdInfo = (StockInfo) msg.obj;
                        loadMidData(mBdInfo);
                    }
                } else if (msg.arg1 == 27) {
                    if (msg.obj instanceof StockListData) {
                        StockListData mListData = (StockListData) msg.obj;
                        mAdapter.loadTdata(mListData.mStockInfos);
                    }
                }
                break;
            case 1234:
                llContent.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                break;
        }
    }


    private void startRequestData() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... arg0) {
                try {
                    // Repeats both checks until one succeeds; any exception, such as mCurStockPos
                    // being past the end of menuList, ends the task with false.
                    while (true) {
                        if (mQlApp.mTMenu.menuList.size() > 0 && !TextUtils.isEmpty(mQlApp.mTMenu.menuList.get(mCurStockPos).name)) {
                            return true;
                        }

                        // Falls back to the menu saved as JSON in preferences and makes it the
                        // shared menu; this path does not check the name at mCurStockPos.
                        TMenu tMenu = new Gson().fromJson(mQlApp.spUtils.getString("txbj_menu"), TMenu.class);
                        if (tMenu != null && tMenu.menuList.size() > 0) {
                            mQlApp.mTMenu = tMenu;
                            return true;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A fragment that has left its activity meanwhile has no resources to build with.
                if (result && isAdded()) {
                    // Labels and popups come from the current selection, so both indexes must be
                    // valid for the loaded menu before this runs.
                    tvTitle.setText(mQlApp.mTMenu.menuList.get(mCurStockPos).name);
                    tvMonthSpinner.setText(convert_month(mQlApp.mTMenu.menuList.get(mCurStockPos).dateList.get(mCurMonthPos)));
                    initStockPopupWindow();
                    initMonthPopupWindow(mCurStockPos);
                    // 发送获取行情命令
                    sendRequest_145_10();
                    sendRequest_145_27();
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG, "是否可见:" + isHidden());
        if (!isHidden()) {
            // The saved code picks the stock; the month is kept only when the stock position stays
            // the same.
            String zqdm = mQlApp.spUtils.getString("TXbj_title_zqdm");
            int oldStockPos = mCurStockPos;
            getPosByZqdm(zqdm);
            if (mCurStockPos != oldStockPos) {
                mCurMonthPos = 0;
            }
            startRequestData();
        }
    }

    /**
     * Leaves mCurStockPos unchanged when no entry matches or the menu is still empty; if several
     * entries match, the last one wins.
     */
    private void getPosByZqdm(String zqdm) {
        int i = 0;
        for (TypeTmenu item : mQlApp.mTMenu.menuList) {
            if (TextUtils.equals(zqdm, item.code)) {
                mCurStockPos = i;
            }
            i++;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Each tap on a selector toggles its popup, showing it below the tapped view or closing it
        // if it is already open.
        int i = v.getId();
        if (i == R.id.tv_title) {
            // Both popups are created only in startRequestData's onPostExecute, so a tap before
            // the menu has loaded does nothing.
            if (stockPopupWindow != null && stockPopupWindow.isShowing()) {
                stockPopupWindow.dismiss();
            } else if (stockPopupWindow != null) {
                stockPopupWindow.showAsDropDown(tvTitle);
            }
        } else if (i == R.id.tv_month) {
            if (monthPopupWindow != null && monthPopupWindow.isShowing()) {
                monthPopupWindow.dismiss();
            } else if (monthPopupWindow != null) {
                monthPopupWindow.showAsDropDown(tvMonthSpinner);
            }
        } else if (i == R.id.rl_entry) {
            if (mBdInfo != null) {
                // Opens page 2 only once a summary reply has set mBdInfo.
                entryNextPage(2, mBdInfo);
            }
        }
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mBdInfo != null) {
                entryNextPage(4, mBdInfo);
            }
            return true;
        }
    };

    private void loadMidData(final StockInfo info) {
        // compareFlag -2 shows the down icon and 0 the up icon; any other value leaves whatever
        // icon was set before.
        StockItemData nowItem = STD.getStockItemByPrice(info.now, info.yesterday, info.priceTimes, info.priceTimes);
        tvNowPrice.setText(nowItem.stockItem);
        tvNowPrice.setTextColor(nowItem.colorId);
        switch (nowItem.compareFlag) {
            case -2:
                tvNowPrice.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.down, 0, 0, 0);
                break;
            case 0:
                tvNowPrice.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.up, 0, 0, 0);
                break;
        }
        StockItemData zdItem = STD.getStockItemByPrice_QQ(info.zd, info.priceTimes, info.priceTimes, true);
        tvZd.setText(zdItem.stockItem);
        tvZd.setTextColor(zdItem.colorId);
        // The change ratio is formatted with two decimal places fixed, not with the instrument's
        // priceTimes, and gets a percent sign.
        StockItemData fdItem = STD.getStockItemByPrice_QQ(info.zf, 2, 2, true);
        tvFd.setText(fdItem.stockItem + "%");
        tvFd.setTextColor(fdItem.colorId);
    }


    private void initStockPopupWindow() {
        LinearLayout llView = new LinearLayout(mContext);
        llView.setOrientation(LinearLayout.VERTICAL);
        llView.setBackgroundResource(R.color.bg_red);
        int i = 0;
        for (TypeTmenu item : mQlApp.mTMenu.menuList) {
            TextView tView = new TextView(mContext);
            tView.setPadding(0, 15, 0, 15);
            tView.setGravity(Gravity.CENTER);
            tView.setText(item.name);
            tView.setTextSize(16);
            tView.setTextColor(getResources().getColor(android.R.color.white));
            // i is raised here, so the test below puts a divider after every item but the last;
            // three items get dividers after the first and second.
            tView.setOnClickListener(new TvClickListener(i++));
            llView.addView(tView);
            if (i < mQlApp.mTMenu.menuList.size()) {
                LinearLayout view = new LinearLayout(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(mContext, 1));
                params.setMargins(10, 0, 10, 0);
                view.setLayoutParams(params);
                view.setBackgroundColor(Color.WHITE);
                llView.addView(view);
            }
        }
        ScrollView scrollView = new ScrollView(mContext);
        // The list is 120 dp wide inside a scroll view, and the popup is capped at 200 dp tall, so
        // longer menus scroll.
        scrollView.addView(llView, (int) DensityUtils.dp2px(mContext, 120), -2);
        stockPopupWindow = new PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, (int) DensityUtils.dp2px(mContext, 200));
        stockPopupWindow.setOutsideTouchable(true);
        stockPopupWindow.setFocusable(true);
        // A transparent background together with outside-touchable and focusable lets a tap
        // outside the popup close it.
        ColorDrawable dw = new ColorDrawable(0);
        stockPopupWindow.setBackgroundDrawable(dw);
    }

    private void initMonthPopupWindow(int pos) {
        // The field is about to be replaced, so an open popup is closed first; otherwise it would
        // stay on screen with nothing to dismiss it.
        if (monthPopupWindow != null && monthPopupWindow.isShowing()) {
            monthPopupWindow.dismiss();
        }
        LinearLayout llView = new LinearLayout(mContext);
        llView.setOrientation(LinearLayout.VERTICAL);
        llView.setBackgroundResource(R.color.bg_red);
        int i = 0;
        for (Integer item : mQlApp.mTMenu.menuList.get(pos).dateList) {
            TextView tView = new TextView(mContext);
            tView.setPadding(0, 15, 0, 15);
            tView.setGravity(Gravity.CENTER);
            tView.setText(convert_month(item.intValue()));
            tView.setTextSize(16);
            tView.setTextColor(getResources().getColor(android.R.color.white));
            tView.setOnClickListener(new TvMonthClickListener(i++));
            llView.addView(tView);
            if (i < mQlApp.mTMenu.menuList.get(pos).dateList.size()) {
                LinearLayout view = new LinearLayout(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(mContext, 1));
                params.setMargins(10, 0, 10, 0);
                view.setLayoutParams(params);
                view.setBackgroundColor(Color.WHITE);
                llView.addView(view);
            }
        }
        // Unlike the stock popup this one is not scrollable; it is 80 dp wide and as tall as its
        // months.
        monthPopupWindow = new PopupWindow(llView, (int) DensityUtils.dp2px(mContext, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
        monthPopupWindow.setOutsideTouchable(true);
        monthPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        monthPopupWindow.setBackgroundDrawable(dw);
    }

    //发送实时行情
    private void sendRequest_145_10() {

        int market = mQlApp.mTMenu.menuList.get(mCurStockPos).market;
        String zqdm = mQlApp.mTMenu.menuList.get(mCurStockPos).code;
        // Points the shared network object at this fragment's handler, so the reply arrives in
        // handlerRecvMsg.
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_10(mQlApp.mHqNet, market, zqdm);
    }

    //按当前标的和月份请求列表行情
    private void sendRequest_145_27() {

        // Clears the app-wide list before the new request, so rows from the previous stock or
        // month are not kept.
        mQlApp.mStockInfos.clear();
        TypeTmenu mTmenu = new TypeTmenu();
        TypeTmenu mCurTmenu = mQlApp.mTMenu.menuList.get(mCurStockPos);
        mTmenu.market = mCurTmenu.market;
        mTmenu.code = mCurTmenu.code;
        // The month value comes from the chosen month position, and the request starts at position
        // 0 with the requestKey fields.
        mTmenu.date = mCurTmenu.dateList.get(mCurMonthPos);
        mTmenu.startPos = 0;
        mTmenu.num = -1;
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_27(mQlApp.mHqNet, mTmenu, requestKey);
    }


    /**
     * Registers a row's scroll view in the left or right group, so later scrolls of any view in
     * the group move it too.
     */
    public void addHViews(HqHsclView hScrollView, boolean isLeft) {
        if (isLeft) {
            mLeftHScrollViews.add(hScrollView);
        } else {
            mRightHScrollViews.add(hScrollView);
        }
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        L.d(TAG, "l:" + l + "  t:" + t);
        // A touched view that is in neither group, or a null mTouchView, is handled as the right
        // side.
        boolean isLeft = false;
        for (HqHsclView scrollView : mLeftHScrollViews) {
            if (mTouchView == scrollView) {
                isLeft = true;
                break;
            }
        }
        if (isLeft) {
            //左边滑动 移动左边下面的view
            for (HqHsclView scrollView : mLeftHScrollViews) {
                if (mTouchView != scrollView) {
                    scrollView.smoothScrollTo(l, t);
                }
            }
            for (HqHsclView scrollView : mRightHScrollViews) {
                if (mTouchView != scrollView)
                    scrollView.smoothScrollTo(moveW - l, t);
            }
        } else {
            for (HqHsclView scrollView : mRightHScrollViews) {
                if (mTouchView != scrollView) {
                    scrollView.smoothScrollTo(l, t);
                }
            }
            for (HqHsclView scrollView : mLeftHScrollViews) {
                if (mTouchView != scrollView) {
                    scrollView.smoothScrollTo(moveW - l, t);
                }
            }
        }
    }


    private class TvClickListener implements OnClickListener {
        private int position;

        public TvClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // Choosing a stock resets the month to the first one and rebuilds the month popup from
            // that stock's dateList before both requests go out.
            mCurStockPos = position;
            mCurMonthPos = 0;
            initMonthPopupWindow(mCurStockPos);
            tvTitle.setText(mQlApp.mTMenu.menuList.get(mCurStockPos).name);
            tvMonthSpinner.setText(convert_month(mQlApp.mTMenu.menuList.get(mCurStockPos).dateList.get(mCurMonthPos)));
            if (stockPopupWindow != null && stockPopupWindow.isShowing()) {
                stockPopupWindow.dismiss();
            }
            sendRequest_145_10();
            sendRequest_145_27();
        }
    }

    private class TvMonthClickListener implements OnClickListener {
        private int position;

        public TvMonthClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            mCurMonthPos = position;
            tvMonthSpinner.setText(convert_month(mQlApp.mTMenu.menuList.get(mCurStockPos).dateList.get(mCurMonthPos)));
            if (monthPopupWindow != null && monthPopupWindow.isShowing()) {
                monthPopupWindow.dismiss();
            }
            if (stockPopupWindow != null && stockPopupWindow.isShowing()) {
                stockPopupWindow.dismiss();
            }
            // The stock is unchanged, so only the list request is sent and the summary stays as it
            // is.
            sendRequest_145_27();
        }
    }

    private String convert_month(int date) {
        // Takes the fifth and sixth digits of the number's decimal text; "07" there gives "7月", an
        // unmatched pair gives an empty string, and a number with fewer than six digits throws
        // StringIndexOutOfBoundsException.
        String midMonth = String.valueOf(date).substring(4, 6);
        return midMonth.equals("01") ? "1月" : midMonth.equals("02") ? "2月" : midMonth.equals("03") ? "3月" :
                midMonth.equals("04") ? "4月" : midMonth.equals("05") ? "5月" : midMonth.equals("06") ? "6月" :
                        midMonth.equals("07") ? "7月" : midMonth.equals("08") ? "8月" : midMonth.equals("09") ? "9月" :
                                midMonth.equals("10") ? "10月" : midMonth.equals("11") ? "11月" : midMonth.equals("12") ? "12月" : "";
    }


    /**
     * 页面跳转
     */
    private void entryNextPage(int index, StockInfo info) {
        ZxStockInfo hyInfo = new ZxStockInfo();
        hyInfo.name = info.zqmc_qq;
        hyInfo.market = info.market;
        hyInfo.zqdm = info.zqdm;
        // The chosen instrument is saved under "hyinfo" in preferences before the activity starts;
        // the intent itself carries only the page index.
        SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyInfo));

        Intent intent = new Intent(getActivity(), SubMainActivity.class);
        intent.putExtra("sub_index", index);
        startActivity(intent);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers a fragment shown again after being hidden, where onResume is not called; unlike
        // onResume it does not reread the saved stock code.
        if (!hidden) {
            startRequestData();
        }
    }
}
