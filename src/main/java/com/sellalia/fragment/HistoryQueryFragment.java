/*
 * Shows one of four history order queries (child types 3 to 6) as a table that can be scrolled
 * sideways. initView reads the child type from the arguments. initData then picks the column field
 * ids for that type, builds a header row from them and sends a query covering the last week. The
 * reply comes back as a Message to handlerRecvMsg, and loadQueryList turns its MDBF records into
 * OrderQueryInfo rows for HistoryQueryAdapter. Every scroll view registered through addHViews is
 * kept at the same horizontal offset.
 */
package com.sellalia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.HistoryQueryAdapter;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.StockPosition;
import com.sellalia.net.MDBF;
import com.sellalia.utils.FiledToName;
import com.sellalia.utils.L;
import com.sellalia.view.LinkageHScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryQueryFragment extends BaseFragment implements
        LinkageHScrollView.OnScrollViewListener {

    private static final String TAG = HistoryQueryFragment.class.getSimpleName();

    private LinkageHScrollView lhsv;
    private LinearLayout llGroup;


    private ListView mListView;
    private LinearLayout ll_history_title;
    /**
     * Static, so a single list is shared by all instances of this fragment; loadQueryList clears
     * and refills it on each reply.
     */
    private static List<OrderQueryInfo> mQueryList = new ArrayList<>();

    private int queryChildType;

    /**
     * Field ids of the table columns, in display order; the header row and the adapter both read
     * this list, so their columns line up.
     */
    private List<Integer> requestKey = new ArrayList<>();

    /**
     * Scroll views whose horizontal offset is kept in step by onScrollChanged.
     */
    protected List<LinkageHScrollView> mHScrollViews = new ArrayList<>();

    public HistoryQueryFragment() {
    }

    /**
     * The bundle should carry the int "history_query_child_type"; initView reads it from the
     * arguments.
     */
    public static HistoryQueryFragment getInstance(Bundle bundle){
        HistoryQueryFragment historyQueryFragment = new HistoryQueryFragment();
        historyQueryFragment.setArguments(bundle);
        return historyQueryFragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.ql_fragment_history_query, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        // A missing key reads as 0, which matches no case in initData, so no columns are built,
        // yet the query is still sent with type 0.
        queryChildType = getArguments().getInt("history_query_child_type");
        rootView.findViewById(R.id.tv_name).setBackgroundColor(getResources().getColor(R.color.sub_text_white));
        lhsv = (LinkageHScrollView) rootView.findViewById(R.id.lhsv);
        addHViews(lhsv);
        llGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);
        mListView = (ListView) rootView.findViewById(R.id.lv_stock_grid);
        ll_history_title = (LinearLayout) rootView.findViewById(R.id.ll_history_title);
        // Types 3 and 5 hide this title row, and types 4, 6 and any other value show it.
        if(queryChildType == 3 || queryChildType == 5){
            ll_history_title.setVisibility(View.GONE);
        }else {
            ll_history_title.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        // column field ids shown for each history query type
        switch (queryChildType) {
            case 3:
                requestKey.add(20);
                requestKey.add(22);
                requestKey.add(23);
                requestKey.add(24);
                requestKey.add(25);
                requestKey.add(26);
                requestKey.add(5);
                break;
            case 4:
                requestKey.add(33);
                requestKey.add(25);
                requestKey.add(20);
                requestKey.add(38);
                requestKey.add(23);
                requestKey.add(101);
                requestKey.add(24);
                requestKey.add(102);
                requestKey.add(5);
                requestKey.add(7);
                break;
            case 5:
                requestKey.add(20);
                requestKey.add(39);
                requestKey.add(38);
                requestKey.add(22);
                requestKey.add(42);
                requestKey.add(40);
                requestKey.add(35);
                requestKey.add(36);
                requestKey.add(10);
                requestKey.add(5);
                requestKey.add(7);
                break;
            case 6:
                requestKey.add(35);
                requestKey.add(36);
                requestKey.add(20);
                requestKey.add(39);
                requestKey.add(38);
                requestKey.add(22);
                requestKey.add(42);
                requestKey.add(40);
                requestKey.add(103);
                requestKey.add(5);
                requestKey.add(7);
                break;
            default:
                break;
        }

        // Each header cell is a fifth of the screen wide, so five columns fit on screen and the
        // rest scroll. For example, type 4 has 10 ids, which gives a header twice the screen
        // width. This loop relies on initView having already set llGroup.
        for (Integer in : requestKey) {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(
                    screenW / 5, LinearLayout.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledToName.HistoryQueryFiledIdGetName(in));
			tvItem.setTextColor(getResources().getColor(R.color.text_gray));
			tvItem.setPadding(0, 15, 0, 15);
		    tvItem.setTextSize(16f);
			tvItem.setBackgroundColor(getResources().getColor(R.color.sub_text_white));
            llGroup.addView(tvItem);
        }
        // The query is sent only after the header is built, and its reply is matched on this same
        // type in handlerRecvMsg.
        send_order_query(queryChildType);
    }


    @Override
    public void handlerRecvMsg(Message msg){
        L.e(TAG, "what:" + msg.what+" arg1:"+msg.arg1);
        switch (msg.what) {
            // Only replies of type 100 for this fragment's queryChildType (3, 4, 5 or 6) reach
            // loadQueryList, and only when obj is an MDBF; any other reply is ignored.
            case 100:
                if (msg.arg1 == 3
                        || msg.arg1 == 5
                        || msg.arg1 == 6
                        || msg.arg1 == 4) {
                    if (!(msg.obj instanceof MDBF) || msg.arg1 != queryChildType) {
                        break;
                    }
                    MDBF mdbf = (MDBF)msg.obj;
                    loadQueryList(mdbf);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 订阅滚动条
     */
    public void addHViews(final LinkageHScrollView hScrollView) {
        // The fragment listens to each registered view and adds it to mHScrollViews, so scrolling
        // any one of them moves the others.
        hScrollView.setOnScrollViewListener(this);
        mHScrollViews.add(hScrollView);

    }


    @Override
    public void onScrollChanged(LinkageHScrollView HScrollViewZx, int x, int y,
                                int oldx, int oldy) {

        // The view that fired the event is skipped, since it is already at (x, y); every other
        // registered view scrolls smoothly to the same offset.
        for (LinkageHScrollView HScrollViewRg : mHScrollViews) {
            if (HScrollViewZx != HScrollViewRg) {
                HScrollViewRg.smoothScrollTo(x, y);
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    private void send_order_query(int childType) {
        // Sets this fragment's mHandler on the trade network object before the request goes out,
        // so the handler is in place when the reply arrives.
        mQlApp.mTradegpNet.setMainHandler(mHandler);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();
        //当前日期
        Date date2 = new Date(System.currentTimeMillis());
        calendar.setTime(date2);
        //一周前
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        // The start of the range is seven days before now, found by stepping the calendar back one
        // WEEK_OF_YEAR; the end is the current day. Both are formatted as yyyy/MM/dd.
        Date date1 = calendar.getTime();

        L.d(TAG, "一周前："+sdf.format(date1)+";当前时间"+sdf.format(new Date()));

        // The request carries the account id and password from the logged-in account info together
        // with the date range; childType tells the network layer which history query to run.
        StockPosition bean = new StockPosition();
        bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
        bean.Pwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
        bean.dataStart = sdf.format(date1);
        bean.dataStop = sdf.format(new Date());
        mQlApp.mTradegpNet.requestOrderQuery(bean,childType);
    }

    public void loadQueryList(MDBF mdbf) {
        // The list is cleared first, so each reply replaces the rows instead of adding to them.
        mQueryList.clear();

        int num = mdbf.GetRecNum();
        // Goto(i) moves the record cursor, and each following GetFieldValue call reads that record
        // by numeric field id. When GetRecNum returns 0 the loop is skipped and an empty list
        // reaches the adapter.
        for (int i = 0; i < num; i++) {
            mdbf.Goto(i);
            OrderQueryInfo item = new OrderQueryInfo();
            item.hyName = mdbf.GetFieldValueString(26);
            item.kp = mdbf.GetFieldValueString(33);
            item.wtPrice = mdbf.GetFieldValueString(39);
            item.wtNum = mdbf.GetFieldValueString(38);
            item.wtTime = mdbf.GetFieldValueString(36);
            item.ycd = mdbf.GetFieldValueString(46);
            item.ycj = mdbf.GetFieldValueString(43);
            item.status = mdbf.GetFieldValueString(42);
            item.cjDate = mdbf.GetFieldValueString(33);
            item.cjTime = mdbf.GetFieldValueString(25);
            item.cjPrice = mdbf.GetFieldValueString(23);
            item.cjje = mdbf.GetFieldValueString(24);
            item.wtrq = mdbf.GetFieldValueString(35);
            item.wtztname = mdbf.GetFieldValueString(41);
            item.cjNum = mdbf.GetFieldValueString(22);
            item.mmmc = mdbf.GetFieldValueString(21);
            item.gdzh = mdbf.GetFieldValueString(5);
            item.market = mdbf.GetFieldValueINT(7);
            item.wtbh = mdbf.GetFieldValueString(26);
            item.zqdm = mdbf.GetFieldValueString(8);
            item.zqlbName = mdbf.GetFieldValueString(9);
            item.wtDate = mdbf.GetFieldValueString(35);
            item.cdsl = mdbf.GetFieldValueINT(42);
            item.wtstart = mdbf.GetFieldValueINT(40);
            item.cjhye = mdbf.GetFieldValueINT(34);
            item.scmc = mdbf.GetFieldValueString(17);
            item.wtbh2 = mdbf.GetFieldValueString(10);
            mQueryList.add(item);
        }
        // A new adapter is built for every reply and gets requestKey, so its cells follow the
        // header's column order. It also gets this fragment, which has the public addHViews.
        HistoryQueryAdapter adapter = new HistoryQueryAdapter(getActivity(), screenW,requestKey,this);
        mListView.setAdapter(adapter);
        adapter.setQueryDatas(mQueryList);
    }

}
