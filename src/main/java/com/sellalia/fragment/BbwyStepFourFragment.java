/*
 * Shows the last step of a stock-plus-option strategy: it picks an option contract from the chain,
 * prices the order rows and explanatory text, and places the order. initData reads the choices
 * saved by earlier steps, then asks for a stock quote (reply 10) and for an option chain for the
 * chosen month (reply 27). Replies reach handlerRecvMsg in either order. Once both are present,
 * AdapterDateCl and getDate compute prices, costs and the contract code, BbwyFourXz fills the
 * text, and sendRequest_146_252 fetches contract info whose reply sets the order price. Pressing
 * the order button shows a confirm dialog; confirming sends request 213, and its reply opens a
 * completion dialog.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.activity.BbwyActivity;
import com.sellalia.adapter.BbwyForLstAdapter;
import com.sellalia.bean.AccountInfo;
import com.sellalia.bean.OrderBean;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.StockListData;
import com.sellalia.bean.TradeBbwyStrategy;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.net.HqNetProcess;
import com.sellalia.net.MDBF;
import com.sellalia.utils.DialogUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;
import com.sellalia.utils.STD;
import com.sellalia.view.OrderConfirmDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BbwyStepFourFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG="TAG";
    private RadioButton rbBbwyXz,rbBbwyYs,rbBbwyZy;
    private TextView tvInfo,itemBbwyEft,itemBbwyEfts;
    private TextView tvTotal,tvBbwyCelue;
    private Button rgWyxd;
    private ListView lvOrder;
    private String StrategyDetails,BbwyThrBengjin,BbwyThrQiXiang;
    /**
     * trade is the stock row and trade2 the option row in the order list; trade2 also supplies the
     * quantity sent with the order.
     */
    private TradeBbwyStrategy trade,trade2;
    private BbwyForLstAdapter dapter;
    private List<TradeBbwyStrategy> list;
    /**
     * Shares held, from the earlier step; option quantities are derived from it in blocks of
     * 10000.
     */
    private int HaveNum;                                                             //默认持股数量
    private StockListData mListData;
    private View itemBbwyEftsViwe,itemBbwyEftViwe;
    /**
     * Defaults only; getSpData replaces both with the values saved in the app.
     */
    private String GPMC="500ETF",CODE="500180";
    /**
     * Default only; sendRequest_145_27 replaces it with the chosen chain date before any row uses
     * it.
     */
    private int XQRQ=20150528;
    private String mrrgFormat,mrrgsFormat,bfmrFormat,bdmcFormat;
    private double rgzxj=0;
    /**
     * Formatted costs with two decimals: RGzc for the option row, GPzc for the stock row;
     * setDetails parses both back to add or subtract them.
     */
    private String RGzc,GPzc;
    private StockInfo stockInfo;                                                             //选中证券的股票信息
    private Double Rgou_Qiquanjia,Rgou_NianShouYi;                                              //认购期权价，认购年收益
    private Double Rgdanjia,Rgouzhichu;                                                    //认沽单价，认购支出
    private Double Buydanjia,Rguzhichu;                                                     //认购单价，认沽支出
    private Double Rgu_ShouYiLv,Rgou_ShouYiLv,Rgu_Qiquanjia;                                                 //认沽、认购收益，认沽期权价
    private Double GPnewPrice;                                                                   //股票最新价格
    private String ACCOUNT_ZJZH,ACCOUNT_JYPWD,GD_ZhangHao;                                              //资金账号、交易密码、股东账号
    private String wtPrice,Stock_ZQDM,dialogtitle=null;                                                        //委托价格
    /**
     * Field list loaded from saved preferences and sent with each chain request.
     */
    private List<Integer> requestKey;
    /**
     * Strike of the contract chosen by RenggouDangjia; the put-side strike is kept in rgzxj.
     */
    private Double Cl_QqZxj;                                                                   //策略期权执行价
    private DialogUtils dialog;
    private String WtBh;
    /**
     * Written by RengguDangjia through its loop, so it holds the last ratio that method computed;
     * RenggouDangjia uses a local of the same name instead.
     */
    Double bfhao = 0.0;                                                                   //百分号

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_bbwy_stepfour,
                container, false);
        return rootView;
    }

    @Override
    public void initView() {
        rbBbwyXz =(RadioButton) rootView.findViewById(R.id.rb_bbwyfour_xz);
        rbBbwyYs =(RadioButton) rootView.findViewById(R.id.rb_bbwyfour_ys);
        rbBbwyZy =(RadioButton) rootView.findViewById(R.id.rb_bbwyfour_zy);
        tvInfo =(TextView) rootView.findViewById(R.id.tv_info);
        itemBbwyEft =(TextView) rootView.findViewById(R.id.item_bbwy_eft);
        itemBbwyEfts =(TextView) rootView.findViewById(R.id.item_bbwy_efts);
        tvTotal =(TextView) rootView.findViewById(R.id.tv_total);
        tvBbwyCelue =(TextView) rootView.findViewById(R.id.tv_bbwy_celue);
        rgWyxd =(Button) rootView.findViewById(R.id.rg_wyxd);
        lvOrder =(ListView) rootView.findViewById(R.id.lv_order);
        itemBbwyEftsViwe =rootView.findViewById(R.id.tem_bbwy_efts_viwe);
        itemBbwyEftViwe =rootView.findViewById(R.id.tem_bbwy_eft_viwe);
        initClick();
    }
    private void initClick() {
        tvInfo.setOnClickListener(this);
        rgWyxd.setOnClickListener(this);
        rbBbwyXz.setOnClickListener(this);
        rbBbwyYs.setOnClickListener(this);
        rbBbwyZy.setOnClickListener(this);
        rgWyxd.setOnClickListener(this);
    }
    @Override
    public void initData() {
        // Must run before initSpData, since sendRequest_145_27 passes requestKey with the chain
        // request.
        requestKey=mQlApp.spUtils.loadTxbjFiledArray();
        getSpData();                                                               //策略数据
        // Placeholder rows that show "---" until quote and chain data arrive; strategies "0" and
        // "1" show two rows, "2" and "3" only the first.
        trade = new TradeBbwyStrategy();
        trade.BbwyCaozuo="---";
        trade.BbwyZxj="---";
        trade.BbwyXqrq=0;
        trade.BbwySl=0;
        trade.BbwySrzr="---";
        trade2=new TradeBbwyStrategy();
        trade2.BbwyCaozuo="---";
        trade2.BbwyZxj="---";
        trade2.BbwyXqrq=0;
        trade2.BbwySl=0;
        trade2.BbwySrzr="---";
        list=new ArrayList<TradeBbwyStrategy>();
        list.add(trade);
        if("0".equals(StrategyDetails)){
            ifGono(false);
            list.add(trade2);
        }else if("1".equals(StrategyDetails)){
            ifGono(false);
            list.add(trade2);
        }else if("2".equals(StrategyDetails)){
            ifGono(true);
        }else if("3".equals(StrategyDetails)){
            ifGono(true);
        }
        dapter=new BbwyForLstAdapter(mContext,list);
        lvOrder.setAdapter(dapter);
        // Replaces trade, trade2 and list with new objects before the requests go out, so the
        // adapter set just above keeps showing the placeholders until setLstOneData or
        // setLstTwoData rebuilds it.
        initSpData();
        if(!TextUtils.isEmpty(StrategyDetails)){
            // The four text templates load only when a strategy was chosen; BbwyFourXz formats one
            // of them.
            bfmrFormat
                    = getResources().getString(R.string.bbwy_four_bhmr_0);
            bdmcFormat = getResources().getString(R.string.bbwy_fbdmc_xz);
            mrrgFormat = getResources().getString(R.string.bbwy_fmrrg_xz);
            mrrgsFormat = getResources().getString(R.string.bbwy_fmrrgs_xz);
        }
    }
    /**
     * Copies the earlier steps' choices and the account's fund account and password from the app
     * into fields; later steps read only the fields.
     */
    private void getSpData() {
        StrategyDetails=mQlApp.trade.BBWY_TWO_StrategyDetails;
        BbwyThrBengjin=mQlApp.trade.BBWY_THR_Bengjin;
        BbwyThrQiXiang=mQlApp.trade.BBWY_THR_QiXian;
        ACCOUNT_ZJZH=mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        ACCOUNT_JYPWD=mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        GPMC=mQlApp.trade.BBWY_ONE_ETF;
        CODE=mQlApp.trade.BBWY_ONE_CODE;
        HaveNum=mQlApp.trade.BBWY_ONE_Have;
        L.e("initData:","StrategyDetails:"+StrategyDetails+
                ";BbwyThrBengjin:"+BbwyThrBengjin+
                ";BbwyThrQiXiang:"+BbwyThrQiXiang+
                "/"+GPMC+"/"+CODE+"/"+HaveNum);
    }
    /**
     * Sets row visibility and dialogtitle, which later also titles the completion dialog in
     * DialogShow.
     */
    private void initCelue() {
        if("0".equals(StrategyDetails)){
            ifGono(false);
            dialogtitle = "保护性买入认沽";
        }else if("1".equals(StrategyDetails)){
            ifGono(false);
            dialogtitle = "备兑卖出";
        }else if("2".equals(StrategyDetails)){
            ifGono(true);
            dialogtitle = "买入认购";
        }else if("3".equals(StrategyDetails)){
            ifGono(true);
            dialogtitle = "买入认沽";
        }
        tvBbwyCelue.setText("("+dialogtitle+"政策)");
    }
    /**
     * Sends nothing when the app's stock list is empty, so the page keeps its placeholders. The
     * quote request uses CODE, while the chain request uses the code of the menu entry at
     * mQlApp.position.
     */
    private void initSpData() {
        trade = new TradeBbwyStrategy();
        trade2=new TradeBbwyStrategy();
        list=new ArrayList<TradeBbwyStrategy>();
        if (mQlApp.lstStock.size() > 0) {
            mQlApp.mHqNet.setMainHandler(mHandler);
            HqNetProcess.request_hq_10(mQlApp.mHqNet,
                    mQlApp.mTMenu.menuList.get(mQlApp.position).market,
                    CODE);
            sendRequest_145_27(mQlApp.position);
        }
    }

    /**
     * Description 请求期权信息
     */
    private void sendRequest_146_252() {
        // Stock_ZQDM is set by getDate, so this request goes out only after strategy figures have
        // been computed.
        L.e("Stock_ZQDM:", ""+Stock_ZQDM);
        if(!TextUtils.isEmpty(Stock_ZQDM)){
            mQlApp.mTradeqqNet.setMainHandler(mHandler);
            mQlApp.mTradeqqNet.requestQqInfo(mQlApp.qqAccountInfo.mBasicInfo.ZJZH,1, Stock_ZQDM);
        }
    }
    @Override
    public void handlerRecvMsg(Message msg) {
        // Code 100 carries replies by type in arg1: 10 the stock quote, 27 the option chain, 252
        // contract info, 213 the order number. Code 101 only stores new data and refreshes the
        // rows, without updating the text or asking for contract info.
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 10) {
                    if (msg.obj instanceof StockInfo) {
                        stockInfo = (StockInfo) msg.obj;
                        // loadMidContent sets a first order price; loadQqInfo replaces it when the
                        // 252 reply arrives.
                        loadMidContent(stockInfo);
                        if (mListData != null && mListData.mStockInfos.size() > 0 && getActivity() != null) {
                            AdapterDateCl();
                            BbwyFourXz();
                            initCelue();
                            sendRequest_146_252();
                        }
                    }
                } else if (msg.arg1 == 27) {                                                                                // 行情27
                    if (msg.obj instanceof StockListData) {
                        mListData = (StockListData) msg.obj;
                        if (getActivity() == null)
                            return;
                        // Strategy figures need both the stock quote and the chain; if the quote
                        // comes later, the quote's handler computes them.
                        if (mListData.mStockInfos.size() > 0) {
                            if(stockInfo!=null){
                                AdapterDateCl();
                            }
                            if(stockInfo!=null){
                                BbwyFourXz();
                            }
                            initCelue();
                        } else {
                            ifDataNull(false);
                        }
                        // This runs even when the chain is empty, but sendRequest_146_252 sends
                        // nothing until Stock_ZQDM has a value.
                        if(mListData!=null){
                            sendRequest_146_252();
                        }
                    }
                }else if(msg.arg1 == 252){
                    if (msg.obj instanceof MDBF) {
                        MDBF mdbf = (MDBF) msg.obj;
                        loadQqInfo(mdbf);
                    }
                }else if(msg.arg1 == 213){
                    WtBh = (String) msg.obj;
                    Toast.makeText(mContext, "委托编号：" + WtBh,Toast.LENGTH_SHORT ).show();
                    DialogShow();                                                       //下单成功弹窗提醒
                }
                break;
            // A failed request hides both strategy rows.
            case -100:
                ifDataNull(false);
                break;
            case 101:
                if (msg.arg1 == 10) {
                    stockInfo = (StockInfo) msg.obj;
                } else if (msg.arg1 == 27) {
                    if (msg.obj instanceof StockListData) {
                        mListData = (StockListData) msg.obj;
                        if (getActivity() == null)
                            return;
                        if (mListData.mStockInfos.size() > 0) {
                            if(stockInfo!=null){
                                AdapterDateCl();                                                                                        //策略数据
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    private void loadMidContent(StockInfo info) {
        // Takes the quote's sell data through STD.getStockItemByPrice and keeps its text as the
        // provisional order price.
        StockItemData sellItem = STD.getStockItemByPrice(info.sell, info.ZRJSJ, info.priceTimes, info.priceTimes);
        wtPrice = sellItem.stockItem;
    }

    /**
     * Rebuilds the list from empty on each call, so repeated quote or chain updates replace the
     * rows instead of adding to them.
     */
    private void AdapterDateCl() {
        getDate();
        list.clear();
        if("0".equals(StrategyDetails)){
            setDetails("认沽",0);
        }else if ("1".equals(StrategyDetails)) {
            setDetails("认购",1);
        }else if("2".equals(StrategyDetails)){
            itemBbwyEft.setText("买入"+GPMC+"认购");
            setLstTwoData(1);
            tvTotal.setText("支出￥"+RGzc+"");
        }else if("3".equals(StrategyDetails)){
            itemBbwyEft.setText("买入"+GPMC+"认沽");
            setLstTwoData(0);
            tvTotal.setText("支出￥"+RGzc+"");
        }
    }
    /**
     * Adds the stock row, then the option row. For strategy "0" (icon 0) the total is stock plus
     * option cost; for "1" (icon 1) it is stock minus option cost. With GPzc 25000.00 and RGzc
     * 1200.00 these give 26200.00 and 23800.00.
     */
    private void setDetails(String caozuo, int icon) {
        DecimalFormat d = new DecimalFormat("#0.00");
        for(int i=0;i<2;i++){
            if(i==0){
                itemBbwyEft.setText("买入"+GPMC+"股票");
                setLstOneData();
            }else if(i==1){
                if(icon==0){
                    itemBbwyEfts.setText("买入"+GPMC+caozuo);
                }else if(icon==1){
                    itemBbwyEfts.setText("卖出"+GPMC+caozuo);
                }
                setLstTwoData(icon);
            }
        }
        // RGzc and GPzc are written by setLstTwoData and getDate, which ran just before, so both
        // hold numbers here.
        Double a=Double.parseDouble(RGzc);
        Double b=Double.parseDouble(GPzc);
        String ZZC=null;
        if(icon==0){
            ZZC=d.format(a+b);
        }else if(icon==1){
            ZZC=d.format(b-a);
        }
        tvTotal.setText("支出￥"+ZZC+"");
    }
    /**
     * Stock price is NumConverter.DoubleDecimal of the quote divided by 1000, and GPzc is that
     * price times HaveNum. Both selection methods write Stock_ZQDM, so the one called second
     * decides which contract code is ordered.
     */
    private void getDate() {
        DecimalFormat d = new DecimalFormat("#0.00");
        GPnewPrice=NumConverter.DoubleDecimal(stockInfo.now,stockInfo.xsws,stockInfo.xsws)/1000;
        L.e("TAG", "newPrice："+GPnewPrice);
        GPzc=d.format(GPnewPrice*HaveNum);
        //买入认购认沽单价，策略所需的一方最后算(下单合约)
        if("0".equals(StrategyDetails)||"3".equals(StrategyDetails)){
            RenggouDangjia();
            RengguDangjia();
        }else{
            RengguDangjia();
            RenggouDangjia();
        }
    }
    /**
     * Among contracts whose name contains 购, keeps those with ratio 1 - (S - K + C)/S at or above
     * the chosen percentage, where S is the stock price, K the strike and C the option price. For
     * example, S 2.5, K 2.4 and C 0.15 give 1 - 0.25/2.5 = 0.9, which passes at 85%. The smallest
     * passing ratio picks the contract. It then sets Stock_ZQDM, Cl_QqZxj, Buydanjia and the two
     * price ratios.
     */
    private void RenggouDangjia() {
        // BenjinValue returns 0 for an unrecognised percentage, so then every contract with a
        // non-negative ratio passes.
        double num=BenjinValue();
        int pon=0;
        //认购单价
        boolean isCL=true;
        List<Double> inlstmin=new ArrayList<Double>();
        List<Integer> inlstpon=new ArrayList<Integer>();
        double bfhao;                                                                   //百分号
        double hynew,hyzjx;
        for(int i=0;i<mListData.mStockInfos.size();i++){
            if(mListData.mStockInfos.get(i).zqmc_qq.indexOf("购")!=(-1)){
                hynew=NumConverter.DoubleDecimal(mListData.mStockInfos.get(i).now,
                        mListData.mStockInfos.get(i).xsws,
                        mListData.mStockInfos.get(i).xsws);
                hyzjx=NumConverter.DoubleDecimal(mListData.mStockInfos.get(i).zxj,
                        mListData.mStockInfos.get(i).xsws,
                        mListData.mStockInfos.get(i).xsws);
                bfhao=(1-(GPnewPrice-hyzjx+hynew)/GPnewPrice);
                if(bfhao>=num){
                    inlstmin.add(bfhao);
                    inlstpon.add(i);
                    isCL=true;
                }else{
                    isCL=false;
                }
            }
        }
        // The strategy exists when any contract of this type passed; otherwise the toast shows
        // and the index falls back to 0.
        if(!inlstmin.isEmpty()){
            if(inlstmin!=null&&inlstpon!=null){
                // The first call's result is discarded; only the second call picks the index. The
                // candidate list is never empty here.
                minListMin(inlstmin);
                pon=inlstpon.get(minListMin(inlstmin));
                L.e("TAG", "lstpon:"+pon);
            }
        }else{
            Toast.makeText(getActivity(), "该策略不存在", 0).show();
        }
        Stock_ZQDM=mListData.mStockInfos.get(pon).zqdm;
        hyzjx=NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).zxj,
                mListData.mStockInfos.get(pon).xsws,
                mListData.mStockInfos.get(pon).xsws);
        hynew=NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).now,
                mListData.mStockInfos.get(pon).xsws,
                mListData.mStockInfos.get(pon).xsws);
        Cl_QqZxj=hyzjx;
        Buydanjia=hynew;
        // Raw option price over raw stock price; the annual figure below is the same ratio times
        // 240.
        Rgou_Qiquanjia=(double) mListData.mStockInfos.get(pon).now/stockInfo.now;
        Rgou_NianShouYi=(double) (mListData.mStockInfos.get(pon).now*240)/stockInfo.now;
        Rgou_Chajia(pon, "Rgou_ShouYiLv","购");
    }
    /**
     * Mirrors RenggouDangjia for names containing 沽 and sets rgzxj, Rgdanjia and Rgu_Qiquanjia.
     * When nothing passes, it falls back to index 1 of the whole chain.
     */
    private void RengguDangjia() {
        Double num=BenjinValue();
        int pon=1;
        //认沽单价
        boolean isCL=true;
        List<Double> outlstmin=new ArrayList<Double>();
        List<Integer> outlstpon=new ArrayList<Integer>();
        double hynew,hyzjx;
        for(int i=0;i<mListData.mStockInfos.size();i++){
            if(mListData.mStockInfos.get(i).zqmc_qq.indexOf("沽")!=(-1)){
                hynew=NumConverter.DoubleDecimal(mListData.mStockInfos.get(i).now,
                        mListData.mStockInfos.get(i).xsws,
                        mListData.mStockInfos.get(i).xsws);
                hyzjx=NumConverter.DoubleDecimal(mListData.mStockInfos.get(i).zxj,
                        mListData.mStockInfos.get(i).xsws,
                        mListData.mStockInfos.get(i).xsws);
                bfhao=(1-(GPnewPrice-hyzjx+hynew)/GPnewPrice);
                if(bfhao>=num){
                    L.e("TAG", "bfhao："+bfhao+"//"+mListData.mStockInfos.get(i).zxj+"//"
                            +mListData.mStockInfos.get(i).now+"//"+i);
                    outlstmin.add(bfhao);
                    outlstpon.add(i);
                    isCL=true;
                }else{
                    isCL=false;
                }
            }
        }
        if(!outlstmin.isEmpty()){
            if(outlstmin!=null&&outlstpon!=null){
                minListMin(outlstmin);
                pon=outlstpon.get(minListMin(outlstmin));
                L.e("TAG", "lstpon:"+pon);
            }
        }else{
            Toast.makeText(getActivity(), "该策略不存在", 0).show();
        }
        Stock_ZQDM=mListData.mStockInfos.get(pon).zqdm;
        hyzjx=NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).zxj,
                mListData.mStockInfos.get(pon).xsws,
                mListData.mStockInfos.get(pon).xsws);
        hynew=NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).now,
                mListData.mStockInfos.get(pon).xsws,
                mListData.mStockInfos.get(pon).xsws);
        rgzxj = hyzjx;
        Rgdanjia=hynew;
        Rgu_Qiquanjia=(double) mListData.mStockInfos.get(pon).now/stockInfo.now;
        L.e("TAG", "hyzjx//hynew:"+hyzjx+"//"+hynew+"//"+pon);
    }
    /**
     * Returns the index of the first smallest value; the strict comparison keeps the earliest on
     * ties, so [0.9, 0.87, 0.87] gives 1. The list must not be empty.
     */
    private int minListMin(List<Double> lstmin) {
        int pon = 0;
        Double temp = lstmin.get(0);
        for (int i = 0; i < lstmin.size(); i++) {
            if (lstmin.get(i) < temp) {
                temp = lstmin.get(i);
                pon = i;
            }
        }
        return pon;
    }
    /**
     * Maps the saved text "80%" to "95%" onto 0.8 to 0.95; any other text gives 0.
     */
    private double BenjinValue() {
        double num=0;
        if("80%".equals(BbwyThrBengjin)){
            num=0.8;
        }else if("85%".equals(BbwyThrBengjin)){
            num=0.85;
        }else if("90%".equals(BbwyThrBengjin)){
            num=0.9;
        }else if("95%".equals(BbwyThrBengjin)){
            num=0.95;
        }
        L.e("TAG", "本金百分比："+num);
        return num;
    }
    /**
     * One contract covers 10000 shares, so the count is HaveNum/10000 by integer division and
     * needs at least 10000 shares; exactly 10000 gives 1.
     */
    private void setLstTwoData(int isbuy) {
        // isbuy 1 takes the call-side strike and price, isbuy 0 the put-side ones. Cost is unit
        // price times contracts times 10000; for example, 0.05 with 2 contracts gives 1000.00.
        trade2.BbwyZxj=""+(isbuy==1?Cl_QqZxj:rgzxj);
        trade2.BbwyXqrq=XQRQ;
        if(HaveNum>=10000){
            trade2.BbwySl=HaveNum/10000;
        }else{
            trade2.BbwySl=0;
        }

        DecimalFormat dfzc = new DecimalFormat("#0.00");
        if(isbuy==0){
            trade2.BbwyDj=""+Rgdanjia;
            Rguzhichu=Rgdanjia*trade2.BbwySl*10000;
            RGzc=dfzc.format(Rguzhichu);
            trade2.BbwySrzr=RGzc+"";
        }else if(isbuy==1){
            trade2.BbwyDj=""+Buydanjia;
            Rgouzhichu=Buydanjia*trade2.BbwySl*10000;
            RGzc=dfzc.format(Rgouzhichu);
            trade2.BbwySrzr=RGzc+"";
        }
        // Appends trade2 and rebuilds the adapter, so callers must clear list first, as
        // AdapterDateCl does.
        list.add(trade2);
        dapter=new BbwyForLstAdapter(mContext,list);
        lvOrder.setAdapter(dapter);
    }
    /**
     * Collects strikes of contracts whose name contains Str, leaving 0 for others, and sorts them
     * from high to low. It then sets U = top + (top - second), U1 = (U - stock)*2/3 and result = U
     * - U1 - option, all in raw units. Strikes 2600 and 2550, stock 2480 and option 30 give U
     * 2650, U1 113.33 and result 2506.67. The chain needs at least two entries.
     */
    private void Rgou_Chajia(int pon,String ShouYiLv,String Str) {
        Double Rgou_now=(double) stockInfo.now;
        Double Rgou_hynow=(double) mListData.mStockInfos.get(pon).now;
        int[] array = new int[mListData.mStockInfos.size()];
        for(int k=0;k<mListData.mStockInfos.size();k++){
            if(mListData.mStockInfos.get(k).zqmc_qq.indexOf(Str)!=(-1)){
                array[k]= mListData.mStockInfos.get(k).zxj;
            }
        }
        // 执行价从大到小排序
        for (int i = 0; i < array.length - 1; i++) {
            for (int j = 0; j < array.length - i - 1; j++) {
                if (array[j] < array[j + 1]) {
                    int temp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                }
            }
        }
        Double Rgou_chajia=(double)(array[0]-array[1]);
        Double Rgou_zxjcj=(array[0]+Rgou_chajia);
        Double Rgou_U1=(Rgou_zxjcj-Rgou_now)*2/3;
        Double Rgou_ShouYi=(Rgou_zxjcj-Rgou_U1-Rgou_hynow);
        if(ShouYiLv.equals("Rgu_ShouYiLv")){
            Rgu_ShouYiLv=Rgou_ShouYi;
        }else if(ShouYiLv.equals("Rgou_ShouYiLv")){
            Rgou_ShouYiLv=Rgou_ShouYi;
        }

    }
    /**
     * true hides the second row for single-leg strategies; the first row is always made visible.
     */
    private void ifGono(boolean trun) {
        if(trun){
            itemBbwyEftsViwe.setVisibility(View.GONE);
            itemBbwyEfts.setVisibility(View.GONE);
        }else{
            itemBbwyEftsViwe.setVisibility(View.VISIBLE);
            itemBbwyEfts.setVisibility(View.VISIBLE);
        }
        itemBbwyEftViwe.setVisibility(View.VISIBLE);
        itemBbwyEft.setVisibility(View.VISIBLE);
    }
    /**
     * false hides both rows, which is how empty or failed data is shown.
     */
    private void ifDataNull(boolean trun) {
        if(!trun){
            itemBbwyEftViwe.setVisibility(View.GONE);
            itemBbwyEft.setVisibility(View.GONE);
            itemBbwyEftsViwe.setVisibility(View.GONE);
            itemBbwyEfts.setVisibility(View.GONE);
        }else{
            itemBbwyEftViwe.setVisibility(View.VISIBLE);
            itemBbwyEft.setVisibility(View.VISIBLE);
            itemBbwyEftsViwe.setVisibility(View.VISIBLE);
            itemBbwyEfts.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The stock row has no strike or date; its price shows three decimals and its amount is GPzc.
     */
    private void setLstOneData() {
        trade.BbwyZxj="0";
        trade.BbwyXqrq=0;
        DecimalFormat df = new DecimalFormat("#0.000");
        trade.BbwyDj = df.format(GPnewPrice);
        // Stock row shows a quantity only at 10000 shares or more, as the option row does.
        if(HaveNum>=10000){
            trade.BbwySl=HaveNum;
        }else{
            trade.BbwySl=0;
        }
        trade.BbwySrzr=GPzc+"";
        list.add(trade);
        dapter=new BbwyForLstAdapter(mContext,list);
        lvOrder.setAdapter(dapter);
    }
    /**
     * Description 发送请求27
     */
    private void sendRequest_145_27(int mCurStockPos) {
        // Clears the app's shared stock list before asking for the new chain.
        mQlApp.mStockInfos.clear();
        TypeTmenu mTmenu=new TypeTmenu();
        mTmenu.market = mQlApp.mTMenu.menuList.get(mCurStockPos).market;
        mTmenu.code = mQlApp.mTMenu.menuList.get(mCurStockPos).code;
        int yue=0;
        // The chosen period text picks entry 0 to 3 of the menu entry's date list; unmatched text
        // stays at 0. The date also becomes XQRQ, shown in the rows and text.
        if("0-1个月".equals(BbwyThrQiXiang)){
            yue=0;
        }else if("1-2个月".equals(BbwyThrQiXiang)){
            yue=1;
        }else if("2-5个月".equals(BbwyThrQiXiang)){
            yue=2;
        }else if("5个月".equals(BbwyThrQiXiang)){
            yue=3;
        }
        mTmenu.date = mQlApp.mTMenu.menuList.get(mCurStockPos).dateList.get(yue);
        XQRQ=mTmenu.date;
        mTmenu.startPos = 0;
        mTmenu.num = -1;
        L.e("TAG", "MTMENU:"+(int) mTmenu.market+"//"+mTmenu.code+"//"+mTmenu.date);
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_27(mQlApp.mHqNet, mTmenu, requestKey);
    }

    /**
     * Description 处理期权信息，计算委托价格
     */
    public void loadQqInfo(MDBF mdbf) {
        // Reads the first record: field 7 gives the market for looking up the shareholder account.
        // The first five characters of fields 32 and 33 are trimmed and averaged. For example,
        // 0.150 and 0.050 give 0.100, which replaces wtPrice. Each field string needs at least
        // five characters.
        if (getActivity() == null)
            return;
        mdbf.GotoFirst();
        //**********取期权数据
        int market = mdbf.GetFieldValueINT(7);
        GD_ZhangHao = mQlApp.qqAccountInfo.getAccount(market);
        String ZTJ =mdbf.GetFieldValueString(32);
        String ZDJ = mdbf.GetFieldValueString(33);
        Double zt = Double.parseDouble(ZTJ.substring(0, 5).trim());
        Double zd = Double.parseDouble(ZDJ.substring(0, 5).trim());
        DecimalFormat df = new DecimalFormat("#0.000");
        wtPrice = df.format((zt+zd)/2);
    }
    @Override
    public void onClick(View v) {
        // The three text tabs do nothing until the chain has arrived; the order button has no such
        // check.
        int i = v.getId();
        if (i == R.id.rb_bbwyfour_xz) {
            if (mListData == null) {
                return;
            }
            BbwyFourXz();
        } else if (i == R.id.rb_bbwyfour_ys) {
            if (mListData == null) {
                return;
            }
            BbwyFourYs();
        } else if (i == R.id.rb_bbwyfour_zy) {
            if (mListData == null) {
                return;
            }
            BBwyFrurZy();
        } else if (i == R.id.rg_wyxd) {
            ShowDiologOrder();
        }
    }
    /**
     * The lines shown here repeat the values send_146_213 sends (account, contract code, price,
     * quantity from trade2), so a change to the order must be made in both.
     */
    private void ShowDiologOrder() {                                                                    //弹窗
        ArrayList<String> lstorder=new ArrayList<String>();
        Bundle args = new Bundle();
        args.putString("order_name", "委托下单");
        lstorder.add("资金账号："+ACCOUNT_ZJZH);
        if(!TextUtils.isEmpty(GD_ZhangHao)){
        	lstorder.add("股东账号："+GD_ZhangHao);
        }
        lstorder.add("合约代码："+Stock_ZQDM);
        lstorder.add("交易市场："+"1");
        lstorder.add("开平仓标志："+"1");
        lstorder.add("委托价格："+wtPrice);
        lstorder.add("委托数量："+trade2.BbwySl);
        lstorder.add("价格类别："+"1");
        args.putStringArrayList("order_content",lstorder);
        final OrderConfirmDialog dialog=OrderConfirmDialog.getInstance(args);
        dialog.setOrderConfirmListerner(orderListerner);
        dialog.show(getFragmentManager(), "fourorderDialog");
    }
    //点击按钮结果处理
    private OrderConfirmDialog.OrderConfirmListerner orderListerner=new OrderConfirmDialog.OrderConfirmListerner() {
        @Override
        public void orderConfirm() {
            send_146_213();                                                                     //去下单操作
        }
    };

    /**
     * Description 发送请求213
     */
    private void send_146_213() {
        // The reply arrives in handlerRecvMsg as code 100 with arg1 213 and carries the order
        // number.
        AccountInfo qqAccountInfo = mQlApp.qqAccountInfo;
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        OrderBean or=new OrderBean();
        or.zjzh=ACCOUNT_ZJZH+"";
        or.tradePwd=ACCOUNT_JYPWD+"";
        if(!TextUtils.isEmpty(GD_ZhangHao)){
        	or.gdzh=GD_ZhangHao;
        }
        or.hydm=Stock_ZQDM;
        or.market=1;
        or.mmlb=1;
        or.kpcFlag=1;
        or.wtPrice=wtPrice;
        or.wtNum=trade2.BbwySl;
        or.jglb=1;
        mQlApp.mTradeqqNet.Request_146_213(or);
    }
    /**
     * Fills the first text tab from the templates loaded in initData, using the prices and costs
     * getDate stored. It must run after AdapterDateCl, since the figures it formats are null
     * before that.
     */
    private void BbwyFourXz() {
        DecimalFormat df = new DecimalFormat("#0.00");
        if("0".equals(StrategyDetails)){
            tvInfo.setText(
                    "     " + String.format(bfmrFormat
                    , GPMC,BbwyThrBengjin,Rgdanjia,RGzc,XQRQ
                    ,BbwyThrBengjin,HaveNum));

        }else if(StrategyDetails.equals("1")){
            tvInfo.setText(
                    "     " + String.format(bdmcFormat
                    ,HaveNum,GPMC,XQRQ,RGzc,df.format(Rgou_Qiquanjia*10)+"%",XQRQ,RGzc,df.format((Rgou_NianShouYi/100))+"%"));
        }else if(StrategyDetails.equals("2")){
            tvInfo.setText(
                    "     " + String.format(mrrgFormat
                    ,df.format(Rgou_ShouYiLv/Rgouzhichu)+"%",RGzc,df.format(Rgou_Qiquanjia*10)));
        }
        else if(StrategyDetails.equals("3")){
            tvInfo.setText(
                    "     " + String.format(mrrgsFormat
                    ,GPnewPrice*trade2.BbwySl*10000/Rguzhichu+"%",rgzxj));
        }
    }
    /**
     * Second text tab; for strategies "2" and "3" it shows fixed text with no computed figures.
     */
    private void BbwyFourYs() {
        DecimalFormat df = new DecimalFormat("#0.000");
        if(StrategyDetails.equals("0")){
            tvInfo.setText("     " + String.format(getResources()
                    .getString(R.string.bbwy_fbhmr_ys_0)
                    , BbwyThrBengjin,XQRQ,GPnewPrice,HaveNum,GPMC,HaveNum));
        }else if(StrategyDetails.equals("1")){
            tvInfo.setText("     " + String.format(getResources()
                    .getString(R.string.bbwy_fbdmc_ys)
                    , df.format(Rgu_Qiquanjia*100),df.format((Rgu_Qiquanjia/100))+"%",df.format((Rgou_NianShouYi/100))+"%"));
        }else if(StrategyDetails.equals("2")){
            tvInfo.setText("     " + getResources()
                    .getString(R.string.bbwy_fmrrg_ys));
        }else if(StrategyDetails.equals("3")){
            tvInfo.setText("     " + getResources()
                    .getString(R.string.bbwy_fmrrgs_ys));
        }
    }
    /**
     * Third text tab; strategy "0" logs each value before formatting it into the template.
     */
    private void BBwyFrurZy() {
        DecimalFormat df = new DecimalFormat("#0.00");
        if(StrategyDetails.equals("0")){
            L.e("Rgdanjia:", Rgdanjia+"//");
            L.e("RGzc:", RGzc+"//");
            L.e("df.format(Rgu_Qiquanjia * 10):", df.format(Rgu_Qiquanjia * 10)+"//");
            L.e("BbwyThrBengjin:", BbwyThrBengjin+"//");
            L.e("XQRQ:", XQRQ+"//");
            tvInfo.setText("     " + String.format(getResources()
                    .getString(R.string.bbwy_fbhmr_zy_0)
                    , Rgdanjia+"",RGzc,df.format(Rgu_Qiquanjia*10)+"%"
                    ,BbwyThrBengjin,XQRQ));
        }else if(StrategyDetails.equals("1")){
            tvInfo.setText("     " + String.format(getResources()
                    .getString(R.string.bbwy_fbdmc_zy)
                    , df.format(Rgu_Qiquanjia*100),XQRQ));
        }else if(StrategyDetails.equals("2")){
            tvInfo.setText("     " + getResources()
                    .getString(R.string.bbwy_fmrrg_zy));
        }else if(StrategyDetails.equals("3")){
            tvInfo.setText("     " + String.format(getResources()
                    .getString(R.string.bbwy_fmrrgs_zy)
                    , HaveNum,GPMC,GPMC));
        }
    }
    //显示dialog
    private void DialogShow() {
        // Dismisses the dialogUtils field if it is showing; the new dialog is kept separately in
        // dialog.
        if(dialogUtils!=null&&dialogUtils.isShowing()){
            dialogUtils.dismiss();
        }
        dialog = new DialogUtils(mContext, dialogtitle, "委托已下单", null, false);
        dialog.show();
        // Both buttons close the dialog and check the first button of the activity's radio group.
        dialog.setonClick(new DialogUtils.ICoallBack() {
            @Override
            public void onClickBtnYes() {
                dialog.dismiss();
                BbwyActivity.rgMain.getChildAt(0);
                ((RadioButton) BbwyActivity.rgMain.getChildAt(0)).setChecked(true);
            }

            @Override
            public void onClickBtnCancel() {
                dialog.dismiss();
                BbwyActivity.rgMain.getChildAt(0);
                ((RadioButton) BbwyActivity.rgMain.getChildAt(0)).setChecked(true);
            }
        });
    }
}
