/*
 * Pins down the rules that screens and net code expect from the utility classes. The covered areas
 * are INI parsing with its defaults, splitting separated fields and key=value segments, C-style
 * byte strings, price texts with their colour and compare flags, time and date formatting,
 * SharedPreferences wrappers and the crash handler chain. Each test feeds a crafted input and
 * states the exact output, so a change in one of these helpers shows up here first. Everything
 * runs in Robolectric with a plain Application, and the preference and handler state the tests
 * touch is global to the process.
 */
package com.sellalia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.sellalia.bean.StockItemData;
import com.sellalia.constant.COLOR;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Rules of the utils classes that the screens and net code rely on. A plain Application is used
 * so that these tests do not depend on the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsRulesTest {

    @Test
    public void iniParsingAndDefaults() {
        MIniFile ini = new MIniFile();
        // The input mixes a byte order mark, ';' and '#' comment lines, CRLF and LF endings and
        // spaces around '=', so "num = 2" must still read as 2.
        ini.setData("\uFEFF; comment\r\n[main]\r\nnum = 2\r\nmenu1=行情,tab_hq,1\r\n# other\n[server]\naddr1=203.0.113.2:90\nbad=x\n");
        assertEquals(2, ini.ReadInt("main", "num", 0));
        assertEquals("行情,tab_hq,1", ini.ReadString("main", "menu1", ""));
        assertEquals("203.0.113.2:90", ini.ReadString("server", "addr1", ""));
        // absent section/key or a non-number: the default, never null
        assertEquals("", ini.ReadString("server", "addr2", ""));
        assertEquals("", ini.ReadString("nosection", "num", ""));
        assertEquals(7, ini.ReadInt("account", "type", 7));
        // "x" is not a number, so ReadInt falls back to the default given.
        assertEquals(5, ini.ReadInt("server", "bad", 5));
        // a missing asset reads as empty text
        MIniFile missing = new MIniFile(RuntimeEnvironment.getApplication(), "no_such_file.cfg");
        assertEquals(0, missing.ReadInt("main", "num", 0));
        assertEquals("", missing.ReadString("server", "addr1", ""));
    }

    @Test
    public void fieldSplitting() {
        String line = "行情,tab_hq,12";
        // Fields are numbered from 1.
        assertEquals("行情", STD.GetValue(line, 1, ','));
        assertEquals("tab_hq", STD.GetValue(line, 2, ','));
        assertEquals(12, STD.GetValueInt(line, 3, ','));
        assertEquals("", STD.GetValue(line, 4, ','));
        // A field past the end, or one that is not a number (next line), gives 0 from GetValueInt.
        assertEquals(0, STD.GetValueInt(line, 4, ','));
        assertEquals(0, STD.GetValueInt(line, 1, ','));
        assertEquals("", STD.GetValue(null, 1, ','));
        // no separator: field 1 is the whole string, field 2 is empty
        assertEquals("abc", STD.GetValue("abc", 1, ';'));
        assertEquals("", STD.GetValue("abc", 2, ';'));
        // host:port|label
        String addr = "203.0.113.2:90|期权";
        assertEquals("203.0.113.2", STD.GetValue(addr, 1, ':'));
        // Taking field 2 on ':' gives "90|期权", and field 1 of that on '|' gives the port.
        assertEquals("90", STD.GetValue(STD.GetValue(addr, 2, ':'), 1, '|'));

        String seg = "type=2,addr1=203.0.113.2:90|期权,addr10=198.51.100.1:91";
        assertEquals(2, STD.GetParaInt(seg, "type", '=', ','));
        // The value keeps its ':' and '|', because only '=' and ',' split a segment.
        assertEquals("203.0.113.2:90|期权", STD.GetPara(seg, "addr1", '=', ','));
        // Keys must match whole: "addr1" does not pick up "addr10", and "addr10" finds the later
        // entry.
        assertEquals("198.51.100.1:91", STD.GetPara(seg, "addr10", '=', ','));
        assertEquals("", STD.GetPara(seg, "addr2", '=', ','));
        assertEquals(0, STD.GetParaInt(seg, "port", '=', ','));
    }

    @Test
    public void byteStrings() throws Exception {
        // UTF-8 gives 3 bytes for each of the two CJK characters plus 3 digits, 9 bytes in all.
        byte[] name = "沪深300".getBytes("UTF-8");
        byte[] buf = new byte[40];
        System.arraycopy(name, 0, buf, 4, name.length);
        // Reading stops at the first zero byte inside the 16-byte limit and decodes back to the
        // same text.
        assertEquals("沪深300", STD.strcpy(buf, 4, 16));
        assertEquals(name.length, STD.strlen(buf, 4, 16));
        // The limit caps the count: 3 even though the string is 9 bytes.
        assertEquals(3, STD.strlen(buf, 4, 3));
        assertEquals(name.length, STD.getByteStringLen(buf, 4, 16));
        assertEquals(2, STD.strlen(new char[]{'a', 'b', 0, 'c'}));

        byte[] rec = {1, 2, 3, 4, 5};
        // The second argument is the start and the third the count, so indices 1 to 3 are zeroed.
        STD.memset(rec, 1, 3);
        assertArrayEquals(new byte[]{1, 0, 0, 0, 5}, rec);
        byte[] dst = new byte[4];
        // Copying starts at index 1 and leaves index 0 alone.
        STD.bytecpy(dst, 1, new char[]{'A', 'B', 0});
        assertArrayEquals(new byte[]{0, 'A', 'B', 0}, dst);
    }

    @Test
    public void priceFormattingAndColourFlags() {
        // 12345 with 4 implied decimals is 1.2345, above 1.2000, so it is coloured up and gets
        // flag 0.
        StockItemData up = STD.getStockItemByPrice(12345, 12000, 4, 4);
        assertEquals("1.2345", up.stockItem);
        assertEquals(COLOR.PRICE_UP, up.colorId);
        assertEquals(0, up.compareFlag);
        // 11.000 is below 12.000, so it is coloured down and gets flag -2.
        StockItemData down = STD.getStockItemByZRJSJPrice(11000, 12000, 3, 3);
        assertEquals("11.000", down.stockItem);
        assertEquals(COLOR.PRICE_DOWN, down.colorId);
        assertEquals(-2, down.compareFlag);
        StockItemData equal = STD.getStockItemByPrice(12000, 12000, 4, 4);
        assertEquals(Color.BLACK, equal.colorId);
        // An equal price gets black and a flag that is neither 0 nor -2.
        assertTrue(equal.compareFlag != 0 && equal.compareFlag != -2);
        StockItemData none = STD.getStockItemByPrice(0, 12000, 4, 4);
        // A zero price still prints all its decimals and is not flagged as up or down.
        assertEquals("0.0000", none.stockItem);
        assertTrue(none.compareFlag != 0 && none.compareFlag != -2);
        // average has 4 implied decimals, the reference price 2: 12.3456 > 12.34
        StockItemData ave = STD.getStockItemByPrice(123456, 1234, 4, 2);
        // The text has two decimals here, so 12.3456 rounds to 12.35.
        assertEquals("12.35", ave.stockItem);
        assertEquals(COLOR.PRICE_UP, ave.colorId);

        StockItemData zd = STD.getStockItemByPrice_QQ(-153, 2, 2, true);
        // -153 with 2 decimals is -1.53; with true a negative value is coloured down.
        assertEquals("-1.53", zd.stockItem);
        assertEquals(COLOR.PRICE_DOWN, zd.colorId);
        StockItemData gg = STD.getStockItemByPrice_QQ(12345, 4, 3, false);
        // 1.2345 printed with 3 decimals must round up to 1.235; with false this positive value
        // stays black.
        assertEquals("1.235", gg.stockItem);
        assertEquals(Color.BLACK, gg.colorId);
        StockItemData vol = STD.getStockItemByPrice_QQ(123456L, COLOR.ORANGE);
        assertEquals("123456", vol.stockItem);
        assertEquals(COLOR.ORANGE, vol.colorId);
        // 2550 with 2 decimals is 25.50, shown with '%' and coloured up because it is positive.
        StockItemData wb = STD.getStockItemPercent(2550, 2, 2);
        assertEquals("25.50%", wb.stockItem);
        assertEquals(COLOR.PRICE_UP, wb.colorId);

        // the strike cell always carries a real background
        StockItemData atm = STD.getStockItemByZxj_QQ(25000, '0', '1', 4);
        StockItemData other = STD.getStockItemByZxj_QQ(25500, '0', '0', 4);
        assertEquals("2.5000", atm.stockItem);
        // The '1' flag picks a different background from '0', and neither background is the -1
        // value.
        assertTrue(atm.bgColorId != -1 && other.bgColorId != -1 && atm.bgColorId != other.bgColorId);

        // 25 / 1000 = 2.5 %, printed with two decimals.
        assertEquals("2.50%", STD.getHSL(25, 1000));
        // Minutes since midnight: 570 = 9 * 60 + 30, and 781 = 13 * 60 + 1.
        assertEquals("09:30", STD.getTimeSringhhmm(570));
        assertEquals("13:01", STD.getTimeSringhhmm(781));
    }

    @Test
    public void dateHelpers() {
        // An hhmmss integer is zero-padded to six digits, so 93542 reads 09:35:42.
        assertEquals("09:35:42", DateUtils.timeToString(93542));
        assertEquals("09:35", DateUtils.timeToString(93542).substring(0, 5));
        assertEquals("14:35:05", DateUtils.timeToString(143505));
        // 34205 seconds since midnight is 09:30:05.
        assertEquals("09:30:05", DateUtils.secToTime(9 * 3600 + 30 * 60 + 5));

        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        assertEquals(fmt.format(cal.getTime()), DateUtils.getCurDate());
        cal.add(Calendar.MONTH, -1);
        // Going back one month must match Calendar.add, including its day clamping at a month end
        // (31 March gives the last day of February).
        assertEquals(fmt.format(cal.getTime()), DateUtils.getLastMonthDate(1, "yyyyMMdd"));

        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 10);
        int dqDate = Integer.parseInt(fmt.format(expiry.getTime()));
        // An expiry ten calendar days ahead prints as 10天; 0 means no date and prints "----".
        assertEquals("10天", DateUtils.getSurplus(dqDate).stockItem);
        assertEquals("----", DateUtils.getSurplus(0).stockItem);
    }

    @Test
    public void preferencesDefaultsAndLists() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils sp = SPUtils.getInstance(app);
        // One instance is shared for the application.
        assertSame(sp, SPUtils.getInstance(app));
        // Missing keys give "", 0 or false unless a default is passed.
        assertEquals("", sp.getString("phone"));
        assertEquals(0, sp.getInt("QQACCOUNTVELUE"));
        assertEquals(-1, sp.getInt("hybj_type", -1));
        assertEquals(false, sp.getBoolean("txbj_is_save"));
        assertEquals(true, sp.getBoolean("is_order_confirm", true));
        // Missing lists come back empty, never null.
        assertTrue(sp.getArray("addr_hq").isEmpty());
        assertTrue(sp.loadTxbjFiledArray().isEmpty());

        sp.putArray(Arrays.asList("b:1", "a:2|期权"), "addr_hq");
        // Order and the ':' and '|' characters must survive the round trip.
        assertEquals(Arrays.asList("b:1", "a:2|期权"), sp.getArray("addr_hq"));

        List<Integer> txbj = new ArrayList<>(Arrays.asList(5, 17, 23));
        sp.saveTxbjFiledArray(txbj);
        sp.saveHybjFiledArray(Arrays.asList(6, 160));
        List<Integer> loaded = sp.loadTxbjFiledArray();
        assertEquals(txbj, loaded);
        // Each load builds a new list, so the caller's changes (next lines) never reach what is
        // stored.
        assertNotSame(loaded, sp.loadTxbjFiledArray());
        loaded.add(72); // callers reorder and extend the list they get
        assertEquals(Arrays.asList(5, 17, 23), sp.loadTxbjFiledArray());
        // The two saved lists are kept apart.
        assertEquals(Arrays.asList(6, 160), sp.loadHybjFiledArray());

        sp.saveKey("QQ_Account0", "{}");
        sp.saveKey("QQ_Account1", "{\"a\":1}");
        assertEquals("{}", sp.getKeyStringValue("QQ_Account0", ""));
        // clear removes only the named key.
        sp.clear("QQ_Account0");
        assertEquals("", sp.getKeyStringValue("QQ_Account0", ""));
        assertEquals("{\"a\":1}", sp.getKeyStringValue("QQ_Account1", ""));
    }

    @Test
    public void crashHandlerAndDeviceInfo() {
        // The process-wide default handler is restored in finally so later tests do not see the
        // test handler.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] seen = new Throwable[1];
        try {
            // The recorder is installed before init so that CrashHandler takes it as the handler
            // to pass crashes on to.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    seen[0] = e;
                }
            });
            CrashHandler handler = CrashHandler.getInstance();
            handler.init(RuntimeEnvironment.getApplication());
            // If the second init stored the handler itself as the next one, the crash below would
            // go back to it instead of reaching the recorder.
            handler.init(RuntimeEnvironment.getApplication()); // a second init keeps the chain
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new RuntimeException("boom");
            // The test requires the very same Throwable to be passed on to the handler that was
            // installed before.
            handler.uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }

        // identifiers for the trade login: no exception, even if the permission is refused
        Application app = RuntimeEnvironment.getApplication();
        // Only the absence of an exception is checked; the returned values are not.
        NetUtils.getIMEI(app);
        NetUtils.getLocalMacAddress(app);
        // This relies on Robolectric reporting an active network by default.
        assertTrue(NetUtils.isNetWorkConnected(app));
    }
}
