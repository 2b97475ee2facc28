/*
 * Trend request of market and code, plus a boxed Short startTime that starts null.
 */
package com.sellalia.bean;

public class TrendBean {
	public byte market;
	public String code;
	public Short startTime;
}
