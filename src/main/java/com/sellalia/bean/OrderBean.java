package com.sellalia.bean;

public class OrderBean extends TradeBaseBean {
	public int market;
	public String hydm;
	public String gdzh;
	public int mmlb; // 买卖类别
	public int kpcFlag; // 开平仓标志
	public String wtPrice; // 委托价格（元）
	public String wtbh; // 委托编号
	public String wtrq; // 委托日期
	public int wtNum; // 委托数量
	public int fokFlag; // FOK标识
	/**
	 * zqType defaults to 27 and bdFlag to 0 unless the caller sets them.
	 */
	public int zqType = 27; // 证券类型
	public int bdFlag = 0; // 备兑标志
	public int jglb; // 价格类别
	public String wtExcess;
	public String xqType;

	@Override
	public String toString() {
		// The summary shows the trade password only as a mask, since this string may be
		// logged.
		return "资金账户：" + zjzh + "交易密码：" + "******" + "股东账号：" + gdzh + "期权合约代码："
				+ hydm + "交易市场：" + market + "买卖类别：" + mmlb + "开平仓标志："
				+ kpcFlag + "委托价格：" + wtPrice + "委托数量：" + wtNum
				+ "价格类别：" + jglb + "FOK标识：" + fokFlag + "证券类型：" + zqType;
	}

}
