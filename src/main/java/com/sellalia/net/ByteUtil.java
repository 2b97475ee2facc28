/*
 * Static little-endian readers and writers on a byte array at a given offset, with no bounds
 * checks beyond Java's own array checks. Each getX reverses the matching putX.
 */
package com.sellalia.net;

/**
 * 字节数组读写(小端字节序: 低字节在前), 协议头、MDBF 和行情包体都按此读写.
 */
public class ByteUtil {

	private ByteUtil() {
	}

	public static byte getByte(byte[] b, int offset) {
		return b[offset];
	}

	public static short getShort(byte[] b, int offset) {
		// Each byte is masked with 0xff so that a negative byte does not sign-extend. For example,
		// bytes 0x34, 0x12 give 0x1234.
		return (short) ((b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8));
	}

	public static char getChar(byte[] b, int offset) {
		return (char) ((b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8));
	}

	public static int getInt(byte[] b, int offset) {
		return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8)
				| ((b[offset + 2] & 0xff) << 16) | ((b[offset + 3] & 0xff) << 24);
	}

	public static long getLong(byte[] b, int offset) {
		// The low word is masked to an unsigned long. Otherwise a low word such as 0xFFFFFFFF
		// would sign-extend and fill the high 32 bits with ones.
		return (getInt(b, offset) & 0xffffffffL) | ((long) getInt(b, offset + 4) << 32);
	}

	/**
	 * 取字节 v 的第 bit 位(0或1)
	 */
	public static int getByteV(byte v, int bit) {
		return (v >> bit) & 1;
	}

	/**
	 * 以0结尾的字符串长度, 最多 maxlen 个字节
	 */
	public static int getByteStringLen(byte[] b, int offset, int maxlen) {
		int len = 0;
		// Stops at the first 0 byte or after maxlen bytes, so with no 0 in range the result is
		// maxlen.
		while (len < maxlen && b[offset + len] != 0)
			len++;
		return len;
	}

	public static void putByte(byte[] b, int offset, byte v) {
		b[offset] = v;
	}

	public static void putShort(byte[] b, int offset, short v) {
		// The (byte) cast keeps the low 8 bits, so each shift by 8 moves the next byte up into
		// place.
		b[offset] = (byte) v;
		b[offset + 1] = (byte) (v >> 8);
	}

	public static void putChar(byte[] b, int offset, char v) {
		b[offset] = (byte) v;
		b[offset + 1] = (byte) (v >> 8);
	}

	public static void putInt(byte[] b, int offset, int v) {
		b[offset] = (byte) v;
		b[offset + 1] = (byte) (v >> 8);
		b[offset + 2] = (byte) (v >> 16);
		b[offset + 3] = (byte) (v >> 24);
	}

	public static void putLong(byte[] b, int offset, long v) {
		putInt(b, offset, (int) v);
		putInt(b, offset + 4, (int) (v >> 32));
	}

	public static void putBytes(byte[] dst, int dstOffset, byte[] src, int srcOffset, int len) {
		System.arraycopy(src, srcOffset, dst, dstOffset, len);
	}
}
