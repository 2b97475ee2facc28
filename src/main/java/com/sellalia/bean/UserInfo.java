/*
 * Base user record whose name, password and phone all start as "".
 */
package com.sellalia.bean;

public class UserInfo {
	public String userName = "";
	public String password = "";
	public String phone = "";

}
