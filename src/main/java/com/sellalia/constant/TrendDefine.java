/*
 * Holds integer identifiers for time-sharing chart fields, with no state or behaviour. The values
 * are fixed at compile time and inlined into any class that reads them.
 */
package com.sellalia.constant;

public class TrendDefine {
	/**
	 * Identifiers 1 to 10 are contiguous, 11 to 13 are unused, and 14 to 24 follow. LB (5) and LBC
	 * (8) share a comment but are distinct identifiers.
	 */
	public static final int FIELD_TREND_NOW = 1; // 现价
	public static final int FIELD_TREND_AVERAGE = 2; // 分钟均价
	public static final int FIELD_TREND_CJL_G = 3; // 分钟成交量
	public static final int FIELD_TREND_CJJE = 4; // 成交金额
	public static final int FIELD_TREND_LB = 5; // 量比
	public static final int FIELD_TREND_XJC = 6; // 现价差
	public static final int FIELD_TREND_JJC = 7; // 均价差
	public static final int FIELD_TREND_LBC = 8; // 量比
	public static final int FIELD_TREND_CJL_S = 9; // 昨日分钟成交量
	public static final int FIELD_TREND_CJJE_S = 10; // 昨日分钟成交金额

	/** 委买总量 **/
	public static final int FIELD_TREND_WBZL = 14;
	/** 委卖总量 **/
	public static final int FIELD_TREND_WSZL = 15;
	/** 累计资金流向 **/
	public static final int FIELD_TREND_LJZLDX = 16;
	/** 分钟买流入 **/
	public static final int FIELD_TREND_BZJLS = 17;
	/** 分钟卖流出 **/
	public static final int FIELD_TREND_SZJLS = 18;
	/** 今主力资金流 **/
	public static final int FIELD_TREND_ZLZJL = 19;
	/** 当前红蓝等分值 **/
	public static final int FIELD_TREND_DPHLZZC = 21;
	/** 散户净买单 **/
	public static final int FIELD_TREND_SJC = 20;
	/**持仓量**/
	public static final int FIELD_TREND_CCL = 22;
	/**开仓**/
	public static final int FIELD_TREND_KC = 23;
	/**平仓**/
	public static final int FIELD_TREND_PC = 24;
	
}
