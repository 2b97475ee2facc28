/*
 * Holds QQDetailResponse records in a list created empty rather than null.
 */
package com.sellalia.bean;

import java.util.ArrayList;
import java.util.List;

public class QQDetailList {
	public List<QQDetailResponse> qqDetails = new ArrayList<QQDetailResponse>();
}
