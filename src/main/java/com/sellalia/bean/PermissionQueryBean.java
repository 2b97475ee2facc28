/*
 * Query on TradeBaseBean that carries only agreeIndex, which defaults to 9.
 */
package com.sellalia.bean;

public class PermissionQueryBean extends TradeBaseBean {
	public int agreeIndex = 9;    // 条款类别
}
