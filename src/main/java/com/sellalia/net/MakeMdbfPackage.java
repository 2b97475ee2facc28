/*
 * Turns request beans and a few loose arguments into MDBF packets for the quote login, the trading
 * login and the trading, position, history, permission and bank-transfer requests. Each public
 * method creates a new MDBF, adds typed fields by numeric id with AddFieldString or AddFieldINT,
 * optionally writes debug logs through L, and returns the packet. No call depends on another, and
 * the class keeps no state besides its log tag, so builders can be called in any order. The same
 * id means different things in different builders: 20 holds the version in the login packets but
 * the contract code in most trade packets. So an id only makes sense next to the builder that
 * writes it.
 */
package com.sellalia.net;

import android.os.Build;
import android.text.TextUtils;

import com.sellalia.bean.AutoRightBean;
import com.sellalia.bean.AutoRightQueryBean;
import com.sellalia.bean.BankDataInfo;
import com.sellalia.bean.CoveredEntrust;
import com.sellalia.bean.DisEntrustBean;
import com.sellalia.bean.HqLoginInfo;
import com.sellalia.bean.LoginInfo;
import com.sellalia.bean.ModfiyPwdBean;
import com.sellalia.bean.OrderBean;
import com.sellalia.bean.PermissionOpenBean;
import com.sellalia.bean.PermissionQueryBean;
import com.sellalia.bean.QuEnableLockAmountBean;
import com.sellalia.bean.QuForzenEntrustBean;
import com.sellalia.bean.QuMaxAmount;
import com.sellalia.bean.QueryTransferNumBean;
import com.sellalia.bean.StockBaseBean;
import com.sellalia.bean.StockPos;
import com.sellalia.bean.StockPosition;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.bean.TradeHistoryQueryBean;
import com.sellalia.bean.TradeLoginBean;
import com.sellalia.bean.TradePosition;
import com.sellalia.utils.L;

/**
 * Static builders only, and none of them keeps state. Every method that takes a bean reads its
 * fields straight away, so passing a null bean throws NullPointerException before any packet is
 * returned.
 */
public class MakeMdbfPackage {
    // 创建一个TAG
    private static final String TAG = MakeMdbfPackage.class.getSimpleName();

    /**
     * 组装 行情服务登陆 MDBF
     */
    public static MDBF prepareHqLoginMdbf(HqLoginInfo hqLoginInfo){
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(20, hqLoginInfo.version);
        // Ids 59, 60, 51 and 68 carry the same four values (platform or OS type, product, broker
        // code, branch code) as in prepareCertifyMDBF, but there they are added in a different
        // order.
        mdbf.AddFieldINT(59, hqLoginInfo.osType);
        mdbf.AddFieldINT(60, hqLoginInfo.product);
        mdbf.AddFieldINT(51, hqLoginInfo.qsdm);
        mdbf.AddFieldINT(68,hqLoginInfo.yybdm);
        // passport, pmd_type and pmd_version go into the packet exactly as the bean holds them;
        // nothing here checks or derives them.
        mdbf.AddFieldString(71,hqLoginInfo.passport);
        mdbf.AddFieldINT(72,hqLoginInfo.pmd_type);
        mdbf.AddFieldString(73, hqLoginInfo.pmd_version);
        mdbf.AddFieldString(80, hqLoginInfo.ext);

        // The log lines include phone and deviceToken, which this packet does not carry. The
        // password line prints a fixed mask and never reads the bean.
        L.d(TAG,"version: "+hqLoginInfo.version);
        L.d(TAG,"osType: "+hqLoginInfo.osType);
        L.d(TAG,"product: "+hqLoginInfo.product);
        L.d(TAG,"loginInfo.qsdm: "+hqLoginInfo.qsdm);
        L.d(TAG,"loginInfo.yybdm: "+hqLoginInfo.yybdm);
        L.d(TAG,"loginInfo.phone: "+hqLoginInfo.phone);
        L.d(TAG,"loginInfo.password: ******");
        L.d(TAG,"loginInfo.deviceToken: "+hqLoginInfo.deviceToken);
        L.d(TAG,"passport: "+hqLoginInfo.passport);
        L.d(TAG,"pmd_type: "+hqLoginInfo.pmd_type);
        L.d(TAG,"pmd_version: "+hqLoginInfo.pmd_version);
        L.d(TAG,"ext: "+hqLoginInfo.ext);
        // 3.返回MDBF
        return mdbf;
    }

    //region 交易登录
    /**
     * 组装 认证 MDBF
     */
    public static MDBF prepareCertifyMDBF(LoginInfo loginInfo) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldINT(59, loginInfo.platform); // 平台	Int
        // Platform and product are ints and the version is a string, so each id has to be added
        // with the matching AddField method.
        mdbf.AddFieldINT(60, loginInfo.product); // 产品	Int
        mdbf.AddFieldString(20, loginInfo.version); // 软件版本号	String
        // Built at call time from the device's Build fields as model, colon, OS release. The bean
        // plays no part in this value.
        mdbf.AddFieldString(21, Build.MODEL + ":" + Build.VERSION.RELEASE); // 手机型号+系统版本	String
        mdbf.AddFieldString(47, loginInfo.deviceid); //手机机器码 String
        mdbf.AddFieldString(33, loginInfo.phone); // 手机号	String
        mdbf.AddFieldINT(51, loginInfo.qsdm); // 券商代码	Int
        mdbf.AddFieldINT(68, loginInfo.yybdm); // 营业部编号	INT
        // The password is added exactly as the bean holds it. This method does not hash or change
        // it, and only the log below masks it.
        mdbf.AddFieldString(23, loginInfo.password); // 密码 String
        mdbf.AddFieldString(67, loginInfo.deviceToken); // 客户端设备唯一标示	String


        // Logs every value added above except the password, which is replaced by a fixed mask.
        L.d(TAG, "product: " + loginInfo.product + ", platform: " + loginInfo.platform);
        L.d(TAG, "loginInfo.deviceid: " + loginInfo.deviceid);
        L.d(TAG, "loginInfo.qsdm: " + loginInfo.qsdm);
        L.d(TAG, "loginInfo.yybdm: " + loginInfo.yybdm);
        L.d(TAG, "loginInfo.version: " + loginInfo.version);
        L.d(TAG, "loginInfo.phone: " + loginInfo.phone);
        L.d(TAG, "loginInfo.password: ******");
        L.d(TAG, "loginInfo.deviceToken: " + loginInfo.deviceToken);

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 组装 交易登录 MDBF
     */
    public static MDBF prepareTradeLoginMDBF(TradeLoginBean bean) {
        // The phone is logged before the packet exists, and the branch code below is logged at
        // error level, so these logs appear even if a later field access throws.
        L.d(TAG, "phone:" + bean.phone);
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        L.e(TAG, "营业部代码" + bean.code_yyb);
        // Here the branch code is a string at id 4. The certify packet sends a branch number as an
        // int at id 68 instead.
        mdbf.AddFieldString(4, bean.code_yyb); // 营业部代码	String
        mdbf.AddFieldINT(20, bean.type); //登录类型	Int
        mdbf.AddFieldINT(24, bean.att); //登录标识位	Int
        mdbf.AddFieldINT(7, bean.market); //证券市场	Int
        mdbf.AddFieldString(22, bean.account); //资金账号	String
        // Id 41 is always 1, whatever the bean holds.
        mdbf.AddFieldINT(41, 1); //输入的原因标识	Int
        mdbf.AddFieldString(33, bean.phone); // 手机号	String
        getSystemMType(1, 1);
        // Id 45 takes bean.phoneOs exactly as set by the caller.
        mdbf.AddFieldINT(45, bean.phoneOs); //	Int
        mdbf.AddFieldString(46, bean.version); // 手机版本号	String
        // Id 47 holds model plus release here, while the certify packet puts the device id at 47.
        // This is one of the ids that are reused with another meaning.
        mdbf.AddFieldString(47, Build.MODEL + ":" + Build.VERSION.RELEASE); // 手机型号+系统版本	String
        mdbf.AddFieldString(2, bean.tradePwd); // 交易密码	String
        // TextUtils.isEmpty is true for null as well as for a zero-length string, so a null ip,
        // mac or imei is sent as an empty string rather than passed on as null.
        mdbf.AddFieldString(43, TextUtils.isEmpty(bean.ip) ? "" : bean.ip);	//手机的IP String
        mdbf.AddFieldString(44, TextUtils.isEmpty(bean.mac) ? "" : bean.mac); //手机的MAC地址	String
        mdbf.AddFieldString(48, TextUtils.isEmpty(bean.imei) ? "" : bean.imei); //手机的IMEI号	String
        // Ids 49, 54 and 55 get fixed literals and do not depend on the bean.
        mdbf.AddFieldString(49, "20130108.00"); //版本号 String
        mdbf.AddFieldINT(54, 0); //标志位	Int
        mdbf.AddFieldString(55, ""); //认证信息	String

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 组合系统类型值：s 放在高 16 位，t 放在低 16 位
     */
    public static int getSystemMType(int s, int t) {
        // Puts s in the upper 16 bits and t in the lower 16. For example, s=1 and t=1 give 65536|1
        // = 65537 (0x00010001). The halves only stay separate while t is below 65536. An s of
        // 32768 or more sets the sign bit, and an s of 65536 or more shifts bits out.
        return (((s << 16) | t));
    }
    //endregion

    /**
     * 组装 查询代码信息 MDBF
     */
    public static MDBF prepareQqInfoMDBF(String zjzh,int market,String hydm) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, zjzh); // 资金账号
        // Takes plain arguments instead of a bean and adds them exactly as given, with no null
        // check here.
        mdbf.AddFieldINT(7, market); // 交易市场
        mdbf.AddFieldString(20, hydm); // 合约代码

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 行情查询
     */
    public static MDBF prepareQueryHqMDBF(TradeBaseBean tradeBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, tradeBean.zjzh); // 资金账号	String
        // Ids 1 (account) and 2 (the check string from the bean's tradePwd) open almost every
        // trade builder below. This request carries nothing else.
        mdbf.AddFieldString(2, tradeBean.tradePwd); // 登录成功后的校验串	String

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 撤单查询
     */
    public static MDBF prepareDisEntrustMDBF(DisEntrustBean disEntrustBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, disEntrustBean.zjzh); // 资金账号	String
        // To cancel an order, the market goes at 7, the order number at 20 and the order date at
        // 21. prepareQueryCheDanMDBF puts the order number at 10 instead.
        mdbf.AddFieldString(2, disEntrustBean.tradePwd); // 交易密码 String
        mdbf.AddFieldINT(7, disEntrustBean.tradeMarket); // 交易市场 Int
        mdbf.AddFieldString(20, disEntrustBean.wtbh); // 委托编号String
        mdbf.AddFieldString(21, disEntrustBean.wtDate); // 委托日期	String

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 持仓查询
     */
    public static MDBF prepareQueryPositionMDBF(TradePosition tradePosition) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, tradePosition.zjzh); // 资金账号	String
        // The flag at 25 is an int taken from the bean without range checks.
        mdbf.AddFieldString(2, tradePosition.tradePwd); // 登录成功后的校验串	String
        // This overload is chosen when the argument's static type is TradePosition. The
        // StockPosition and StockPos overloads below build different field sets.
        mdbf.AddFieldINT(25, tradePosition.flag); // 查询标志	Int

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 自动行权设置
     */
    public static MDBF prepareAutoRightMDBF(AutoRightBean autoRightBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, autoRightBean.zjzh); // 资金账号	String
        // Writes twelve fields. The trigger type, switch and setting way are ints, while the
        // trigger value and exercise quantity are strings, so the caller formats those two
        // numbers.
        mdbf.AddFieldString(2, autoRightBean.tradePwd); // 登录成功后的校验串	String
        mdbf.AddFieldString(5, autoRightBean.gdzh); // 股东账号	String
        mdbf.AddFieldString(20, autoRightBean.hydm); // 合约代码	String
        mdbf.AddFieldString(21, autoRightBean.zqdm); // 证券代码	String
        // The market at id 7 is added between ids 21 and 22. Fields go in call order, not sorted
        // by id.
        mdbf.AddFieldINT(7, autoRightBean.market); // 证券市场	Int
        mdbf.AddFieldINT(22, autoRightBean.clType); // 触发类型	Int
        mdbf.AddFieldString(23, autoRightBean.clValue); // 触发值	String
        mdbf.AddFieldINT(24, autoRightBean.controlSwitch); // 控制开关	Int
        mdbf.AddFieldString(25, autoRightBean.xqNum); // 行权数量	String
        mdbf.AddFieldString(28, autoRightBean.hyType); // 合约类型	String
        mdbf.AddFieldINT(30, autoRightBean.settingWay); // 设置方式	Int

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 自动行权查询
     */
    public static MDBF prepareAutoRightQueryMDBF(AutoRightQueryBean autoRightQueryBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, autoRightQueryBean.zjzh);
        // Sends only the lookup keys (account, check string, holder account, contract, market)
        // that the setting builder also sends at the same ids, with no trigger fields.
        mdbf.AddFieldString(2, autoRightQueryBean.tradePwd);
        mdbf.AddFieldString(5, autoRightQueryBean.gdzh);
        mdbf.AddFieldString(20, autoRightQueryBean.hydm);
        mdbf.AddFieldINT(7, autoRightQueryBean.market);

        // 3.返回MDBF
        return mdbf;
    }

    //修改交易密码
    public static MDBF prepareModfiyPwdMDBF(ModfiyPwdBean modfiyPwdBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, modfiyPwdBean.zjzh);
        // The current and new passwords are plain strings at 20 and 21, and the int at 22 comes
        // from pwdType.
        mdbf.AddFieldString(2, modfiyPwdBean.tradePwd);
        mdbf.AddFieldString(20, modfiyPwdBean.pwd);
        mdbf.AddFieldString(21, modfiyPwdBean.newPwd);
        mdbf.AddFieldINT(22, modfiyPwdBean.pwdType);

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 可买(买卖、认购/购、质押式回购)、可卖
     */
    public static MDBF prepareQuMaxAmountMDBF(QuMaxAmount quMaxAmount) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // Shares ids 1, 2, 5, 20, 7, 21, 22, 23, 25, 26, 30 and 31 with prepareWTOrderMDBF. It
        // adds xqType at 24 and has no quantity at 28.
        mdbf.AddFieldString(1, quMaxAmount.zjzh);
        mdbf.AddFieldString(2, quMaxAmount.tradePwd);
        mdbf.AddFieldString(5, quMaxAmount.gdzh);
        mdbf.AddFieldString(20, quMaxAmount.hydm);
        mdbf.AddFieldINT(7, quMaxAmount.market);
        mdbf.AddFieldINT(21, quMaxAmount.mmlb);
        mdbf.AddFieldINT(22, quMaxAmount.kpcFlag);
        mdbf.AddFieldINT(23, quMaxAmount.bdFlag);
        mdbf.AddFieldString(24, quMaxAmount.xqType);
        mdbf.AddFieldString(25, quMaxAmount.wtPrice);
        // Id 31 is added before id 26 and takes zqlb here, while the order builder fills 31 from
        // zqType.
        mdbf.AddFieldINT(31, quMaxAmount.zqlb);
        mdbf.AddFieldINT(26, quMaxAmount.jglb);
        mdbf.AddFieldINT(30, quMaxAmount.fokFlag);

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 委托下单
     */
    public static MDBF prepareWTOrderMDBF(OrderBean orderBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, orderBean.zjzh);
        // Every field of the order comes from the bean. The price is a string at 25 and the
        // quantity an int at 28.
        mdbf.AddFieldString(2, orderBean.tradePwd);
        mdbf.AddFieldString(5, orderBean.gdzh);
        mdbf.AddFieldString(20, orderBean.hydm);
        mdbf.AddFieldINT(7, orderBean.market);
        mdbf.AddFieldINT(21, orderBean.mmlb);
        mdbf.AddFieldINT(22, orderBean.kpcFlag);
        mdbf.AddFieldINT(23, orderBean.bdFlag);
        mdbf.AddFieldString(25, orderBean.wtPrice);
        mdbf.AddFieldINT(28, orderBean.wtNum);
        mdbf.AddFieldINT(26, orderBean.jglb);
        mdbf.AddFieldINT(30, orderBean.fokFlag);
        // The security type goes last at 31, after the price-type and FOK flags at 26 and 30.
        mdbf.AddFieldINT(31, orderBean.zqType);

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 行权
     */
    public static MDBF prepareXqOrderMDBF(OrderBean orderBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, orderBean.zjzh);
        // The exercise packet is a subset of the order packet, plus xqType at 24. It has no
        // open/close, covered, price-type or FOK flags.
        mdbf.AddFieldString(2, orderBean.tradePwd);
        mdbf.AddFieldString(5, orderBean.gdzh);
        mdbf.AddFieldString(20, orderBean.hydm);
        mdbf.AddFieldINT(7, orderBean.market);
        mdbf.AddFieldINT(21, orderBean.mmlb);
        mdbf.AddFieldString(24, orderBean.xqType);
        mdbf.AddFieldString(25, orderBean.wtPrice);
        mdbf.AddFieldINT(28, orderBean.wtNum);

        // The password is shown as a fixed mask in the log. The other eight values are printed
        // behind labels with no separators.
        L.i(TAG, orderBean.zjzh + "交易秘密:******股东帐号" + orderBean.gdzh + "期权合约代码" + orderBean.hydm + "交易市场" + orderBean.market + "买卖类别" + orderBean.mmlb
                + "行权类型" + orderBean.xqType + "委托价格" + orderBean.wtPrice + "委托数量" + orderBean.wtNum);
        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 可取
     */
    public static MDBF prepareQueryMoneyMDBF(TradeBaseBean money) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, money.zjzh); // 资金账号	String
        // Uses the same two fields as prepareQueryHqMDBF, from any TradeBaseBean.
        mdbf.AddFieldString(2, money.tradePwd); // 登录成功后的校验串	String

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 历史委托
     */
    public static MDBF prepareHistoryQueryMDBF(TradeHistoryQueryBean history) {
        // The same fields as the exercise-assignment history: account, password, start and end date.
        return prepareHistoryExerciseAssignedQueryMDBF(history);
    }

    /**
     * 历史行权与指派
     */
    public static MDBF prepareHistoryExerciseAssignedQueryMDBF(TradeHistoryQueryBean history) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, history.zjzh); // 资金账号	String
        // The start and end dates are strings at 35 and 36. Neither their format nor their order
        // is checked here.
        mdbf.AddFieldString(2, history.tradePwd); // 登录成功后的校验串	String
        mdbf.AddFieldString(35, history.startDate); // 开始日期	String
        mdbf.AddFieldString(36, history.endDate); // 结束日期	String

        // 3.返回MDBF
        return mdbf;
    }

    //region 期权权限
    /**
     * 期权权限查询
     */
    public static MDBF prepareQueryPermissionMDBF(PermissionQueryBean permissionQueryBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, permissionQueryBean.zjzh); // 资金账号	String
        // Besides the account and check string, it only sends agreeIndex as an int at 22.
        mdbf.AddFieldString(2, permissionQueryBean.tradePwd); // 登录成功后的校验串	String
        mdbf.AddFieldINT(22, permissionQueryBean.agreeIndex);

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 期权权限开通
     */
    public static MDBF prepareOpenPermissionMDBF(PermissionOpenBean permissionOpenBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, permissionOpenBean.zjzh); // 资金账号	String
        // Repeats the query's agreeIndex at 22 and adds the action type, the holder account at 5
        // and the market at 7.
        mdbf.AddFieldString(2, permissionOpenBean.tradePwd); // 登录成功后的校验串	String
        mdbf.AddFieldINT(22, permissionOpenBean.agreeIndex);
        mdbf.AddFieldINT(27, permissionOpenBean.actionType); // 操作类型
        mdbf.AddFieldString(5, permissionOpenBean.gdzh); // 期权账号	String
        mdbf.AddFieldINT(7, permissionOpenBean.market); // 证券市场	Int

        // 3.返回MDBF
        return mdbf;
    }
    //endregion

    /**
     * 新股申购额度查询
     */
    public static MDBF prepareStrockQueryMDBF(OrderBean orderBean, int bz, String sjwtlb) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(5, orderBean.gdzh); // 股东代码	String
        // The currency and condition type come from the arguments. The contract code goes at 8 and
        // the price at 20, unlike the order packet, which uses 20 and 25, and the security type
        // goes at 33 instead of 31.
        mdbf.AddFieldINT(7, orderBean.market); // 证券市场	Int
        mdbf.AddFieldINT(6, bz); // 币种	Int
        mdbf.AddFieldString(22, sjwtlb); // 条件类别	String
        mdbf.AddFieldString(1, orderBean.zjzh); // 资金帐号	String
        mdbf.AddFieldString(2, orderBean.tradePwd); // 登录验证串	String
        mdbf.AddFieldString(8, orderBean.hydm); // 合约代码	String
        mdbf.AddFieldString(20, orderBean.wtPrice); // 委托价格	String
        mdbf.AddFieldINT(21, orderBean.mmlb); // 买卖类别	Int
        mdbf.AddFieldINT(33, orderBean.zqType); // 证券类型	Int

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 持仓查询（港股）
     */
    public static MDBF prepareQueryPositionMDBF(StockPosition stockPosition) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, stockPosition.zjzh); // 资金账号	String
        // This overload reads Pwd rather than tradePwd and sends the range bounds as strings at 31
        // and 32.
        mdbf.AddFieldString(2, stockPosition.Pwd); // 登录成功后的校验串	String
        mdbf.AddFieldString(31, stockPosition.dataStart);// 起始数据
        mdbf.AddFieldString(32, stockPosition.dataStop);// 结束数据

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 持仓查询（港股及A股）
     */
    public static MDBF prepareQueryPositionMDBF(StockPos stockPosition) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, stockPosition.zjzh); // 资金账号	String
        // This overload pages by an int start position at 11 and an int count at 12, and filters
        // by market at 7.
        mdbf.AddFieldString(2, stockPosition.Pwd); // 登录成功后的校验串	String
        mdbf.AddFieldINT(7, stockPosition.market);// 证券市场
        mdbf.AddFieldINT(11, stockPosition.start);// 记录位置
        mdbf.AddFieldINT(12, stockPosition.num);// 查询数量

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 账户可用转出银行
     */
    public static MDBF prepareQueryBankZhMDBF(BankDataInfo queryBankZhBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, queryBankZhBean.zjzh); // 资金账号	String
        // Besides the account and check string, it sends only the bank code at 20.
        mdbf.AddFieldString(2, queryBankZhBean.Pwd); // 登录成功后的校验串	String
        mdbf.AddFieldString(20, queryBankZhBean.yhbm); //银行编码

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 银行可用余额查询
     */
    public static MDBF prepareQueryBankYEMDBF(BankDataInfo queryBusinessBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, queryBusinessBean.zjzh); // 资金账号	String
        // Adds the securities password (13), bank account (22), bank password (14) and currency
        // (6) to the bank-code request.
        mdbf.AddFieldString(2, queryBusinessBean.Pwd); // 登录成功后的校验串	String
        mdbf.AddFieldString(20, queryBusinessBean.yhbm); //银行编码
        mdbf.AddFieldString(13, queryBusinessBean.zjpwd); // 证券密码	String
        mdbf.AddFieldString(22, queryBusinessBean.yhzh); // 银行账号	String
        mdbf.AddFieldString(14, queryBusinessBean.yhpwd); // 银行密码	String
        mdbf.AddFieldINT(6, queryBusinessBean.bz); // 币种	INT

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 证券银行互转和查询
     */
    public static MDBF prepareQueryBankHZMDBF(BankDataInfo queryBusinessBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, queryBusinessBean.zjzh); // 资金账号	String
        // Same fields as the balance query, plus the amount as a string at 33 and the direction as
        // an int at 34.
        mdbf.AddFieldString(2, queryBusinessBean.Pwd); // 登录成功后的校验串	String
        mdbf.AddFieldString(20, queryBusinessBean.yhbm); //银行编码
        mdbf.AddFieldString(13, queryBusinessBean.zjpwd); // 证券密码	String
        mdbf.AddFieldString(22, queryBusinessBean.yhzh); // 银行账号	String
        mdbf.AddFieldString(14, queryBusinessBean.yhpwd); // 银行密码	String
        mdbf.AddFieldINT(6, queryBusinessBean.bz); // 币种	INT
        mdbf.AddFieldString(33, queryBusinessBean.fsje); // 转账金额
        mdbf.AddFieldINT(34, queryBusinessBean.direction); // 转账方向

        // The log tag is the label string itself. All three password fields appear only as fixed
        // masks, and only the account, bank code and currency are printed.
        L.e("证券银行互转-zjzh:", queryBusinessBean.zjzh + "//******//******//******//" + queryBusinessBean.yhbm + "//" + queryBusinessBean.bz);

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 银行与第三方托管划转结果查询
     */
    public static MDBF prepareQueryYzzhJgMDBF(BankDataInfo queryBusinessBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, queryBusinessBean.zjzh); // 资金账号	String
        // Only ids 1 and 2 come from the bean. Ids 35, 58 and 69 always carry the same constant
        // literal.
        mdbf.AddFieldString(2, queryBusinessBean.Pwd); // 登录成功后的校验串	String
        mdbf.AddFieldString(35, "");
        mdbf.AddFieldString(58, "");
        mdbf.AddFieldString(69, "");

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 委托撤单
     */
    public static MDBF prepareQueryCheDanMDBF(OrderBean orderBean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // Unlike prepareDisEntrustMDBF, this cancel packet also carries the holder account at 5,
        // and the order number goes at 10 rather than 20.
        mdbf.AddFieldString(1, orderBean.zjzh); // 资金账号	String
        mdbf.AddFieldString(2, orderBean.tradePwd); // 后台校验串 String
        mdbf.AddFieldString(5, orderBean.gdzh); // 股东账号
        mdbf.AddFieldINT(7, orderBean.market); // 证券市场
        mdbf.AddFieldString(10, orderBean.wtbh); //委托编号	String
        mdbf.AddFieldString(21, orderBean.wtrq); // 委托日期	String

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 资金查询
     */
    public static MDBF prepareQueryMoneyMDBF(StockBaseBean baseBean, int bz) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, baseBean.zjzh); //资金账号	String
        // This overload reads Pwd from a StockBaseBean and takes the currency as an argument for
        // id 6.
        mdbf.AddFieldString(2, baseBean.Pwd); //交易密码	String
        mdbf.AddFieldINT(6, bz); // 币种

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 委托查询
     */
    public static MDBF prepareEntrustDownQueryMDBF(OrderBean wtRankBean, int tsbz, String sjwtlb) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(5, wtRankBean.gdzh); //股东代码	String
        // The quantity is an int at 23 here, unlike 28 in the order packet, and the flag argument
        // tsbz is added at 24.
        mdbf.AddFieldINT(7, wtRankBean.market); //证券市场 int
        mdbf.AddFieldString(22, sjwtlb); // 条件类型	String
        mdbf.AddFieldString(1, wtRankBean.zjzh); //资金账号	String
        mdbf.AddFieldString(2, wtRankBean.tradePwd); //登录成功后的校验串	String
        mdbf.AddFieldString(8, wtRankBean.hydm); // 合约代码	String
        mdbf.AddFieldString(20, wtRankBean.wtPrice); // 委托价格	String
        mdbf.AddFieldINT(23, wtRankBean.wtNum); // 委托数量	INT
        mdbf.AddFieldINT(21, wtRankBean.mmlb); // 买卖类别	Int
        mdbf.AddFieldINT(24, tsbz); // 通讯标志	Int
        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 可锁定数量查询
     */
    public static MDBF prepareQuEnableLockAmountMDBF(QuEnableLockAmountBean bean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, bean.zjzh);
        // Sends only the account and check string.
        mdbf.AddFieldString(2, bean.tradePwd);

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 冻结委托查询
     */
    public static MDBF prepareQuForzenEntrustMDBF(QuForzenEntrustBean bean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, bean.zjzh);
        // Same two fields as the lock-amount query.
        mdbf.AddFieldString(2, bean.tradePwd);

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 备兑委托
     */
    public static MDBF prepareCoveredEntrustMDBF(CoveredEntrust bean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, bean.zjzh);
        // The security code goes at 20 and the quantity at 23 as a string, while the trade
        // direction is an int at 21.
        mdbf.AddFieldString(2, bean.tradePwd);
        mdbf.AddFieldString(5, bean.gdzh);
        mdbf.AddFieldString(20, bean.zqdm);
        mdbf.AddFieldINT(7, bean.market);
        mdbf.AddFieldINT(21, bean.mmlb);
        mdbf.AddFieldString(23, bean.wtsl);

        // 3.返回MDBF
        return mdbf;
    }

    /**
     * 可划转数量查询
     */
    public static MDBF prepareTransferNumQueryMDBF(QueryTransferNumBean bean) {
        // 1.创建...
        MDBF mdbf = new MDBF();

        // 2.添加字段内容
        mdbf.AddFieldString(1, bean.zjzh);
        // Same first six fields as prepareCoveredEntrustMDBF, without the quantity.
        mdbf.AddFieldString(2, bean.tradePwd);
        mdbf.AddFieldString(5, bean.gdzh);
        mdbf.AddFieldString(20, bean.zqdm);
        mdbf.AddFieldINT(7, bean.market);
        mdbf.AddFieldINT(21, bean.mmlb);

        // 3.返回MDBF
        return mdbf;
    }
}
