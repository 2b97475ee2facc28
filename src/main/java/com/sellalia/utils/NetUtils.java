/*
 * Reads connectivity and device identifiers for the app. isNetWorkConnected asks
 * ConnectivityManager for the active network, and the IP lookup is handed to a TradeGpNet built on
 * the application instance. The MAC address and IMEI come from WifiManager and TelephonyManager,
 * and a SecurityException from either is logged and turned into an empty string.
 */
package com.sellalia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.sellalia.app.QlMobileApp;
import com.sellalia.net.TradeGpNet;

/**
 * 网络与设备信息工具类. The identifiers are sent in the trade login, where an empty value is
 * accepted, so a refused permission gives "".
 */
public class NetUtils {

    private static final String TAG = NetUtils.class.getSimpleName();

    /** 网络是否已连接 */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 本地IP: the first non-loopback IPv4 address, null when there is none (lookup in TradeGpNet). */
    public static String getLocalIpAddress() {
        return new TradeGpNet(QlMobileApp.getInstance()).getLocalIpAddress();
    }

    /** 本机MAC地址 */
    public static String getLocalMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context; a null WifiInfo also gives
            // an empty string.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info != null ? info.getMacAddress() : "";
        } catch (SecurityException e) {
            L.e(TAG, "getLocalMacAddress: " + e);
            return "";
        }
    }

    /** 本机IMEI */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a SecurityException is caught; whatever getDeviceId returns is passed on
            // unchanged.
            return tm.getDeviceId();
        } catch (SecurityException e) {
            L.e(TAG, "getIMEI: " + e);
            return "";
        }
    }
}
