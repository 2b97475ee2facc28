/*
 * Adds hydm, market and a flag that defaults to 0 to TradeBaseBean.
 */
package com.sellalia.bean;

/**
 * 普通持仓查询参数
 */
public class TradePosition extends TradeBaseBean {
	public String hydm;     // 合约代码
	public int market;      // 市场代码
	public int flag = 0;
}
