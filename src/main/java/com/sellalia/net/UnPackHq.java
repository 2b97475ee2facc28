/*
 * Decodes binary quote-server responses into bean objects: K-line bars, intraday trend points,
 * trade details, stock quotes and menu entries. Most response methods skip a fixed header and read
 * a record count, a field count and then a table of one-byte field codes. Every record then holds
 * those fields packed in table order. The caller passes each code to a per-type field reader
 * (analy_stock_field, analy_trend_field or analy_kline_field), which fills one bean field and
 * returns the bytes it used, and the caller adds that to its offset. response_hq_14 and
 * response_hq_26 read fixed-size records instead, and the trend reader keeps running totals in two
 * static fields that response_hq_33 resets before each parse.
 */
package com.sellalia.net;

import com.sellalia.bean.KLineInfo;
import com.sellalia.bean.QQDetailResponse;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.TrendInfo;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.utils.L;
import com.sellalia.utils.STD;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情解析类
 */
public class UnPackHq {

    private static final String TAG = UnPackHq.class.getSimpleName();

    // K线应答数据解包 hq_32
    public static List<KLineInfo> response_hq_32(byte[] data, int dataLen) {
        List<KLineInfo> mKLineInfos = new ArrayList<KLineInfo>();
        // The minimum is 22 bytes: header offsets 0 to 20 plus the field-count byte at 21. A
        // shorter buffer yields an empty list, never null.
        if (dataLen < 22) {
            return mKLineInfos;
        }
        int i = 0, j = 0;
        int index = 0;
        // Offset walk: 1 + 8 + 1 + 1 lands on offset 11, where the record count is read as a
        // short.
        index += 1;
        index += 8;
        index += 1;
        index += 1;
        short recordnum = ByteUtil.getShort(data, index);
        index += 2;
        // Four more bytes are skipped after the count, so startnum is read at offset 17 and the
        // field-count byte sits at offset 21.
        index += 4;
        int startnum = ByteUtil.getInt(data, index);
        index += 4;
        // Unlike the other parsers, this byte is not masked with 0xff, so it keeps Java's signed
        // byte value.
        byte fieldnum = data[index];
        // The whole code table must fit: it starts at offset 22 and has fieldnum one-byte entries.
        if (dataLen < 22 + fieldnum) {
            return mKLineInfos;
        }
        // 字段编号表之后为记录数据
        index = (fieldnum + 1) + 21;
        // Every record reuses the same code table. The field reader returns 0 for an unknown code
        // or when too few bytes remain, so index moves only past fields actually read. Once data
        // runs out, the remaining records are still added with their fields left unset.
        for (i = 0; i < recordnum; i++) {
            KLineInfo mKLineInfo = new KLineInfo();
            for (j = 0; j < fieldnum; j++) {
                // data[j + 22] reads the j-th code straight from the table at its absolute offset,
                // not relative to index.
                index += analy_kline_field(data, index, dataLen, data[j + 22], mKLineInfo);
            }
            mKLineInfos.add(mKLineInfo);
        }
        return mKLineInfos;
    }

    // 分时走势应答数据解包 hq_33
    public static List<TrendInfo> response_hq_33(byte[] data, int dataLen) {
        // time and ccTemp are static running totals that analy_trend_field adds each point's delta
        // to. Resetting them here makes every response start from zero instead of continuing from
        // the previous parse.
        time = 0;
        ccTemp = 0;//重置
        List<TrendInfo> mList = new ArrayList<TrendInfo>();
        // The minimum is 14 bytes: 13 header bytes plus the field-count byte.
        if (dataLen < 14) {
            return mList;
        }
        int i = 0, j = 0;
        int index = 0;
        // After the 9 leading bytes, a short at offset 9 is stepped over, the record count sits at
        // offset 11 and the field count at offset 13.
        index += 1;
        index += 8;
        ByteUtil.getShort(data, index);
        index += 2;
        short recordnum = ByteUtil.getShort(data, index);
        index += 2;
        // Masking with 0xff reads the count as 0 to 255 rather than a signed byte.
        int fieldnum = data[index] & 0xff;
        if (dataLen < 14 + fieldnum) {
            return mList;
        }
        // 字段编号表之后为记录数据
        index = (fieldnum + 1) + 13;
        // Records must be decoded in order, because codes 20 and 22 carry deltas that accumulate
        // across points in this response.
        for (i = 0; i < recordnum; i++) {
            TrendInfo mTrendInfo = new TrendInfo();
            for (j = 0; j < fieldnum; j++) {
                index += analy_trend_field(data, index, dataLen, data[j + 14], mTrendInfo);
            }
            mList.add(mTrendInfo);
        }
        return mList;
    }

    // 取明细应答数据解包 hq_14
    public static List<QQDetailResponse> response_hq_14(byte[] data, int dataLen) {
        List<QQDetailResponse> mList = new ArrayList<QQDetailResponse>();
        // The minimum is 11 bytes: the 9-byte prefix plus the 2-byte record count at offset 9.
        if (dataLen < 11) {
            return mList;
        }
        int index = 0, i = 0;
        index += 1;
        index += 8;
        short recordnum = ByteUtil.getShort(data, index);
        index += 2;
        L.i(TAG, "明细个数：" + recordnum);
        for (i = 0; i < recordnum; i++) {
            // Each detail record is a fixed 22 bytes: 4 time, 4 price, 1 flag, 8 volume, 4
            // cangcha, 1 xz. The loop stops once a whole record no longer fits, so the list can be
            // shorter than recordnum. Example: dataLen 60 fits records at 11 and 33 (ending at
            // 55), then 60 - 55 = 5 < 22 stops with two entries.
            if ((dataLen - index) < 22) {
                break;
            }
            QQDetailResponse mQQDetailResponse = new QQDetailResponse();
            mQQDetailResponse.timeHms = ByteUtil.getInt(data, index);
            index += 4;
            mQQDetailResponse.price = ByteUtil.getInt(data, index);
            index += 4;
            mQQDetailResponse.flag = data[index];
            index += 1;
            mQQDetailResponse.volume_g = ByteUtil.getLong(data, index);
            index += 8;
            mQQDetailResponse.cangcha = ByteUtil.getInt(data, index);
            index += 4;
            mQQDetailResponse.xz = data[index];
            index += 1;
            mList.add(mQQDetailResponse);
        }
        return mList;
    }

    // 行情列表应答数据解包 hq_28
    public static List<StockInfo> response_hq_28(byte[] data, int dataLen) {
        // The minimum is 33 bytes: a 32-byte header plus the field-count byte at offset 32.
        if (dataLen < 33) {
            return new ArrayList<StockInfo>();
        }
        int i = 0, j = 0;
        int index = 0;
        index += 1;
        index += 8;
        // Offset walk: 9 bytes plus six single bytes reach offset 15, where nRealLen is read for
        // logging only.
        index += 1;
        index += 1;
        index += 1;
        index += 1;
        index += 1;
        index += 1;
        int nRealLen = ByteUtil.getShort(data, index);
        L.i(TAG, "totalSize:" + nRealLen);
        index += 2;
        // Two bytes are skipped, so the packet count is read at 19. The 11-byte skip after it
        // reaches the field count at 32.
        index += 2;
        int mReturnCount = ByteUtil.getShort(data, index);
        L.i(TAG, "本包数量:" + mReturnCount);
        index += 2;
        index += 11;
        int fieldnum = data[index] & 0xff;
        L.i(TAG, "应答字段个数：" + fieldnum);
        // 字段编号表之后为记录数据
        index = (fieldnum + 1) + 32;
        List<StockInfo> stockInfos = new ArrayList<StockInfo>();
        if (dataLen < 33 + fieldnum) {
            return stockInfos;
        }
        // The loop runs mReturnCount times, the count logged as this packet's count, not nRealLen.
        // So one call returns only the records carried in this buffer.
        for (i = 0; i < mReturnCount; i++) {
            StockInfo stockInfo = new StockInfo();
            for (j = 0; j < fieldnum; j++) {
                // Codes are read at absolute offsets 33 + j, with the same stock field reader used
                // by hq_27, hq_36, hq_12, hq_17 and hq_10.
                index += analy_stock_field(data, index, dataLen, data[j + 33], stockInfo);
            }
            stockInfos.add(stockInfo);
        }
        return stockInfos;
    }

    // 行情列表应答数据解包 hq_27
    public static List<StockInfo> response_hq_27(byte[] data, int dataLen) {
        if (dataLen < 33) {
            return new ArrayList<StockInfo>();
        }
        int i = 0, j = 0;
        int index = 0;
        index += 1;
        index += 8;
        // This header differs from hq_28's: after 10 bytes a 4-byte skip reaches nRealLen at 14,
        // and the count sits at 18. A 12-byte skip then lands on the field count at 32, so the
        // table and records sit at the same offsets as in hq_28.
        index += 1;
        index += 4;
        int nRealLen = ByteUtil.getShort(data, index);
        L.i(TAG, "totalSize:" + nRealLen);
        index += 2;
        index += 2;
        int mReturnCount = ByteUtil.getShort(data, index);
        L.i(TAG, "本包数量:" + mReturnCount);
        index += 2;
        index += 12;
        int fieldnum = data[index] & 0xff;
        L.i(TAG, "应答字段个数：" + fieldnum);
        // 字段编号表之后为记录数据
        index = (fieldnum + 1) + 32;
        List<StockInfo> stockInfos = new ArrayList<StockInfo>();
        if (dataLen < 33 + fieldnum) {
            return stockInfos;
        }
        // The decoding loop matches hq_28 exactly. A short buffer leaves later records with fields
        // unset rather than ending the loop.
        for (i = 0; i < mReturnCount; i++) {
            StockInfo stockInfo = new StockInfo();
            for (j = 0; j < fieldnum; j++) {
                index += analy_stock_field(data, index, dataLen, data[j + 33], stockInfo);
            }
            stockInfos.add(stockInfo);
        }
        return stockInfos;
    }

    // 股票列表应答数据解包 hq_36
    public static List<StockInfo> response_hq_36(byte[] data, int dataLen) {
        List<StockInfo> stockInfos = new ArrayList<StockInfo>();
        // There is no leading header: the stock count is a short at offset 0, the field count is
        // at offset 2 and the codes start at 3, so 3 bytes is the minimum.
        if (dataLen < 3) {
            return stockInfos;
        }
        int i = 0, j = 0;
        int index = 0;
        int stockcount = ByteUtil.getShort(data, index);
        index += 2;
        L.i(TAG, "股票数：" + stockcount);
        int fieldnum = data[index] & 0xff;
        L.i(TAG, "应答字段个数：" + fieldnum);
        if (dataLen < 3 + fieldnum) {
            return stockInfos;
        }
        // 字段编号表之后为记录数据
        index = (fieldnum + 1) + 2;
        for (i = 0; i < stockcount; i++) {
            StockInfo stockInfo = new StockInfo();
            for (j = 0; j < fieldnum; j++) {
                index += analy_stock_field(data, index, dataLen, data[j + 3], stockInfo);
            }
            // Every decoded stock is logged through its toString before being added.
            L.i(TAG, stockInfo.toString());
            stockInfos.add(stockInfo);
        }
        return stockInfos;
    }

    // 股票列表应答数据解包 hq_12
    public static List<StockInfo> response_hq_12(byte[] data, int dataLen) {
        List<StockInfo> stockInfos = new ArrayList<StockInfo>();
        // The byte layout and decoding match response_hq_36: count at 0, field count at 2, codes
        // from 3.
        if (dataLen < 3) {
            return stockInfos;
        }
        int i = 0, j = 0;
        int index = 0;
        int stockcount = ByteUtil.getShort(data, index);
        index += 2;
        L.i(TAG, "股票数：" + stockcount);
        int fieldnum = data[index] & 0xff;
        L.i(TAG, "应答字段个数：" + fieldnum);
        if (dataLen < 3 + fieldnum) {
            return stockInfos;
        }
        // 字段编号表之后为记录数据
        index = (fieldnum + 1) + 2;
        for (i = 0; i < stockcount; i++) {
            StockInfo stockInfo = new StockInfo();
            for (j = 0; j < fieldnum; j++) {
                index += analy_stock_field(data, index, dataLen, data[j + 3], stockInfo);
            }
            L.i(TAG, stockInfo.toString());
            stockInfos.add(stockInfo);
        }
        return stockInfos;
    }

    // 股票列表应答数据解包 hq_17
    public static List<StockInfo> response_hq_17(byte[] data, int dataLen) {
        List<StockInfo> stockInfos = new ArrayList<StockInfo>();
        if (dataLen < 10) {
            return stockInfos;
        }
        int i = 0, j = 0;
        int index = 0;
        // The skips of 1 + 1 + 1 + 2 + 2 reach offset 7, where the stock count is read. The field
        // count follows at 9 and the codes start at 10.
        index += 1;
        index += 1;
        index += 1;
        index += 2;
        index += 2;
        int stockcount = ByteUtil.getShort(data, index);
        index += 2;
        L.i(TAG, "股票数：" + stockcount);
        int fieldnum = data[index] & 0xff;
        L.i(TAG, "应答字段个数：" + fieldnum);
        if (dataLen < 10 + fieldnum) {
            return stockInfos;
        }
        // 字段编号表之后为记录数据
        index = (fieldnum + 1) + 9;
        for (i = 0; i < stockcount; i++) {
            StockInfo stockInfo = new StockInfo();
            for (j = 0; j < fieldnum; j++) {
                index += analy_stock_field(data, index, dataLen, data[j + 10], stockInfo);
            }
            L.i(TAG, stockInfo.toString());
            stockInfos.add(stockInfo);
        }
        return stockInfos;
    }

    // 行情信息解包 hq_10
    public static StockInfo response_hq_10(byte[] data, int dataLen) {
        int j = 0;
        int index = 0;
        // This decodes a single quote with no record count: the field count is at offset 0, the
        // codes at 1 to fieldnum, and the values follow. A fresh StockInfo is returned even on
        // short input, never null.
        StockInfo stockInfo = new StockInfo();
        if (dataLen < 1) {
            return stockInfo;
        }
        int fieldnum = data[index] & 255;
        if (dataLen < 1 + fieldnum) {
            return stockInfo;
        }
        // 跳过字段个数及字段编号表
        index += (fieldnum + 1);
        for (j = 0; j < fieldnum; j++) {
            index += analy_stock_field(data, index, dataLen, data[j + 1], stockInfo);
        }
        return stockInfo;
    }

    // 菜单条数应答数据解包 hq_26
    public static List<TypeTmenu> response_hq_26(byte[] data, int dataLen) {
        List<TypeTmenu> typeTmenus = new ArrayList<TypeTmenu>();
        if (dataLen < 6) {
            return typeTmenus;
        }
        // The first two bytes are skipped. The total menu count at 2 is logged only, this packet's
        // count is at 4, and a further 10-byte skip puts the first entry at offset 16.
        int index = 2;
        short tmenu_count = ByteUtil.getShort(data, index);//总的菜单条数
        index += 2;
        L.i(TAG, "总的菜单条数:" + tmenu_count);
        short tmenu_count1 = ByteUtil.getShort(data, index);//本包菜单条数
        index += 2;
        L.i(TAG, "本包菜单条数:" + tmenu_count1);
        index += 10;
        for (int i = 0; i < tmenu_count1; i++) {
            // Each entry is 13 bytes: 1 market byte, an 8-byte code slot and a 4-byte date. The
            // loop stops when a whole entry no longer fits, which also yields an empty list when
            // the buffer ends before offset 16.
            if ((dataLen - index) < 13) {
                break;
            }
            TypeTmenu mTmenu = new TypeTmenu();
            mTmenu.market = data[index];
            index++;
            // The code string takes only the length reported by getByteStringLen within the 8-byte
            // slot, decoded with the platform default charset. The index still advances the full 8
            // bytes.
            int len = ByteUtil.getByteStringLen(data, index, 8);
            mTmenu.code = new String(data, index, len);
            index += 8;
            mTmenu.date = ByteUtil.getInt(data, index);
            typeTmenus.add(mTmenu);
            index += 4;
            if (index > dataLen) break;
        }
        return typeTmenus;
    }

    /**
     * Decodes one stock field. It matches the one-byte code, and if at least that field's fixed
     * width remains before dataLen, it stores the value in stockInfo and returns the width. For an
     * unrecognised code or too few remaining bytes it returns 0 and leaves stockInfo untouched.
     * Callers add the return value to their offset, so the widths here define each record's
     * layout.
     */
    private static int analy_stock_field(byte[] data, int dataIndex, int dataLen, byte fieldno,
                                         StockInfo stockInfo) {
        switch (fieldno) {
            // Cases whose if-block is followed by break fall to the final return 0 when bytes run
            // short. Cases 72 to 74 return 0 directly, which gives the same result.
            case 18: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.average = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case 1: {

                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.yesterday = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;

            case 2: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.open = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;

            case 3: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.high = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;

            case 4: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.low = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;

            case 5: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.now = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;

            case 6: {
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.volume = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
            }
            break;

            case 7: {
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.amount = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
            }
            break;

            case 15: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.hsl = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
                break;
            }
            case 8: {
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.realvol = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
                break;
            }
            case 9: {
                if ((dataLen - dataIndex) >= 1) {
                    stockInfo.market = data[dataIndex];
                    return 1;
                }
                break;
            }
            // Code 10 is an 8-byte slot. The string keeps only the getByteStringLen length, but
            // all 8 bytes are consumed.
            case 10: {
                if ((dataLen - dataIndex) >= 8) {
                    int len = ByteUtil.getByteStringLen(data, dataIndex, 8);
                    stockInfo.zqdm = new String(data, dataIndex, len);
                    return 8;
                }
                break;
            }
            case 19: {
                if ((dataLen - dataIndex) >= 3) {
                    // Code 19 packs two values into 3 bytes: priceTimes from the first byte and
                    // VOLUNIT as a short from the next two.
                    stockInfo.priceTimes = data[dataIndex];//价格倍数
                    stockInfo.VOLUNIT = ByteUtil.getShort(data, dataIndex + 1);
                    return 3;
                }
                break;
            }
            case 11: {
                if ((dataLen - dataIndex) >= 1) {
                    stockInfo.zqlb = data[dataIndex];
                    // stockType is derived from the zqlb byte just read, through ByteUtil.getByteV
                    // with argument 7.
                    stockInfo.stockType = ByteUtil.getByteV(stockInfo.zqlb, 7);
                    return 1;
                }
                break;
            }
            case 12: {
                if ((dataLen - dataIndex) >= 16) {
                    // Codes 12 and 30 both write zqmc, from 16- and 32-byte slots, so whichever
                    // appears later in the code table wins.
                    stockInfo.zqmc = STD.strcpy(data, dataIndex, 16);
                    return 16;
                }
                break;
            }
            // Codes above 127 are written with (byte) casts because fieldno is a byte. Without the
            // cast, the int constant would not be a valid case label for a byte switch.
            case (byte) 0xBE: {
                if ((dataLen - dataIndex) >= 16) {
                    int length = ByteUtil.getByteStringLen(data, dataIndex, 16);
                    stockInfo.status = new String(data, dataIndex, length);
                    return 16;
                }
                break;
            }
            case (byte) 0xBD: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.dqDate = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
                break;
            }
            case 14: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.lb = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
                break;
            }
            case (byte) 0xBC: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.zxj = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case 29: {
                if ((dataLen - dataIndex) >= 8) {
                    // Code 29 is two consecutive ints, hqdate then hqtime, so 8 bytes are
                    // consumed.
                    stockInfo.hqdate = ByteUtil.getInt(data, dataIndex);
                    dataIndex += 4;
                    stockInfo.hqtime = ByteUtil.getInt(data, dataIndex);
                    return 8;
                }
                break;
            }
            case 40: {//委比
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.wb = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
                break;
            }
            case 70: {

                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.upprice = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case 71: {

                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.downprice = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case 72:
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.buy = ByteUtil.getInt(data, dataIndex);
                    return 4;
                } else {
                    return 0;
                }

            case 73:
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.sell = ByteUtil.getInt(data, dataIndex);
                    return 4;
                } else {
                    return 0;
                }

            case 74: {
                // Code 74 is the order book: five buy levels, then five sell levels, each an int
                // price and a long volume, so (4 + 8) * 5 * 2 = 120 bytes. It is all-or-nothing,
                // and it writes indexes 0 to 4 of the four arrays, which must have at least five
                // slots.
                if ((dataLen - dataIndex) >= (4 + 8) * 5 * 2) {
                    for (int i = 0; i < 5; i++) {
                        stockInfo.buyprice[i] = ByteUtil.getInt(data, dataIndex);
                        dataIndex += 4;
                        stockInfo.buyvolume[i] = ByteUtil.getLong(data, dataIndex);
                        dataIndex += 8;
                    }
                    for (int i = 0; i < 5; i++) {
                        stockInfo.sellprice[i] = ByteUtil.getInt(data, dataIndex);
                        dataIndex += 4;
                        stockInfo.sellvolume[i] = ByteUtil.getLong(data, dataIndex);
                        dataIndex += 8;
                    }
                    return (4 + 8) * 5 * 2;
                } else {
                    return 0;
                }
            }
            case 75:// 外盘总量
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.wpzl = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
                break;
            case 60:
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.buyVol = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
                break;
            case 61:
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.sellVol = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
                break;
            case 62:
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.npzl = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
                break;
            case 22: {
                if ((dataLen - dataIndex) >= 8) {
                    // Code 22 reads an 8-byte slot as a string. Its first two characters go to
                    // priceDiff and isHighlightShow only when the string has at least two, and 8
                    // bytes are consumed either way.
                    String s = new String(data, dataIndex, ByteUtil.getByteStringLen(data, dataIndex, 8));
                    if (s.length() >= 2) {
                        stockInfo.priceDiff = s.charAt(0);
                        stockInfo.isHighlightShow = s.charAt(1);
                    }
                    return 8;
                }
            }
            break;
            case 80: {//流通股
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.ltgb = ByteUtil.getLong(data, dataIndex);

                    return 8;
                }
                break;
            }
            case 83: {
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.zgb = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
                break;
            }
            case 84: {
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.ltsz = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
                break;
            }
            case 85: {
                if ((dataLen - dataIndex) >= 8) {
                    stockInfo.zsz = ByteUtil.getLong(data, dataIndex);
                    return 8;
                }
                break;
            }
            case 23: {//涨幅
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.zf = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case 24: {//振幅
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.amplitude = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
                break;
            }
            case 25: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.sj = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
                break;
            }
            case 17: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.zd = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case 27: {
                if ((dataLen - dataIndex) >= 1) {
                    stockInfo.nwpFlag = data[dataIndex];
                    return 1;
                }
                break;
            }
            case 30: {//证券名称
                if ((dataLen - dataIndex) >= 32) {
                    stockInfo.zqmc = STD.strcpy(data, dataIndex, 32);
                    return 32;
                }
            }
            break;
            case 31: {
                if ((dataLen - dataIndex) >= 1) {
                    stockInfo.xsws = data[dataIndex];
                    return 1;
                }
                break;
            }
            case 32: {//qq证券名称
                if ((dataLen - dataIndex) >= 40) {
                    stockInfo.zqmc_qq = STD.strcpy(data, dataIndex, 40);
                    return 40;
                }
            }
            break;
            case (byte) 0xAB: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.llPrice = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xAC: {// 期权合约的 delta 值
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.Delta = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xAD: {//期权合约的 gamma 值
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.Gamma = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xAE: {//期权合约的 vega 值
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.Vega = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xAF: {//期权合约的 thetha 值
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.Theta = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xB0: {//期权合约的 rho 值
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.Rho = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xB1: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.yjl = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xB2: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.inValue = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xB3: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.timeValue = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;

            case (byte) 0xB4: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.gg = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xB5: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.zsgg = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xB6: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.xsd = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xB7: {
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.yb = ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            case (byte) 0xA0: {//ccl:持仓量，jrjsj:今日结算价，zrcc:昨日持仓，ccxz:持仓性质
                // Code 0xA0 packs four values into 8 + 4 + 8 + 1 = 21 bytes, read in that order.
                if ((dataLen - dataIndex) >= 21) {
                    stockInfo.cc = ByteUtil.getLong(data, dataIndex);//持仓量
                    dataIndex += 8;
                    stockInfo.jrjsj = ByteUtil.getInt(data, dataIndex);//今日结算价
                    dataIndex += 4;
                    stockInfo.zrcc = ByteUtil.getLong(data, dataIndex);//昨日持仓
                    dataIndex += 8;
                    stockInfo.ccXz = data[dataIndex];//持仓性质

                    return 21;
                }
            }
            break;
            case (byte)0xA3:{//昨日结算价
                if ((dataLen - dataIndex) >= 4) {
                    stockInfo.ZRJSJ=ByteUtil.getInt(data, dataIndex);
                    return 4;
                }
            }
            break;
            default://没有进行处理，不更新
                break;
        }
        return 0;
    }

    /**
     * 分时解析字段
     */
    private static int analy_trend_field(byte[] data, int dataIndex, int dataLen, byte fieldno,
                                         TrendInfo trendInfo) {
        // This follows the same contract as analy_stock_field: the field's width on success, 0
        // otherwise. Only codes 1 to 10 and 14 to 24 are recognised; any other code consumes
        // nothing.
        switch (fieldno) {
            case 1:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.now = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 2:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.average = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 3:
                if ((dataLen - dataIndex) < 8) {
                    break;
                }
                trendInfo.volume = ByteUtil.getLong(data, dataIndex);
                return 8;

            case 4:
                if ((dataLen - dataIndex) < 8) {
                    break;
                }
                trendInfo.amount = ByteUtil.getLong(data, dataIndex);
                return 8;

            case 5:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.lb = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 6:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.xjc = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 7:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.jjc = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 8:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.lbc = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 9:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.volume_s = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 10:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.amount_s = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 14:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.WBZL = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 15:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.WSZL = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 16:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.LJZLDX = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 17:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.BUY_CASH_SPEED = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 18:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.SELL_CASH_SPEED = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 19:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                trendInfo.ZLZJL = ByteUtil.getInt(data, dataIndex);
                return 4;

            case 20:
                if ((dataLen - dataIndex) < 2) {
                    break;
                }
                // sjc is a delta added to the static time total, so each point's hqTime depends on
                // every earlier point in this response. Example: deltas 570, 1, 1 pass totals 570,
                // 571, 572 to STD.getTimeSringhhmm. time is a short, so totals past 32767 wrap.
                trendInfo.sjc = ByteUtil.getShort(data, dataIndex);
                time += trendInfo.sjc;
                trendInfo.hqTime = STD.getTimeSringhhmm(time);
                return 2;

            case 21:
                if ((dataLen - dataIndex) < 2) {
                    break;
                }
                trendInfo.dphlzzc = ByteUtil.getShort(data, dataIndex);
                return 2;

            case 22:
                if ((dataLen - dataIndex) < 8) {
                    break;
                }
                // This field carries a change, not a level. ccl stores the running sum, so diffs
                // of 100, -20 and 5 give ccl values of 100, 80 and 85.
                long ccDiff = ByteUtil.getLong(data, dataIndex);
                ccTemp += ccDiff;
                trendInfo.ccl = ccTemp;//合约的持仓量
                return 8;

            case 23:
                if ((dataLen - dataIndex) < 8) {
                    break;
                }
                trendInfo.kc = ByteUtil.getLong(data, dataIndex);
                return 8;

            case 24:
                if ((dataLen - dataIndex) < 8) {
                    break;
                }
                trendInfo.pc = ByteUtil.getLong(data, dataIndex);
                return 8;

            default:

                break;
        }
        return 0;
    }

    /**
     * These running totals are shared by all callers of the class and reset only at the start of
     * response_hq_33. analy_trend_field relies on that reset for each response's totals to begin
     * at zero.
     */
    private static short time = 0;
    private static long ccTemp = 0;

    /**
     * K线解析字段
     */
    private static int analy_kline_field(byte[] data, int dataIndex, int dataLen, byte fieldno,
                                         KLineInfo kLineInfo) {
        // This follows the same contract as the other field readers. Only codes 2 to 6 are
        // recognised (open, high, low, close, volume); every other code consumes 0 bytes and
        // leaves kLineInfo unchanged.
        switch (fieldno) {
            case 2:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                kLineInfo.open = ByteUtil.getInt(data, dataIndex);//开盘价
                return 4;
            case 3:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                kLineInfo.high = ByteUtil.getInt(data, dataIndex);//最高价
                return 4;
            case 4:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                kLineInfo.low = ByteUtil.getInt(data, dataIndex);//最低价
                return 4;
            case 5:
                if ((dataLen - dataIndex) < 4) {
                    break;
                }
                kLineInfo.close = ByteUtil.getInt(data, dataIndex);//收盘价
                return 4;
            case 6:
                if ((dataLen - dataIndex) < 8) {
                    break;
                }
                kLineInfo.volume = ByteUtil.getLong(data, dataIndex);//成交量
                return 8;
            default:
                break;
        }
        return 0;
    }

}
