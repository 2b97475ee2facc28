/*
 * Query on TradeBaseBean by gdzh, which starts empty, and by market.
 */
package com.sellalia.bean;

public class QuEnableLockAmountBean extends TradeBaseBean {
	public String gdzh = "";
	public int market;
}
