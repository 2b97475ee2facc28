/*
 * Login parameters that extend UserInfo's name, password and phone; yybdm defaults to 60 and the
 * string fields start empty.
 */
package com.sellalia.bean;

public class LoginInfo extends UserInfo {
	public String version = "";
	public int platform;    // 平台
	public int product;

	public int qsdm;
	public int qsdm_4X;
	public int usertype;
	public int yybdm = 60;
	public int if_create_deviceToken;
	public String deviceid = "";
	public String deviceToken = "";
}
