/*
 * Query on TradeBaseBean where mmlb and kpcFlag default to 1 and xqType defaults to "".
 */
package com.sellalia.bean;

public class QuMaxAmount extends TradeBaseBean {
	public String hydm;
	public int market;
	public int mmlb = 1;
	public String wtPrice;
	public String gdzh;
	public int jglb;
	public int kpcFlag = 1;
	public int fokFlag;
	public int zqlb;
	public int bdFlag;
	public String xqType = "";

	@Override
	public String toString() {
		// The summary leaves out tradePwd and the kpcFlag, fokFlag, zqlb, bdFlag and xqType
		// fields.
		return "合约代码:" + hydm + "交易市场:" + market + "资金账号:" + zjzh
				+ "股东账号:" + gdzh + "委托价格:" + wtPrice + "买卖类别:" + mmlb
				+ "价格类别：" + jglb;
	}

}
