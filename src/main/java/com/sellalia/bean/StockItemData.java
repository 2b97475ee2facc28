/*
 * Text cell with colour ids and a compare flag, where both constructors set bgColorId to -1 and
 * compareFlag to 0.
 */
package com.sellalia.bean;

/**
 * 股票数据
 * 
 */
public class StockItemData {
	public String stockItem;
	public int colorId;
	public int bgColorId;
	public int compareFlag;

	public StockItemData(String s, int c) {
		this.stockItem = s;
		this.colorId = c;
		this.bgColorId = -1; // 默认背景颜色
		this.compareFlag = 0;
	}

	/**
	 * With no colour given, colorId stays 0 and the text is "----".
	 */
	public StockItemData() {
		this.stockItem = "----";
		this.bgColorId = -1;
		this.compareFlag = 0;
	}
}
