/*
 * Formats numbers into short strings that fit a width, using the units 万, 亿 and 万亿. Values are
 * fixed-point longs scaled by 10000. WidthString keeps dividing by 10000 until the text fits, and
 * the IntToWidth methods append the unit for the number of divisions.
 */
package com.sellalia.utils;

public class ViewTool {

    /**
     * Entry i holds 10^(i+1), from 10 up to 10^18.
     */
    public static final long[] NUMBER_POUND_long = { 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L, 10000000000L, 100000000000L,
            1000000000000L, 10000000000000L, 100000000000000L, 1000000000000000L, 10000000000000000L, 100000000000000000L, 1000000000000000000L };

    /**
     * data is scaled by 10000; dotlen decimals, at most 4, are printed with half-up rounding, so
     * data 123456 and dotlen 2 give newdata 1235 and then "12.35".
     */
    public static void DataToString(StringBuffer str, long data, int dotlen) {
        if (data < 0) {
            str.append('-');
            DataToString(str, -data, dotlen);
        } else if (dotlen <= 0)
            str.append((5000 + data) / 10000);
        else {
            long times = getNumberPound(dotlen);
            if (times > 10000) times = 10000;
            long temp = 10000 / times;
            long newdata = (temp / 2 + data) / temp;
            str.append(newdata / times);
            int len = str.length();
            // Adding times pads the fraction to exactly dotlen digits behind a leading 1, which
            // the next line overwrites with the dot: 35 becomes "135" and then ".35".
            str.append(newdata % times + times);
            str.setCharAt(len, '.');
        }
    }


    /**
     * Returns flag plus the number of extra divisions by 10000: flag 1, width 5 and data
     * 12345.6789 give "12345.68" with left 0, so it retries with 1.2345… and flag 2 and prints
     * "1.23".
     */
    public static int WidthString(int flag, int width, double data, StringBuffer out) {
        out.delete(0, out.length());
        DataToString(out, (long) (data * 10000), 2);
        int len = out.length();
        // len - 3 is the length of the integer part, since the dot and two decimals take three
        // characters.
        if (width < len - 3 && flag < 2) {
            flag = WidthString(flag + 1, flag == 0 ? width - 1 : width, data / 10000.0, out);
        } else {
            int left = width - len + 3;
            if (left < 1)
                flag = WidthString(flag + 1, width, data / 10000.0, out);
            else if (left == 1) {
                out.delete(0, out.length());
                out.append((long) (0.5 + data));
            } else {
                --left;
                if (left < 0)
                    left = 0;
                else if (left > 2)
                    left = 2;
                out.delete(0, out.length());
                DataToString(out, (long) (data * 10000), left);
            }
        }

        return flag;
    }

    /**
     * Like IntToWidth, but it divides by 100 before the first unit, so data 250 at width 6 becomes
     * "2.50万".
     */
    public static int IntToWidth_Gu(long data, int width, StringBuffer out) {
        int flag;
        if (data == 0) {
            out.append("----");
            flag = out.length();
        } else if (data < 0)
            flag = IntToWidth_Gu(-data, width - 1, out);
        else {
            out.append(data);
            int len = out.length();
            if (width < len || data >= 100) {
                flag = WidthString(1, width - 1, data / 100.0, out);
                if (flag == 1) out.append("万");
                else if (flag == 2) out.append("亿");
            } else
                flag = 0;
        }

        return flag;
    }


    /**
     * Returns the unit level, 0 for none. For zero it returns the buffer length instead. Negative
     * input only reserves one column, and the caller adds the '-'.
     */
    public static int IntToWidth(long data, int width, StringBuffer out) {
        int flag;
        if (data == 0) {
            out.append("----");
            flag = out.length();
        } else if (data < 0)
            flag = IntToWidth(-data, width - 1, out);
        else {
            out.append(data);
            int len = out.length();
            if (width < len || data >= 10000) {
                flag = WidthString(1, width - 1, data / 10000.0, out);
                if (flag == 1) out.append("万");
                else if (flag == 2) out.append("亿");
                else if (flag == 3) out.append("万亿");
            } else
                flag = 0;
        }

        return flag;
    }

    public static final long getNumberPound(int num) {
        // Gives 10^num for num 1 to 18, 1 for num <= 0, and 10^18 above 18.
        return (num <= 0) ? 1 : (num <= NUMBER_POUND_long.length) ? NUMBER_POUND_long[num - 1] : NUMBER_POUND_long[NUMBER_POUND_long.length - 1];
    }

    public static String getStringByVolume(long data, int unit, int width, boolean flag) {
        if (flag && data == 0) {
            return "0";
        } else {
            StringBuffer out = new StringBuffer();
            if (unit <= 0) unit = 100;
            // Rounds data/unit half up: unit 100 and data 1234567 give 12346, which IntToWidth at
            // width 6 prints as "1.23万".
            long l = (unit / 2 + data) / unit;
            ViewTool.IntToWidth(l, width, out);
            if (l < 0)
                out.insert(0, "-");
            return out.toString();
        }
    }
}
