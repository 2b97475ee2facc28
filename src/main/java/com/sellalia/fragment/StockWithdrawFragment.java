/*
 * Lists the account's current orders in a table whose columns scroll sideways, and cancels one
 * order after the user confirms it. initData builds a header row from the field IDs in requestKey
 * and sends the order query. The reply reaches handlerRecvMsg, which gives the record set to
 * loadQueryList to fill mListView through a new adapter. showSubConfirmDialog opens a confirmation
 * dialog, and confirming it sends the cancel request. A successful cancel shows a toast, closes
 * the dialog and queries again one second later.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.adapter.StockWithdrawAdapter;
import com.sellalia.bean.OrderBean;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.StockPosition;
import com.sellalia.net.MDBF;
import com.sellalia.utils.DialogUtils;
import com.sellalia.utils.FiledToName;
import com.sellalia.utils.L;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scroll listener so that every registered LinkageHScrollView follows the one being
 * scrolled.
 */
public class StockWithdrawFragment extends BaseFragment implements LinkageHScrollView.OnScrollViewListener{

    private static final String TAG = StockWithdrawFragment.class.getSimpleName();

    private ListView mListView;//查询

    private LinearLayout llGroup;
    private LinkageHScrollView lhsv;
    /**
     * Field IDs of the table columns, in display order; initData fills this list and each adapter
     * built in loadQueryList receives the same list.
     */
    private List<Integer> requestKey = new ArrayList<Integer>();

    /**
     * Scroll views kept at the same horizontal offset by onScrollChanged; initView registers the
     * header's lhsv here through addHViews.
     */
    protected List<LinkageHScrollView> mHScrollViews = new ArrayList<LinkageHScrollView>();
    /**
     * Orders parsed from the latest query reply; the list is cleared and refilled on each reply,
     * and the adapter is given this same list.
     */
    private List<OrderQueryInfo> mpostorder = new ArrayList<OrderQueryInfo>();

    public static StockWithdrawFragment getInstance(Bundle bundle) {
        StockWithdrawFragment stockWithdrawFragment = new StockWithdrawFragment();
        stockWithdrawFragment.setArguments(bundle);
        return stockWithdrawFragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_stock_withdraw, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.tv_name).setBackgroundColor(getResources().getColor(R.color.sub_text_white));
        lhsv = (LinkageHScrollView) rootView.findViewById(R.id.lhsv);
        // Registering the header scroller lets it both drive the linked scrolling and follow it.
        addHViews(lhsv);
        llGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);
        mListView = (ListView) rootView.findViewById(R.id.lv_stock_grid);
    }

    @Override
    public void initData() {
        requestKey.add(20);
        requestKey.add(39);
        requestKey.add(38);//委托数量
        requestKey.add(22);//成交数量
        requestKey.add(42);//委托状态
        requestKey.add(40);//未成数量
        requestKey.add(35);//委托日期
        requestKey.add(36);//委托时间
        requestKey.add(10);
        requestKey.add(5);//股东代码
        requestKey.add(7);//证交所代码

        // Each header cell is a fifth of the screen wide, so about five columns show at once and
        // the rest are reached by scrolling lhsv; with screenW 1080 each cell is 216 px, and the
        // eleven keys make a row 2376 px wide.
        for(Integer in : requestKey) {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, ViewGroup.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledToName.HistoryQueryFiledIdGetName(in));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            tvItem.setPadding(0, 15, 0, 15);
            tvItem.setTextSize(16);
            tvItem.setBackgroundColor(getResources().getColor(R.color.sub_text_white));
            llGroup.addView(tvItem);
        }

        // The query is sent only after the header row exists; its reply is handled in
        // handlerRecvMsg with arg1 7.
        send_146_7();
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        L.e(TAG,"what:"+ msg.what + " arg1:"+msg.arg1);
        switch (msg.what) {
            case -100:
                String strip = (String)msg.obj;
                DialogShow(strip);
                break;
            // Success replies are told apart by arg1: 7 matches the query sent by send_146_7 and
            // 28 matches the cancel sent by send_146_28.
            case 100:
                if (msg.arg1 == 7){
                    if (msg.obj instanceof MDBF) {
                        MDBF mdbf = (MDBF)msg.obj;
                        loadQueryList(mdbf);
                    }
                } else if(msg.arg1 == 28) {//[146,28] 撤单
                    if(msg.obj instanceof MDBF) {
                        MDBF obj = (MDBF)msg.obj;
                    }
                    Toast.makeText(mContext,"撤单成功", Toast.LENGTH_SHORT).show();
                    dialogUtils.cancel();
                    // new Handler() binds to the looper of the thread running handlerRecvMsg, so
                    // the repeated query runs on that thread one second later and rebuilds the
                    // list with the cancelled order's new state.
                    Handler mHander = new Handler();
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            send_146_7();
                        }
                    },1000);
                }
                break;
            // Error replies are shown only when the payload is a String; any other payload is
            // ignored.
            case 102:
                if (msg.obj instanceof String){
                    String error = (String)msg.obj;
                    DialogShow(error);
                }
                break;
            default:
                break;
        }
    }

    //------------------------------listview滚动特效----------------------------------
    public void addHViews(final LinkageHScrollView hScrollView) {
        hScrollView.setOnScrollViewListener(this);
        mHScrollViews.add(hScrollView);
    }

    @Override
    public void onScrollChanged(LinkageHScrollView hScrollViewZx, int l, int t,
                                int oldl, int oldt) {
        // Every other registered view is moved to the same offset; the source view is skipped
        // because it already sits at (l, t).
        for (LinkageHScrollView scrollView : mHScrollViews) {
            if (hScrollViewZx != scrollView) {
                scrollView.smoothScrollTo(l, t);
            }
        }
    }
    //----------------------------------------------------------------------------------

    private void send_146_7() {
        // Replies go to the handler set on the trade network, so it is pointed at this fragment
        // before each request.
        mQlApp.mTradegpNet.setMainHandler(mHandler);
        StockPosition bean = new StockPosition();
        // The fund account number and password come from the logged-in account's basic info.
        bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
        bean.Pwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
        mQlApp.mTradegpNet.requestOrderQuery(bean,7);
    }

    /**
     * The shareholder account, market, order number and order date taken from the chosen order
     * identify the order to cancel; the reply comes back with arg1 28.
     */
    public void send_146_28(OrderQueryInfo item) {
        L.i(TAG,"[146,10] 查询股票持仓");
        mQlApp.mTradegpNet.setMainHandler(mHandler);
        OrderBean bean = new OrderBean();
        bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
        bean.gdzh = item.gdzh;
        bean.market = item.market;
        bean.wtbh = item.wtbh;
        bean.wtrq = item.wtrq;
        mQlApp.mTradegpNet.Request_146_28(bean);
    }

    //[146,7] 查询股票当前委托 委托查询
    public void loadQueryList(MDBF mdbf) {
        // Clearing first stops repeated queries from adding duplicate rows.
        mpostorder.clear();
        // With zero records the loop does nothing and the adapter receives an empty list.
        int num = mdbf.GetRecNum();
        for(int i=0;i<num;i++) {
            // Goto moves the record set's cursor, so each GetFieldValue call below reads from
            // record i.
            mdbf.Goto(i);
            OrderQueryInfo item = new OrderQueryInfo();
            item.hyName = mdbf.GetFieldValueString(26);//证券名称
            item.kp = mdbf.GetFieldValueString(33);//开平 0开仓 1平仓
            item.wtPrice = mdbf.GetFieldValueString(39);
            item.wtNum = mdbf.GetFieldValueString(38);//委托数量
            item.wtTime = mdbf.GetFieldValueString(36);//委托时间
            item.ycd = mdbf.GetFieldValueString(46);
            item.ycj = mdbf.GetFieldValueString(43);
            item.status = mdbf.GetFieldValueString(42);//状态
            item.cjDate = mdbf.GetFieldValueString(69);//成交日期
            item.cjTime = mdbf.GetFieldValueString(25);//成交时间
            item.cjPrice = mdbf.GetFieldValueString(23);//成交均价
            item.cjje = mdbf.GetFieldValueString(24);//成交金额
            item.wtrq = mdbf.GetFieldValueString(35);//委托日期
            item.wtztname = mdbf.GetFieldValueString(41);//状态名称
            item.cjNum = mdbf.GetFieldValueString(22);//成交数量
            item.mmmc = mdbf.GetFieldValueString(21);//买卖名称
            item.gdzh = mdbf.GetFieldValueString(5);//股东账号
            // The market is read as an int, unlike the other fields, and is passed unchanged to
            // the cancel request.
            item.market = mdbf.GetFieldValueINT(7);//交易市场
            item.wtbh = mdbf.GetFieldValueString(10);//合同编号
            item.zqdm = mdbf.GetFieldValueString(8);//证券代码
            item.zqlbName = mdbf.GetFieldValueString(9);//证券类别名称
            item.wtDate = mdbf.GetFieldValueString(35);//委托日期
            item.scmc = mdbf.GetFieldValueString(17);//市场名称
            mpostorder.add(item);
        }

        // A new adapter is built on each reply and given screenW and requestKey, the same values
        // used for the header row, plus this fragment.
        StockWithdrawAdapter adapter = new StockWithdrawAdapter(getActivity(),screenW,requestKey,this);
        mListView.setAdapter(adapter);
        adapter.setQueryDatas(mpostorder);
    }

    /**
     * The dialog lines combine the fund account with fields of the chosen order; the item goes to
     * the dialog so that confirming cancels that same order.
     */
    public void showSubConfirmDialog(OrderQueryInfo item) {
        ArrayList<String> entrustContent = new ArrayList<String>();
        entrustContent.add("资金账号：" + mQlApp.gpAccountInfo.mBasicInfo.ZJZH);
        entrustContent.add("股东账号：" + item.gdzh);
        entrustContent.add("委托编号：" + item.wtbh);
        entrustContent.add("委托状态：" + item.wtztname);
        entrustContent.add("证券代码：" + item.zqdm);
        entrustContent.add("证券名称：" + item.zqlbName);
        entrustContent.add("委托类别：" + item.mmmc);
        entrustContent.add("委托价格：" + item.wtPrice);
        entrustContent.add("委托数量：" + item.wtNum);
        DialogShowWith("委托撤单", "您确定要撤单吗？", entrustContent,item);
    }

    public void DialogShowWith(String title, String msg, ArrayList<String>s, final OrderQueryInfo item) {
        // A dialog that is still showing is closed and dropped first, so dialogUtils refers only
        // to the newest dialog.
        if (dialogUtils != null && dialogUtils.isShowing())
        {
            dialogUtils.cancel();
            dialogUtils.dismiss();
            dialogUtils = null;
        }
        dialogUtils = new DialogUtils(mContext, title,msg, s, false);
        dialogUtils.show();
        dialogUtils.setonClick(new DialogUtils.ICoallBack() {
            @Override
            public void onClickBtnYes() {
                // Confirming leaves the dialog open; the success branch in handlerRecvMsg closes
                // it once the cancel reply arrives.
                send_146_28(item);
            }

            @Override
            public void onClickBtnCancel() {
                dialogUtils.dismiss();
            }
        });
    }
}
