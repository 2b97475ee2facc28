/*
 * Maps option-contract filter keys to Chinese labels for contract type, month, moneyness and
 * activity. In each method, -1 and any key without a case fall back to 全部.
 */
package com.sellalia.utils;

public class HybjFilterUtils {
	/**
	 * 期权合约类型
	 */
	public static String byKeyGetHyType(int key) {
		// The default already equals the -1 label, so out-of-range keys read the same as -1.
		String value="全部";
		switch (key) {

		case -1:
			value="全部";
			break;
		case 0:
			value="认购";
			break;
		case 1:
			value="认沽";
			break;
		}


		return value;
	}
	/**
	 * 期权合约月份
	 */
	public static String byKeyGetHyDate(int key) {
		// Keys 0 to 3 run from the current month through next month and next quarter to the
		// quarter after.
		String value="全部";
		switch (key) {
		case -1:
			value="全部";
			break;
		case 0:
			value="当月";
			break;
		case 1:
			value="下月";
			break;
		case 2:
			value="下季";
			break;
		case 3:
			value="隔季";
			break;
		}
		return value;
	}
	/**
	 * 期权合约虚实度
	 */
	public static String byKeyGetHyXsd(int key) {
		// Keys 0 to 5 run from deep in-the-money to deep out-of-the-money.
		String value="全部";
		switch (key) {
		case -1:
			value="全部";
			break;
		case 0:
			value="深实值";
			break;
		case 1:
			value="中实值";
			break;
		case 2:
			value="浅实值";
			break;
		case 3:
			value="浅虚值";
			break;
		case 4:
			value="中虚值";
			break;
		case 5:
			value="深虚值";
			break;
		}
		return value;
	}
	/**
	 * 期权合约活跃度
	 */
	public static String byKeyGetHyHyd(int key) {
		String value="全部";
		switch (key) {
		case -1:
			value="全部";
			break;
		case 0:
			value="非常活跃";
			break;
		case 1:
			value="较活跃";
			break;
		case 2:
			value="不活跃";
			break;

		}


		return value;
	}
}
