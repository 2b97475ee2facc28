package com.sellalia.bean;

public class HybjBean {
	public byte market;//市场类型
	public String code;//合约代码
	public byte sortType;//排序类型
	public byte direction;//排序方向
	public byte xsd;//小数点位数
	public byte hyd;//合约单位
	/**
	 * startPos and num are shorts, so values above 32767 overflow.
	 */
	public short startPos;//起始位置
	public short num;//请求数量
	public byte flag;//请求标志
	public byte date;//日期
}
