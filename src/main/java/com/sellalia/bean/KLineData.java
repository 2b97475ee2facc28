/*
 * Holds a list of KLineInfo records, created empty rather than null.
 */
package com.sellalia.bean;

import java.util.ArrayList;
import java.util.List;

public class KLineData {
	public List<KLineInfo> mKLineInfos = new ArrayList<KLineInfo>();
}
