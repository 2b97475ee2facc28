/*
 * Ranking request with defaults of market 101, stockType 1, sortType 0, startPos 0 and num -1.
 */
package com.sellalia.bean;

public class RankBean {
	public byte market = 101;
	public byte stockType = 1;
	public byte sortType = 0;// 排序类型
	public short startPos = 0;// 起始位置
	public short num = -1;// 请求数量
}
