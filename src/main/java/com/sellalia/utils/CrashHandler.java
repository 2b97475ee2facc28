/*
 * Installs itself as the process-wide default uncaught-exception handler while keeping the handler
 * it replaced. getInstance returns the one eagerly built instance, and init must run early, before
 * crashes should be logged. After that every uncaught exception is logged with its thread name and
 * stack trace, then passed to the earlier handler.
 */
package com.sellalia.utils;

import android.content.Context;
import android.util.Log;

/**
 * 异常捕获工具类: records an uncaught exception in the log, then hands it on to the handler that
 * was installed before (which normally ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static CrashHandler mInstance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own successor.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        L.e(TAG, "线程 " + thread.getName() + " 崩溃:\n" + Log.getStackTraceString(ex));
        // With no earlier handler nothing follows the log line, so the crash is only logged here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
