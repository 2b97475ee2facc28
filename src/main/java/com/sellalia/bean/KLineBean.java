/*
 * K-line request that by default covers startdate 0 through lastdate 29991231, with num -1.
 */
package com.sellalia.bean;

public class KLineBean {
	public byte market;
	public String code;
	public byte style = 1;  // 请求类型
	public byte period = 1; // 周期
	public int startdate = 0; // 起始日期
	public int lastdate = 29991231; // 结束日期yyyyMMdd
	public short num = -1;
}
