/*
 * Holds one row of the order-book display as six public fields. The constructor sets them once,
 * and callers read them directly.
 */
package com.sellalia.bean;

/**
 * 盘口一行: left label, price and volume, then the same on the right. A null StockItemData means
 * no data yet.
 */
public class DishInfo {
	public String value;
	public StockItemData value2;
	public StockItemData value3;
	public String value4;
	public StockItemData value5;
	public StockItemData value6;

	public DishInfo(String value, StockItemData value2, StockItemData value3,
			String value4, StockItemData value5, StockItemData value6) {
		this.value = value;
		this.value2 = value2;
		this.value3 = value3;
		this.value4 = value4;
		this.value5 = value5;
		this.value6 = value6;
	}
}
