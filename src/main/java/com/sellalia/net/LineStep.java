/*
 * Collects the bytes of a multi-packet text reply and reads '|'-separated fields from it on
 * demand. Init clears the buffer and AddData appends each packet in order. Every getter decodes
 * the whole buffer again, so a UTF-8 character split across packets is whole when decoded.
 */
package com.sellalia.net;

import com.sellalia.utils.NumConverter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 多包文本数据接收(145/53 上传自选股应答).
 * 格式: UTF-8 文本(不以0结尾), 字段用 '|' 分隔, 字段号从1开始; 各包内容按包序号依次拼接后解析, 可在任意字节处分包.
 * 日期时间字段为 QL 时间的十进制整数: (年<<20)|(月<<16)|(日<<11)|(时<<6)|分, 由 NumConverter.getDateFromQLTime/getTimeFromQLTime 解出.
 * 145/53 应答: 1 actionType | 2 用户名 | 3 QL时间 | 4 自选股代码列表 | 5 更新标志,
 * 例: "2||2113381198|01600000,1810000001,|1" (20150720 13:14 -> 2113381198). 缺少或无法解析的字段取 0 或 "".
 */
public class LineStep {
	private ByteArrayOutputStream mData = new ByteArrayOutputStream();

	public void Init() {
		mData.reset();
	}

	public void AddData(byte[] data, int len) {
		mData.write(data, 0, len);
	}

	public String GetFieldString(int no) {
		// The -1 limit keeps trailing empty fields, so "a|b|" has three fields and the last is "".
		String[] fields = new String(mData.toByteArray(), StandardCharsets.UTF_8).split("\\|", -1);
		if (no < 1 || no > fields.length)
			return "";
		return fields[no - 1];
	}

	public int GetFieldInt(int no) {
		try {
			// Field 5 of the class example gives 1, while an empty or non-numeric field gives 0.
			return Integer.parseInt(GetFieldString(no).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return 日期 yyyyMMdd
	 */
	public int GetFieldDate(int no) {
		return NumConverter.getDateFromQLTime(GetFieldInt(no));
	}

	/**
	 * @return 时间 HHmmss(秒为0)
	 */
	public int GetFieldTime(int no) {
		return NumConverter.getTimeFromQLTime(GetFieldInt(no));
	}
}
