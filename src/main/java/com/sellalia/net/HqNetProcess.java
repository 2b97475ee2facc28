/*
 * Builds quote requests of main type 145 as fixed binary bodies and queues them on a GlobalNet.
 * Each request_hq_* allocates a new buffer, skips MC_FrameHead_LEN bytes for the header, and
 * writes its fields in the order its comment gives using putCode, putFields and ByteUtil. It then
 * calls send, which takes the next request code and frames the bytes. The write order is the wire
 * layout, so moving a line changes the packet.
 */
package com.sellalia.net;

import com.sellalia.bean.HybjBean;
import com.sellalia.bean.KLineBean;
import com.sellalia.bean.QQDetailBean;
import com.sellalia.bean.RankBean;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.TrendBean;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.bean.ZxStockBean;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 行情请求 [145,x]
 * 包体为定长二进制(小端), 布局与 UnPackHq 解析的应答包头对应: 市场(1字节), 代码 char[8](不足补0), 请求参数,
 * 最后是字段个数(1字节)及字段编号表(每个1字节)。
 */
public class HqNetProcess {

	/** 145/10 请求的字段: UnPackHq 能解析的全部行情字段 */
	private static final int[] HQ_10_FIELDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17, 18, 19, 22, 23, 24,
			25, 27, 29, 30, 31, 32, 40, 60, 61, 62, 70, 71, 72, 73, 74, 75, 80, 83, 84, 85, 160, 163, 171, 172, 173,
			174, 175, 176, 177, 178, 179, 180, 181, 182, 183, 188, 189, 190};
	/** 145/32 K线字段: 开 高 低 收 量 */
	private static final int[] HQ_32_FIELDS = {2, 3, 4, 5, 6};
	/** 145/33 分时字段: 时间差 价 均价 量 额 量比 成交量(单) 持仓差 */
	private static final int[] HQ_33_FIELDS = {20, 1, 2, 3, 4, 5, 9, 22};
	/** 145/36 名称字段: 市场 代码 名称 */
	private static final int[] HQ_36_FIELDS = {9, 10, 30};

	private HqNetProcess() {
	}

	/**
	 * 报价 [145,10]
	 * 包体: u8 market, char[8] code, u8 n, n*u8 字段
	 */
	public static int request_hq_10(GlobalNet net, int market, String code) {
		// A new array starts zero-filled, and putCode relies on that to pad short codes.
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		data[index++] = (byte) market;
		index = putCode(data, index, code);
		index = putFields(data, index, HQ_10_FIELDS);
		return send(net, 10, data, index);
	}

	/**
	 * 明细 [145,14]
	 * 包体: u8 market, char[8] code, i16 requestLen(最近的笔数)
	 */
	public static int request_hq_14(GlobalNet net, QQDetailBean bean) {
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		data[index++] = bean.market;
		index = putCode(data, index, bean.code);
		// The body after the header is 1 + 8 + 2 = 11 bytes.
		ByteUtil.putShort(data, index, bean.requestLen);
		index += 2;
		return send(net, 14, data, index);
	}

	/**
	 * 排名/自选列表 [145,17]
	 * 包体: u8 market, u8 stockType, u8 sortType, i16 startPos, i16 num, u8 n, n*u8 字段
	 */
	public static int request_hq_17(GlobalNet net, RankBean bean, List<Integer> fields) {
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		// The 7 bytes before the field list are 3 single bytes plus two shorts. The field list
		// comes from the caller and is capped in putFields.
		data[index++] = bean.market;
		data[index++] = bean.stockType;
		data[index++] = bean.sortType;
		ByteUtil.putShort(data, index, bean.startPos);
		index += 2;
		ByteUtil.putShort(data, index, bean.num);
		index += 2;
		index = putFields(data, index, fields);
		return send(net, 17, data, index);
	}

	/**
	 * 分类菜单 [145,26]
	 * 包体: u8 market(0:全部), u8 type
	 */
	public static int request_hq_26(GlobalNet net, int market, int type) {
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		data[index++] = (byte) market;
		data[index++] = (byte) type;
		// This body is only 2 bytes and carries no field list.
		return send(net, 26, data, index);
	}

	/**
	 * T型报价 [145,27]
	 * 包体: u8 market, char[8] code(标的), u8 type, i32 date(到期月份), i16 startPos, i16 num, u8 n, n*u8 字段
	 */
	public static int request_hq_27(GlobalNet net, TypeTmenu menu, List<Integer> fields) {
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		data[index++] = menu.market;
		index = putCode(data, index, menu.code);
		data[index++] = menu.type;
		// After market and code (9 bytes) and type (1), date takes 4 bytes and startPos and num
		// take 2 each, so the field count sits at body offset 18.
		ByteUtil.putInt(data, index, menu.date);
		index += 4;
		ByteUtil.putShort(data, index, menu.startPos);
		index += 2;
		ByteUtil.putShort(data, index, menu.num);
		index += 2;
		index = putFields(data, index, fields);
		return send(net, 27, data, index);
	}

	/**
	 * 合约报价 [145,28]
	 * 包体: u8 market, char[8] code(标的), u8 sortType, u8 direction, u8 xsd, u8 hyd, u8 flag, u8 date,
	 * i16 startPos, i16 num, u8 n, n*u8 字段
	 */
	public static int request_hq_28(GlobalNet net, HybjBean bean, List<Integer> fields) {
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		data[index++] = bean.market;
		index = putCode(data, index, bean.code);
		data[index++] = bean.sortType;
		data[index++] = bean.direction;
		data[index++] = bean.xsd;
		data[index++] = bean.hyd;
		data[index++] = bean.flag;
		data[index++] = bean.date;
		// The six single bytes end at offset 15, so the two shorts put the field count at body
		// offset 19.
		ByteUtil.putShort(data, index, bean.startPos);
		index += 2;
		ByteUtil.putShort(data, index, bean.num);
		index += 2;
		index = putFields(data, index, fields);
		return send(net, 28, data, index);
	}

	/**
	 * K线 [145,32]
	 * 包体: u8 market, char[8] code, u8 style, u8 period, i16 num, i32 startdate, i32 lastdate, u8 n, n*u8 字段
	 */
	public static int request_hq_32(GlobalNet net, KLineBean bean) {
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		data[index++] = bean.market;
		index = putCode(data, index, bean.code);
		data[index++] = bean.style;
		data[index++] = bean.period;
		ByteUtil.putShort(data, index, bean.num);
		index += 2;
		ByteUtil.putInt(data, index, bean.startdate);
		index += 4;
		ByteUtil.putInt(data, index, bean.lastdate);
		index += 4;
		// The field count lands at body offset 21; with the 5 fixed fields the body totals 27
		// bytes.
		index = putFields(data, index, HQ_32_FIELDS);
		return send(net, 32, data, index);
	}

	/**
	 * 分时走势 [145,33]
	 * 包体: u8 market, char[8] code, i16 startTime, u8 n, n*u8 字段
	 */
	public static int request_hq_33(GlobalNet net, TrendBean bean) {
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		data[index++] = bean.market;
		index = putCode(data, index, bean.code);
		ByteUtil.putShort(data, index, bean.startTime);
		index += 2;
		// The body is 1 + 8 + 2 bytes, then the count and 8 field numbers: 20 bytes.
		index = putFields(data, index, HQ_33_FIELDS);
		return send(net, 33, data, index);
	}

	/**
	 * 取名称 [145,36]
	 * 包体: i16 count, count*(u8 market, char[8] code), u8 n, n*u8 字段
	 */
	public static int request_hq_36(GlobalNet net, List<StockInfo> stocks) {
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		// Each stock takes 9 bytes. Two stocks give 2 + 18 + 1 + 3 = 24 bytes.
		ByteUtil.putShort(data, index, (short) stocks.size());
		index += 2;
		for (StockInfo info : stocks) {
			data[index++] = info.market;
			index = putCode(data, index, info.zqdm);
		}
		index = putFields(data, index, HQ_36_FIELDS);
		return send(net, 36, data, index);
	}

	/**
	 * 上传自选股 [145,53]
	 * 包体: LineStep 文本 "actionType|username|QL时间|codeList|version|product|platform|qsdm_4X"
	 * (QL时间见 LineStep: (年<<20)|(月<<16)|(日<<11)|(时<<6)|分)
	 */
	public static int request_hq_53(GlobalNet net, ZxStockBean bean) {
		byte[] data = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int index = CMobileProt.MC_FrameHead_LEN;
		// Months and days are packed into the high bits. For example, month 7 adds 7 << 16 =
		// 458752, and time 131400 adds (13 << 6) | 14 = 846. Years up to 2047 keep the int
		// positive.
		int qlTime = ((bean.date / 10000) << 20) | ((bean.date / 100 % 100) << 16) | ((bean.date % 100) << 11)
				| ((bean.time / 10000) << 6) | (bean.time / 100 % 100);
		String text = bean.actionType + "|" + bean.username + "|" + qlTime + "|" + bean.codeList + "|"
				+ bean.version + "|" + bean.product + "|" + bean.platform + "|" + bean.qsdm_4X;
		// Concatenation writes a null String field as the text null. The text has no terminating
		// 0.
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, data, index, b.length);
		index += b.length;
		return send(net, 53, data, index);
	}

	/** 代码写成 char[8], 不足补0 */
	private static int putCode(byte[] data, int index, String code) {
		// getBytes uses the platform default charset. A null code leaves all 8 bytes 0, and a code
		// longer than 8 bytes is cut to its first 8.
		byte[] b = code == null ? new byte[0] : code.getBytes();
		System.arraycopy(b, 0, data, index, Math.min(b.length, 8));
		return index + 8;
	}

	private static int putFields(byte[] data, int index, int[] fields) {
		// The count is a single byte; HQ_10_FIELDS has 58 entries. Numbers above 127, such as 160,
		// become negative bytes but keep the same bit pattern.
		data[index++] = (byte) fields.length;
		for (int f : fields) {
			data[index++] = (byte) f;
		}
		return index;
	}

	private static int putFields(byte[] data, int index, List<Integer> fields) {
		// At most MAX_HQ_FIELD_NUM - 1 of the caller's fields are sent, and the rest are dropped.
		// A null element throws on unboxing.
		int n = Math.min(fields.size(), GlobalNet.MAX_HQ_FIELD_NUM - 1);
		data[index++] = (byte) n;
		for (int i = 0; i < n; i++) {
			data[index++] = (byte) (int) fields.get(i);
		}
		return index;
	}

	/** 组包([145,child], 不加密)并放入发送队列; datasize 含16字节包头 */
	private static int send(GlobalNet net, int child, byte[] data, int datasize) {
		// The counter wraps within 14 bits to fit MC_FrameHead.RequestCode, so 0x3fff + 1 becomes
		// 0.
		net.mRequestCode = (net.mRequestCode + 1) & 0x3fff;
		int size = CMobileProt.MakePackage(145, child, net.mPageId, net.mSessionID, net.mRequestCode, data, 0,
				datasize, 0);
		// A negative size from MakePackage is returned unchanged, so the caller sees its error
		// code.
		if (size < 0) {
			return size;
		}
		return net.addSendData(data, 0, size);
	}
}
