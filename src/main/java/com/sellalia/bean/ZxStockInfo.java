package com.sellalia.bean;

/**
 * 自选股票实体类
 */
public class ZxStockInfo {
    public byte market; // 交易市场
    public String zqdm; // 证券代码
    public String name; // 合约名称
    public String hytype;   // 合约类型
    public boolean remind = false;
    /**
     * -1 marks openType and bdFlag as not set.
     */
    public int openType = -1;
    public int bdFlag = -1;   // 备兑标志
}
