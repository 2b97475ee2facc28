/*
 * History query on TradeBaseBean by market, codes, wtbh and a startDate to endDate range.
 */
package com.sellalia.bean;

public class TradeHistoryQueryBean extends TradeBaseBean {
	public int market;      // 交易市场
	public String hydm;
	public String wtbh;     // 委托编号
	public String qqdm;
	public String startDate;
	public String endDate;
}
