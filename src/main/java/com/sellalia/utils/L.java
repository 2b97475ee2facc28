/*
 * Provides logging shortcuts used across the app: each method forwards one message to the
 * android.util.Log level with the same letter (i, d, e), either under the caller's tag or under
 * the fixed tag.
 */
package com.sellalia.utils;

import android.util.Log;

/**
 * 日志工具类: thin facade over android.util.Log. The text is logged exactly as given (callers
 * mask passwords themselves). The one-argument forms use a fixed default tag.
 */
public class L {

    private static final String TAG = "QlMobile";

    private L() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
