/*
 * Groups the key, key2 and value2 strings with two StockItemData values.
 */
package com.sellalia.bean;

public class SingleBuySellInfo {
	public String key;
	public String key2;
	public StockItemData value;
	public String value2;
	public StockItemData value3;

	/**
	 * The argument order differs from the field order, because key2 comes fourth, after value2.
	 */
	public SingleBuySellInfo(String key, StockItemData value, String value2,
			String key2, StockItemData value3) {
		this.key = key;
		this.key2 = key2;
		this.value = value;
		this.value2 = value2;
		this.value3 = value3;
	}
}
