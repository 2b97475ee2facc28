package com.sellalia.bean;

public class StockInfo {
	public char isHighlightShow;//用于区分是否现价位红色闪烁
	public char priceDiff;//用于区分是否更新现价
	/**
	 * Boxed Short, so it is null until set.
	 */
	public Short VOLUNIT;// 总手单位
	public byte market;
	public String zqdm;
	public String zqmc;
	public String zqmc_w;
	public String zqmc_qq;
	public int lb;
	public byte zqlb;
	public int stockType;
	public byte ldflag;//流通标志
	public int amplitude;// 振幅
	public long zsz;// 总市值
	public long ltsz;// 流通市值
	public byte nwpFlag;//内外盘标志
	public long realvol;// 实时成交数
	public int mj;
	public int hqtime;//实时行情时间
	/**
	 * Five-level book arrays are fixed at length 5 and index 0 to 4; they start at zero values.
	 */
	public int[] buyprice = new int[5];// 五档买价
	public long[] buyvolume = new long[5];// 五档买量
	public int[] sellprice = new int[5]; // 五档卖价
	public long[] sellvolume = new long[5];// 五档卖量
	public long sellVol;
	public long buyVol;
	/**
	 * Prices are scaled ints; priceTimes and xsd carry the scale needed to show them.
	 */
	public byte priceTimes;// 乘于价格时的倍数
	public String status;//状态
	public long npzl;  /* 内盘总笔数 */
	public long wpzl;  /* 外盘总笔数 */
	/**
	 * 备用数值
	 */
	public int zsgg;// --持仓数量 柜台持仓
	/**
	 * zsgg is int while zrcc and cc are long; watch for overflow copying between them.
	 */
	public long zrcc;// --昨日持仓 昨日柜台持仓
	public long cc;// --持仓量
	public long volume;// 总成交数量
	public long amount;// 总成交金额
	/**
	 * 今日结算价
	 */
	public int jrjsj;
	/**
	 * 昨日结算价
	 */
	public int ZRJSJ;
	/**
	 * 到期日期
	 */
	public int dqDate;
	/**
	 * 行情日期
	 */
	public int hqdate;
	/**
	 * 行权价
	 */
	public int zxj;
	/**
	 * 可叫价
	 */
	public int llPrice;
	/**
	 * 持仓标志
	 */
	public byte ccXz;
	/**
	 * 委比
	 */
	public int wb;
	/**
	 * 委差
	 */
	public int yb;
	/**
	 * 最高
	 */
	public int high;
	/**
	 * 最低
	 */
	public int low;
	/**
	 * 昨收
	 */
	public int yesterday;
	/**
	 * 今开
	 */
	public int open;
	/**
	 * 最新
	 */
	public int now;
	/**
	 * 涨停价
	 */
	public int upprice;
	/**
	 * 跌停价
	 */
	public int downprice;

	/**
	 * 均价
	 */
	public int average;
	/**
	 * 涨幅
	 */
	public int zf;
	/**
	 * 涨跌
	 */
	public int zd;
	/**
	 * 小数点位数
	 */
	public int xsd;
	public int sell;// 卖价
	public int buy;// 买价
	public int hsl;// 换手率
	public int yjl;// 溢价率

// 以下数值针对股票
	public int gg; // --计算开仓用的保证金相关约定值
	public int sj; // --计算开仓用的保证金相关约定值
	public int syl;// 动态市盈率

// 以下为期权参数
	public int inValue; // 期权处于实值状态的绝对值
	public int timeValue;// 期权的时间价值
	public int Delta;
	public int Gamma;
	public int Rho;
	public int Theta;
	public int Vega;
	public int unit; // 总手调整因子
	public long ltgb; // 流通股本
	public long zgb; // 总股本
	/**
	 * Byte holding the decimal places of the exercise ratio.
	 */
	public byte xsws;//行权比例小数位
}
