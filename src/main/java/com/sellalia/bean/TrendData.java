/*
 * Holds TrendInfo records in mTrendInfos, created empty rather than null.
 */
package com.sellalia.bean;

import java.util.ArrayList;
import java.util.List;

public class TrendData {
    public List<TrendInfo> mTrendInfos= new ArrayList<TrendInfo>();
}
