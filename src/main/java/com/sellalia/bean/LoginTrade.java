/*
 * Holds an int requestToken and the randdata and mTradeVersion strings.
 */
package com.sellalia.bean;

public class LoginTrade {
	public int requestToken; // 请求token
	public String randdata;
	public String mTradeVersion;
}
