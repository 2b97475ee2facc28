package com.sellalia.bean;

/**
 * 自动行权上报数据
 */
public class AutoRightBean extends TradeBaseBean {
	public int market;      // 市场代码
	public String hydm;
	/**
	 * Defaults to empty rather than null, unlike the other string fields here.
	 */
	public String zqdm = "";
	public String xqNum;
	public String hyType;   // 合约类型
	public String gdzh;     // 股东账号
	public int zqType;     // 证券类别
	public int clType;     // 策略类型
	public String clValue; // 策略限额（元）
	public int controlSwitch; // 自动行权
	public int settingWay;  // 设置方式
	public String startDate;
	public String endDate;
}
