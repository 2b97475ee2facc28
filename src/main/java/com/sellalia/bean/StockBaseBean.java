/*
 * Serializable base that gives every subclass the zjzh and Pwd fields.
 */
package com.sellalia.bean;

import java.io.Serializable;

public class StockBaseBean implements Serializable {
	public String zjzh;
	public String Pwd;
}
