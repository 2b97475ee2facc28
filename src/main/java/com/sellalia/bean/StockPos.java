/*
 * Serializable query on StockBaseBean with market (default 0), hydm, start, num and flag.
 */
package com.sellalia.bean;

public class StockPos extends StockBaseBean {
	public int market = 0;
	public String hydm;
	public int start;
	public int num;
	/**
	 * 查询标志
	 */
	public int flag;
}
