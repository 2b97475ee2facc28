/*
 * Base for trade requests that gives each subclass zjzh and tradePwd.
 */
package com.sellalia.bean;

public class TradeBaseBean {
	public String zjzh;
	public String tradePwd;
}
