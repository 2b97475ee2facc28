/*
 * Query on TradeBaseBean by gdzh, market, zqdm and mmlb, where the strings start empty.
 */
package com.sellalia.bean;

public class QueryTransferNumBean extends TradeBaseBean {
	public String gdzh = "";   // 股东账号
	public int market;     // 交易市场
	public String zqdm = "";   // 证券代码
	public int mmlb;       // 买卖类别
}
