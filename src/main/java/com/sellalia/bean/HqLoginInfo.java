/*
 * Login parameters for a quote connection, where osType, product and yybdm default to 5, 256 and
 * 60; most strings start empty, but version and handwareCode start null.
 */
package com.sellalia.bean;

public class HqLoginInfo {
	public int osType = 5;
	public int product = 256;
	public String phoneModel = "";
	public int qsdm;
	public String version;
	public String phone = "";
	public String password = "";
	public int yybdm = 60;
	public String handwareCode;
	public String deviceToken = "";
	public String passport = "";
	public int pmd_type;
	public String pmd_version = "";
	public String ext = "";
}
