/*
 * Holds process-wide state in a lazily created singleton: server address lists and their network
 * handles, login flags and accounts, cached quote data and the saved watch list. init must run
 * once with a Context before anything reads mContext or spUtils; it sets up crash handling and the
 * certify connection, writes default field-code lists to preferences on first launch, loads the
 * saved watch list and restores the two keep-login times. The quote and trade connections are not
 * created by init but later through initHqNet, initQqTradeNet and initGpTradeNet from address
 * lists supplied by callers.
 */
package com.sellalia.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellalia.bean.AccountInfo;
import com.sellalia.bean.KLineInfo;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockPosition;
import com.sellalia.bean.TMenu;
import com.sellalia.bean.TradeDataInfo;
import com.sellalia.bean.TrendInfo;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.GlobalNet;
import com.sellalia.net.TradeGpNet;
import com.sellalia.net.TradeQqNet;
import com.sellalia.utils.CrashHandler;
import com.sellalia.utils.L;
import com.sellalia.utils.MIniFile;
import com.sellalia.utils.SPUtils;
import com.sellalia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放全局数据，包括公共参数，读取配置文件信息等
 */
public class QlMobileApp {

    /**
     * debug标志
     */
    public static final boolean IsDebug = false;
    /**
     * 构造器私有化
     */
    private QlMobileApp() {
    }

    /**
     * 单例实例
     */
    private static QlMobileApp mQlMobileApp = null;

    /**
     * 公共context
     */
    private Context mContext;

    /**
     * 回收界面的容器
     */
    public List<Activity> mActivityList = new ArrayList<Activity>();

    /**
     * 保存配置信息的文件名
     */
    public static final String CONFIGPATH = "qlmobile.cfg";

    /**
     * 交易保存文件名
     */
    public static final String TRADEPATH = "trade.cfg";

    /**
     * 期权交易配置文件
     */
    public static final String TRADEZTPATH = "trade_zhongtai.cfg";

    /**
     * 行情服务器列表配置信息
     */
    public String[] mAddress_hq;        //地址
    /**
     * Number of valid leading entries in mAddress_hq; the same pairing holds for the other address
     * arrays and counts below.
     */
    public int mAddrNum_hq;                //地址数量

    /**
     * 认证服务器列表配置信息
     */
    public String[] mAddress_Certify;
    /**
     * At most 10, from the loop in initCertifyNet.
     */
    public int mAddrNum_Certify;

    /**
     * 期权服务器列表配置信息
     */
    public String[] mAddress_QQ;
    public int mAddrNum_QQ;

    /**
     * 股票交易登陆服务器列表配置信息
     */
    public String[] mAddress_GP;
    public int mAddrNum_GP;

    /**
     * 行情连接句柄
     */
    public GlobalNet mHqNet;

    /**
     * 认证连接的网络句柄
     */
    public GlobalNet mCertifyNet;

    /**
     * 期权交易连接的网络句柄
     */
    public TradeQqNet mTradeqqNet;

    /**
     * 股票交易登录服务器连接的网络句柄
     */
    public TradeGpNet mTradegpNet;

    /**
     * 是否登录期权交易成功
     */
    public boolean isTradeLogin = false;

    /**
     * 是否登录股票交易成功
     */
    public boolean isGpLogin = false;

    public List<StockPosition> lstStock = new ArrayList<>();

    public int position = 0;

    //期权登录资金账户
    public String QQZJZH = "";
    //股票登录资金账户
    public String GPZJZH = "";

    /**
     * 客户号
     */
    public String passport = "";

    public String code = "9027";

    public int COUNTQQ = 0;
    public int COUNTGP = 0;

    /**
     * Default kept-login times as strings; init replaces each with the stored value when that
     * preference is non-empty.
     */
    public String ProgressTimeQQ = "180";
    public String ProgressTimeGP = "180";

    /**
     * 委托界面的数据
     */
    public TradeDataInfo trade = new TradeDataInfo();

    //第一组即0，期权用户资金账号
    public AccountInfo qqAccountInfo = new AccountInfo();

    //第二组即1，股票用户资金账号
    public AccountInfo gpAccountInfo = new AccountInfo();

    /***
     * 市价--->买/卖
     */
    public boolean isPurchase = true;

    //五档行情
    public boolean isMarket = true;

    /**
     * 保存tab对应的字段和code
     */
    public TMenu mTMenu = new TMenu();

    //全局变量--->保存行情数据
    public List<StockInfo> mStockInfos = new ArrayList<>();

    public List<TrendInfo> mTrendInfos = new ArrayList<>();

    public ArrayList<KLineInfo> mKLineInfo = new ArrayList<>();

    /**
     * Starts empty and is replaced by the list parsed from the zx_data preference in initZxData
     * when that value exists.
     */
    public List<ZxStockInfo> mZxStockInfos = new ArrayList<>();

    /**
     * Call order matters: spUtils is first assigned inside initTxbjFiled, and initZxData and the
     * two ProgressTime reads below use it, so moving them ahead of the field setup would reach a
     * null spUtils.
     */
    public void init(Context context) {
        mContext = context;
        //初始化异常捕获工具类
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(mContext);

        //初始化认证列表
        initCertifyNet();

        //初始化tab下的委托界面的字段
        initTxbjFiled();
        initHybjFiled();
        //初始化自选数据
        initZxData();
        //读取保存的保持登录时间
        if (!TextUtils.isEmpty(spUtils.getString("ProgressTimeQQ_progress"))) ProgressTimeQQ = spUtils.getString("ProgressTimeQQ_progress");
        if (!TextUtils.isEmpty(spUtils.getString("ProgressTimeGP_progress"))) ProgressTimeGP = spUtils.getString("ProgressTimeGP_progress");

        // The toast helper is created last, so mToastUtils is null until init has finished.
        mToastUtils = ToastUtils.getInstance(mContext);
    }

    /**
     * Assigned by initTxbjFiled and initHybjFiled; null before init.
     */
    public SPUtils spUtils;

    //------------------------------------------------------------------------------------
    //-----------------------------------初始化自选的查询字段---------------------------------
    // -----------------------------------------------------------------------------------
    private void initHybjFiled() {
        spUtils = SPUtils.getInstance(mContext);
        // The flag makes this a one-time default: once hybj_is_save is true, a list that has since
        // been changed is not overwritten on later launches.
        boolean isSave = spUtils.getBoolean("hybj_is_save");
        if(!isSave){
            //请求的字段
            List<Integer> zx5Filed = new ArrayList<>();
            //最新价
            zx5Filed.add(5);
            //涨跌幅
            zx5Filed.add(17);
            //涨跌
            zx5Filed.add(23);
            //成交量
            zx5Filed.add(6);
            //持仓量
            zx5Filed.add(160);
            //卖一卖价
            zx5Filed.add(72);
            //卖一买价
            zx5Filed.add(73);
            //开率
            zx5Filed.add(182);
            //卖量
            zx5Filed.add(178);
            //买量
            zx5Filed.add(179);
            //现手
            zx5Filed.add(177);
            //均价
            zx5Filed.add(180);
            //昨收
            zx5Filed.add(181);
            //涨停
            zx5Filed.add(171);
            //杠杆
            zx5Filed.add(183);
            //跌停
            zx5Filed.add(172);
            //昨虚
            zx5Filed.add(173);
            //内在
            zx5Filed.add(174);
            //时间价值
            zx5Filed.add(175);
            //虚实值
            zx5Filed.add(176);
            // Twenty codes are stored in this order, which is the order readers of the saved array
            // receive.
            spUtils.saveHybjFiledArray(zx5Filed);
            spUtils.putBoolean("hybj_is_save",true);
        }

    }

    //------------------------------------------------------------------------------------
    //-----------------------------------初始化自选的查询字段---------------------------------
    // -----------------------------------------------------------------------------------
    private void initTxbjFiled() {
        spUtils = SPUtils.getInstance(mContext);
        // Same one-time pattern as initHybjFiled with its own flag and storage, so the two lists
        // can diverge after first launch even though their defaults match.
        boolean isSave = spUtils.getBoolean("txbj_is_save");
        if(!isSave){
            //请求的字段
            List<Integer> zx5Filed = new ArrayList<>();
            //最新价
            zx5Filed.add(5);
            //涨跌幅
            zx5Filed.add(17);
            //涨跌
            zx5Filed.add(23);
            //成交量
            zx5Filed.add(6);
            //持仓量
            zx5Filed.add(160);
            //卖一卖价
            zx5Filed.add(72);
            //卖一买价
            zx5Filed.add(73);
            //开率
            zx5Filed.add(182);
            //卖量
            zx5Filed.add(178);
            //买量
            zx5Filed.add(179);
            //现手
            zx5Filed.add(177);
            //均价
            zx5Filed.add(180);
            //昨收
            zx5Filed.add(181);
            //涨停
            zx5Filed.add(171);
            //杠杆
            zx5Filed.add(183);
            //跌停
            zx5Filed.add(172);
            //昨虚
            zx5Filed.add(173);
            //内在
            zx5Filed.add(174);
            //时间价值
            zx5Filed.add(175);
            //虚实值
            zx5Filed.add(176);
            spUtils.saveTxbjFiledArray(zx5Filed);
            spUtils.putBoolean("txbj_is_save",true);
        }

    }

    //------------------------------------------------------------------------------------
    //----------------------------------读取自选股数据------------------------------------
    //------------------------------------------------------------------------------------
    private void initZxData() {
        String zxJson = spUtils.getString("zx_data");
        L.i("初始自选数据--->"+zxJson);
        if(!TextUtils.isEmpty(zxJson)){
            // Gson rebuilds the list from the JSON array under zx_data; with no saved value the
            // empty list from the field initializer stays in place.
            mZxStockInfos = new Gson().fromJson(zxJson, new TypeToken<List<ZxStockInfo>>(){}.getType());
            L.i("初始自选数据--->num:"+mZxStockInfos.size());
        }
    }

    /**
     * 获取自选股列表
     * @return 以逗号分隔的市场加代码列表
     */
    public String getZxCodeList() {
        StringBuilder builder = new StringBuilder();

        for(ZxStockInfo info : mZxStockInfos){
            // Markets 1 and 2 get a leading zero to make two digits; other market numbers are
            // written as they are. For market 1 and code 000001 the entry is "01000001,". Every
            // entry ends with a comma, the last one included, and an empty watch list gives an
            // empty string.
            builder.append(info.market == 1 || info.market == 2?"0"+info.market:info.market).append(info.zqdm).append(",");
        }
        L.i("自选股列表："+builder.toString());
        return builder.toString();
    }

    //------------------------------------------------------------------------------------
    //----------------------------------初始化配置信息-------------------------------------
    //------------------------------------------------------------------------------------
    /**
     * 读取小配置文件数据
     * @return  Ini配置文件对象
     */
    public MIniFile getMIniFile() {
        // The asset is read again and a new object built on every call; nothing is cached.
        MIniFile iniFile = new MIniFile();
        String fileData = iniFile.getFromAssets(mContext, CONFIGPATH);
        iniFile.setData(fileData);
        return iniFile;
    }

    /**
     * 读取默认的委托配置数据
     * @return  Ini配置文件对象
     */
    public MIniFile getTradMIniFile() {
        MIniFile iniFile = new MIniFile();
        String fileData = iniFile.getFromAssets(mContext, TRADEPATH);
        iniFile.setData(fileData);
        return iniFile;
    }

    /**
     * 读取默认的期权委托配置数据
     * @return  Ini配置文件对象
     */
    public MIniFile getTradZtMIniFile() {
        // Same steps as getMIniFile, reading the TRADEZTPATH asset instead.
        MIniFile iniFile = new MIniFile();
        String fileData = iniFile.getFromAssets(mContext, TRADEZTPATH);
        iniFile.setData(fileData);
        return iniFile;
    }

    /**
     * 读取配置文件中认证地址，初始化认证网络连接
     */
    private void initCertifyNet() {
        mCertifyNet = new GlobalNet(this);

        // Ten slots, matching the loop limit below.
        mAddress_Certify = new String[10];
        mAddrNum_Certify = 0;

        //读取qlmobile.cfg保存的认证地址
        MIniFile iniFile = new MIniFile(mContext,"qlmobile.cfg");
        // Keys addr1 to addr10 in the server section are read in order and the first empty value
        // stops the scan, so the count covers only the leading run; with addr1 and addr2 set and
        // addr3 empty the count is 2, and a later addr4 is ignored.
        for (int i = 0; i < 10; i++) {
            String key = "addr" + (i + 1);
            String addr = iniFile.ReadString("server", key, "");
            if (addr.length() <= 0) {
                mAddrNum_Certify = i;
                break;
            }
            mAddress_Certify[i] = addr;
            mAddrNum_Certify = i + 1;
        }

        mCertifyNet.setAddr(mAddress_Certify, mAddrNum_Certify);
    }

    /**
     * 初始化行情网络连接
     */
    public void initHqNet(List<String> hqAddr) {
        // With no addresses it logs and returns, leaving mHqNet and the address fields as they
        // were before the call.
        if(hqAddr == null || hqAddr.size() == 0){
            L.e("======无行情连接地址========");
            return;
        }
        // Each successful call replaces the handle with a new GlobalNet; the previous object is no
        // longer held here.
        mHqNet = new GlobalNet(this);

        // The array is sized exactly to the list, so the count equals the list length, unlike the
        // fixed ten-slot certify array.
        mAddrNum_hq = hqAddr.size();
        mAddress_hq = new String[mAddrNum_hq];
        int i = 0;
        for(String str : hqAddr){
            mAddress_hq[i] = str;
            i++;
        }
        mHqNet.setAddr(mAddress_hq, mAddrNum_hq);
    }

    /**
     * 初始化期权交易对应的网络连接
     */
    public void initQqTradeNet(List<String> jyAddr) {
        // Same copy pattern as initHqNet, building a TradeQqNet instead.
        if(jyAddr == null || jyAddr.size() == 0){
            L.e("=========无期权交易连接地址========");
            return;
        }
        mTradeqqNet = new TradeQqNet(this);

        mAddrNum_QQ = jyAddr.size();
        mAddress_QQ = new String[mAddrNum_QQ];
        int i = 0;
        for(String url : jyAddr){
            L.d("期权交易地址---->"+url);
            mAddress_QQ[i] = url;
            i++;
        }
        mTradeqqNet.setAddr(mAddress_QQ, mAddrNum_QQ);

    }

    public ToastUtils mToastUtils;

    /**
     * 初始化股票交易对应的网络连接
     */
    public void initGpTradeNet(List<String> jyAddr) {
        // Same copy pattern as initHqNet, building a TradeGpNet instead.
        if(jyAddr == null || jyAddr.size() == 0){
            L.e("=========无股票交易连接地址========");
            return;
        }
        mTradegpNet = new TradeGpNet(this);

        mAddrNum_GP = jyAddr.size();
        mAddress_GP = new String[mAddrNum_GP];
        int i = 0;
        for(String url : jyAddr){
            L.d("股票交易地址---->"+url);
            mAddress_GP[i] = url;
            i++;
        }
        mTradegpNet.setAddr(mAddress_GP, mAddrNum_GP);

    }

    /**
     * 结束所有Activity
     */
    public void clearActivityList() {
        // Finishes every activity that has been added to mActivityList, then empties the list so
        // it holds no references to finished activities.
        for (Activity activity : mActivityList) {
            activity.finish();
        }
        mActivityList.clear();
    }

    /**
     * 关闭
     * 退出程序
     */
    public void ExitApp() {
        // 清理activity
        clearActivityList();
        // 退出程序
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //------------------------------------------------------------------------------------
    //----------------------------------获取单例-----------------------------------------
    //------------------------------------------------------------------------------------
    public static QlMobileApp getInstance() {
        // Created on first call without a Context; init must follow before members that need
        // mContext are used.
        if (mQlMobileApp == null) {
            mQlMobileApp = new QlMobileApp();
        }
        return mQlMobileApp;
    }
}
