/*
 * Builds and parses the 16-byte header of a binary frame that starts with the marker 0x23 and is
 * followed by a payload. The Make methods expect the caller to have placed the payload 16 bytes
 * past offset. They may encrypt or compress it in place, then write the header, which includes a
 * wrapping 16-bit sum of the payload and its length. CheckData decodes the same fields on receipt
 * and recomputes the sum. Both sides read and write header integers through ByteUtil, so they
 * share its byte order.
 */
package com.sellalia.net;

import com.sellalia.utils.L;

public class CMobileProt {
	private final static String TAG = CMobileProt.class.getSimpleName();

	public static final int MC_FrameHead_LEN = 16;

	private CMobileProt() {
	}

	/**
	 * 校验协议
	 * 
	 * @param data
	 *            待校验的数据
	 * @param size
	 *            数据大小
	 * @param head
	 *            返回的头
	 * @return 1:正确 0:参数无效或数据未接收完整 -1：不是协议 -2:协议数据不完整(数据大小小于协议头大小) -3:数据校验错误
	 */
	public static int CheckData(byte[] data, int size, MC_FrameHead head) {
		// Zero also means "wait for more bytes": it is returned here for empty input and again at
		// the end when the header is valid but the payload has not fully arrived.
		if (size <= 0 || head == null)
			return 0;

		// The marker is checked before the length, so a short buffer that does not start with 0x23
		// gives -1 rather than -2.
		int temp = ByteUtil.getInt(data, 0);

        head.Market  = (byte)(temp&0xff);
        if ( head.Market != 0x23 ) return -1;    // 协议标志
        if ( size<MC_FrameHead_LEN ) return -2; // 长度小于头部
                
        head.zip       = (byte)((temp>>>8)&0x03);
        head.crypt     = (byte)((temp>>>11)&0x03);
        head.ErrorFlag = (byte)((temp>>>14)&0x01);
        // ErrorCode takes the same upper 16 bits that PackageNum and PackageNo are split from
        // below.
        head.ErrorCode =  (temp>>>16) & 0xffff;
        head.PackageNum= (short)((temp>>>16)&0xff);
        head.PackageNo = (short)((temp>>>24)&0xff);

        temp = ByteUtil.getInt(data, 4);
        head.CheckCode = (short)(temp&0xffff);
		head.PackageSize = (temp >>> 16) & 0xffff;

		temp = ByteUtil.getInt(data, 8);
		// The session ID is 24 bits and PageID is the top byte, mirroring how the Make methods
		// pack them.
		head.SessionID = temp & 0x00ffffff;
		head.PageID = (byte) ((temp >>> 24) & 0xff);

		temp = ByteUtil.getInt(data, 12);
		head.MainType = (short) (temp & 0xff);
		head.ChildType = (short) ((temp >>> 8) & 0xff);
		head.RequestCode = (short) ((temp >>> 16) & 0x3fff);
		head.DataFlag = (byte) ((temp >>> 30) & 0x03);

		// Example: PackageSize 100 needs size >= 116, and anything shorter returns 0; the header
		// fields are filled in either way.
		int packsize = head.PackageSize + MC_FrameHead_LEN;
		if (size >= packsize) {
			// 校验正确
			if (head.CheckCode != CRC16(data, MC_FrameHead_LEN, head.PackageSize))
				return -3;

			return 1;
		}

		return 0;
	}
	/**
	 * 拼装加密包
	 * 
	 * @param MainType
	 * @param ChildType
	 * @param PageNo
	 * @param SessionID
	 * @param RequestCode
	 * @param data
	 *            数据缓冲区 需要数据空有offset+datasize的长度，空出前 16个字节给协议头 加密：自动去掉前16个文件头后再加密
	 * @param offset
	 *            开始位置
	 * @param datasize
	 *            数据大小 需要设置实际数据大小 加：包含头部长度
	 * @return -1:数据空间不够 其它：拼装后的数据大小
	 */
	public static int MakeEncryptPackage(int MainType, int ChildType, int PageNo, 
			int SessionID, int RequestCode,
			byte[] data, int offset, int datasize, int encrypt) {
		return MakeEncryptPackage((byte) MainType, (byte) ChildType, (byte) PageNo, SessionID, RequestCode,
				data, offset, datasize, (byte) encrypt);
	}
	
	/**
	 * 拼装加密包
	 * 
	 * @param MainType
	 * @param ChildType
	 * @param PageNo
	 * @param SessionID
	 * @param RequestCode
	 * @param data
	 *            数据缓冲区 需要数据空有offset+datasize的长度，空出前 16个字节给协议头 加密：自动去掉前16个文件头后再加密
	 * @param offset
	 *            开始位置
	 * @param datasize
	 *            数据大小 需要设置实际数据大小 加：包含头部长度
	 * @param encrypt
	 *            0:不加密 1:加密
	 * 
	 * @return -1:数据空间不够 其它：拼装后的数据大小
	 */
	public static int MakeEncryptPackage(byte MainType, byte ChildType, byte PageNo, 
			int SessionID, int RequestCode,
			byte[] data, int offset, int datasize, byte encrypt) {
		// Only the payload is encrypted, in place, with the default key, and the output may use
		// the rest of the array. The returned length plus 16 replaces datasize, so the bounds
		// check below tests the encrypted size.
		if (encrypt != 0) {
			int t_offset = offset + MC_FrameHead_LEN;
			int size = datasize - MC_FrameHead_LEN;

			datasize = CDataEncrypt.Encrypt(data, t_offset, size, data, t_offset, data.length
					- t_offset, CDataEncrypt.HQ_DEFAULT_KEY)
					+ MC_FrameHead_LEN;

			// Any non-zero flag is normalised to 1, so only bit 3 of byte 1 is set.
			encrypt = 1;
		}

		// 数据越界
		if ((data.length - offset) < datasize)
			return -1;

		data[offset] = 0x23; // 标志
		data[offset + 1] = 0; // [bit0-1] 非压缩 [bit3] 加解密
							// 非压缩
		data[offset + 1] = (byte) (data[offset + 1] + ((byte) (encrypt << 3)));
		// Bytes 2 and 3 hold the package count and number that MakeMultiPackage takes as
		// arguments; a single package is written as count 1, number 0.
		data[offset + 2] = 1;
		data[offset + 3] = 0;

		// The length field is 16 bits. The sum is taken after encryption so that it covers the
		// bytes actually sent.
		short PackageSize = (short) (datasize - MC_FrameHead_LEN);
		short checkcode = CRC16(data, offset + MC_FrameHead_LEN, PackageSize);

		ByteUtil.putShort(data, offset + 4, checkcode);
		ByteUtil.putShort(data, offset + 6, PackageSize);
		
		int temp = SessionID & 0x00ffffff;
		// Example: SessionID 0x12345678 with PageNo 5 gives 0x05345678, because session bits above
		// 24 are dropped.
		temp += ((int)PageNo << 24) & 0xff000000;
		ByteUtil.putInt(data, offset+8, temp);
		
		data[offset + 12] = MainType;
		data[offset + 13] = ChildType;
		
		short value = 0;
		// Only the low 14 bits of RequestCode are kept, leaving the top two bits of this field
		// zero.
		value |= RequestCode & 0x3fff;
		ByteUtil.putShort(data, offset + 14, value);
		
		return datasize;
	}

	/**
	 * 拼装包
	 * 
	 * @param MainType
	 * @param ChildType
	 * @param PageNo
	 * @param SessionID
	 * @param RequestCode
	 * @param data
	 *            数据缓冲区 需要数据空有offset+datasize的长度，空出前 16个字节给协议头 加密：自动去掉前16个文件头后再加密
	 * @param offset
	 *            开始位置
	 * @param datasize
	 *            数据大小 需要设置实际数据大小 加：包含头部长度
	 * @param encrypt
	 *            0:不加密 1:加密
	 * 
	 * @return -1:数据空间不够 其它：拼装后的数据大小
	 */
	public static int MakePackage(int MainType, int ChildType, int PageNo, 
			int SessionID, int RequestCode,
			byte[] data, int offset, int datasize, int encrypt) {
		// 数据越界
		if ((data.length - offset) < datasize)
			return -1;

		data[offset] = 0x23; // 标志
		data[offset + 1] = 0; // [bit0-1] 非压缩 [bit3] 加解密
							// 非压缩
		data[offset + 1] = (byte) (data[offset + 1] + ((byte) (encrypt << 3)));
		data[offset + 2] = 1;
		data[offset + 3] = 0;

		short PackageSize = (short) (datasize - MC_FrameHead_LEN);
		short checkcode = CRC16(data, offset + MC_FrameHead_LEN, PackageSize);

		ByteUtil.putShort(data, offset + 4, checkcode);
		ByteUtil.putShort(data, offset + 6, PackageSize);
		
		int temp = SessionID & 0x00ffffff;
		temp += ((int)PageNo << 24) & 0xff000000;
		ByteUtil.putInt(data, offset+8, temp);
		
		data[offset + 12] = (byte) MainType;
		data[offset + 13] = (byte) ChildType;
		
		short value = 0;
		value |= RequestCode & 0x3fff;
		ByteUtil.putShort(data, offset + 14, value);
		
		return datasize;
	}

	public static int MakeMultiPackage(int MainType, int ChildType, int PageNo, 
			int SessionID, int RequestCode,
			byte[] data, int offset, int datasize, int encrypt,
			int PackageNum, int PackageNo) {
		
		// 数据越界
		if ((data.length - offset) < datasize)
			return -1;

		// The 256-byte threshold includes the header, so compression is tried only for payloads
		// over 240 bytes.
		boolean isZip = false;
		// 这里必须 > 256才 进行压缩
		if (datasize > 256)
			isZip = true;
		
		if (isZip) {
			// Compression writes to a separate buffer, so the original payload stays intact if the
			// compressed result is discarded.
			byte[] zipdata = new byte[datasize + offset];
			byte[] tempdata = new byte[datasize];

			int zipsize = datasize - MC_FrameHead_LEN;
			// 去掉16字节的头
			System.arraycopy(data, offset + MC_FrameHead_LEN, tempdata, 0, zipsize);
			
			MLZW8192 mLZW8192 = new MLZW8192();
			int ret = mLZW8192.CompressBuf(tempdata, zipsize, zipdata, zipdata.length);
			if (ret <= 0) {
				L.e(TAG, "CompressBuf Error!!! --- " + ret);
				return -1;
			}

			// A larger result keeps the uncompressed payload and size, while an equal size is
			// still sent compressed.
			if (ret > zipsize) {
				// 压缩后更大，按非压缩发送
				isZip = false;
			} else {
				// 复制回原缓冲区
				System.arraycopy(zipdata, 0, data, offset + MC_FrameHead_LEN, ret);
				datasize = ret + MC_FrameHead_LEN;
			}
		}

		
		short PackageSize = (short) (datasize - MC_FrameHead_LEN);
		// The checksum is computed after any compression, so it covers the final payload.
		short checkcode = CRC16(data, offset + MC_FrameHead_LEN, PackageSize);

		data[offset] = 0x23; // 标志
		if (isZip) {
			// Bit 0 of byte 1 marks compression; CheckData reads this bit into zip.
			data[offset + 1] = (byte) (1 + ((byte) (encrypt << 3)));
		}
		else {
			// 非压缩
			data[offset + 1] = (byte) ((byte) (encrypt << 3));
		}

		data[offset + 2] = (byte) PackageNum;
		data[offset + 3] = (byte) PackageNo;
		
		ByteUtil.putShort(data, offset + 4, checkcode);
		ByteUtil.putShort(data, offset + 6, PackageSize);
		
		int temp = SessionID & 0x00ffffff;
		temp += ((int)PageNo << 24) & 0xff000000;
		ByteUtil.putInt(data, offset+8, temp);
		
		data[offset + 12] = (byte) MainType;
		data[offset + 13] = (byte) ChildType;
		
		short value = 0;
		value |= RequestCode & 0x3fff;
		ByteUtil.putShort(data, offset + 14, value);
		
		return datasize;
	}

	/**
	 * Sums the payload as 16-bit words read by ByteUtil, with short arithmetic wrapping modulo
	 * 65536, and adds an odd final byte as an unsigned value. Example: a five-byte payload gives
	 * two word additions plus the last byte.
	 */
	private static short CRC16(byte[] data, int offset, int datasize) {
		short retvalue = 0;
		int flag = datasize & 1;

		for (int len = datasize - flag; len > 0; len -= 2) {
            short value = ByteUtil.getShort(data, offset);
            offset += 2;
            
            retvalue += value;
		}

		// 奇数长度时加上最后一个字节
		if ( flag!=0 ) {
			short value = (short)(((short)data[offset])&0xff);
			retvalue += value;
		}
		return retvalue;
	}
}
