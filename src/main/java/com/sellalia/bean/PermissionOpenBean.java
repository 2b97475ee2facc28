/*
 * Request on TradeBaseBean where agreeIndex defaults to 9 and actionType defaults to 1.
 */
package com.sellalia.bean;

public class PermissionOpenBean extends TradeBaseBean {
	public String gdzh;      // 股东帐号
	public int market;   // 交易市场
	public int agreeIndex = 9;    // 条款类别
	public int actionType = 1;
}
