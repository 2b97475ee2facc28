/*
 * Gives the fields of a per-stock tick detail record distinct identifiers from 1 to 9, covering
 * time, price, volume, flag, trade count and more.
 */
package com.sellalia.constant;

/**
 * 解析个股明细的结构体
 * 
 */
public class DetailDefine {

	public final static int FIELD_TICK_TIME = 1;

	public final static int FIELD_TICK_PRICE = 2;

	public final static int FIELD_TICK_VOLUME = 3;// 现手

	public final static int FIELD_TICK_FLAG = 4;

	public final static int FIELD_TICK_CJBS = 5;// 成交笔数

	/**
	 * This is its own identifier, separate from FIELD_TICK_TIME.
	 */
	public final static int FIELD_TICK_TIME_HMS = 6;

	public final static int FIELD_TICK_CC = 7;

	public final static int FIELD_TICK_XZ = 8;

	public final static int FIELD_TICK_VOLUME_G = 9;
}
