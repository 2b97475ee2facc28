/*
 * Plain holder for one decoded frame header, with no behaviour. Its fields are public so that
 * CheckData can fill them directly.
 */
package com.sellalia.net;

/**
 * 协议头(16字节), 由 CMobileProt.CheckData 解析填充; 字段类型与 CheckData 中的强制转换一致.
 */
public class MC_FrameHead {
	public byte Market;       // 协议标志 0x23
	public byte zip;          // 0:不压缩 1:MLZW8192压缩
	public byte crypt;        // 0:不加密 1:CDataEncrypt加密
	public byte ErrorFlag;    // 1:包体为错误信息
	public int ErrorCode;     // 与 PackageNum/PackageNo 重叠
	public short PackageNum;  // 包总数
	public short PackageNo;   // 包序号(从0开始)
	public short CheckCode;   // 包体校验和
	public int PackageSize;   // 包体大小(不含包头)
	public int SessionID;     // 24位会话ID
	public byte PageID;
	public short MainType;
	public short ChildType;
	/**
	 * 14 bits allow 0 to 16383, and HqNetProcess.send masks its counter with 0x3fff to stay in
	 * this range.
	 */
	public short RequestCode; // 14位请求码
	public byte DataFlag;     // 2:推送数据
}
