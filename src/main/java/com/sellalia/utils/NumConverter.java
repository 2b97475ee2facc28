/*
 * Static BigDecimal helpers that turn scaled integers into decimal strings or doubles, add,
 * subtract and divide ints, and unpack date and time fields from a bit-packed int; they share no
 * state.
 */
package com.sellalia.utils;

import java.math.BigDecimal;

public class NumConverter {

    // 将整型转换为浮点字符串
    public static String Int2Decimal(int value, int len, int pointLen) {

        // Divides value by 10^len and rounds half up to pointLen decimals: value 12345, len 2,
        // pointLen 2 gives "123.45", and pointLen 1 gives "123.5".
        BigDecimal bd1 = new BigDecimal(value);
        BigDecimal bd2 = new BigDecimal(Math.pow(10, len));

        bd1 = bd1.divide(bd2, pointLen, BigDecimal.ROUND_HALF_UP);

        return bd1.toString();
    }
    // 将长整型转换为浮点字符串
    public static String Long2Decimal(long value, int len, int pointLen) {

        BigDecimal bd1 = new BigDecimal(value);
        BigDecimal bd2 = new BigDecimal(Math.pow(10, len));

        bd1 = bd1.divide(bd2, pointLen, BigDecimal.ROUND_HALF_UP);

        return bd1.toString();
    }

    // 加法（+）
    public static int add(int d1, int d2) {

        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);

        return b1.add(b2).intValue();
    }

    // 减法（-）
    public static int sub(int d1, int d2) {

        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);

        return b1.subtract(b2).intValue();
    }

    // 除法（/）
    public static int divide(int d1, int d2) {

        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);

        // An integer BigDecimal has scale zero, so this rounds to a whole number half away from
        // zero: 7/2 gives 4 and -7/2 gives -4; a zero divisor throws ArithmeticException.
        return b1.divide(b2, BigDecimal.ROUND_HALF_UP).intValue();
    }

    // 除法（/）
    public static int divide(long d1, int d2) {

        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);

        return b1.divide(b2, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public static int getDateFromQLTime(int time)
    {
        // Year is in bits 20-31, month in bits 16-19 and day in bits 11-15, combined as year*10000
        // + month*100 + day.
        return  ((time>>20)&0xfff)*10000+((time>>16)&0xf)*100+((time>>11)&0x1f);
    }

    public static int getTimeFromQLTime(int time)
    {
        // Hour is in bits 6-10 and minute in bits 0-5, combined as hour*10000 + minute*100, so the
        // seconds digits are always 00.
        return  ((time>>6)&0x1f)*10000+(time&0x3f)*100;
    }

    // 将整型转换为浮点数
    public static Double DoubleDecimal(int value, int len, int pointLen) {

        BigDecimal bd1 = new BigDecimal(value);
        BigDecimal bd2 = new BigDecimal(Math.pow(10, len));

        bd1 = bd1.divide(bd2, pointLen, BigDecimal.ROUND_HALF_UP);

        return bd1.doubleValue();
    }
}
