/*
 * Display record for a lockable position; its string fields start as "", so reading one before it
 * is set gives "" rather than null.
 */
package com.sellalia.bean;

/**
 * 可锁定数量
 */
public class CoveredEnableLock {
	public String zqdm = "";
	public String zqmc = "";
	public String gdzh = "";
	public String lockedNum = ""; // 锁定数量
	public String canlockNum = ""; // 可锁定数量
	public int market;
	public String marketValue = ""; // 市值
	public String fdyk = ""; // 浮动盈亏
	public String ykbl = "";
	public String cbPrice = ""; // 成本价
	public String now = "";     // 现价
}
