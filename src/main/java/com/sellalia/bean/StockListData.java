/*
 * Holds StockInfo records in a list created empty rather than null.
 */
package com.sellalia.bean;

import java.util.ArrayList;
import java.util.List;

public class StockListData {
	public List<StockInfo> mStockInfos = new ArrayList<StockInfo>();
}
