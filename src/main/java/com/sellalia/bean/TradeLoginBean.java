/*
 * Trade login parameters covering the account, passwords, device details, version, login type and
 * market. It does not extend TradeBaseBean, so it has its own tradePwd, and every field starts as
 * null or 0.
 */
package com.sellalia.bean;

public class TradeLoginBean {
	public String account;      // 资金账号
	public String ip;// 地址
	public String imei;// 设备号
	public String tradePwd; //交易密码
	public String safePwd;
	public int safeType;
	public String bzInfo;//版本信息
	public int att;
	public int loginType; // 登录类型
	public String phone;        // 手机
	public String phoneModel;
	public int phoneOs;
	public String fileVersion;
	public String mac;
	public String code_yyb;//营业部代码

	public String version;
	public int market;
	public int type;//请求类型
}
