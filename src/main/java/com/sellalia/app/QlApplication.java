/*
 * Initializes the QlMobileApp singleton with the application context at process start.
 */
package com.sellalia.app;

import android.app.Application;

/**
 * 全局类，初始化全局数据
 */
public class QlApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QlMobileApp.getInstance().init(this);
    }
}
