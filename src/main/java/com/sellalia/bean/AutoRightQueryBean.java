package com.sellalia.bean;

/**
 * Query parameters for auto-exercise settings; credentials come from TradeBaseBean.
 */
public class AutoRightQueryBean extends TradeBaseBean {
	public int market;      // 市场代码
	public String gdzh;     // 股东账号
	public String hydm;     // 合约代码
	public String zqdm;    	// 证券代码
}
