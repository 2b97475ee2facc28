/*
 * Holds the byte widths for packet fields: integers take 1, 2, 4 or 8 bytes, and wide character
 * fields take two bytes per character.
 */
package com.sellalia.constant;

/**
 * 封包记录
 *
 */
public class ByteValue {

	/** 单字节的长度 */
	public static final int INT8 = 1;

	/** 短整型的长度 */
	public static final int INT16 = 2;

	/** 整型的长度 */
	public static final int INT32 = 4;

	/** 64位型的长度 */
	public static final int INT64 = 8;

	/** 字符型的长度 */
	public static final int CHAR8 = 8;

	/**
	 * For narrow character fields, the number in each name is also the field's byte length.
	 */
	public static final int CHAR10 = 10;

	public static final int CHAR12 = 12;

	public static final int CHAR13 = 13;

	public static final int CHAR14 = 14;

	public static final int CHAR16 = 16;

	/** 宽字符型的长度 */
	public static final int WCHAR8 = 16;

	/** 宽字符型的长度 */
	public static final int WCHAR16 = 32;

	/** 宽字符型的长度 */
	public static final int WCHAR20 = 40;
}
