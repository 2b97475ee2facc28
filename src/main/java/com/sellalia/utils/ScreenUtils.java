/*
 * Gives the width and height of the default display in pixels. Each call fills a fresh
 * DisplayMetrics from the WindowManager's default display, so the sizes follow the current
 * orientation, and nothing is cached between calls.
 */
package com.sellalia.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕工具类: width and height in pixels of the default display.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
