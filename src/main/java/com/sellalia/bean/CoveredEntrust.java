/*
 * Request data that adds gdzh, zqdm, market, mmlb and wtsl to TradeBaseBean.
 */
package com.sellalia.bean;

public class CoveredEntrust extends TradeBaseBean {
	public String gdzh = "";
	public String zqdm = "";
	public int market;
	public int mmlb;
	public String wtsl;
}
