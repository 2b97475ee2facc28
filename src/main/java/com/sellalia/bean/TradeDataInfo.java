/*
 * Groups BBWY_ONE, BBWY_TWO and BBWY_THR fields, where only BBWY_ONE_Have is an int and the rest
 * are strings.
 */
package com.sellalia.bean;

public class TradeDataInfo {
	public String BBWY_ONE_ETF;   // ETF基金
	public String BBWY_ONE_CODE;  // 合约代码
	public int BBWY_ONE_Have;     // 持仓数量
	public String BBWY_ONE_IsChe;
	public String BBWY_THR_QiXian;   // 期限
	public String BBWY_THR_Bengjin;  // 本金
	public String BBWY_TWO_StrategyDetails;  // 策略详情

}
