/*
 * One K-line record with int prices, long volume, amount and ccl values, and extra int indicators.
 */
package com.sellalia.bean;

public class KLineInfo {
	public int date;
	public int time;
	public int open;
	public int high;
	public int low;
	public int close;
	public int qldate;
	public long volume;
	public long amount;
	public long ccl;

	public int qrbz;
	public int MMQ;
	public int ZLCC; // 多空对压
	public int ZLDX;
	public int ZLHYD;
	public int jsj;
}
