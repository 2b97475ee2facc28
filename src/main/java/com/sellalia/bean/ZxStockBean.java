/*
 * Request whose fields have fixed defaults, including actionType 2 and product and platform 0,
 * while username and qsdm_4X start empty.
 */
package com.sellalia.bean;

public class ZxStockBean {
	public String codeList;
	public int actionType = 2;
	public String version = "V1.29 B001(20150720)";
	public int product = 0;
	public int platform = 0;
	public int date = 20150720;
	public int time = 131400;
	public String username = "";
	public String qsdm_4X = "";

}
