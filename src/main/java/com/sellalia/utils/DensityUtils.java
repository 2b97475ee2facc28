/*
 * Converts dp to pixels through the context's display metrics; at density 2.0, 10dp gives 20.0px.
 */
package com.sellalia.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 单位转换工具类
 */
public class DensityUtils {

    /** dp转px */
    public static float dp2px(Context context, float dpVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }
}
