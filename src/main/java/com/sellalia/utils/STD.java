/*
 * Provides C-style string helpers and builds the display items of the quote screens. The parsing
 * helpers split separator-delimited reply strings by position or by key and convert fields to int,
 * with 0 as the fallback. The byte helpers read and write zero-terminated strings inside
 * fixed-size byte buffers. The display helpers turn scaled integers into StockItemData text,
 * colour, arrow flag and background, and setColorBySign maps a comparison sign to colour and flag
 * for all of them.
 */
package com.sellalia.utils;

import android.graphics.Color;

import com.sellalia.bean.StockItemData;
import com.sellalia.constant.COLOR;
import com.sellalia.net.ByteUtil;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * C 风格的字符串/字节工具, 以及行情显示项的格式化.
 */
public class STD {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** compareFlag: 0 shows the up arrow, -2 the down arrow, -1 leaves the icon as it is. */
    private static final int FLAG_UP = 0;
    private static final int FLAG_DOWN = -2;
    private static final int FLAG_EQUAL = -1;

    /** Strike cell of the T-quote: at-the-money row (bg_red) and the other rows (bg_gray). */
    private static final int ZXJ_HIGHLIGHT_BG = 0xFFC8302C;
    private static final int ZXJ_NORMAL_BG = 0xFFF2F2F2;

    private STD() {
    }

    //------------------------------------------------------------------------------------
    //-------------------------------字段/参数拆分----------------------------------------
    //------------------------------------------------------------------------------------

    /**
     * 取第n个(从1开始)以sep分隔的字段. Empty when s is null or has no n-th field; with no
     * separator present, field 1 is the whole string.
     */
    public static String GetValue(String s, int n, char sep) {
        // n is 1-based; 0 or a negative n gives an empty string rather than an error.
        if (s == null || n < 1) return "";
        int start = 0;
        // Skips n-1 separators, each pass moving start just past one: GetValue("a|b|c", 2, '|')
        // stops with start 2 and returns "b", while field 4 runs out of separators and returns
        // empty.
        for (int i = 1; i < n; i++) {
            int pos = s.indexOf(sep, start);
            if (pos < 0) return "";
            start = pos + 1;
        }
        int end = s.indexOf(sep, start);
        if (end < 0) end = s.length();
        return s.substring(start, end);
    }

    /** 第n个字段的整数值; 0 when the field is absent or not a number. */
    public static int GetValueInt(String s, int n, char sep) {
        return toInt(GetValue(s, n, sep));
    }

    /**
     * 取 "key=value,key=value" 中 key 的值 (the key must match exactly); empty when absent.
     */
    public static String GetPara(String s, String key, char eq, char sep) {
        if (s == null || key == null) return "";
        int start = 0;
        // Walks the fields one at a time; the <= bound lets an empty field after a final separator
        // be examined. For "a=1,b=2" with key "b" the second field matches and "2" is returned,
        // whereas a field "bb=3" never matches key "b".
        while (start <= s.length()) {
            int end = s.indexOf(sep, start);
            if (end < 0) end = s.length();
            String field = s.substring(start, end);
            int pos = field.indexOf(eq);
            // Only the first eq splits the field, so a value may itself contain eq characters.
            if (pos >= 0 && field.substring(0, pos).equals(key)) {
                return field.substring(pos + 1);
            }
            start = end + 1;
        }
        return "";
    }

    /** key 对应的整数值; 0 when absent or not a number. */
    public static int GetParaInt(String s, String key, char eq, char sep) {
        return toInt(GetPara(s, key, eq, sep));
    }

    private static int toInt(String s) {
        try {
            // trim lets padded fields such as " 12 " parse; an empty, non-numeric or overflowing
            // field throws and becomes 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //------------------------------------------------------------------------------------
    //-------------------------------C风格字节串------------------------------------------
    //------------------------------------------------------------------------------------

    /** 从定长槽位取字符串: bytes from off up to the first 0 (at most len), decoded as UTF-8. */
    public static String strcpy(byte[] data, int off, int len) {
        // The decoded length stops at the terminator, so the zero padding of the slot never enters
        // the String.
        return new String(data, off, strlen(data, off, len), UTF8);
    }

    /** 以0结尾的字节串长度, at most max (same as ByteUtil.getByteStringLen). */
    public static int strlen(byte[] data, int off, int max) {
        return ByteUtil.getByteStringLen(data, off, max);
    }

    /** 以'\0'结尾的字符数组长度 (the array length when there is no '\0'). */
    public static int strlen(char[] data) {
        int len = 0;
        // The bounds check comes first, so an array without a terminator stops at its length
        // instead of reading past it.
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return len;
    }

    /** 同 ByteUtil.getByteStringLen. */
    public static int getByteStringLen(byte[] data, int off, int max) {
        return ByteUtil.getByteStringLen(data, off, max);
    }

    /** 清零: zeroes len bytes starting at off. */
    public static void memset(byte[] data, int off, int len) {
        // There is no bounds check: if off + len runs past the array,
        // ArrayIndexOutOfBoundsException is thrown after the bytes before that point are cleared.
        for (int i = 0; i < len; i++) {
            data[off + i] = 0;
        }
    }

    /** 把字符串(到第一个'\0'为止)按单字节拷贝到 dst[off..]. */
    public static void bytecpy(byte[] dst, int off, char[] src) {
        // Copies no terminator and keeps only the low 8 bits of each char, so dst needs
        // strlen(src) bytes from off and must already be zeroed where a terminator is wanted.
        int len = strlen(src);
        for (int i = 0; i < len; i++) {
            dst[off + i] = (byte) src[i];
        }
    }

    //------------------------------------------------------------------------------------
    //-------------------------------行情显示项-------------------------------------------
    //------------------------------------------------------------------------------------

    /**
     * 价格显示项: price scaled by 10^times, shown with pointLen decimals (as
     * NumConverter.Int2Decimal), coloured against comparePrice, which is scaled by 10^pointLen.
     * Up: COLOR.PRICE_UP, compareFlag 0; down: COLOR.PRICE_DOWN, -2; equal, or a zero price
     * (no trade / empty level): black, -1.
     */
    public static StockItemData getStockItemByPrice(int price, int comparePrice, int times, int pointLen) {
        StockItemData item = new StockItemData(NumConverter.Int2Decimal(price, times, pointLen), Color.BLACK);
        // Both sides are scaled to real values before comparing, since they use different scales:
        // price 12345 with times 3 is 12.345, comparePrice 1230 with pointLen 2 is 12.30, so cmp
        // is 1 and the item gets the up colour; compareTo treats 12.300 and 12.30 as equal.
        int cmp = price == 0 ? 0
                : new BigDecimal(price).movePointLeft(times).compareTo(new BigDecimal(comparePrice).movePointLeft(pointLen));
        setColorBySign(item, cmp);
        return item;
    }

    /** 与昨结算价比较的价格显示项; same rules as getStockItemByPrice. */
    public static StockItemData getStockItemByZRJSJPrice(int price, int zrjsj, int times, int pointLen) {
        return getStockItemByPrice(price, zrjsj, times, pointLen);
    }

    /**
     * 数值显示项: value scaled by 10^times with pointLen decimals. When colorBySign is true the
     * colour and compareFlag follow the sign of value, otherwise black.
     */
    public static StockItemData getStockItemByPrice_QQ(int value, int times, int pointLen, boolean colorBySign) {
        StockItemData item = new StockItemData(NumConverter.Int2Decimal(value, times, pointLen), Color.BLACK);
        // With colorBySign false the sign is forced to 0, giving black and the equal flag; with
        // true, a value of -150 gives the down colour.
        setColorBySign(item, colorBySign ? Integer.signum(value) : 0);
        return item;
    }

    /** 成交量/持仓量等整数显示项, in the given colour. */
    public static StockItemData getStockItemByPrice_QQ(long value, int color) {
        return new StockItemData(String.valueOf(value), color);
    }

    /** 百分比显示项 (委比, 振幅): like getStockItemByPrice_QQ(value, times, pointLen, true) plus "%". */
    public static StockItemData getStockItemPercent(int value, int times, int pointLen) {
        StockItemData item = getStockItemByPrice_QQ(value, times, pointLen, true);
        // Appended after formatting, so the colour still follows the numeric sign.
        item.stockItem = item.stockItem + "%";
        return item;
    }

    /**
     * T型报价中间的行权价: isHighlightShow '1' marks the at-the-money row (white on red), every
     * other row is black on grey. The background is always set, since the adapters apply it
     * unconditionally. priceDiff is not used for display.
     */
    public static StockItemData getStockItemByZxj_QQ(int zxj, char priceDiff, char isHighlightShow, int priceTimes) {
        StockItemData item = new StockItemData(NumConverter.Int2Decimal(zxj, priceTimes, priceTimes), Color.BLACK);
        // The strike never gets an arrow: the flag is the equal value on every row.
        item.compareFlag = FLAG_EQUAL;
        if (isHighlightShow == '1') {
            item.colorId = Color.WHITE;
            item.bgColorId = ZXJ_HIGHLIGHT_BG;
        } else {
            item.bgColorId = ZXJ_NORMAL_BG;
        }
        return item;
    }

    /** 换手率 = volume / ltgb, as "x.xx%"; "----" when ltgb is 0. */
    public static String getHSL(long volume, long ltgb) {
        if (ltgb == 0) return "----";
        // Multiplying by 100 before dividing keeps two decimals of the percentage: volume 1234 and
        // ltgb 10000 give 123400 / 10000 = 12.34, shown as "12.34%", with half-up rounding at the
        // third decimal.
        BigDecimal hsl = new BigDecimal(volume).multiply(new BigDecimal(100))
                .divide(new BigDecimal(ltgb), 2, BigDecimal.ROUND_HALF_UP);
        return hsl.toString() + "%";
    }

    /** 分钟数(从0点起)转 "HH:MM", e.g. 570 gives "09:30". */
    public static String getTimeSringhhmm(int minutes) {
        // Minutes of 1440 or more give hours past 24, so 1500 gives "25:00".
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * 期权交易状态 (character 0 of the status string, exchange trading-phase code).
     * Empty for an unknown or missing code.
     */
    public static String getQQStatus(String status) {
        // Only character 0 is read; the rest of the string, including the character getQQStatus3
        // reads, is ignored.
        if (status == null || status.length() < 1) return "";
        switch (status.charAt(0)) {
            case 'S':
                return "启动";
            case 'C':
                return "集合竞价";
            case 'T':
                return "连续交易";
            case 'B':
                return "休市";
            case 'E':
                return "闭市";
            case 'V':
                return "波动性中断";
            case 'P':
                return "临时停牌";
            case 'U':
                return "收盘集合竞价";
            case 'M':
                return "可恢复交易的熔断";
            case 'N':
                return "不可恢复交易的熔断";
            default:
                return "";
        }
    }

    /**
     * 是否接受新订单申报 (character 3 of the status string: '1' yes, '0' no). Empty for an
     * unknown or missing code.
     */
    public static String getQQStatus3(String status) {
        // At least four characters are needed to reach index 3; shorter strings give an empty
        // string.
        if (status == null || status.length() < 4) return "";
        switch (status.charAt(3)) {
            case '0':
                return "不可申报";
            case '1':
                return "可申报";
            default:
                return "";
        }
    }

    /**
     * Only the sign of the argument counts, so callers pass either a compareTo result or a raw
     * value; both colorId and compareFlag are overwritten, and the text and background are left
     * alone.
     */
    private static void setColorBySign(StockItemData item, int sign) {
        if (sign > 0) {
            item.colorId = COLOR.PRICE_UP;
            item.compareFlag = FLAG_UP;
        } else if (sign < 0) {
            item.colorId = COLOR.PRICE_DOWN;
            item.compareFlag = FLAG_DOWN;
        } else {
            item.colorId = Color.BLACK;
            item.compareFlag = FLAG_EQUAL;
        }
    }
}
