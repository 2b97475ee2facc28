/*
 * Builds display values from quote and trade records, keyed by the same numeric field ids that
 * FiledToName labels. byKeyGetValue turns one StockInfo into a SparseArray with a StockItemData
 * for each requested quote id, passing each raw field and per-field integer arguments to STD
 * helpers. The other three methods return one string field of OrderQueryInfo or PositionInfo for a
 * single id. Ids without a case give an empty StockItemData or an empty string.
 */
package com.sellalia.utils;

import android.util.SparseArray;

import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.PositionInfo;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.constant.COLOR;

import java.util.List;

public class HqFiledToObject {
	/**
	 * 按请求的字段id组装行情显示数据
	 */
	public static SparseArray<StockItemData> byKeyGetValue(StockInfo stockInfo,
			List<Integer> requestKey) {
		// Holds one entry per distinct requested id; a repeated id just puts again under the same
		// key. A null element in requestKey throws NullPointerException when the switch unboxes
		// it.
		SparseArray<StockItemData> data = new SparseArray<StockItemData>();
		// Markets 1 and 2 compare against yesterday, and every other market against ZRJSJ. Only
		// ids 5, 72 and 73 use this value.
		int comparePrice = 0;
		if (stockInfo.market == 1 || stockInfo.market==2){
			comparePrice = stockInfo.yesterday;
		}else {
			comparePrice = stockInfo.ZRJSJ;
		}
		StockItemData itemObj;
		
		for (Integer key:requestKey) {
			switch (key) {
			// 最新价
			case 5:
				// Ids 5, 72 and 73 are the only ones that go through getStockItemByPrice, with the
				// comparison price and priceTimes passed twice. All other ids use the
				// getStockItemByPrice_QQ overloads.
				itemObj = STD.getStockItemByPrice(stockInfo.now, comparePrice, stockInfo.priceTimes, stockInfo.priceTimes);
				data.put(key, itemObj);
				break;
				// 总量
			case 6:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.volume, COLOR.ORANGE);
				data.put(key, itemObj);
				break;
			case 17:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.zd, stockInfo.priceTimes, stockInfo.priceTimes, true);
				data.put(key, itemObj);
				break;
				// 涨幅
			case 23:
				// Ids 23, 177, 182 and 183 pass 2 and 2; ids 172 to 176 pass 4 and 4; ids 180 and
				// 181 pass 4 and 3. The boolean varies per field.
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.zf, 2, 2, true);
				data.put(key, itemObj);
				break;
			case 72:
				itemObj = STD.getStockItemByPrice(stockInfo.buy, comparePrice, stockInfo.priceTimes, stockInfo.priceTimes);
				data.put(key, itemObj);
				break;
			case 73:
				itemObj = STD.getStockItemByPrice(stockInfo.sell, comparePrice, stockInfo.priceTimes, stockInfo.priceTimes);
				data.put(key, itemObj);
				break;
				// 持仓
			case 160:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.cc, COLOR.ORANGE);
				data.put(key, itemObj);
				break;
				// 理论价
			case 171:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.llPrice, stockInfo.priceTimes, stockInfo.priceTimes, false);
				data.put(key, itemObj);
				break;
				// Delta
			case 172:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.Delta, 4, 4, true);
				data.put(key, itemObj);
				break;
				// Gamma
			case 173:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.Gamma, 4, 4, true);
				data.put(key, itemObj);
				break;
			case 174:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.Vega, 4, 4, true);
				data.put(key, itemObj);
				break;
				// Theta
			case 175:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.Theta, 4, 4, true);
				data.put(key, itemObj);
				break;
				// Rho
			case 176:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.Rho, 4, 4, true);
				data.put(key, itemObj);
				break;
				// 溢价率
			case 177:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.yjl, 2, 2, true);
				data.put(key, itemObj);
				break;
				// 内在价值
			case 178:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.inValue, stockInfo.priceTimes, stockInfo.priceTimes, false);
				data.put(key, itemObj);
				break;
				// 时间价值
			case 179:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.timeValue, stockInfo.priceTimes, stockInfo.priceTimes, false);
				data.put(key, itemObj);
				break;
				// 杠杆
			case 180:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.gg, 4, 3, false);
				data.put(key, itemObj);
				break;
				// 真实杠杆
			case 181:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.zsgg, 4, 3, true);
				data.put(key, itemObj);
				break;
				// 虚实度
			case 182:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.xsd, 2, 2, true);
				data.put(key, itemObj);
				break;
				// 隐波
			case 183:
				itemObj = STD.getStockItemByPrice_QQ(stockInfo.yb, 2, 2, false);
				data.put(key, itemObj);
				break;
			default:
				// Unknown ids still get an entry, so a lookup for any requested id finds an item.
				data.put(key, new StockItemData());
				break;
			}
		}
		return data;
	}
	/**
	 * Returns whatever the matching OrderQueryInfo field holds. Ids without a case return an empty
	 * string.
	 */
	public static String byKeyGetQueryValue(int key,OrderQueryInfo orderQueryInfo)
	{
		String value="";
		switch (key) {
		case 23:
			value = orderQueryInfo.wtTime;
			break;
			case 27:
				value = orderQueryInfo.zqdm;
				break;
			// 业务类别
		case 30:
			value = orderQueryInfo.kp;
			break;
			// 可用数量
		case 31:
			value = orderQueryInfo.kysl;
			break;
			// 浮动盈亏
		case 32:
			value = orderQueryInfo.fdyk;
			break;
		case 37:
			value = orderQueryInfo.xqyk;
			break;
		case 38:
			value = orderQueryInfo.wtNum;
			break;
		case 39:
			value = orderQueryInfo.wtPrice;
			break;
		case 42:
			value = orderQueryInfo.status;
			break;
		case 43:
			value = orderQueryInfo.ycj;
			break;
		case 44:
			value = orderQueryInfo.cjPrice;
			break;
		case 46:
			value = orderQueryInfo.ycd;
			break;
			case 69:
				value = orderQueryInfo.cjDate;
				break;
		case 71:
			value = orderQueryInfo.cjTime;
			break;
		}
		return value;
	}
	
	/**
	 * A smaller lookup covering only ids 23, 30, 38 and 42. Every other id gives an empty string.
	 */
	public static String GetXqFiledValue(int key, OrderQueryInfo orderQueryInfo)
	{
		String value="";
		switch (key) {
		case 23:
			value = orderQueryInfo.wtTime;
			break;
			// 业务类别
		case 30:
			value = orderQueryInfo.kp;
			break;
		
		case 38:
			value = orderQueryInfo.wtNum;
			break;
	
		case 42:
			value = orderQueryInfo.status;
			break;

		}
		return value;
	}
	
	/**
	 * Position lookup for ids 27, 29, 31, 32 and 40 on PositionInfo. Other ids give an empty
	 * string.
	 */
	public static String byKeyGetPositionValue(int key,PositionInfo mPositionInfo)
	{
		String value="";
		switch (key) {
		case 27:
			value=mPositionInfo.typeName;
			break;
		case 29:
			value=mPositionInfo.bdName;
			break;
			// 可用数量
		case 31:
			value = mPositionInfo.kysl;
			break;
			// 浮动盈亏
		case 32:
			value = mPositionInfo.fdyk;
			break;
		case 40:
			value = mPositionInfo.CBJ;
			break;

		}
		return value;
	}
	
}
