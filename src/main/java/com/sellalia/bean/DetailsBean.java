/*
 * Serializable record with parallel Stock- and Option-prefixed fields, but Xqj and Sl have
 * different types in each set.
 */
package com.sellalia.bean;

public class DetailsBean extends StockBaseBean {
	public String StockXqrq;
	public String StockXqj;
	public int StockSl;
	public double StockXj;
	public String StockName;
	public String StockZc;
	
	public String OptionXqrq;
	public double OptionXqj;
	public String OptionSl;
	public double OptionXj;
	public String OptionName;
	public String OptionZc;
}
