/*
 * Shows the stock trading account page inside a TradeFragment. While stock login is active,
 * updateInfo fills in the name and account and sends the position query (send_146_10) with
 * myHandler as the stock connection's handler. When myHandler gets the position reply (what 100,
 * arg1 10), it sends the money query (send_146_2), which switches the handler to mHandler.
 * handlerRecvMsg then shows the money data through loadOverview and requests a quote for the first
 * menu entry. A StockInfo reply with arg1 10 is saved as "hyinfo". The calls therefore run in the
 * order position, money, quote, and the button handlers read the shared mQlApp login flags.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.AccountManageActivity;
import com.sellalia.activity.BankTransferActivity;
import com.sellalia.activity.MainActivity;
import com.sellalia.activity.ModfiyPwdActivity;
import com.sellalia.activity.StockOpenActivity;
import com.sellalia.activity.StockQueryActivity;
import com.sellalia.activity.StockWithdrawActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.activity.TradeActivity;
import com.sellalia.bean.StockBaseBean;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockPos;
import com.sellalia.bean.StockPosition;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.HqNetProcess;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;
import com.sellalia.utils.SPUtils;

public class TradeStockFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "TradeStockFragment";

    /**
     * Static, so every instance shares the TradeFragment passed to the most recent getInstance
     * call; the logout button switches that one.
     */
    private static TradeFragment tradeFragment;

    private String ZJZH;

    private TextView tv_khh;//帐号
    private TextView tvCustomer;//欢迎您
    private TextView tv_account;//帐号管理
    private RelativeLayout layout_trade_card;//银证转账

    private TextView tv_zzc;//总资产
    private TextView tv_zsz;//总市值
    private TextView tv_kequ;//可取金额
    private TextView tv_fdyk;//浮动盈亏


    private TextView tv_trade_buy;
    private TextView tv_trade_sell;
    private RelativeLayout rlModfiyPwd;
    private TextView tv_position;
    private TextView tv_chedan;
    private TextView tv_query;
    private Button btn_stock_out;

    private StockInfo mBdInfo;

    private StockPosition stock;//把部分数值传到持仓页面

    public static TradeStockFragment getInstance(TradeFragment trandef) {
        TradeStockFragment tradeStockFragment = new TradeStockFragment();
        tradeFragment = trandef;
        return tradeStockFragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is also stored in rootView, which initView reads.
        rootView = inflater.inflate(R.layout.ql_fragment_trade_stock, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        tvCustomer = rootView.findViewById(R.id.tv_customer);
        tv_khh = rootView.findViewById(R.id.tv_khh);
        tvCustomer = rootView.findViewById(R.id.tv_customer);
        tv_account = rootView.findViewById(R.id.tv_account);
        tv_account.setOnClickListener(this);
        layout_trade_card = rootView.findViewById(R.id.layout_trade_card);
        layout_trade_card.setOnClickListener(this);

        tv_zzc = rootView.findViewById(R.id.tv_zzc);
        tv_zsz = rootView.findViewById(R.id.tv_zsz);
        tv_kequ = rootView.findViewById(R.id.tv_kequ);
        tv_fdyk = rootView.findViewById(R.id.tv_fdyk);

        tv_trade_buy = rootView.findViewById(R.id.tv_trade_buy);
        tv_trade_buy.setOnClickListener(this);
        tv_trade_sell = rootView.findViewById(R.id.tv_trade_sell);
        tv_trade_sell.setOnClickListener(this);

        btn_stock_out = rootView.findViewById(R.id.btn_stock_out);
        btn_stock_out.setOnClickListener(this);

        rlModfiyPwd = rootView.findViewById(R.id.rl_modfiyPwd);
        rlModfiyPwd.setOnClickListener(this);
        tv_position = rootView.findViewById(R.id.tv_position);
        tv_position.setOnClickListener(this);
        tv_chedan = rootView.findViewById(R.id.tv_chedan);
        tv_chedan.setOnClickListener(this);
        tv_query = rootView.findViewById(R.id.tv_query);
        tv_query.setOnClickListener(this);

    }

    @Override
    public void initData() {
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        switch (msg.what) {
            case 100:
                // 交易服务器返回信息
                L.e(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
                // arg1 2 is the money reply. The progress dialog closes even when obj is not an
                // MDBF, but then no fields are loaded and no quote request is sent.
                if (msg.arg1 == 2) {
                    closeProgressDialog();
                    if (msg.obj instanceof MDBF) {
                        MDBF mdbf = (MDBF) msg.obj;
                        loadOverview(mdbf);//加载资金情况到窗口
                        sendRequest_145_10();//请求行情菜单首项的行情数据
                    }
                } else if (msg.arg1 == 10) {
                    if (msg.obj instanceof StockInfo) {
                        mBdInfo = (StockInfo) msg.obj;

                        // Name, market and code are copied into a ZxStockInfo and saved as
                        // "hyinfo", replacing whatever the options page stored there.
                        ZxStockInfo hyInfo = new ZxStockInfo();
                        hyInfo.name = mBdInfo.zqmc_qq;
                        hyInfo.market = mBdInfo.market;
                        hyInfo.zqdm = mBdInfo.zqdm;
                        SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyInfo));
                    }
                }
                break;
        }
    }

    /**
     * 加载资金
     */
    private void loadOverview(MDBF mdbf) {
        // When detached or given null data, the method returns early and stock keeps its earlier
        // value, which is null before the first money reply.
        if (getActivity() == null)
            return;
        if (mdbf == null)
            return;

        // Each reply builds a new StockPosition from MDBF fields 22, 29, 23, 30, 21 and 15. This
        // object is what tv_position later passes on.
        stock = new StockPosition();
        stock.zzc = mdbf.GetFieldValueString(22);
        stock.kqzj = mdbf.GetFieldValueString(29);
        stock.zsz = mdbf.GetFieldValueString(23);
        stock.fdyk = mdbf.GetFieldValueString(30);
        stock.kyzj = mdbf.GetFieldValueString(21);
        stock.bz = mdbf.GetFieldValueString(15);
        L.e(TAG, "zzc:" + stock.zzc + ";kqzj:" + stock.kqzj + ";zsz:" + stock.zsz + ";fdyk:" + stock.fdyk + ";bz:" + stock.bz);
        tv_zzc.setText(stock.zzc);
        tv_zsz.setText(stock.zsz);
        tv_kequ.setText(stock.kqzj);
        // Only an empty floating profit/loss is replaced, with "0.000", in both the stored object
        // and the label; the other fields are shown as received.
        if (TextUtils.isEmpty(stock.fdyk)) {
            stock.fdyk = "0.000";
        }
        tv_fdyk.setText(stock.fdyk);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the options page, this refreshes on every resume, even when hidden.
        updateInfo();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_account) {
            //帐号管理
            Intent intentmg = new Intent(getActivity(), AccountManageActivity.class);
            intentmg.putExtra("from_which_page_account", 11);
            getActivity().startActivity(intentmg);
        } else if (i == R.id.layout_trade_card) {
            //银证转账
            Intent intentcard = new Intent(getActivity(), BankTransferActivity.class);
            intentcard.putExtra("BankTrans_Stock", false);
            getActivity().startActivity(intentcard);
        } else if (i == R.id.tv_trade_buy) {
            //买入
            mQlApp.isPurchase = true;
            mQlApp.isMarket = true;
            Intent intentbuy = new Intent(getActivity(), SubMainActivity.class);
            intentbuy.putExtra("sub_index", 4);
            getActivity().startActivity(intentbuy);
        } else if (i == R.id.tv_trade_sell) {
            //卖出
            mQlApp.isPurchase = false;
            mQlApp.isMarket = false;
            Intent intentsell = new Intent(getActivity(), SubMainActivity.class);
            intentsell.putExtra("sub_index", 4);
            getActivity().startActivity(intentsell);
        } else if (i == R.id.btn_stock_out) {
            // Stock login is cleared and its connection closed. If options login is also inactive,
            // the page is left the same way the options page does it. Otherwise it stays and
            // switches the shared TradeFragment to index 0.
            mQlApp.isGpLogin = false;
            mQlApp.mTradegpNet.closeConnect();

            if (!mQlApp.isTradeLogin) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkedIndex(0);
                } else if (getActivity() instanceof TradeActivity) {
                    getActivity().finish();
                }
            } else {
                tradeFragment.curIndex = 0;
                tradeFragment.ChangeIndex();
            }
        } else if (i == R.id.rl_modfiyPwd) {
            Intent intenpwd = new Intent(getActivity(), ModfiyPwdActivity.class);
            intenpwd.putExtra("modfiy_pwd", false);
            getActivity().startActivity(intenpwd);
        } else if (i == R.id.tv_position) {
            //当前持仓
            Intent intentposition = new Intent(getActivity(), StockOpenActivity.class);
            Bundle b = new Bundle();
            // stock is null until a money reply has been loaded, and it is put into the Bundle as
            // it is.
            b.putSerializable("TradeStock_Stock", stock);
            intentposition.putExtras(b);
            startActivity(intentposition);

        } else if (i == R.id.tv_chedan) {
            //当日委托(撤单）
            startActivity(new Intent(getActivity(), StockWithdrawActivity.class));
        } else if (i == R.id.tv_query) {
            //资产查询
            startActivity(new Intent(getActivity(), StockQueryActivity.class));
        }

    }


    public void updateInfo() {
        // Skips everything when mQlApp is null or stock login is inactive.
        if (mQlApp != null && mQlApp.isGpLogin) {
            tvCustomer.setText("欢迎您," + mQlApp.gpAccountInfo.mBasicInfo.NAME);
            tv_khh.setText("帐号:" + mQlApp.gpAccountInfo.mBasicInfo.ZJZH);
            send_146_10(false);//查询持仓
        }
    }

    public void send_146_2(boolean isShowDialog) {
        if (isShowDialog) showProgressDialog("请求数据,请稍后...");
        // Points the stock connection at mHandler, so from now on its replies reach handlerRecvMsg
        // instead of myHandler.
        mQlApp.mTradegpNet.setMainHandler(mHandler);
        StockBaseBean bean = new StockBaseBean();
        bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
        bean.Pwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
        mQlApp.mTradegpNet.requestQueryMoney(bean, 1);
    }

    private void send_146_10(boolean isShowDialog) {
        if (isShowDialog) showProgressDialog("请求数据,请稍后...");
        StockPos bean = new StockPos();
        // myHandler must be set before the request so its arg1 10 reply triggers the money query.
        // The query starts at offset 0 with num 50.
        mQlApp.mTradegpNet.setMainHandler(myHandler);
        bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
        bean.Pwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
        bean.start = 0;
        bean.market = 0;
        bean.num = 50;
        mQlApp.mTradegpNet.Request_146_10(bean);
    }


    private void sendRequest_145_10() {
        // Uses the first entry of mTMenu.menuList; an empty list throws IndexOutOfBoundsException
        // here.
        int market = mQlApp.mTMenu.menuList.get(0).market;
        String zqdm = mQlApp.mTMenu.menuList.get(0).code;
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_10(mQlApp.mHqNet, market, zqdm);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. what 102 and 106 show msg.obj as dialog text, and a null obj displays as
     * "null".
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    if (msg.arg1 == 10) {
                        //持仓返回后刷新资金
                        send_146_2(false);
                    }
                }
                break;

                case 102:
                case 106: {
                    DialogShow(msg.obj + "");
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again restarts the position, money and quote chain.
        if (!hidden) updateInfo();
    }
}
