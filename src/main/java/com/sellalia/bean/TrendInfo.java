package com.sellalia.bean;

public class TrendInfo {
	public int now;
	public int average;
	public long volume;
	public int amount_s;
	public int volume_s;
	public long ccl = 0;  //持仓量
	/**
	 * Defaults to "0930" in HHmm form; ccl defaults to 0.
	 */
	public String hqTime = "0930";//快照行情时间
	public long amount;

	public int LJZLDX; // 当前拉动的多空对压
	public int BUY_CASH_SPEED; // 买资金流入速度
	public int SELL_CASH_SPEED;// 卖资金流出速度
	public long ZLZJL;// 主力净流出
	public long WSZL;// 卖盘主力
	public long WBZL;// 买盘主力
	/**
	 * sjc and dphlzzc are shorts, so large values overflow.
	 */
	public short sjc;
	public long pc;/* <平仓 */
	public long kc;/* <开仓 */
	public short dphlzzc;
	public int jjc;
	public int xjc;
	public int lbc;
	public int hlz;// 合理值
	public int lb;// 量比
}
