package com.sellalia.bean;

import android.util.SparseArray;

import java.io.Serializable;

public class OrderQueryInfo implements Serializable {
	/**
	 * hydm, fdyk and gdzh default to empty; the other strings start null.
	 */
	public String hydm = ""; // 合约代码
	public int market; // 交易市场
	public String scmc;    // 市场名称
	public int mmlb; // 买卖类别
	public String xqyk;
	public String wtTime; // 委托时间
	public String wtbh; // 委托编号
	public String wtbh2;
	public String fdyk = ""; // 浮动盈亏
	public int cdsl;		 // 撤单数量
	public String kysl;
	public String zqdm;      // 证券代码
	public int wtstart;      // 委托状态
	public String wtztname;
	// 备用数据
	public String value1;
	public String value2;
	public String value3;
	/**
	 * Transient, so it is null after deserialization rather than an empty array; recreate it
	 * before use.
	 */
	public transient SparseArray<String> FiledList = new SparseArray<String>();
	public boolean isShowBtn = false;
	public boolean isSelected = false;
	public String gdzh = ""; // 股东账号
	public String zqlbName; // 证券类别名称
	public String mmmc;     // 买卖名称
	public String hyName;   // 合约名称
	public String hyType;   // 合约类型
	public String hyTypeName;
	public String ycj;      // 已成交
	public String kp;       // 开平
	public String ycd;
	public String cjPrice;  // 成交价格
	public String cjNum;    // 成交数量
	public String cjje;		// 成交金额
	public String cjTime;   // 成交时间
	public String cjDate;   // 成交日期
	public String status; 	// 状态
	public int cjhye;       // 成交后余额
	public int clType;     // 策略类型
	public String clTypeName;
	public String clValue; // 策略限额（元）
	public int setWay;  // 设置方式
	/**
	 * gdNum and gdzh are separate fields with the same meaning; fill whichever the reading code
	 * uses.
	 */
	public String gdNum;    // 股东账号
	public String wtDate; 	// 委托日期
	public String wtNum;   	// 委托数量
	public String zqlb;     // 证券类别
	/**
	 * wtrq and wtDate are separate fields for the date; both may need setting.
	 */
	public String wtrq;
	public String wtPrice; // 委托价格

}
