/*
 * Request data of a market byte and a code, plus a boxed Short requestLen that starts null.
 */
package com.sellalia.bean;

public class QQDetailBean {
	public byte market;
	public String code;
	public Short requestLen;
}
