/*
 * Computes a simple moving average of closing prices over a visible window of K-lines, producing
 * one KLineMA per shown bar with integer arithmetic.
 */
package com.sellalia.utils;

import com.sellalia.bean.KLineInfo;
import com.sellalia.bean.KLineMA;

import java.util.ArrayList;
import java.util.List;

public final class AnalyFunc {
	/**
	 * Covers only indexes from startPos up to startPos+showNum-1 that exist in the list. A null
	 * list gives an empty result.
	 */
	public static List<KLineMA> MA_DAY(List<KLineInfo> mTotalKLines,int day,int startPos,int showNum){
		List<KLineMA> MAList = new ArrayList<KLineMA>();
		if(mTotalKLines == null)
			return MAList;
		KLineMA mKLineMA;
		int sum = 0;
		for (int i = startPos ; i < startPos + showNum && i < mTotalKLines.size(); i++) {
			mKLineMA = new KLineMA();
			// Bars before index day-1 have no full window, so MA is the partial sum divided by day
			// and the bar is marked hidden.
			if(i < day - 1){
				// 不足day根K线时不显示均线
				for(int m = 0; m <= i; m++){
					sum += mTotalKLines.get(m).close;
				}
				mKLineMA.isShow = false;
			}else{
				for (int d = (i-(day-1)); d <= i; d++) {
					sum += mTotalKLines.get(d).close;
				}
				mKLineMA.isShow = true;
			}
			// Integer division drops the fraction: with day 5 and closes 10,11,12,13,15 at i=4,
			// the sum is 61 and MA is 12.
			mKLineMA.MA = sum/day;
			MAList.add(mKLineMA);
			sum = 0;
		}
		L.i("MAList size:" + MAList.size());
		return MAList;
	}
}
