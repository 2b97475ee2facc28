/*
 * Formats dates and times for the quote screens: today's date, a date some months back, packed
 * integer times and seconds since midnight as clock text, and the days left to an expiry date
 * wrapped in a StockItemData for display. Every method reads the device clock and default time
 * zone afresh and keeps no state.
 */
package com.sellalia.utils;

import android.graphics.Color;

import com.sellalia.bean.StockItemData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateUtils {

    /** 当前日期 yyyyMMdd */
    public static String getCurDate() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** months个月前的日期, in the given pattern */
    public static String getLastMonthDate(int months, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day of month, so a day that does not exist in the target month
        // becomes that month's last day.
        calendar.add(Calendar.MONTH, -months);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /** HHMMSS 整数转 "HH:MM:SS", e.g. 93542 gives "09:35:42". */
    public static String timeToString(int time) {
        return String.format("%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100);
    }

    /** 秒数(从0点起)转 "HH:MM:SS", e.g. 34205 gives "09:30:05". */
    public static String secToTime(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 距到期日(yyyyMMdd)的剩余天数, shown as "N天" in black; "----" when the date is not set.
     */
    public static StockItemData getSurplus(int date) {
        if (date <= 0) return new StockItemData("----", Color.BLACK);
        Calendar today = Calendar.getInstance();
        Calendar expiry = Calendar.getInstance();
        // clear drops the time of day so both calendars sit at midnight and differ by whole days;
        // Calendar months are zero-based, hence the minus one below.
        expiry.clear();
        expiry.set(date / 10000, date / 100 % 100 - 1, date % 100);
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Rounded, so a daylight-saving shift between the two dates does not lose a day.
        long days = Math.round((expiry.getTimeInMillis() - start.getTimeInMillis()) / (24 * 3600 * 1000.0));
        return new StockItemData(days + "天", Color.BLACK);
    }
}
