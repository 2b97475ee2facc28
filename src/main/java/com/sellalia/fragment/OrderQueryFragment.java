/*
 * Builds a query table whose columns depend on the query_child_type argument, requests the data
 * for that type, and fills a ListView from the reply. initData chooses the field ids for type 221,
 * 222, 224 or 225 and makes one header cell per id. It then sends either a history query with the
 * startdate and enddate arguments (type 225) or an order query that uses the type as its code.
 * handlerRecvMsg accepts list replies only when arg1 equals this fragment's type and passes their
 * records to loadQueryList, which hands them to a new OrderQueryAdapter. Replies with code 217 go
 * to the OrderContractFragment set through getInstance, and the scroll views registered by
 * addHViews follow one another horizontally.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.OrderQueryAdapter;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.TradeHistoryQueryBean;
import com.sellalia.bean.TradePosition;
import com.sellalia.net.MDBF;
import com.sellalia.utils.FiledToName;
import com.sellalia.utils.L;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询界面根据传递参数动态生成
 */
public class OrderQueryFragment extends BaseFragment implements LinkageHScrollView.OnScrollViewListener {

    private static final String TAG = OrderQueryFragment.class.getSimpleName();
    private LinearLayout llGroup;
    private ListView mListView;
    private int queryChildType;//当前查询类型
    private List<Integer> requestKey = new ArrayList<>();
    /**
     * Being static, this is shared by every instance: the two-argument getInstance sets it for all
     * of them.
     */
    private static OrderContractFragment mFragment;
    private RelativeLayout rlBuffer;
    protected TextView tvResult;
    protected ProgressBar pb;
    private LinkageHScrollView lhsv;
    /**
     * Every registered scroll view; onScrollChanged moves each of them to the position of the one
     * being scrolled.
     */
    protected List<LinkageHScrollView> mHScrollViews = new ArrayList<>();

    public static OrderQueryFragment getInstance(OrderContractFragment orderFragment, Bundle args) {
        OrderQueryFragment fragment = new OrderQueryFragment();
        fragment.setArguments(args);
        mFragment = orderFragment;
        return fragment;
    }

    /**
     * Leaves mFragment as it was, so 217 replies go to an earlier set fragment, or are dropped
     * when none was set.
     */
    public static OrderQueryFragment getInstance(Bundle args) {
        OrderQueryFragment fragment = new OrderQueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ql_fragment_order_query, container, false);
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.tv_name).setBackgroundColor(getResources().getColor(R.color.bg_gray));
        lhsv = (LinkageHScrollView) rootView.findViewById(R.id.lhsv);
        // The header scroll view is registered so that it moves together with the other registered
        // scroll views.
        addHViews(lhsv);
        llGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);
        mListView = (ListView) rootView.findViewById(R.id.lv_query);
        rlBuffer = (RelativeLayout) rootView.findViewById(R.id.rl_buffer);
        pb = (ProgressBar)rootView.findViewById(R.id.pb);
        tvResult = (TextView) rootView.findViewById(R.id.tv_result);
    }

    @Override
    public void initData() {
        // A missing key gives 0, which matches no case, so requestKey stays empty, no header cells
        // are made and an order query is sent with code 0.
        queryChildType = getArguments().getInt("query_child_type");
        switch (queryChildType) {
            // Each case fixes its column order. Ids 30 and 46 are the fields that loadQueryList
            // stores as kp and ycd.
            case 221:
                requestKey.add(27);//证券代码
                requestKey.add(42);//委托状态
                requestKey.add(30);
                requestKey.add(39);//委托价格
                requestKey.add(38);//委托数量
                requestKey.add(43);//成交数量
                requestKey.add(46);
                requestKey.add(23);//委托时间
                break;
            case 222:
                requestKey.add(30);
                requestKey.add(39);//委托价格
                requestKey.add(38);//委托数量
                requestKey.add(46);
                break;
            case 224:
                requestKey.add(27);//证券代码
                requestKey.add(71);//成交时间
                requestKey.add(30);
                requestKey.add(44);//成交均价
                requestKey.add(43);//成交数量
                break;
            case 225:
                requestKey.add(30);
                requestKey.add(44);//成交均价
                requestKey.add(43);//成交数量
                requestKey.add(69);//成交日期
                break;
        }
        for (Integer fieldId : requestKey) {
            TextView tvItem = new TextView(mContext);
            // Each column is a fifth of the screen wide, so type 221, with eight columns, is 1.6
            // screens wide and needs horizontal scrolling.
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, ViewGroup.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            // The header name depends on both the field id and the query type.
            tvItem.setText(FiledToName.byQueryFiledIdGetName(fieldId,queryChildType));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            tvItem.setPadding(0, 15, 0, 15);
            tvItem.setTextSize(16);
            tvItem.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            llGroup.addView(tvItem);
        }

        // Only type 225 uses the date arguments; a missing key passes a null date into the
        // request.
        if (queryChildType == 225) {//历史委托
            String startDate = getArguments().getString("startdate");
            String endDate = getArguments().getString("enddate");
            send_history_query(startDate, endDate);
        } else {
            send_order_query(queryChildType);
        }
    }


    @Override
    public void handlerRecvMsg(Message msg) {

        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                // Accept only replies to this fragment's own query type. Other codes fall
                // through.
                if ((msg.arg1 == 221 || msg.arg1 == 222 ||
                        msg.arg1 == 224 || msg.arg1 == 225) && msg.arg1 == queryChildType) {
                    // The list is shown even when obj is not an MDBF; in that case the ListView
                    // keeps its earlier adapter.
                    rlBuffer.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if (msg.obj instanceof MDBF) {
                        MDBF mdbf = (MDBF) msg.obj;
                        loadQueryList(mdbf);
                    }
                }else if(msg.arg1 == 217){ //查询成功
                    // 217 replies are passed on only when a parent fragment was set.
                    if (msg.obj instanceof MDBF && mFragment != null) {
                        MDBF mdbf = (MDBF) msg.obj;
                        mFragment.loadSubTitle(mdbf);
                    }
                }
                break;
            case 102:
                // Any 102 message hides the progress bar; the error in obj is not shown here.
                pb.setVisibility(View.GONE);
                break;
        }

    }

    public void addHViews(final LinkageHScrollView hScrollView) {
        hScrollView.setOnScrollViewListener(this);
        mHScrollViews.add(hScrollView);
    }

    @Override
    public void onScrollChanged(LinkageHScrollView hScrollViewZx, int x, int y, int oldx, int oldy) {
        for (LinkageHScrollView scrollView : mHScrollViews) {
            //防止重复滑动
            if (hScrollViewZx == scrollView) continue;
            // Every other registered view scrolls smoothly to the same x and y, so dragging the
            // header to x=300 moves each row to 300.
            scrollView.smoothScrollTo(x, y);
        }
    }

    private void send_order_query(int childType) {
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        TradePosition bean = new TradePosition();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        // The child type is passed as the request code, which is the value handlerRecvMsg compares
        // msg.arg1 with.
        mQlApp.mTradeqqNet.requestOrderQuery(bean, childType);
    }

    /**
     * 历史查询
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    private void send_history_query(String startDate, String endDate) {
        L.i(TAG, "startDate:" + startDate + " endDate:" + endDate);
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        TradeHistoryQueryBean bean = new TradeHistoryQueryBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        bean.startDate = startDate;
        bean.endDate = endDate;
        mQlApp.mTradeqqNet.requestHistoryOrderQuery(bean);
    }

    /**
     * **加载查询列表**
     */
    private void loadQueryList(MDBF mdbf) {
        // A new list and a new adapter are made on each reply, so no rows from an earlier reply
        // remain.
        List<OrderQueryInfo> mQueryList = new ArrayList<>();
        int num = mdbf.GetRecNum();
        for (int i = 0; i < num; i++) {

            mdbf.Goto(i);
            OrderQueryInfo item = new OrderQueryInfo();
            // Every record fills all fields whatever the type; which fields appear is left to the
            // adapter, which receives requestKey.
            item.hyName = mdbf.GetFieldValueString(26);
            item.zqdm = mdbf.GetFieldValueString(27);//证券代码
            item.kp = mdbf.GetFieldValueString(30);
            item.wtPrice = mdbf.GetFieldValueString(39);// 委托价格
            item.wtNum = mdbf.GetFieldValueString(38);//委托数量
            item.wtTime = mdbf.GetFieldValueString(23);//委托时间
            item.ycd = mdbf.GetFieldValueString(46);
            item.ycj = mdbf.GetFieldValueString(43);
            item.status = mdbf.GetFieldValueString(42);//委托状态
            item.cjDate = mdbf.GetFieldValueString(69);//成交日期
            item.cjTime = mdbf.GetFieldValueString(71);//成交时间
            item.cjPrice = mdbf.GetFieldValueString(44);//成交均价
            mQueryList.add(item);
        }
        // The fresh adapter gets requestKey and this fragment, and it replaces any earlier adapter
        // on the ListView.
        OrderQueryAdapter adapter = new OrderQueryAdapter(getActivity(), screenW, requestKey, this);
        mListView.setAdapter(adapter);
        adapter.setQueryDatas(mQueryList);
    }
}
