/*
 * Request data on TradeBaseBean that names an entrust by market, wtbh, date and xwh.
 */
package com.sellalia.bean;

public class DisEntrustBean extends TradeBaseBean {
	public int tradeMarket; // 交易市场
	public String wtbh;
	public String wtDate;   // 委托日期
	public String OrderXwh;
	public String xwh;      // 席位号

}
