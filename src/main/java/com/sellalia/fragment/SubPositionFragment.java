/*
 * Shows one of four trading lists (holdings, fills, orders, cancellable orders) in a single
 * ListView, chosen by the "sub_child_type" argument. initView shows the matching header group, and
 * initData sends either the holdings request or an order query through mQlApp.mTradegpNet after
 * making myHandler its main handler. Replies arrive on myHandler, which parses MDBF records into
 * beans and rebuilds the list adapter. Tapping a holdings row makes the static SubjectFragment
 * refresh with that security; tapping a type 7 row opens a confirm dialog whose confirm sends a
 * cancel request, and a success reply requeries type 7 a second later. getInstance must create the
 * fragment so the static mFragment and marketpon are set before any row is tapped.
 */
package com.sellalia.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.OrderBean;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.PositionInfo;
import com.sellalia.bean.StockPos;
import com.sellalia.bean.StockPosition;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;
import com.sellalia.view.OrderConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓
 */
public class SubPositionFragment extends BaseFragment {
    private static final String TAG = SubPositionFragment.class.getSimpleName();

    /**
     * Three header groups; for types 100, 3, 5 and 7, initView makes exactly one visible and hides
     * the other two.
     */
    private LinearLayout ll_group, ll_sub_gd_group, ll_sub_dl_group;

    /**
     * Backing list for the holdings adapter; loadPositionData clears and refills it, and the rows'
     * isSelected flags live here.
     */
    private List<PositionInfo> mPositionInfos = new ArrayList<>();//数据
    /**
     * Backing list shared by the three order-query adapters, cleared and refilled by
     * loadQueryList.
     */
    private List<OrderQueryInfo> mpostorder = new ArrayList<>();//数据
    private QuickAdapter<PositionInfo> adapter;//适配器
    private QuickAdapter<OrderQueryInfo> orderadapter;//查询适配器
    private ListView lvGrid;//网格listview
    /**
     * Index into mPositionInfos of the highlighted row, or -1 for none; loadPositionData resets it
     * because indexes from an earlier list no longer point at the same rows.
     */
    private int lastPos = -1;//上一个选中的位置
    /**
     * Static, so every instance shares the value written by the latest getInstance call; holdings
     * row clicks dereference it.
     */
    private static SubjectFragment mFragment;

    /**
     * Starts from the "hyname" argument and is overwritten with the hyName of each newly selected
     * holdings row.
     */
    private String selectHyName;//选中行业股票
    /**
     * Set in initView; initData and loadQueryList branch on it.
     */
    private int queryChildType;//tab  100：持仓 3:成交 5：委托取消 7：撤单
    /**
     * Replaced in initData by the "MMLB" argument, or "" when that key is missing.
     */
    private String mmlb = "买入";//买卖合约
    private String hydm;//行业代码
    /**
     * Static and shared across instances; getInstance sets it, and initData forces it to 0 before
     * the holdings request copies it into bean.market.
     */
    private static int marketpon = 1;//市场


    /**
     * Besides storing args on the new fragment, this writes the static mFragment and marketpon, so
     * a later call changes them for every existing instance too.
     */
    public static SubPositionFragment getInstance(SubjectFragment subjectFragment, Bundle args, int market) {
        SubPositionFragment positionFragment = new SubPositionFragment();
        positionFragment.setArguments(args);
        mFragment = subjectFragment;

        marketpon = market;
        return positionFragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_sub_position, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        lvGrid = (ListView) rootView.findViewById(R.id.lv_sub_grid);

        // Requires arguments to be set; a type other than 100, 3, 5 or 7 leaves all three groups
        // at their layout defaults.
        queryChildType = getArguments().getInt("sub_child_type");

        // 100，持仓  3，成交查询  5,委托取消  7， 撤单查询
        ll_group = (LinearLayout) rootView.findViewById(R.id.ll_group);
        ll_sub_gd_group = (LinearLayout) rootView.findViewById(R.id.ll_sub_gd_group);
        ll_sub_dl_group = (LinearLayout) rootView.findViewById(R.id.ll_sub_dl_group);
        if (queryChildType == 100) {//持仓
            ll_group.setVisibility(View.VISIBLE);
            ll_group.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            ll_sub_gd_group.setVisibility(View.GONE);
            ll_sub_dl_group.setVisibility(View.GONE);
        } else if (queryChildType == 7 || queryChildType == 5) {//撤单
            ll_sub_gd_group.setVisibility(View.VISIBLE);
            ll_sub_gd_group.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            ll_group.setVisibility(View.GONE);
            ll_sub_dl_group.setVisibility(View.GONE);
        } else if (queryChildType == 3) {//成交
            ll_sub_dl_group.setVisibility(View.VISIBLE);
            ll_sub_dl_group.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            ll_sub_gd_group.setVisibility(View.GONE);
            ll_group.setVisibility(View.GONE);
        }
    }

    /**
     * The NewApi suppression covers Bundle.getString with a default value, which returns "" here
     * when a key is absent.
     */
    @SuppressLint("NewApi")
    @Override
    public void initData() {
        selectHyName = getArguments().getString("hyname", "");
        hydm = getArguments().getString("HYDM", "");
        mmlb = getArguments().getString("MMLB", "");
        if (queryChildType == 100) {
            // The holdings request always uses market 0, whatever market getInstance received.
            marketpon = 0;
            send_146_10();//持仓
        } else {//其他交易
            // Types 3, 5 and 7 are passed straight through as the query type; myHandler sends
            // replies with arg1 3, 5 or 7 to loadQueryList.
            send_order_query(queryChildType);
        }
    }

    @Override
    public void handlerRecvMsg(Message msg) {

    }

    /**
     * Requests holdings with start 0 and num 50 in one request; no further page is asked for from
     * this class.
     */
    private void send_146_10() {
        L.i(TAG, "[146,10] 查询股票持仓");
        // Reset before each request so the reply is delivered to myHandler rather than to whatever
        // handler was set on the shared net object last.
        mQlApp.mTradegpNet.setMainHandler(myHandler);
        StockPos bean = new StockPos();
        bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
        bean.Pwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
        bean.start = 0;
        bean.market = marketpon;
        bean.num = 50;
        mQlApp.mTradegpNet.Request_146_10(bean);
    }

    // 100，持仓  3，成交查询  5,委托取消  7， 撤单查询
    private void send_order_query(int childType) {
        mQlApp.mTradegpNet.setMainHandler(myHandler);
        StockPosition bean = new StockPosition();
        bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
        bean.Pwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
        mQlApp.mTradegpNet.requestOrderQuery(bean, childType);
    }

    /**
     * Built with no Looper argument, so it runs messages on the looper of the thread that creates
     * the fragment.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            L.e(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
            // what 100 is a success reply with arg1 naming the request (10 holdings; 3, 5 or 7
            // order queries; 28 cancel), 102 carries an error string, -100 a message to show.
            switch (msg.what) {
                case 100:
                    if (msg.arg1 == 10) {//仓位查询
                        if (msg.obj instanceof MDBF) {
                            MDBF mdbf = (MDBF) msg.obj;
                            // When the fragment is detached nothing is parsed and the stored
                            // holdings stay as they were.
                            if (getActivity() != null) {
                                //刷新
                                if (mdbf != null) {
                                    // Fields are read by fixed column index, so Goto(i) must move
                                    // the record cursor before each row's reads.
                                    int num = mdbf.GetRecNum();
                                    L.e("CoUNt：", num + "");
                                    List<StockPosition> lst = new ArrayList<>();
                                    for (int i = 0; i < num; i++) {
                                        StockPosition stock = new StockPosition();
                                        mdbf.Goto(i);
                                        stock.Account = mdbf.GetFieldValueString(1);//账号
                                        stock.Name = mdbf.GetFieldValueString(9);//证券名称
                                        stock.HaveNum = mdbf.GetFieldValueINT(37);//持仓
                                        stock.Zxj = mdbf.GetFieldValueString(24);//最新价
                                        stock.Ccjj = mdbf.GetFieldValueString(23);//持仓均价
                                        stock.Scdm = mdbf.GetFieldValueINT(7);//市场代码
                                        stock.Zqdm = mdbf.GetFieldValueString(8);//证券代码
                                        stock.cjsz = mdbf.GetFieldValueString(25);//行业名称
                                        stock.totalloss = mdbf.GetFieldValueString(26);//盈亏
                                        stock.totallbl = mdbf.GetFieldValueString(39);//盈亏比例
                                        stock.Cbj = mdbf.GetFieldValueString(34);//成本价
                                        stock.Kyye = mdbf.GetFieldValueINT(22);//可用余额
                                        lst.add(stock);
                                    }
                                    // The new list replaces the app-wide one instead of being
                                    // merged, so positions absent from this reply disappear.
                                    mQlApp.lstStock = lst;
                                }

                                // Called with zero records too, so the old rows are cleared.
                                loadPositionData(mQlApp.lstStock);
                            }
                        }
                    } else if(msg.arg1 == 7 || msg.arg1 == 5 || msg.arg1 == 3){//委托查询
                        if (msg.obj instanceof MDBF) {
                            MDBF mdbf = (MDBF) msg.obj;
                            loadQueryList(mdbf);//加载列表数据
                        }
                    }else if(msg.arg1 == 28){//撤单成功
                        if (msg.obj instanceof MDBF) {
                            MDBF reqpatkmdbf = (MDBF) msg.obj;
                        }
                        Toast.makeText(mContext, "撤单成功", Toast.LENGTH_SHORT).show();
                        // The new Handler posts on the current thread; after 1000 ms it requeries
                        // type 7, the only list whose rows can start a cancel.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                send_order_query(7);//重新查询撤单列表
                            }
                        }, 1000);
                    }
                    break;
                case 102://下单错误消息

                    if(msg.obj instanceof String){
                        String error = (String) msg.obj;
                        // A "no records" reply to the positions query means none are left, so the
                        // old rows are cleared.
                        if (msg.arg1 == 10 && error.contains("结果集没有记录") && getActivity() != null) {
                            mQlApp.lstStock = new ArrayList<>();
                            loadPositionData(mQlApp.lstStock);
                        }
                        // The error dialog is shown even after the "no records" case has emptied
                        // the holdings list.
                        DialogShow(error);
                    }

                    break;
                case -100:
                    // Expects msg.obj to be the String text to show.
                    DialogShow((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Rebuilds the holdings rows from scratch and sets a new adapter over the reused
     * mPositionInfos list, so any earlier highlight is dropped.
     */
    public void loadPositionData(List<StockPosition> lstStock) {
        mPositionInfos.clear();
        lastPos = -1;
        for (int i = 0; i < lstStock.size(); i++) {
            PositionInfo item = new PositionInfo();
            // The names cross over here: the security name (Name) goes to item.cjsz for tv_name,
            // and the bean's cjsz (column 25) goes to item.hyName for tv_name1 and later
            // selectHyName.
            item.cjsz = lstStock.get(i).Name;
            item.hyName = lstStock.get(i).cjsz;
            item.totalloss = lstStock.get(i).totalloss;
            item.totallbl = lstStock.get(i).totallbl;
            item.HaveNum = lstStock.get(i).HaveNum;
            item.Balance = lstStock.get(i).Kyye;
            item.xj = lstStock.get(i).Zxj;
            item.CBJ = lstStock.get(i).Cbj;
            // item.hydm holds the security code; clicks pass it to Refresh and match it against
            // watchlist zqdm values.
            item.hydm = lstStock.get(i).Zqdm;//证券代码
            item.tradeMarket = lstStock.get(i).Scdm;//市场代码
            mPositionInfos.add(item);
        }

        adapter = new QuickAdapter<PositionInfo>(getActivity(), R.layout.ql_item_listview_sub_position, mPositionInfos) {
            @Override
            public void convert(BaseAdapterHelper helper, PositionInfo item) {
                helper.setText(R.id.tv_name, item.cjsz);
                helper.setText(R.id.tv_name1, item.hyName);
                helper.setText(R.id.tv_type, item.totalloss);
                helper.setText(R.id.tv_type1, item.totallbl);
                helper.setText(R.id.tv_use, item.HaveNum + "");
                helper.setText(R.id.tv_use1, item.Balance + "");
                helper.setText(R.id.tv_fdyk, item.CBJ);
                helper.setText(R.id.tv_fdyk1, item.xj);
                // Selected rows use R.color.bg_white and others Color.WHITE.
                helper.getView(R.id.ll_group).setBackgroundColor(item.isSelected ? getActivity().getResources().getColor(R.color.bg_white) : Color.WHITE);
                // A fresh listener is attached on every bind because recycled row views would
                // otherwise keep the position of an earlier row.
                helper.getView(R.id.ll_group).setOnClickListener(new ItemPotionClickListener(helper.getPosition()));
            }
        };

        lvGrid.setAdapter(adapter);
    }

    /**
     * Parses every record the same way for all query types, then the type picks the row layout;
     * when detached the list is cleared but the current adapter is left in place.
     */
    public void loadQueryList(MDBF mdbf) {
        mpostorder.clear();
        if (getActivity() != null) {
            int num = mdbf.GetRecNum();
            for (int i = 0; i < num; i++) {
                mdbf.Goto(i);
                OrderQueryInfo item = new OrderQueryInfo();
                item.hyName = mdbf.GetFieldValueString(26);//股票名称
                item.kp = mdbf.GetFieldValueString(33);//开平
                item.wtPrice = mdbf.GetFieldValueString(39);//委托价格
                item.wtNum = mdbf.GetFieldValueString(38);//委托数量
                item.wtTime = mdbf.GetFieldValueString(36);//委托时间
                item.ycd = mdbf.GetFieldValueString(46);
                item.ycj = mdbf.GetFieldValueString(43);
                item.status = mdbf.GetFieldValueString(42);
                item.cjDate = mdbf.GetFieldValueString(69);
                item.cjTime = mdbf.GetFieldValueString(25);
                item.cjPrice = mdbf.GetFieldValueString(23);
                item.cjje = mdbf.GetFieldValueString(24);
                // Column 35 is read into both wtrq and wtDate; send_146_28 sends wtrq as the order
                // date.
                item.wtrq = mdbf.GetFieldValueString(35);
                item.wtztname = mdbf.GetFieldValueString(41);
                item.cjNum = mdbf.GetFieldValueString(22);
                item.mmmc = mdbf.GetFieldValueString(21);

                //撤单查询专有
                item.gdzh = mdbf.GetFieldValueString(5);
                item.market = mdbf.GetFieldValueINT(7);//市场代码
                item.wtbh = mdbf.GetFieldValueString(10);//委托编号
                item.zqdm = mdbf.GetFieldValueString(8);
                item.zqlbName = mdbf.GetFieldValueString(9);//证券名称
                item.wtDate = mdbf.GetFieldValueString(35);//委托日期

                mpostorder.add(item);
            }

            // A type outside 3, 5 and 7 fills mpostorder but sets no adapter.
            switch (queryChildType) {
                case 3:
                    orderadapter = new QuickAdapter<OrderQueryInfo>(getActivity(), R.layout.ql_item_listview_sub_position_deal_cc, mpostorder) {
                        @Override
                        public void convert(BaseAdapterHelper helper, OrderQueryInfo item) {
                            helper.setText(R.id.tv_dl_name, item.zqlbName);
                            helper.setText(R.id.tv_dl_name1, item.wtTime);
                            helper.setText(R.id.tv_dl_type, item.cjPrice);
                            // The second lines of price and quantity are left blank in the fills
                            // layout.
                            helper.setText(R.id.tv_dl_type1, "");
                            helper.setText(R.id.tv_dl_use, item.cjNum);
                            helper.setText(R.id.tv_dl_use1, "");
                            helper.setText(R.id.tv_dl_fdyk, item.mmmc);
                            helper.setText(R.id.tv_dl_fdyk1, item.cjje);
                        }
                    };
                    lvGrid.setAdapter(orderadapter);
                    break;
                case 5:
                    // Types 5 and 7 bind the same fields; only the type 7 layout gets a click
                    // listener.
                    orderadapter = new QuickAdapter<OrderQueryInfo>(getActivity(), R.layout.ql_item_listview_sub_position_wutuo, mpostorder) {
                        @Override
                        public void convert(BaseAdapterHelper helper, OrderQueryInfo item) {
                            helper.setText(R.id.tv_gd_name, item.zqlbName);
                            helper.setText(R.id.tv_gd_name1, item.wtTime);
                            helper.setText(R.id.tv_gd_type, item.wtPrice);
                            helper.setText(R.id.tv_gd_type1, "");
                            helper.setText(R.id.tv_gd_use, item.wtNum);
                            helper.setText(R.id.tv_gd_use1, item.cjNum);
                            helper.setText(R.id.tv_gd_fdyk, item.mmmc);
                            helper.setText(R.id.tv_gd_fdyk1, item.wtztname);
                        }
                    };
                    lvGrid.setAdapter(orderadapter);
                    break;
                case 7:
                    orderadapter = new QuickAdapter<OrderQueryInfo>(getActivity(), R.layout.ql_item_listview_sub_position_chedan, mpostorder) {
                        @Override
                        public void convert(BaseAdapterHelper helper, OrderQueryInfo item) {
                            helper.setText(R.id.tv_gd_name, item.zqlbName);
                            helper.setText(R.id.tv_gd_name1, item.wtTime);
                            helper.setText(R.id.tv_gd_type, item.wtPrice);
                            helper.setText(R.id.tv_gd_type1, "");
                            helper.setText(R.id.tv_gd_use, item.wtNum);
                            helper.setText(R.id.tv_gd_use1, item.cjNum);
                            helper.setText(R.id.tv_gd_fdyk, item.mmmc);
                            helper.setText(R.id.tv_gd_fdyk1, item.wtztname);
                            // The listener keeps the row's OrderQueryInfo itself, so the dialog
                            // shows that order's fields.
                            helper.getView(R.id.ll_sub_gd_group).setOnClickListener(new ItemClickListener(helper.getPosition(), item));
                        }
                    };
                    lvGrid.setAdapter(orderadapter);
                    break;

            }
        }
    }
    /**
     * Handles a tap on a holdings row; tapping the row that is already selected does nothing.
     */
    private class ItemPotionClickListener implements View.OnClickListener {
        private int position;
        public ItemPotionClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {

            if (lastPos != position) {
                PositionInfo curinfo = mPositionInfos.get(position);

                boolean isAdded = false;//是否已加入自选
                // Linear scan of the watchlist by security code; the result tells the right-hand
                // fragment whether the stock is already in the watchlist.
                for (ZxStockInfo info : mQlApp.mZxStockInfos) {
                    if (TextUtils.equals(info.zqdm, curinfo.hydm)) {
                        isAdded = true;
                        break;
                    }
                }
                if (getActivity() instanceof SubMainActivity) {
                    SubMainActivity mActivity = (SubMainActivity) getActivity();
                    if (mActivity != null) {
                        if (mActivity.mrFragment != null) {//右边Fragemnt
                            mActivity.mrFragment.SettingZx(isAdded);//更新自选
                        }
                    }
                }

                L.e("curinfo:", curinfo.hydm + "," + curinfo.tradeMarket);
                // isPosition is cleared before Refresh and isRefresh after it, so the order of
                // these three calls is kept.
                mFragment.isPosition = false;

                // The narrowing cast keeps the low 8 bits: market 1 stays 1, while 300 would
                // become 44.
                byte market =(byte)curinfo.tradeMarket;


                mFragment.Refresh(curinfo.hydm, market);

                curinfo.isSelected = true;
                selectHyName = curinfo.hyName;

                // The old row is unselected only when lastPos is valid; since reloads reset
                // lastPos, an index from an old list is never used.
                if (lastPos != -1)
                    mPositionInfos.get(lastPos).isSelected = false;
                lastPos = position;

                // Hands the list with the changed flags back to the adapter so the row backgrounds
                // follow the new selection.
                adapter.replaceAll(mPositionInfos);

                mFragment.isRefresh = false;
            }
        }
    }
    // 100，持仓  3，成交查询  5,委托取消  7， 撤单查询
    private class ItemClickListener implements View.OnClickListener {
        private int pos;
        private OrderQueryInfo item;
        public ItemClickListener(int i, OrderQueryInfo info) {
            pos = i;
            item=info;
        }
        @Override
        public void onClick(View v) {
            showSubConfirmDialog(item);
        }
    }

    // 100，持仓  3，成交查询  5,委托取消  7， 撤单查询
    private void showSubConfirmDialog(final OrderQueryInfo item) {
        ArrayList<String> entrustContent = new ArrayList<>();
        Bundle args = new Bundle();
        args.putString("order_name", "委托撤单");
        entrustContent.add("资金账号：" + mQlApp.gpAccountInfo.mBasicInfo.ZJZH);
        entrustContent.add("股东账号：" + item.gdzh);
        entrustContent.add("委托编号：" + item.wtbh);
        entrustContent.add("委托状态：" + item.wtztname);
        entrustContent.add("证券代码：" + item.zqdm);
        entrustContent.add("证券名称：" + item.zqlbName);
        entrustContent.add("委托类别：" + item.mmmc);
        entrustContent.add("委托价格：" + item.wtPrice);
        entrustContent.add("委托数量：" + item.wtNum);
        args.putStringArrayList("order_content", entrustContent);
        OrderConfirmDialog dialog = OrderConfirmDialog.getInstance(args);
        dialog.setOrderConfirmListerner(new OrderConfirmDialog.OrderConfirmListerner() {
            @Override
            public void orderConfirm() {
                send_146_28(item);
            }
        });
        dialog.show(getFragmentManager(), "entrustConfirmDialog");
    }

    /**
     * Sends a cancel for one order using the account, password and the row's shareholder account,
     * market, order number and order date; myHandler expects the reply as what 100 with arg1 28.
     */
    private void send_146_28(final OrderQueryInfo item) {
        L.i(TAG, "[146,10] 查询股票持仓");
        mQlApp.mTradegpNet.setMainHandler(myHandler);
        OrderBean bean = new OrderBean();
        bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;//(资金账号)
        bean.tradePwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;//密码
        bean.gdzh =item.gdzh;//股东账号
        bean.market = item.market;//市场代码
        bean.wtbh = item.wtbh;//委托编号
        bean.wtrq = item.wtrq;//委托日期
        L.e("XXXX:",bean.zjzh);
        L.e("XXXX:",bean.gdzh);
        L.e("XXXX:",""+bean.market);
        L.e("XXXX:",bean.wtbh);
        L.e("XXXX:",bean.wtrq);

        mQlApp.mTradegpNet.Request_146_28(bean);
    }
}
