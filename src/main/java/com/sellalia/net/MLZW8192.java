/*
 * LZW codec whose compressed form is a little-endian bit stream of 9- to 13-bit codes. CompressBuf
 * maps each seen (prefix code, next byte) pair to a new code in a hash map and writes codes
 * through BitWriter. ExpandBuf rebuilds the same dictionary as prefix and suffix arrays while it
 * decodes, so both sides must widen and clear at the same points.
 */
package com.sellalia.net;

import java.util.HashMap;

/**
 * LZW 压缩/解压, 字典最多8192项(13位码).
 * 格式: 码 0-255 为单字节, 256 清空字典, 257 结束, 新码从258开始; 码宽从9位开始, 最大13位, 低位在前依次打包成字节,
 * 最后不足一个字节补0. 压缩端每输出一个码后登记新码, 新码超过 (1<<码宽) 时码宽加1; 字典满8192项时输出清空码并重新开始.
 * 数据总以结束码结尾, 结束码之后的字节忽略. 不在两次调用之间保留状态.
 */
public class MLZW8192 {
	private static final int BITS = 13;
	private static final int MAX_CODES = 1 << BITS;
	private static final int CLEAR_CODE = 256;
	private static final int END_CODE = 257;
	private static final int FIRST_CODE = 258;

	/**
	 * 压缩
	 * 
	 * @return 压缩后大小, -1: 输出空间不够
	 */
	public int CompressBuf(byte[] in, int inLen, byte[] out, int outLen) {
		HashMap<Integer, Integer> table = new HashMap<>();
		BitWriter bw = new BitWriter(out, outLen);
		int next = FIRST_CODE;
		int width = 9;
		int w = -1;
		for (int i = 0; i < inLen; i++) {
			int c = in[i] & 0xff;
			if (w < 0) {
				w = c;
				continue;
			}
			// The key packs a prefix code below 8192 and one byte into an int. For example, prefix
			// 258 followed by byte 0x41 gives 66113.
			Integer code = table.get((w << 8) | c);
			if (code != null) {
				w = code;
				continue;
			}
			if (!bw.put(w, width))
				return -1;
			table.put((w << 8) | c, next++);
			// When the dictionary reaches 8192 entries, CLEAR is written at the current width of
			// 13, and both sides restart at code 258 with 9 bits.
			if (next == MAX_CODES) {
				if (!bw.put(CLEAR_CODE, width))
					return -1;
				table.clear();
				next = FIRST_CODE;
				width = 9;
			} else if (next > (1 << width)) {
				width++;
			}
			w = c;
		}
		if (w >= 0 && !bw.put(w, width))
			return -1;
		if (!bw.put(END_CODE, width) || !bw.flush())
			return -1;
		return bw.pos;
	}

	/**
	 * 解压
	 * 
	 * @return 解压后大小, -1: 数据错误或输出空间不够
	 */
	public int ExpandBuf(byte[] in, int inLen, byte[] out, int outLen) {
		int[] prefix = new int[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES];
		int next = FIRST_CODE;
		int width = 9;
		int prev = -1;
		byte prevFirst = 0;
		int pos = 0, bits = 0, nbits = 0, outPos = 0;
		while (true) {
			while (nbits < width && pos < inLen) {
				bits |= (in[pos++] & 0xff) << nbits;
				nbits += 8;
			}
			// 压缩端最后一码后不登记新码, 结束码仍用加宽前的码宽
			if (next == 1 << (width - 1) && nbits >= width - 1 && (bits & (next - 1)) == END_CODE)
				return outPos;
			if (nbits < width)
				return -1; // 没有结束码
			int code = bits & ((1 << width) - 1);
			bits >>>= width;
			nbits -= width;

			if (code == END_CODE)
				return outPos;
			if (code == CLEAR_CODE) {
				next = FIRST_CODE;
				width = 9;
				prev = -1;
				continue;
			}
			int cur = code;
			int sp = 0;
			if (code == next && prev >= 0) {
				// 码尚未登记: 前一串加上其首字节
				stack[sp++] = prevFirst;
				cur = prev;
			} else if (code > next || (prev < 0 && code > 255)) {
				return -1;
			}
			// Following the prefix links yields the string last byte first, so it is pushed on the
			// stack and popped in order.
			while (cur > 255) {
				stack[sp++] = suffix[cur];
				cur = prefix[cur];
			}
			stack[sp++] = (byte) cur;
			byte first = (byte) cur;
			if (outPos + sp > outLen)
				return -1;
			while (sp > 0)
				out[outPos++] = stack[--sp];

			if (prev >= 0 && next < MAX_CODES) {
				prefix[next] = prev;
				suffix[next] = first;
				next++;
				// The expander registers each entry one code later than the compressor does. That
				// is why it widens on >= where CompressBuf widens on >, so both use the same width
				// for each code.
				if (next >= (1 << width) && width < BITS)
					width++;
			}
			prev = code;
			prevFirst = first;
		}
	}

	private static class BitWriter {
		byte[] buf;
		int len;
		int pos;
		int bits;
		int nbits;

		BitWriter(byte[] buf, int len) {
			this.buf = buf;
			this.len = len;
		}

		boolean put(int code, int width) {
			// At most 7 bits are pending, and codes are at most 13 bits, so bits never needs more
			// than 20 bits.
			bits |= code << nbits;
			nbits += width;
			while (nbits >= 8) {
				if (pos >= len)
					return false;
				buf[pos++] = (byte) bits;
				bits >>>= 8;
				nbits -= 8;
			}
			return true;
		}

		boolean flush() {
			if (nbits > 0) {
				if (pos >= len)
					return false;
				buf[pos++] = (byte) bits;
				nbits = 0;
			}
			return true;
		}
	}
}
