/*
 * Password change request on TradeBaseBean, where pwdType defaults to 1.
 */
package com.sellalia.bean;

public class ModfiyPwdBean extends TradeBaseBean {
	public String pwd;
	public String newPwd;
	public int pwdType = 1; // 密码类型
}
