package com.sellalia.bean;

import java.io.Serializable;

public class PositionInfo implements Serializable {
	/**
	 * Fixed serial version for serialized position objects.
	 */
	private static final long serialVersionUID = 1L;
	public String hydm; // 合约代码
	public String hyType; // 合约类型
	public String hyName; // 合约名称
	public int tradeMarket; // 交易市场
	public String typeName; // 买卖类别名称
	public String gdzh; // 股东账号

	public String fdyk; // 浮动盈亏
	public String xqyk;
	public String drpcyk; // 当日平仓盈亏
	public String ljpcyk; // 累计平仓盈亏
	public String kysl; // 可用数量
	public int HaveNum; // 持仓数量
	/**
	 * Prices here are long while xj and CBJ are strings; keep conversions consistent.
	 */
	public long buyPrice; // 买入价
	public long sellPrice; // 卖出价
	public String cjsz; // 持仓市值
	public String sjcc;
	/**
	 * 现价
	 */
	public String xj; // 现价
	/**
	 * 成本价
	 */
	public String CBJ = ""; // 成本价
	/**
	 * 保证金
	 */
	public String bzj; // 保证金
	public String totalloss;
	public String totallbl;

	// 状态判读
	public boolean isSelected = false;
	/**
	 * UI state flags, serialized along with the data since they are not transient.
	 */
	public boolean isHasPosition = false; // 是否有数据
	public int type = 0;
	/**
	 * 备兑相关
	 */
	public String num = "";
	/**
	 * bdFlag 0 is the default; num, bdName and bdNum start empty.
	 */
	public int bdFlag = 0; // 备兑标志
	public int Balance;
	public String bdName = "";
	public String bdNum = "";
	public boolean isShowBackhand = false;
}
