/*
 * Drives an order-entry screen for contracts: it shows the account's funds, live quotes for the
 * chosen contract, and open, sell-open and close buttons, with a tab strip of query sub-fragments
 * below. Responses from the trade and quote network objects arrive through handlerRecvMsg, which
 * fills the header, quote and position views. The user picks a price type and a hand count in
 * popups, and those choices set shared fields such as jglb, fokFlag, showPushPriceType and wtNum.
 * A button press then fills mmlb, kpcFlage, isBd and wtPrice in showOrderConfirmDialog, and
 * send_146_213 reads them to build the order. onResume reloads the chosen contract from
 * preferences before any request, so market, hydm and gdzh match it.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.ChooseContractActivity;
import com.sellalia.activity.LoginForQQActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.bean.OrderBean;
import com.sellalia.bean.PositionInfo;
import com.sellalia.bean.QuMaxAmount;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.HqNetProcess;
import com.sellalia.net.MDBF;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;
import com.sellalia.utils.STD;
import com.sellalia.view.HandPoupWindow;
import com.sellalia.view.OrderConfirmDialog;
import com.sellalia.view.PricePoupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：下单Fragment
 */
public class OrderContractFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = OrderContractFragment.class.getSimpleName();

    /**
     * Returns a new instance each call; the contract and account state come later, from onResume
     * and network responses, not from arguments.
     */
    public static OrderContractFragment getInstance() {
        OrderContractFragment orderFragment = new OrderContractFragment();
        return orderFragment;
    }

    private TextView tvZzc; /*总资产*/
    private TextView tvKyzj; /*可用资金*/
    private TextView tvFxd; /*风险度*/
    /**
     * Looked up in the host activity's layout, not in rootView, so the refresh icon belongs to the
     * enclosing screen.
     */
    private ImageView ivRefresh;

    private TextView tvHand; /* 选手数 */
    public TextView tvContract; /* 合约 */
    private TextView tvPrice; /* 价格类型 */
    private TextView tvNew; /* 最新 */
    private TextView tvNewCc; /*最新持仓*/
    private TextView tvBuy; /* 买 */
    private TextView tvBuyCc; /*买持仓*/
    private TextView tvSell; /* 卖 */
    private TextView tvSellCc; /*卖持仓*/

    /**
     * The three clickable order rows: buy-open, sell-open and close, dispatched in onClick.
     */
    private LinearLayout llOrder1, llOrder2, llOrder3;
    private TextView tvBPrice; /*买委托价*/
    private TextView tvCName1; /*买开委托*/
    private TextView tvSPrice; /*卖委托价*/
    private TextView tvCName2; /*卖开委托*/
    private TextView tvCNum; /*可平数*/
    private TextView tvCName3; /*平仓委托标签*/
    private CheckBox cbCovered; /*备兑*/
    private RadioGroup rlTab;
    private ImageView ivCursor;
    private PositionsFragment positionsFragment;

    /**
     * Left margin in pixels that centres the cursor image within one tab; set in InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * In dp; converted to pixels with DensityUtils before use in InitImageView and
     * checkedChangeListener.
     */
    private int cursorW = 60; // 动画图片宽度
    /**
     * Index of the selected tab; equal to the RadioButton id because initData assigns ids 0..3.
     */
    private int currIndex = 0;// 当前页卡编号
    private int tabWidth = 0; //每个tab的宽度
    private String[] tabTitles = new String[]{"持仓", "撤单", "委托", "成交"};
    private HandPoupWindow handPoupWindow;
    private String handStr;
    /**
     * Format string for the price-type label; each chosen price-type text is formatted into it.
     */
    private String price;
    /**
     * Set by showOrderConfirmDialog from the buy or sell price view and sent as the order price.
     */
    private String wtPrice = ""; /*委托价格*/
    /**
     * Current price-type text; either a preset name or a manually typed price, which isNumber
     * tells apart.
     */
    private String priceStr = "";
    private String hyType; /*合约类型*/
    /**
     * Hand count for the next order; starts at 1 and changes only through kbHandClickListener.
     */
    private int wtNum = 1; /*委托数量*/
    private String hyName = ""; /*合约名称*/
    private String hydm = ""; /*合约代码*/
    private StockInfo mStockInfo;
    /**
     * Set per button press in showOrderConfirmDialog and read by send_146_213; 1 also selects
     * tvBPrice as the order price, 2 selects tvSPrice.
     */
    public int mmlb = 1; /*买卖类别 1买2卖*/
    /**
     * 1 for the two open buttons, 2 for either close direction; passed as kpcFlag in the order.
     */
    private int kpcFlage = 1; /*开平仓标识1开仓2平仓*/
    /**
     * Market code for quote requests; market, derived from it in onResume, is the one used for
     * trading.
     */
    public int hyMarket = 18; /*合约市场*/
    private int market = 0; /*交易市场*/
    private String gdzh = ""; /*股东账号*/
    /**
     * Sell-open label chosen by loadPositionInfo; restored by cbChangeListener when the covered
     * box is cleared.
     */
    private String cName2 = ""; /*卖开委托标签*/
    private String cName3 = "";
    private boolean isBd = false; /*是否备兑*/
    /**
     * Taken from the held position; makes both close directions covered when it equals 1.
     */
    private int bdFlag = 0; /*备兑标识*/
    private List<ZxStockInfo> mHyList = new ArrayList<>();
    /**
     * Price category sent with orders and max-amount queries; the price listener sets it to 1, 2,
     * 3, 4, 6, 7 or 8.
     */
    private int jglb = 1; /*价格类别*/
    private int fokFlag = 0; /*Fok标识*/
    /**
     * Chooses which quote loadMidContent copies into the buy and sell price views: 0 opposite
     * side, 1 same side, 2 limit-up, 3 limit-down, 4 last price, -1 none, which leaves the text as
     * set.
     */
    private int showPushPriceType = 0;
    private boolean isFokSelected = false;
    /**
     * True only after a manual price was entered; PricePoupWindow receives it to open in that
     * mode.
     */
    private boolean isDigital = false;
    public static final int BUY = 1; /*买开*/
    public static final int SELL = 2; /*卖开*/
    public static final int BUY_PING = 3; /*买平*/
    public static final int SELL_PING = 4; /*卖平*/
    /**
     * Close direction for the close row, set by loadPositionInfo to SELL_PING or BUY_PING; 0
     * disables that row's click.
     */
    public int PING_TYPE = 0; /*平仓方向*/

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the inflated view in rootView, which initView and later lookups depend on.
        return rootView = inflater.inflate(R.layout.ql_fragment_order, container, false);
    }

    @Override
    public void initView() {
        tvZzc = (TextView) rootView.findViewById(R.id.tv_zzc);
        tvKyzj = (TextView) rootView.findViewById(R.id.tv_kyzj);
        tvFxd = (TextView) rootView.findViewById(R.id.tv_fxd);
        tvHand = (TextView) rootView.findViewById(R.id.tv_hand);
        tvContract = (TextView) rootView.findViewById(R.id.tv_contract);
        tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        tvNew = (TextView) rootView.findViewById(R.id.tv_new);
        tvNewCc = (TextView) rootView.findViewById(R.id.tv_newCc);
        tvBuy = (TextView) rootView.findViewById(R.id.tv_buy);
        tvBuyCc = (TextView) rootView.findViewById(R.id.tv_buyCc);
        tvSell = (TextView) rootView.findViewById(R.id.tv_sell);
        tvSellCc = (TextView) rootView.findViewById(R.id.tv_sellCc);

        llOrder1 = (LinearLayout) rootView.findViewById(R.id.ll_order1);
        llOrder2 = (LinearLayout) rootView.findViewById(R.id.ll_order2);
        llOrder3 = (LinearLayout) rootView.findViewById(R.id.ll_order3);

        tvBPrice = (TextView) rootView.findViewById(R.id.tv_bPrice);
        tvCName1 = (TextView) rootView.findViewById(R.id.tv_cName1);
        tvSPrice = (TextView) rootView.findViewById(R.id.tv_sPrice);
        tvCName2 = (TextView) rootView.findViewById(R.id.tv_cName2);
        tvCNum = (TextView) rootView.findViewById(R.id.tv_cNum);
        tvCName3 = (TextView) rootView.findViewById(R.id.tv_cName3);

        cbCovered = (CheckBox) rootView.findViewById(R.id.cb_covered); /*备兑*/
        // Listener is attached before any check change so the sell-open label always follows the
        // box.
        cbCovered.setOnCheckedChangeListener(cbChangeListener);

        rlTab = (RadioGroup) rootView.findViewById(R.id.rl_tab);
        ivRefresh = (ImageView) getActivity().findViewById(R.id.iv_refresh);
        // Must follow the lookups above, since setListener uses views found here.
        setListener();
    }

    /**
     * 初始化滑动的图片
     */
    private void InitImageView() {
        ivCursor = (ImageView) rootView.findViewById(R.id.cursor);
        // Example: screenW 1080 with four tabs gives tabWidth 270; with a cursor of 180 px the
        // offset is (270 - 180) / 2 = 45.
        tabWidth = screenW / tabTitles.length;
        offset = (int) ((tabWidth - DensityUtils.dp2px(mContext, cursorW)) / 2f); //初始化图片位移像素
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The matrix translates the cursor so it starts centred under the first tab before any
        // animation.
        ivCursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    @Override
    public void initData() {
        // Kept as a format string so kbHandClickListener can redraw the count the same way.
        handStr = getString(R.string.ql_sjwt_hand);
        tvHand.setText(String.format(handStr, 1));
        price = getString(R.string.ql_sjwt_price);
        ColorStateList csl = getActivity().getBaseContext().getResources().getColorStateList(R.color.red_black_text_selector);
        int tabCount = tabTitles.length;
        for (int i = 0; i < tabCount; i++) {
            RadioButton tempButton = new RadioButton(mContext);
            // Ids 0..3 let onCheckedChanged use checkedId directly as the tab index and animation
            // step.
            tempButton.setId(i);
            tempButton.setButtonDrawable(android.R.color.transparent);
            tempButton.setGravity(Gravity.CENTER);
            tempButton.setText(tabTitles[i]);
            tempButton.setTextColor(csl);
            tempButton.setTextSize(18);
            // Each button gets an equal share of the screen width, matching tabWidth used for the
            // cursor.
            rlTab.addView(tempButton, screenW / tabCount, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Must run before the listener is built: checkedChangeListener reads offset when
        // constructed, and a zero offset would give it a wrong step width.
        InitImageView();
        rlTab.setOnCheckedChangeListener(new checkedChangeListener());
        View view = rlTab.getChildAt(0);
        // Checking the first tab fires the listener just set, which animates the cursor and loads
        // the positions sub-fragment.
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
        // isInit true forces the stored default price type to be applied even if the change flag
        // is unset.
        setDefaultPrice(true);
    }

    public ZxStockInfo getCurHyInfo() {
        // Reads the contract saved as JSON under "hyinfo"; an empty value yields null, so callers
        // keep their previous contract fields.
        String hyJson = mQlApp.spUtils.getString("hyinfo");
        return TextUtils.isEmpty(hyJson) ? null : new Gson().fromJson(hyJson, ZxStockInfo.class);
    }

    private void setListener() {
        tvHand.setOnClickListener(this);
        tvContract.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        llOrder1.setOnClickListener(this);
        llOrder2.setOnClickListener(this);
        llOrder3.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        // Every response closes the progress dialog first, including messages that are then
        // ignored.
        closeProgressDialog();
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 217) { /*资金信息*/
                    // Each branch returns early when the payload is not the expected type, so an
                    // unexpected object is dropped rather than cast.
                    if (!(msg.obj instanceof MDBF)) return;
                    MDBF mdbf = (MDBF) msg.obj;
                    loadSubTitle(mdbf);
                } else if (msg.arg1 == 10) { /*股票五档买卖数据*/
                    if (!(msg.obj instanceof StockInfo)) return;
                    mStockInfo = (StockInfo) msg.obj;
                    loadMidContent(mStockInfo);
                } else if (msg.arg1 == 252) { /*个股期权信息*/
                    if (!(msg.obj instanceof MDBF)) return;
                    MDBF mdbf = (MDBF) msg.obj;
                    loadQqInfo(mdbf);
                } else if (msg.arg1 == 213) { /*委托*/
                    if (!(msg.obj instanceof String)) return;
                    String wtbh = (String) msg.obj;
                    Toast.makeText(mContext, "委托成功！委托编号：" + wtbh, Toast.LENGTH_LONG).show();
                    // After a successful order the positions tab is asked to reload, but only if
                    // it was created by getFragmentByPos.
                    if (positionsFragment != null) {
                        positionsFragment.send_146_218();
                    }
                } else if (msg.arg1 == 218) {
                    if (!(msg.obj instanceof MDBF)) return;
                    MDBF mdbf = (MDBF) msg.obj;
                    if (positionsFragment != null)
                        positionsFragment.loadPositionData(mdbf); //加载持仓
                }
                break;
            // Quote data under code 101 goes through the same path as under 100.
            case 101:
                if (msg.arg1 == 10) { /*股票五档买卖数据*/
                    if (!(msg.obj instanceof StockInfo)) return;
                    mStockInfo = (StockInfo) msg.obj;
                    loadMidContent(mStockInfo);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) { // 返回
            getActivity().finish();
        } else if (id == R.id.tv_hand) { //选手数
            // Two max-amount queries are prepared, one per side, sharing account, market, price
            // category, FOK and covered flags; each carries the price shown on its own side.
            QuMaxAmount mQuBuyMaxAmount = new QuMaxAmount();
            mQuBuyMaxAmount.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
            mQuBuyMaxAmount.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
            mQuBuyMaxAmount.market = market;
            mQuBuyMaxAmount.jglb = jglb;
            // Built from isFokSelected, not fokFlag, so a market price type still passes the box
            // state.
            mQuBuyMaxAmount.fokFlag = isFokSelected ? 1 : 0;
            mQuBuyMaxAmount.bdFlag = cbCovered.isChecked() ? 1 : 0;
            mQuBuyMaxAmount.gdzh = gdzh;
            mQuBuyMaxAmount.hydm = hydm;
            mQuBuyMaxAmount.mmlb = 1; //买卖类别：1买2卖
            mQuBuyMaxAmount.wtPrice = tvBPrice.getText().toString().trim();

            QuMaxAmount mQuSellMaxAmount = new QuMaxAmount();
            mQuSellMaxAmount.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
            mQuSellMaxAmount.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
            mQuSellMaxAmount.market = market;
            mQuSellMaxAmount.jglb = jglb;
            mQuSellMaxAmount.fokFlag = isFokSelected ? 1 : 0;
            mQuSellMaxAmount.bdFlag = cbCovered.isChecked() ? 1 : 0;
            mQuSellMaxAmount.gdzh = gdzh;
            mQuSellMaxAmount.hydm = hydm;
            mQuSellMaxAmount.mmlb = 2; //买卖类别：1买2卖
            mQuSellMaxAmount.wtPrice = tvSPrice.getText().toString().trim();
            tvHand.setSelected(true);
            // The popup starts at the current wtNum and reports the chosen count through
            // kbHandClickListener.
            handPoupWindow = new HandPoupWindow(getActivity(), wtNum, mQlApp.mTradeqqNet, mQuBuyMaxAmount, mQuSellMaxAmount);
            handPoupWindow.setKbHandListener(kbHandClickListener);
            // The hand label stays selected while the popup is open and is cleared on dismiss.
            handPoupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvHand.setSelected(false);
                }
            });
            handPoupWindow.showPopupWindow(rootView.findViewById(R.id.ll_main));
        } else if (id == R.id.tv_contract) { /*合约*/
            startActivity(new Intent(getActivity(), ChooseContractActivity.class));
        } else if (id == R.id.tv_price) { /*价格类型*/
            tvPrice.setSelected(true);
            // The popup gets the current price text, FOK state and latest quotes, and isDigital so
            // it can reopen in manual mode.
            PricePoupWindow pricePoupWindow = new PricePoupWindow(getActivity(), priceStr, isFokSelected, mStockInfo, isDigital);
            pricePoupWindow.setKbListener(kbPriceClickListener);
            pricePoupWindow.showPopupWindow(rootView.findViewById(R.id.ll_main));
            pricePoupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvPrice.setSelected(false);
                }
            });
        } else if (id == R.id.ll_order1) { /*买开*/
            showOrderConfirmDialog(1);
        } else if (id == R.id.ll_order2) { /*卖开*/
            showOrderConfirmDialog(2);
        } else if (id == R.id.ll_order3) { /*平仓*/
            // Ignored while no position is loaded, because loadPositionInfo leaves PING_TYPE at 0
            // then.
            if (PING_TYPE != 0)
                showOrderConfirmDialog(PING_TYPE);
        } else if (id == R.id.iv_refresh) {
            Refresh();
        }
    }

    private void Refresh() {
        // Without a trade login the refresh opens the login screen instead of sending requests.
        if (mQlApp.isTradeLogin) {
            showProgressDialog("请求数据,请稍后...");
            final Handler handler = new Handler();
            // After a 500 ms delay, the funds and quote requests are re-sent and the current tab's
            // sub-fragment is rebuilt, so it queries again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    send_146_217();
                    sendRequest_145_10(hydm);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fl_query, getFragmentByPos(currIndex));
                    ft.commit();
                }
            }, 500);
        } else {
            Intent intent = new Intent(getActivity(), LoginForQQActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds a fresh sub-fragment for each tab index; a new instance is made on every call, never
     * reused.
     */
    private BaseFragment getFragmentByPos(int position) {
        BaseFragment fragment;
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                // The contract name is always passed; the covered flag and open type only when a
                // saved contract exists.
                ZxStockInfo hyInfo = getCurHyInfo();
                bundle.putString("hyname", tvContract.getText().toString());
                if (hyInfo != null) {
                    bundle.putInt("bdflag", hyInfo.bdFlag);
                    bundle.putInt("opentype", hyInfo.openType);
                }
                // Kept so handlerRecvMsg can pass order and position responses on to it.
                positionsFragment = PositionsFragment.getInstance(this, bundle);
                fragment = positionsFragment;
                break;
            case 1:
                fragment = OrderCancelFragment.getInstance();
                break;
            case 2:
                // Tabs 2 and 3 share OrderQueryFragment and differ only by the query_child_type
                // code.
                bundle.putInt("query_child_type", 221);
                fragment = OrderQueryFragment.getInstance(this, bundle);
                break;
            case 3:
                bundle.putInt("query_child_type", 224);
                fragment = OrderQueryFragment.getInstance(this, bundle);
                break;
            default:
                bundle.putInt("query_child_type", 222);
                fragment = OrderQueryFragment.getInstance(this, bundle);
                break;
        }
        return fragment;
    }

    /**
     * 个股期权信息查询
     */
    public void send_146_252() {
        // The handler is set before each request so responses reach this fragment's mHandler.
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        mQlApp.mTradeqqNet.requestQqInfo(mQlApp.qqAccountInfo.mBasicInfo.ZJZH, market, hydm);
        L.i(TAG, "[146,252] 资金账号：" + mQlApp.qqAccountInfo.mBasicInfo.ZJZH + "合约代码：" + hydm + "市场：" + market);
    }

    public void loadQqInfo(MDBF mdbf) {
        // Only the first record is read; field 23 holds the contract type and field 7 the market.
        mdbf.GotoFirst();
        hyType = mdbf.GetFieldValueString(23);
        market = mdbf.GetFieldValueINT(7);
        // The holder account is looked up by the returned market so later orders use the matching
        // account.
        gdzh = mQlApp.qqAccountInfo.getAccount(market);
        L.i(TAG, "个股期权 市场：" + market + "  股东账号：" + gdzh);
        showBdCovered(hyType);
    }

    /**
     * 获取资金信息
     */
    private void send_146_217() {
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        TradeBaseBean bean = new TradeBaseBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        mQlApp.mTradeqqNet.requestQueryMoney(bean);
    }

    /**
     * 资金信息
     *
     * @param mdbf
     */
    public void loadSubTitle(MDBF mdbf) {
        // getString needs an attached fragment, so late responses after detach are dropped here.
        if (getActivity() == null) return;
        /*总资产*/
        String zzcStr = getString(R.string.ql_sjwt_zzc);
        // Fields 24 and 20 of the funds record fill the total-assets and available-funds strings.
        String zzc = String.format(zzcStr, mdbf.GetFieldValueString(24));
        tvZzc.setText(zzc);
        /*可用资金*/
        String kyzjStr = getString(R.string.ql_sjwt_kyzj);
        String kyzj = String.format(kyzjStr, mdbf.GetFieldValueString(20));
        tvKyzj.setText(kyzj);
        /*风险度*/
        String fxdStr = getString(R.string.ql_sjwt_fxd);
        String fxd = mdbf.GetFieldValueString(53);
        // An empty risk value is shown as 0.00% so the format string always receives text.
        if (TextUtils.isEmpty(fxd)) {
            fxd = "0.00%";
        }
        tvFxd.setText(String.format(fxdStr, fxd));
    }

    /**
     * 获取买卖五档行情
     *
     * @param qqdm
     */
    public void sendRequest_145_10(String qqdm) {
        // No request is sent until a contract code exists, so nothing is queried before one is
        // picked.
        if (!TextUtils.isEmpty(qqdm)) {
            mQlApp.mHqNet.setMainHandler(mHandler);
            L.i(TAG, "交易市场：" + market + " 合约市场:" + hyMarket + " 合约代码:" + qqdm);
            // Quotes are requested with hyMarket, the contract market, not the trading market.
            HqNetProcess.request_hq_10(mQlApp.mHqNet, hyMarket, qqdm);
        }
    }

    /**
     * 五档行情数据
     *
     * @param info
     */
    private void loadMidContent(final StockInfo info) {
        // Same detach guard as loadSubTitle, since quotes can arrive after the view is gone.
        if (getActivity() == null) return;
        L.i(TAG, "加载手数 新买卖 :" + info.now);
        /*新*/
        StockItemData nowItem = STD.getStockItemByPrice(info.now, info.ZRJSJ, info.priceTimes, info.priceTimes);
        tvNew.setText(nowItem.stockItem);
        tvNew.setTextColor(nowItem.colorId);
        tvNewCc.setText(String.valueOf(info.realvol));

        /*买*/
        StockItemData buyItem = STD.getStockItemByPrice(info.buy, info.ZRJSJ, info.priceTimes, info.priceTimes);
        tvBuy.setText(buyItem.stockItem);
        tvBuy.setTextColor(buyItem.colorId);
        tvBuyCc.setText(String.valueOf(info.buyVol));

        /*卖*/
        StockItemData sellItem = STD.getStockItemByPrice(info.sell, info.ZRJSJ, info.priceTimes, info.priceTimes);
        tvSell.setText(sellItem.stockItem);
        tvSell.setTextColor(sellItem.colorId);
        tvSellCc.setText(String.valueOf(info.sellVol));

        // Opposite-side pricing puts the sell quote into the buy price and the buy quote into the
        // sell price, so a buy offers at the ask; for example, with bid 1.20 and ask 1.21, buy
        // shows 1.21 and sell shows 1.20.
        if (showPushPriceType == 0){ /*显示对手价*/
            tvBPrice.setText(sellItem.stockItem);
            tvSPrice.setText(buyItem.stockItem);
        }else if (showPushPriceType == 1) { /*挂单价*/
            tvBPrice.setText(buyItem.stockItem);
            tvSPrice.setText(sellItem.stockItem);
        } else if (showPushPriceType == 2) { /*涨停价*/
            // Limit-up and limit-down fill both sides with the same converted price.
            tvBPrice.setText(NumConverter.Int2Decimal(info.upprice, info.priceTimes, info.priceTimes));
            tvSPrice.setText(NumConverter.Int2Decimal(info.upprice, info.priceTimes, info.priceTimes));
        } else if (showPushPriceType == 3) { /*跌停价*/
            tvBPrice.setText(NumConverter.Int2Decimal(info.downprice, info.priceTimes, info.priceTimes));
            tvSPrice.setText(NumConverter.Int2Decimal(info.downprice, info.priceTimes, info.priceTimes));
        } else if (showPushPriceType == 4) { /*最新价*/
            String now = NumConverter.Int2Decimal(info.now, info.priceTimes, info.priceTimes);
            tvBPrice.setText(now);
            tvSPrice.setText(now);
        }
    }

    public void setcheck() {
        cbCovered.setChecked(false);
    }

    public void loadPositionInfo(PositionInfo info) {
        // The preference switches the button labels between plain buy and sell terms and
        // position-style terms; it defaults to true.
        boolean entrustBtnStyle = mQlApp.spUtils.getBoolean("entrust_btn_style", true);
        // With a position, the contract, market, account, type and covered flag all come from it,
        // overriding those loaded in onResume.
        if (info.isHasPosition) {
            hyName = info.hyName;
            hydm = info.hydm;
            market = info.tradeMarket;
            gdzh = info.gdzh;
            hyType = info.hyType;
            bdFlag = info.bdFlag;
            // Type 0 positions close by selling, others by buying; PING_TYPE then drives the close
            // button.
            if (info.type == 0) {
                tvCName1.setText(entrustBtnStyle ? "买开" : "加权利仓");
                cName2 = entrustBtnStyle ? "卖开" : "锁权利仓";
                // The sell-open label shows the covered variant whenever the covered box is
                // already checked.
                tvCName2.setText(cbCovered.isChecked() ? "备兑开仓" : cName2);
                tvCName3.setText(entrustBtnStyle ? "卖平" : "平权利仓");
                PING_TYPE = SELL_PING;
            } else {
                tvCName1.setText(entrustBtnStyle ? "买开" : "锁义务仓");
                cName2 = entrustBtnStyle ? "卖开" : " 加义务仓";
                tvCName2.setText(cbCovered.isChecked() ? "备兑开仓" : cName2);
                tvCName3.setText(entrustBtnStyle ? "买平" : "平义务仓");
                PING_TYPE = BUY_PING;
            }
            // Closable quantity from the position; reset to 0 when there is no position.
            tvCNum.setText(info.kysl);
        } else {
            tvCName1.setText(entrustBtnStyle ? "买开" : "开权利仓");
            cName2 = entrustBtnStyle ? "卖开" : "开义务仓";
            tvCName2.setText(cbCovered.isChecked() ? "备兑开仓" : cName2);
            tvCName3.setText("平仓");
            tvCNum.setText("0");
            PING_TYPE = 0;
        }
        showBdCovered(hyType);
    }

    private void showBdCovered(String hyType) {
        // The covered box is shown only for contract type "C"; INVISIBLE keeps its space so the
        // layout does not shift.
        cbCovered.setVisibility(TextUtils.equals(hyType, "C") ? View.VISIBLE : View.INVISIBLE);
    }

    private PricePoupWindow.KbPriceClickListener kbPriceClickListener = new PricePoupWindow.KbPriceClickListener() {
        @Override
        public void onClick(String text, boolean isSelectFok) {
            // The chosen text is stored so the confirm dialog and the next popup can show it.
            priceStr = text;
            tvPrice.setText(String.format(price, text));
            isFokSelected = isSelectFok;
            // Reset here and set again only in the manual branch, so a preset pick leaves manual
            // mode.
            isDigital = false;
            // The three market types clear the price views and set showPushPriceType to -1 so
            // later quotes do not overwrite the "----".
            if (TextUtils.equals(text, "市价转限")) {
                fokFlag = 0;
                showPushPriceType = -1;
                jglb = 6;
                tvBPrice.setText("----");
                tvSPrice.setText("----");
            } else if (TextUtils.equals(text, "市价FOK")) {
                fokFlag = 0;
                jglb = 8;
                showPushPriceType = -1;
                tvBPrice.setText("----");
                tvSPrice.setText("----");
            } else if (TextUtils.equals(text, "市价IOC")) {
                fokFlag = 0;
                jglb = 7;
                showPushPriceType = -1;
                tvBPrice.setText("----");
                tvSPrice.setText("----");
            } else if (text.contains("对手价")) {
                fokFlag = isSelectFok ? 1 : 0;
                jglb = 1;
                showPushPriceType = 0;
                if (mStockInfo != null) {
                    tvBPrice.setText(NumConverter.Int2Decimal(mStockInfo.sellprice[0], mStockInfo.priceTimes, mStockInfo.priceTimes));
                    tvSPrice.setText(NumConverter.Int2Decimal(mStockInfo.buyprice[0], mStockInfo.priceTimes, mStockInfo.priceTimes));
                }
            } else if (text.contains("挂单价")) {
                fokFlag = isSelectFok ? 1 : 0;
                jglb = 2;
                showPushPriceType = 1;
                if (mStockInfo != null) {
                    tvBPrice.setText(NumConverter.Int2Decimal(mStockInfo.buyprice[0], mStockInfo.priceTimes, mStockInfo.priceTimes));
                    tvSPrice.setText(NumConverter.Int2Decimal(mStockInfo.sellprice[0], mStockInfo.priceTimes, mStockInfo.priceTimes));
                }
            } else if (text.contains("涨停价")) {
                fokFlag = isSelectFok ? 1 : 0;
                jglb = 3;
                showPushPriceType = 2;
                if (mStockInfo != null) {
                    tvBPrice.setText(NumConverter.Int2Decimal(mStockInfo.upprice, mStockInfo.priceTimes, mStockInfo.priceTimes));
                    tvSPrice.setText(NumConverter.Int2Decimal(mStockInfo.upprice, mStockInfo.priceTimes, mStockInfo.priceTimes));
                }
            } else if (text.contains("跌停价")) {
                fokFlag = isSelectFok ? 1 : 0;
                jglb = 4;
                showPushPriceType = 3;
                if (mStockInfo != null) {
                    tvBPrice.setText(NumConverter.Int2Decimal(mStockInfo.downprice, mStockInfo.priceTimes, mStockInfo.priceTimes));
                    tvSPrice.setText(NumConverter.Int2Decimal(mStockInfo.downprice, mStockInfo.priceTimes, mStockInfo.priceTimes));
                }
            } else { /*手动输入的*/
                isDigital = true;
                fokFlag = 0;
                jglb = 1;
                showPushPriceType = -1;
                tvBPrice.setText(text);
                tvSPrice.setText(text);
            }
        }
    };

    private HandPoupWindow.KbHandClickListener kbHandClickListener = new HandPoupWindow.KbHandClickListener() {
        @Override
        public void onClick(int hand) {
            // The count is kept in wtNum, which the next popup and the next order read.
            wtNum = hand;
            tvHand.setText(String.format(handStr, hand));
        }
    };

    /**
     * The step field one is offset * 2 plus the cursor width, one tab's width; with offset 45 and
     * a 180 px cursor it is 270, so moving from tab 0 to tab 2 slides from 0 to 540 px. It is
     * computed when the listener is built, so InitImageView must have run first.
     */
    private class checkedChangeListener implements RadioGroup.OnCheckedChangeListener {
        /* 每个tab的宽度 */
        private int one = (int) (offset * 2 + DensityUtils.dp2px(mContext, cursorW));

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Animation animation = new TranslateAnimation(one * currIndex, one * checkedId, 0, 0);
            currIndex = checkedId;
            // Fill-after keeps the cursor at its new tab after the animation ends.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivCursor.startAnimation(animation);
            // Each switch replaces the container with a new sub-fragment built by
            // getFragmentByPos.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fl_query, getFragmentByPos(checkedId));
            ft.commit();
        }
    }

    private CompoundButton.OnCheckedChangeListener cbChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            L.d(TAG, "是否备兑:" + isChecked);
            if (isChecked) {
                tvCName2.setText("备兑开仓");
            } else {
                // Restores the label last chosen by loadPositionInfo; it is empty until a position
                // update sets it.
                tvCName2.setText(cName2);
            }
        }
    };

    private OrderConfirmDialog.OrderConfirmListerner ocListerner = new OrderConfirmDialog.OrderConfirmListerner() {
        @Override
        public void orderConfirm() {
            // Confirming sends the order using the fields showOrderConfirmDialog has just set.
            send_146_213();
        }
    };

    /**
     * Sets the side, open-or-close flag and covered state for the pressed button, then builds the
     * confirm text; send_146_213 relies on these fields, so they must be set here before it runs.
     */
    private void showOrderConfirmDialog(int clickPos) {
        ArrayList<String> orderContent = new ArrayList<>();
        Bundle args = new Bundle();
        String titleName = "";
        String mmlx = "";
        String kplx = "";
        switch (clickPos) {
            case 1:
                mmlb = 1;
                kpcFlage = 1;
                titleName = "买入开仓";
                mmlx = "买卖类型:买入";
                kplx = "开平类型:开仓";
                isBd = false;
                break;
            case 2:
                mmlb = 2;
                kpcFlage = 1;
                titleName = "卖出开仓";
                mmlx = "买卖类型:卖出";
                kplx = "开平类型:开仓";
                // Only sell-open follows the covered box; closes follow the position's bdFlag and
                // buy-open is never covered.
                isBd = cbCovered.isChecked() ? true : false;
                break;
            case 3:
                mmlb = 1;
                kpcFlage = 2;
                titleName = "买入平仓";
                mmlx = "买卖类型:买入";
                kplx = "开平类型:平仓";
                isBd = bdFlag == 1 ? true : false;
                break;
            case 4:
                mmlb = 2;
                kpcFlage = 2;
                titleName = "卖出平仓";
                mmlx = "买卖类型:卖出";
                kplx = "开平类型:平仓";
                isBd = bdFlag == 1 ? true : false;
                break;
        }
        // Example: a buy-close (clickPos 3) sets mmlb 1 and so takes the price from tvBPrice.
        wtPrice = mmlb == 1 ? tvBPrice.getText().toString() : tvSPrice.getText().toString();
        args.putString("order_name", titleName);
        orderContent.add("资金账号：" + mQlApp.qqAccountInfo.mBasicInfo.ZJZH);
        orderContent.add("股东账号：" + gdzh);
        orderContent.add("合约代码：" + hydm + "(" + hyName + ")");
        orderContent.add(mmlx);
        orderContent.add(kplx);
        if (isBd) {
            orderContent.add("备兑标识:备兑");
        }
        // A typed price such as "1.25" matches isNumber, so it is shown as a limit with its price;
        // preset names show only their type.
        if (isNumber(priceStr)) {
            orderContent.add("价格类型：限价");
            orderContent.add("委托价格：" + wtPrice);
        } else {
            orderContent.add("价格类型：" + priceStr);
        }
        // Preset types that follow quotes also list the price; the market types and manual prices
        // set -1 and skip this line.
        if (showPushPriceType!=-1) {
            orderContent.add("委托价格：" + wtPrice);
        }
        orderContent.add("委托数量：" + wtNum);
        args.putStringArrayList("order_content", orderContent);
        OrderConfirmDialog dialog = OrderConfirmDialog.getInstance(args);
        dialog.setOrderConfirmListerner(ocListerner);
        // When the confirm preference is off, the order is sent at once without a dialog; it
        // defaults to on.
        boolean isConfirmOrder = mQlApp.spUtils.getBoolean("is_order_confirm", true);
        if (isConfirmOrder) {
            dialog.show(getFragmentManager(), "orderConfirmDialog");
        } else {
            send_146_213();
        }
    }

    private boolean isNumber(String text) {
        // Tests whether the price-type text is a typed number rather than a preset name such as
        // 对手价.
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]*)?$");
        Matcher match = pattern.matcher(text);
        return match.matches();
    }

    /**
     * 委托
     */
    private void send_146_213() {
        // The progress dialog stays up until handlerRecvMsg closes it on the next response.
        showProgressDialog("委托中，请稍后...");
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        OrderBean bean = new OrderBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        bean.gdzh = gdzh;
        bean.hydm = hydm;
        bean.market = market;
        bean.kpcFlag = kpcFlage;
        bean.mmlb = mmlb;
        bean.wtPrice = wtPrice;
        bean.wtNum = wtNum;
        // bdFlag is set only when covered; otherwise the bean keeps its default.
        if (isBd) {
            bean.bdFlag = 1;
        }
        bean.jglb = jglb;
        bean.fokFlag = fokFlag;
        mQlApp.mTradeqqNet.Request_146_213(bean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden instances skip the reload; onHiddenChanged refreshes when they are shown again.
        if (isHidden())
            return;
        ZxStockInfo hyInfo = getCurHyInfo();
        // A saved contract overrides the fields; without one the earlier values stay, and hydm may
        // be empty.
        if (hyInfo != null) {
            hyName = hyInfo.name;
            hydm = hyInfo.zqdm;
            hyMarket = hyInfo.market;
            // Contract market 18 maps to trading market 1 and any other to 2; gdzh is then looked
            // up for that trading market.
            market = hyInfo.market == 18 ? 1 : 2;
            hyType = hyInfo.hytype;
            gdzh = mQlApp.qqAccountInfo.getAccount(market);
        }
        L.d(TAG, "交易市场:" + market + " 股东账号:" + gdzh);
        tvContract.setText(TextUtils.isEmpty(hyName) ? "点击选择合约" : hyName);
        // With no contract chosen, the contract label is shown selected to prompt a pick.
        if (TextUtils.isEmpty(hyName)) {
            tvContract.setSelected(true);
        }
        /*是否已经自选*/
        boolean isAdded = false;
        // Compares codes with the watch-list to tell the host activity whether to show this
        // contract as added.
        for (ZxStockInfo info : mQlApp.mZxStockInfos) {
            if (TextUtils.equals(info.zqdm, hydm)) {
                isAdded = true;
                break;
            }
        }
        if (getActivity() instanceof SubMainActivity) {
            SubMainActivity mActivity = (SubMainActivity) getActivity();
            if (mActivity != null && mActivity.mrFragment != null) mActivity.mrFragment.SettingZx(isAdded);
        }
        // isInit false applies the default price only if the settings flagged a change.
        setDefaultPrice(false);

        // Funds and quotes are requested on each resume, and the current tab is rebuilt so its
        // data matches the contract.
        send_146_217();
        sendRequest_145_10(hydm);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fl_query, getFragmentByPos(currIndex));
        ft.commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.i(TAG, "onHiddenChanged");
        // Becoming visible either refreshes funds and quotes or, without a trade login, opens the
        // login screen.
        if (!hidden && mQlApp.isTradeLogin) {
            send_146_217();
            sendRequest_145_10(hydm);
        } else if (!hidden && !mQlApp.isTradeLogin) {
            startActivity(new Intent(getActivity(), LoginForQQActivity.class));
        }
    }

    private void setDefaultPrice(boolean isInit){
        // The flag is cleared right after use, so a changed default is applied only once.
        boolean changeDp = mQlApp.spUtils.getBoolean("dp_change");
        if (isInit || changeDp) { /*是否修改了默认委托价格*/
            mQlApp.spUtils.putBoolean("dp_change", false);
            isDigital = false;
            priceStr = mQlApp.spUtils.getString("dp_name");
            // An empty stored name falls back to 对手价.
            if (TextUtils.isEmpty(priceStr)) priceStr = "对手价";
            tvPrice.setText("");
            tvPrice.setText(String.format(price, priceStr));
            if (TextUtils.equals(priceStr, "对手价")) {
                showPushPriceType = 0;
                jglb = 1;
                fokFlag = isFokSelected ? 1 : 0;
            } else if (TextUtils.equals(priceStr, "挂单价")) {
                showPushPriceType = 1;
                jglb = 2;
                fokFlag = isFokSelected ? 1 : 0;
            } else if (TextUtils.equals(priceStr, "最新价")){
                showPushPriceType = 4;
                jglb = 1;
                fokFlag = isFokSelected ? 1 : 0;
            }
        }
    }
}
