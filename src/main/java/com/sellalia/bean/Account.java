/*
 * Plain customer record holding an account name, a password and a list of Shares.
 */
package com.sellalia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户信息
 */
public class Account {
    public String accName;       //客户账号
    public String accPwd;        //客户密码
    public List<Shares> lst = new ArrayList<Shares>();  //股份
}
