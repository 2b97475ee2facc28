/*
 * Query on TradeBaseBean by wtbh, zqdm and market, where wtbh starts empty.
 */
package com.sellalia.bean;

public class QuForzenEntrustBean extends TradeBaseBean {
	public String wtbh = ""; // 委托编号
	public String zqdm;
	public int market;
}
