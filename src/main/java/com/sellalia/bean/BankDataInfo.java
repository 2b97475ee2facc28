/*
 * Serializable bank transfer record that adds string and int fields to StockBaseBean's zjzh and
 * Pwd.
 */
package com.sellalia.bean;

/**
 * bank transfer info.
 */
public class BankDataInfo extends StockBaseBean {
	private static final long serialVersionUID = 1L;
	public String yhname;
	public String yhbm;
	public String yhzh;
	public String yhpwd;
	public String zjpwd;
	public String fsje;
	public int bz;  
	public int direction;
}
