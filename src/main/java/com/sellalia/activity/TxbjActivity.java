/*
 * Drives a two-sided quote screen: a row of field-name headers on each side, a ListView of rows
 * filled by TxbjAdapter, a picker for the menu entry shown in the title and a picker for its
 * month. Start-up builds the headers and chooses the entry from the saved code. A background task
 * then waits for qlApp.mTMenu to hold entries before it sends the quote request (arg1 10) and the
 * list request (arg1 27), and replies return through handlerRecvMsg. mCurStockPos and mCurMonthPos
 * index menuList and its dateList, and every request and label reads them. onScrollChanged keeps
 * the horizontal scroll views of both sides in step as mirror images.
 */
package com.sellalia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.sellalia.adapter.TxbjAdapter;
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
import com.sellalia.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * T型报价
 *
 */
public class TxbjActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = TxbjActivity.class.getSimpleName();

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvMonthSpinner;
    private RelativeLayout rlEntry;
    private TextView tvNowPrice;
    private TextView tvZd;
    private TextView tvFd;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private LinearLayout llContent;

    private PopupWindow stockPopupWindow;
    private PopupWindow monthPopupWindow;
    /**
     * Latest StockInfo from an arg1 10 reply; it stays null until one arrives, and the entry area
     * ignores taps and long presses until then.
     */
    private StockInfo mBdInfo;

    private LinearLayout llLeft, llRight;
    /**
     * Field ids loaded from preferences; their order sets the right-hand column order, and the
     * left side uses the reverse order.
     */
    private List<Integer> requestKey;
    private CHScrollView chsvHeaderLeft;
    private CHScrollView chsvHeaderRight;
    /**
     * Two scroll groups: the header views registered in initData plus any row views passed to
     * addHViews; onScrollChanged scrolls each group as a unit.
     */
    protected List<CHScrollView> mLeftHScrollViews = new ArrayList<>();
    protected List<CHScrollView> mRightHScrollViews = new ArrayList<>();
    /**
     * The view the current horizontal gesture came from; onScrollChanged skips it so it is never
     * scrolled against itself.
     */
    public HorizontalScrollView mTouchView;

    private TxbjAdapter mTxbjAdapter;
    /**
     * Index into qlApp.mTMenu.menuList for the selected entry.
     */
    private int mCurStockPos = 0;
    /**
     * Index into the selected entry's dateList; it is reset to 0 whenever the entry changes, since
     * the old index may not exist in the new list.
     */
    private int mCurMonthPos = 0;
    public List<StockInfo> mStockInfos = new ArrayList<StockInfo>();
    /**
     * Cleared by the first list reply with what 100; until then onResume does not refresh, so it
     * does not repeat the load started by initData.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_txbj);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        mListView = (ListView) findViewById(R.id.lv_grid);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMonthSpinner = (TextView) findViewById(R.id.tv_month);
        rlEntry = (RelativeLayout) findViewById(R.id.rl_entry);
        tvNowPrice = (TextView) findViewById(R.id.tv_nowPrice);
        tvZd = (TextView) findViewById(R.id.tv_zd);
        tvFd = (TextView) findViewById(R.id.tv_fd);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        llContent = (LinearLayout) findViewById(R.id.ll_content);

        chsvHeaderLeft = (CHScrollView) findViewById(R.id.item_scroll_left);
        chsvHeaderRight = (CHScrollView) findViewById(R.id.item_scroll_right);
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        llRight = (LinearLayout) findViewById(R.id.ll_right);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        // The right header joins its group at once; the left header joins only after its delayed
        // scroll to the right end.
        mRightHScrollViews.add(chsvHeaderRight);
        requestKey = qlApp.spUtils.loadTxbjFiledArray();
        int fieleNum = requestKey.size();
        // Total horizontal travel used for mirroring, where each column is screenW*2/11 wide; with
        // 6 fields and screenW 1100 it is 4*1100*2/11 = 800.
        moveW = (fieleNum - 2) * screenW * 2 / 11;
        // Built from last to first so the left side is a mirror of the right, with the first field
        // next to the middle.
        for (int i = fieleNum - 1; i >= 0; i--) {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW * 2 / 11, LinearLayout.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledToName.byFiledIdGetName(requestKey.get(i)));
            tvItem.setTextColor(getResources().getColor(R.color.text_red));
            tvItem.setBackgroundColor(COLOR.RED_BG);
            llLeft.addView(tvItem);
        }
        // Posted so it runs after this setup pass, once the header children exist; the left header
        // then rests at its right end, beside the middle.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                chsvHeaderLeft.fullScroll(ScrollView.FOCUS_RIGHT);
                mLeftHScrollViews.add(chsvHeaderLeft);
            }
        }, 5);
        for (Integer key : requestKey) {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW * 2 / 11, LinearLayout.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledToName.byFiledIdGetName(key));
            tvItem.setTextColor(getResources().getColor(R.color.text_green));
            tvItem.setBackgroundColor(COLOR.GREEN_BG);
            llRight.addView(tvItem);
        }

        //setAdapter
        mTxbjAdapter = new TxbjAdapter(this, screenW, requestKey);
        mListView.setAdapter(mTxbjAdapter);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnScrollListener(mOnScrollListener);

        // The saved code picks the starting entry; if nothing matches, the index stays 0.
        String zqdm = qlApp.spUtils.getString("TXbj_title_zqdm");
        getPosByZqdm(zqdm);
        startRequestData();
    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvMonthSpinner.setOnClickListener(this);
        rlEntry.setOnClickListener(this);
        rlEntry.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        // Cases 100 and 101 are handled alike, except that only a 100 list reply can start the
        // one-time reveal.
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 10) {
                    if (msg.obj instanceof StockInfo) {
                        mBdInfo = (StockInfo) msg.obj;
                        loadMidData(mBdInfo);
                    }
                } else if (msg.arg1 == 27) {
                    if (msg.obj instanceof StockListData) {
                        StockListData mListData = (StockListData) msg.obj;
                        mTxbjAdapter.loadTdata(mListData.mStockInfos);
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            // The progress bar stays up for one more second after the first list
                            // arrives, then message 1234 swaps it for the content.
                            mHandler.sendEmptyMessageDelayed(1234, 1000);
                        }
                    }
                }
                break;
            case 101:
                if (msg.arg1 == 10) {//行情简单信息
                    if (msg.obj instanceof StockInfo) {
                        mBdInfo = (StockInfo) msg.obj;
                        loadMidData(mBdInfo);
                    }
                } else if (msg.arg1 == 27) {
                    if (msg.obj instanceof StockListData) {
                        StockListData mListData = (StockListData) msg.obj;
                        mTxbjAdapter.loadTdata(mListData.mStockInfos);
                    }
                }
                break;

            case 1234:
                llContent.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void startRequestData() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... arg0) {
                Boolean b = false;
                try {
                    // wait until a menu is available in memory or in preferences
                    do {
                        // The loop has no pause and repeats until one source yields a menu; an
                        // index beyond the list throws, the task returns false, and nothing is
                        // shown.
                        if (qlApp.mTMenu.menuList.size() > 0) {
                            if (!TextUtils.isEmpty(qlApp.mTMenu.menuList.get(mCurStockPos).name)) {
                                b = true;
                                break;
                            }
                        }
                        // A menu parsed from the txbj_menu preference replaces qlApp.mTMenu, but
                        // only when it has entries.
                        TMenu tMenu = new Gson().fromJson(qlApp.spUtils.getString("txbj_menu"), TMenu.class);
                        if (tMenu != null) {
                            if (tMenu.menuList.size() > 0) {
                                qlApp.mTMenu = tMenu;
                                b = true;
                                break;
                            }
                        }
                    } while (true);
                } catch (Exception e) {
                    b = false;
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // On false no labels, popups or requests are set up, so the pickers stay null.
                if (result) {
                    tvTitle.setText(qlApp.mTMenu.menuList.get(mCurStockPos).name);
                    tvMonthSpinner.setText(convert_month(qlApp.mTMenu.menuList.get(mCurStockPos).dateList.get(mCurMonthPos)));
                    initStockPopupWindow();
                    initMonthPopupWindow(mCurStockPos);

                    sendRequest_145_10();
                    sendRequest_145_27();
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstLoad) {
            String zqdm = qlApp.spUtils.getString("TXbj_title_zqdm");
            int oldStockPos = mCurStockPos;
            getPosByZqdm(zqdm);
            // A different entry means the old month index may not exist in its dateList.
            if (mCurStockPos != oldStockPos) {
                mCurMonthPos = 0;
            }
            startRequestData();
        }
    }

    /**
     * Scans the whole list, so the last match wins; when no code matches, mCurStockPos is left as
     * it was.
     */
    private void getPosByZqdm(String zqdm) {
        int i = 0;
        for (TypeTmenu item : qlApp.mTMenu.menuList) {
            if (TextUtils.equals(zqdm, item.code)) {
                mCurStockPos = i;
            }
            i++;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_title) {
            // Each picker toggles: a tap shows it under its label or hides it if already open, and
            // a tap before the popups exist does nothing.
            if (stockPopupWindow != null && stockPopupWindow.isShowing()) {
                stockPopupWindow.dismiss();
            } else if (stockPopupWindow != null) {
                stockPopupWindow.showAsDropDown(tvTitle);
            }
        } else if (id == R.id.tv_month) {
            if (monthPopupWindow != null && monthPopupWindow.isShowing()) {
                monthPopupWindow.dismiss();
            } else if (monthPopupWindow != null) {
                monthPopupWindow.showAsDropDown(tvMonthSpinner);
            }
        } else if (id == R.id.rl_entry) {
            if (mBdInfo != null) {
                entryNextPage(2, mBdInfo);
            }
        }
    }

    private void loadMidData(StockInfo info) {
        // The price is formatted against yesterday's value; compareFlag -2 sets the down icon, 0
        // the up icon, and any other value leaves the previous icon in place.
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

        // The change rate always uses two decimals, whatever priceTimes is.
        StockItemData fdItem = STD.getStockItemByPrice_QQ(info.zf, 2, 2, true);
        tvFd.setText(fdItem.stockItem + "%");
        tvFd.setTextColor(fdItem.colorId);
    }

    /**
     * 标题
     */
    private void initStockPopupWindow() {
        // Counts rows so each click listener holds its entry's position in menuList.
        int i = 0;
        // 一个自定义的布局，作为显示的内容
        LinearLayout llView = new LinearLayout(this);
        llView.setOrientation(LinearLayout.VERTICAL);
        llView.setBackgroundResource(R.color.bg_red);

        for (TypeTmenu item : qlApp.mTMenu.menuList) {
            TextView tView = new TextView(this);
            tView.setPadding(0, 15, 0, 15);
            tView.setGravity(Gravity.CENTER);
            tView.setText(item.name);
            tView.setTextSize(16);
            tView.setTextColor(getResources().getColor(android.R.color.white));
            tView.setOnClickListener(new TvClickListener(i));
            llView.addView(tView);

            // A 1dp white divider goes between rows but not after the last one.
            if (i < qlApp.mTMenu.menuList.size() - 1) {
                LinearLayout view = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(mContext, 1));
                params.setMargins(10, 0, 10, 0);
                view.setLayoutParams(params);
                view.setBackgroundColor(Color.WHITE);
                llView.addView(view);
            }
            i++;
        }

        //用scrollView嵌套 控制控件大小
        ScrollView scrollView = new ScrollView(mContext);
        // The list is 120dp wide inside a ScrollView, and the popup is capped at 200dp tall so
        // long menus scroll.
        scrollView.addView(llView, (int) DensityUtils.dp2px(mContext, 120), ViewGroup.LayoutParams.WRAP_CONTENT);

        // 创建PopupWindow对象，指定宽度和高度
        stockPopupWindow = new PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, (int) DensityUtils.dp2px(mContext, 200));
        // 设置触摸关闭事件
        stockPopupWindow.setOutsideTouchable(true);
        stockPopupWindow.setFocusable(true);
        // Setting a background drawable, even a transparent one, lets outside touches and the back
        // key dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        stockPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * Holds the menu position of one title row.
     */
    private class TvClickListener implements View.OnClickListener {

        private int position;

        public TvClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            mCurStockPos = position;
            // A new entry always starts at its first month.
            mCurMonthPos = 0;
            // The month popup is rebuilt before the label reads the new entry's dateList, so the
            // two stay consistent.
            initMonthPopupWindow(mCurStockPos);
            tvTitle.setText(qlApp.mTMenu.menuList.get(mCurStockPos).name);
            tvMonthSpinner.setText(convert_month(qlApp.mTMenu.menuList.get(mCurStockPos).dateList.get(mCurMonthPos)));
            if (stockPopupWindow != null && stockPopupWindow.isShowing()) {
                stockPopupWindow.dismiss();
            }
            sendRequest_145_10();
            sendRequest_145_27();
        }
    }

    /**
     * 月份
     */
    private void initMonthPopupWindow(int pos) {
        // The field is replaced below; without this dismiss, an open old popup would stay on
        // screen with no reference to close it.
        if (monthPopupWindow != null && monthPopupWindow.isShowing()) {
            monthPopupWindow.dismiss();
        }

        int i = 0;
        // 一个自定义的布局，作为显示的内容
        LinearLayout llView = new LinearLayout(this);
        llView.setOrientation(LinearLayout.VERTICAL);
        llView.setBackgroundResource(R.color.bg_red);
        for (Integer item : qlApp.mTMenu.menuList.get(pos).dateList) {
            TextView tView = new TextView(this);
            tView.setPadding(0, 15, 0, 15);
            tView.setGravity(Gravity.CENTER);
            tView.setText(convert_month(item));
            tView.setTextSize(16);
            tView.setTextColor(getResources().getColor(android.R.color.white));
            tView.setOnClickListener(new TvMonthClickListener(i));
            llView.addView(tView);

            if (i < qlApp.mTMenu.menuList.get(pos).dateList.size() - 1) {
                LinearLayout view = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(mContext, 1));
                params.setMargins(10, 0, 10, 0);
                view.setLayoutParams(params);
                view.setBackgroundColor(Color.WHITE);
                llView.addView(view);
            }
            i++;
        }

        // 创建PopupWindow对象，指定宽度和高度
        monthPopupWindow = new PopupWindow(llView, (int) DensityUtils.dp2px(mContext, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置触摸关闭事件
        monthPopupWindow.setOutsideTouchable(true);
        monthPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        monthPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * Holds the dateList position of one month row.
     */
    private class TvMonthClickListener implements View.OnClickListener {

        private int position;

        public TvMonthClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            mCurMonthPos = position;
            tvMonthSpinner.setText(convert_month(qlApp.mTMenu.menuList.get(mCurStockPos).dateList.get(mCurMonthPos)));
            if (monthPopupWindow != null && monthPopupWindow.isShowing()) {
                monthPopupWindow.dismiss();
            }
            if (stockPopupWindow != null && stockPopupWindow.isShowing()) {
                stockPopupWindow.dismiss();
            }
            // Only the list request is resent, because the quote request depends on the entry and
            // not on the month.
            sendRequest_145_27();
        }
    }

    private void sendRequest_145_10() {
        L.e("mCurStockPos:", mCurStockPos + "");
        int market = qlApp.mTMenu.menuList.get(mCurStockPos).market;
        String zqdm = qlApp.mTMenu.menuList.get(mCurStockPos).code;
        // Points the network layer's replies at this activity's handler before the request goes
        // out.
        qlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_10(qlApp.mHqNet, market, zqdm);
    }

    private void sendRequest_145_27() {
        // Empties the shared stock list before a new list query, so old rows are not mixed with
        // new ones.
        qlApp.mStockInfos.clear();
        TypeTmenu mTmenu = new TypeTmenu();
        TypeTmenu mCurTmenu = qlApp.mTMenu.menuList.get(mCurStockPos);
        mTmenu.market = mCurTmenu.market;
        mTmenu.code = mCurTmenu.code;
        // The query date is the selected month's raw value from dateList.
        mTmenu.date = mCurTmenu.dateList.get(mCurMonthPos);
        mTmenu.startPos = 0;
        // The query starts at row 0 and passes -1 as the count.
        mTmenu.num = -1;
        qlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_27(qlApp.mHqNet, mTmenu, requestKey);
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//停止滑动
                L.d(TAG, "停止滑动");
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {//正在滑动
                L.d(TAG, "正在滑动");
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//触摸开始滑动
                L.d(TAG, "触摸开始滑动");
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    };

    /**
     * 添加头HorizontalScrollView的view
     *
     * @param hScrollView
     * @param isLeft
     */
    public void addHViews(final CHScrollView hScrollView, boolean isLeft) {
        if (isLeft) {
            mLeftHScrollViews.add(hScrollView);
        } else {
            mRightHScrollViews.add(hScrollView);
        }
    }

    private int moveW = 0;

    /**
     * HorizontalScrollView滑动监听
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        boolean isLeft = false;
        for (CHScrollView scrollView : mLeftHScrollViews) {
            if (mTouchView == scrollView) {
                isLeft = true;
                break;
            }
        }
        if (isLeft) {
            for (CHScrollView scrollView : mLeftHScrollViews) {
                if (mTouchView != scrollView) {
                    scrollView.smoothScrollTo(l, t);
                }
            }
            for (CHScrollView scrollView : mRightHScrollViews) {
                if (mTouchView != scrollView) {
                    scrollView.smoothScrollTo(moveW - l, t);
                }
            }
        } else {
            for (CHScrollView scrollView : mRightHScrollViews) {
                if (mTouchView != scrollView) {
                    scrollView.smoothScrollTo(l, t);
                }
            }
            for (CHScrollView scrollView : mLeftHScrollViews) {
                if (mTouchView != scrollView) {
                    scrollView.smoothScrollTo(moveW - l, t);
                }
            }
        }
    }

    /**
     * Reads the fifth and sixth digits of the value, so a value whose digits there are 11 gives
     * "11月"; a value with fewer than six digits throws, and digits outside 01 to 12 give an empty
     * string.
     */
    private String convert_month(int date) {
        String midMonth = String.valueOf(date).substring(4, 6);
        if (midMonth.equals("01")) {
            return "1月";
        } else if (midMonth.equals("02")) {
            return "2月";
        } else if (midMonth.equals("03")) {
            return "3月";
        } else if (midMonth.equals("04")) {
            return "4月";
        } else if (midMonth.equals("05")) {
            return "5月";
        } else if (midMonth.equals("06")) {
            return "6月";
        } else if (midMonth.equals("07")) {
            return "7月";
        } else if (midMonth.equals("08")) {
            return "8月";
        } else if (midMonth.equals("09")) {
            return "9月";
        } else if (midMonth.equals("10")) {
            return "10月";
        } else if (midMonth.equals("11")) {
            return "11月";
        } else if (midMonth.equals("12")) {
            return "12月";
        } else {
            return "";
        }
    }

    /**
     * Passes the selected item through the hyinfo preference as JSON, and only the tab index
     * through the intent; a tap sends 2 and a long press sends 4.
     */
    private void entryNextPage(int index, StockInfo info) {
        ZxStockInfo hyInfo = new ZxStockInfo();
        hyInfo.name = info.zqmc_qq;
        hyInfo.market = info.market;
        hyInfo.zqdm = info.zqdm;
        SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyInfo));
        Intent intent = new Intent(TxbjActivity.this, SubMainActivity.class);
        intent.putExtra("sub_index", index);
        startActivity(intent);
    }

    /**
     * Returning true consumes the long press, so the ordinary click handler does not also fire.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mBdInfo != null) {
                entryNextPage(4, mBdInfo);
            }
            return true;
        }
    };


}
