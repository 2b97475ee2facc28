/*
 * Holds compile-time integer and string constants with no state or behaviour. The Func_ values
 * number trade functions. The TFI_ values number fields, grouped under form0, form10 and form1.
 * The string values serve as keys and codes under the BbwyOne, BbwyTwo and BbwyThr headings.
 * Because every member is static final and initialised with a literal, Java inlines the values
 * into the classes that read them, so changing a number means recompiling those classes too.
 */
package com.sellalia.constant;

public class TradeDefine {
	/**
	 * Func_ codes are not contiguous: 18, 19 and 21 to 24 are unassigned, and 25 to 36 appear out
	 * of numeric order. Any new code must be checked against every value listed, since Java
	 * accepts two constants with the same number.
	 */
	public static final int Func_Connect = 0;
	public static final int Func_Login = 1;
	public static final int Func_QueryMoney = 2;
	public static final int Func_QryBargain = 3;
	public static final int Func_HisBargain = 4;
	public static final int Func_QryEntrust = 5;
	public static final int Func_HisEntrust = 6;
	public static final int Func_EntrustList = 7;
	public static final int Func_QryCapital = 8;
	public static final int Func_HisCapital = 9;
	public static final int Func_HoldStock = 10;
	public static final int Func_BargainMerge = 11;
	public static final int Func_QuerySList = 12;
	public static final int Func_QueryMList = 13;
	public static final int Func_QueryNewStock = 14;
	public static final int Func_QueryZhongQian = 15;
	public static final int Func_QueryJiaoGe = 16;
	public static final int Func_GetConfigFile = 17;
	/**
	 * The value is 20 even though it follows 17, so the next free Func_ number cannot be inferred
	 * from the previous line.
	 */
	public static final int Func_QueryStock = 20;
	public static final int Func_QueryMaxNum = 26;
	/**
	 * ChangePsw (25) and ChangePsw_HK (30) carry the same comment but are distinct codes, so a
	 * request built with one never matches a check for the other.
	 */
	public static final int Func_ChangePsw = 25;// 修改密码
	public static final int Func_ChangePsw_HK = 30;// 修改密码
	public static final int Func_Entrust = 27;// 提交委托
	public static final int Func_DisEntrust = 28;// 废单
	public static final int Func_ResetPrice = 29;// 申报价格修改
	public static final int Func_ChangeEntrust = 31;// 改单
	public static final int Func_Entrust_HK = 32;
	public static final int Func_Entrust_US = 35;
	/**
	 * At 171 this value sits beside Func_Group_Login (170), far from the other entrust codes 27,
	 * 32 and 35.
	 */
	public static final int Func_Entrust_HGT = 171;
	public static final int Func_QueryExpense_HK = 34;
	public static final int Func_QueryTax = 36;
	// 协议
	public static final int Func_146 = 146;// 获取指定合约信息
	// 集团
	public static final int Func_Group_Login = 170;// 集团登录接口

	// form0
	public static final int TFI_FIELD = 0;
	/**
	 * Form0 fields run contiguously from TFI_FIELD at 0 to TFI_RETMSG at 19. The form-specific
	 * groups below start their own numbering at 20, so values from 20 up mean different fields in
	 * each group.
	 */
	public static final int TFI_ZJZH = 1;
	public static final int TFI_PWD = 2;
	public static final int TFI_QSDM = 3;
	public static final int TFI_YYBDM = 4;
	public static final int TFI_GDZH = 5;
	public static final int TFI_HBDM = 6;
	public static final int TFI_SCDM = 7;
	public static final int TFI_ZQDM = 8;
	public static final int TFI_ZQMC = 9;
	public static final int TFI_WTBH = 10;
	public static final int TFI_START = 11;
	public static final int TFI_RECNUM = 12;
	public static final int TFI_ZJMM = 13;
	public static final int TFI_YHMM = 14;
	public static final int TFI_HBMC = 15;
	public static final int TFI_DLMM = 16;
	public static final int TFI_SCMC = 17;
	public static final int TFI_REQUESTTOKEN = 18;
	public static final int TFI_RETMSG = 19;

	/** 请求版本 **/
	public static final int TFI_0_VER = 20;
	/** 从登录包返回中取得 **/
	public static final int TFI_0_RANDDATA = 21;
	/**
	 * The TFI_0_ entries continue form0 at 20 to 24. TFI_YZM takes 24 despite lacking the 0
	 * prefix, and TFI_REQUESTTOKEN (18) is a separate field from this flag.
	 */
	public static final int TFI_0_REQUESTTOKEN_FLAG = 22;
	/** 是不是生成新验证码 **/
	public static final int TFI_0_CREATE_YZM_FLAG = 23;
	/** 验证码 **/
	public static final int TFI_YZM = 24;

	// form10

	public static final int TFI_10_ZQLB = 20;// 证券类别
	/**
	 * Form10 fields are contiguous from 20 to 48, so 49 is the next unused value below the
	 * client-side block that starts at 81.
	 */
	public static final int TFI_10_ZQYE = 21;// 证券余额
	public static final int TFI_10_KYYE = 22;// 可用余额
	public static final int TFI_10_CCJJ = 23;// 成本价
	public static final int TFI_10_ZXJ = 24;// 最新价
	public static final int TFI_10_SSSZ = 25;// 市值盈亏
	public static final int TFI_10_FDYK = 26;// 浮动盈亏
	public static final int TFI_10_MRDJ = 27; // 买入冻结
	public static final int TFI_10_MCDJ = 28; // 卖出冻结
	public static final int TFI_10_YCDJ = 29; // 异常冻结
	public static final int TFI_10_WSSYE = 30;// 未上市余额
	public static final int TFI_10_WSSJJ = 31;// 未上市均价
	public static final int TFI_10_WSSSJ = 32;// 未上市盈亏
	public static final int TFI_10_CCBL = 33;// 仓位比例
	/**
	 * TFI_10_CCJJ (23) and this constant share the comment text but have different numbers, so
	 * they address two separate fields.
	 */
	public static final int TFI_10_CBJ = 34;// 成本价
	public static final int TFI_10_KYYEKZ = 35;// 可用余额控制类型
	public static final int TFI_10_YSXYK = 36; // 已实现盈亏
	public static final int TFI_10_DQYGS = 37;// 当前溢富率
	public static final int TFI_10_MRCB = 38;// 买入成本
	public static final int TFI_10_YKBL = 39;// 盈亏比例
	public static final int TFI_10_DJSL = 40;// 冻结数量
	public static final int TFI_10_QSSSZ = 41;// 清算市值
	public static final int TFI_10_PJCJJ = 42;// 平均成交价
	public static final int TFI_10_T1 = 43; // T1数量
	public static final int TFI_10_T2 = 44; // T2数量
	public static final int TFI_10_ZQLBMC = 45;// 证券类别名称
	public static final int TFI_10_FHFS = 46;// 分红方式
	public static final int TFI_10_FHFSMC = 47;// 分红方式名称
	public static final int TFI_10_GPLXMC = 48;// 股票类型名称

	/**
	 * This value equals TFI_WTBH (10), so a form10 field read by number 10 cannot be told apart by
	 * value from that form0 field.
	 */
	public static final int TFI_10_SJK = 10; // 数据块标识(sjkbs)

	/** 市值(客户端计算，没有接口) **/
	public static final int TFI_10_ZSZ_CLIENT = 81;
	/** 浮动盈亏(客户端计算，没有接口) **/
	public static final int TFI_10_FDYK_CLIENT = 82;
	/** 盈亏比例(客户端计算，没有接口) **/
	public static final int TFI_10_YKBL_CLIENT = 83;
	/** 市值用到的证券余额(客户端计算，没有直接变量) **/
	public static final int TFI_10_ZQYE_FOR_ZSZ = 84;
	/** 浮动盈亏用到的资产表查询字段(所占比例)(客户端计算，没有直接变量,资产表暂时无法全外置) **/
	public static final int TFI_10_ZCB_FOR_FDYK = 85;

	//form1
	/** 帐号类型 **/
	public static final int TFI_1_ACCOUNT_TYPE = 20;
	/** 交易日期 **/
	public static final int TFI_1_TRADE_DATE = 21;
	/** 帐号 **/
	public static final int TFI_1_ACCOUNT = 22;
	/** 客户名称 **/
	public static final int TFI_1_ACCOUNT_NAME = 23;
	/** 客户属性 **/
	public static final int TFI_1_ACCOUNT_ATT = 24;
	/** 身份证 **/
	public static final int TFI_1_SFZ = 28;
	/** 地址 **/
	public static final int TFI_1_ADDRESS = 29;
	/** 邮编 **/
	public static final int TFI_1_ZIP = 30;
	/** 客户E-mail **/
	public static final int TFI_1_EMAIL = 31;
	/** 客户电话 **/
	public static final int TFI_1_PHONE = 32;
	/** 客户手机 **/
	public static final int TFI_1_MOBILE = 33;
	/** 资金密码 **/
	public static final int TFI_1_ZJZHMM = 80;
	/** 是否需要修改交易密码 **/
	public static final int TFI_1_NEED_TRADEPWD = 34;
	/** 第一次登录 **/
	public static final int TFI_1_FIRST_LOGIN = 35;
	/** 服务类别 **/
	public static final int TFI_1_SERVICE_TYPE = 36;
	/** 交易营业部名称 **/
	public static final int TFI_1_TRADE_YYB_NAME = 37;// 交易营业部名称
	/** 是否用户交易信息 **/
	public static final int TFI_1_YHJYXX = 82;
	/** 是否加密压缩 **/
	public static final int TFI_1_SFSYMM = 81;
	/** 登陆者是否是服务类型名称(纯粹为了之前客户端以类型分的) **/
	public static final int TFI_1_SERVICE_TYPE_NAME = 42;
	/** 用于登录时服务器端变量(如登录苹果版还是安卓版 等) **/
	public static final int TFI_1_LoginType = 41;
	/** 通行证用户名(用于登录) **/
	public static final int TFI_1_QIANLOG_PASSPORT = 39;
	/** 用户名(用于登录) **/
	public static final int TFI_1_QS_PASSPORT = 40;
	/** 登陆成功的标志位(用于解决服务器重连后要返回重登录标志) **/
	public static final int TFI_1_ISLOGINSUCCESSFLAG = 38;
	/** 用户的IMEI **/
	public static final int TFI_1_CLIENT_IMEI = 48;
	/** 用户的MAC **/
	public static final int TFI_1_CLIENT_MAC = 44;
	/** 用户的IP **/
	public static final int TFI_1_CLIENT_IP = 43;
	/** 用户客户端版本户,(TFI_1_CLIENT_TYPE) **/
	public static final int TFI_1_CLIENT_VERSION = 46;

	/**
	 * Value 45 sits between TFI_1_CLIENT_MAC (44) and TFI_1_CLIENT_VERSION (46), filling the 43 to
	 * 48 client-information run.
	 */
	public static final int TFI_1_CLIENT_SYSTEM = 45;
	/** 手机类型,(android,ios,wp) **/
	public static final int TFI_1_CLIENT_MOBILETYPE = 47;

	public static final int TFI_1_CLIENT_DTKL = 53;

	public static final int TFI_1_CLIENT_SAFETYPE = 52;

	public static final int TFI_1_CLIENT_YZM = 51;// 用户验证码

	public static final int TFI_1_CLIENT_TRADE_CFG_VER = 49;

	/** 为了IOS手机的修改交易密码只能收到一次先将修改密码剩余次数保存一下 **/
	public static final int TFI_1_CLIENT_MODIFY_PWD_MSG = 50;
	
	/** 是否单账户上次登录ip(谈话累加,0-不是) **/
	public static final int TFI_1_DZHBZ = 83;
	/** 用户组号 **/
	public static final int TFI_1_GROUPID = 84;
	/** 备注(界面显示可能与客户名称不一样),全外置 **/
	public static final int TFI_1_REMARK = 85;

	/**
	 * SAFE_PWD (55) is declared before SAFE_TYPE (54). Together with 56 to 59 below, these make 54
	 * to 59 the highest contiguous form1 block.
	 */
	public static final int TFI_1_SAFE_PWD = 55;
	public static final int TFI_1_SAFE_TYPE = 54;
	public static final int TFI_1_LAST_LOGIN_DATE = 56;
	/** 最近登录信息（IP） **/
	public static final int TFI_1_LAST_LOGIN_IP = 57;
	public static final int TFI_1_LAST_LOGIN_MAC = 58;
	public static final int TFI_1_LAST_LOGIN_TIME = 59;
	
	//BbwyOneActivity
	/**股票组合*/
	public static final String BBWY_ONE_Have = "Have";
	/**是否撤单*/
	public static final String BBWY_ONE_IsChe = "IsChe";
	/**股票代码*/
	public static final String BBWY_ONE_CODE = "Code";
	/**ETF基金*/
	public static final String BBWY_ONE_ETF = "ETF";
	/**持有股票组合*/
	public static final String BBWY_ONE_GPZS_KZ = "1";
	/**可打股票组合*/
	public static final String BBWY_ONE_GPZS_KD = "2";
	/**没有股票组合*/
	public static final String BBWY_ONE_GPZS_NO = "0";
	
	//BbwyTwoActivity
	/**买入策略详情*/
	public static final String BBWY_TWO_StrategyDetails = "BbwyTwoStrategyDetails";
	/**不存在买入策略*/
	public static final String BBWY_TWO_BHMR = "0";
	/**买入的策略*/
	public static final String BBWY_TWO_BDMC = "1";
	/**买入后存在融购的情况*/
	public static final String BBWY_TWO_MRRG = "2";
	/**买入后存在融购的情况*/
	public static final String BBWY_TWO_MRRGS = "3";
	
	//BbwyThrActivity
	/**保证金维持比率详情*/
	public static final String BBWY_THR_Bengjin = "BbwyThrBengjin";
	/**保证金80%以下*/
	public static final String BBWY_THR_BENJIN_80 = "80%";
	/**保证金85%以下*/
	public static final String BBWY_THR_BENJIN_85 = "85%";
	/**保证金90%以下*/
	public static final String BBWY_THR_BENJIN_90 = "90%";
	/**保证金95%以下*/
	public static final String BBWY_THR_BENJIN_95 = "95%";
	/**期限详情*/
	public static final String BBWY_THR_QiXian = "BbwyThrQiXiang";
	/**期限0-1个月*/
	public static final String BBWY_THR_QIXIAN_1 = "0-1个月";
	/**期限1-2个月*/
	public static final String BBWY_THR_QIXIAN_3 = "1-2个月";
	/**期限2-5个月*/
	public static final String BBWY_THR_QIXIAN_5 = "2-5个月";
	/**期限5个月以上*/
	public static final String BBWY_THR_QIXIAN_7 = "5个月";
}
