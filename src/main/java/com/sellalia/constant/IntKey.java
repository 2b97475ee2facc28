package com.sellalia.constant;

/**
 * Intent 中使用到的常量
 *
 */
public class IntKey {
    //默认 null
    public static final int FROM_HOME = 0;

    // 默认 股票代码
    public static final int FROM_BBWY = 1;

    // 默认 买入
    public static final int FROM_SJWT = 2;

    // 默认 买入
    public static final int FROM_ZHGL = 3;

    // 默认 null
    public static final int FROM_MENU = 4;

    /**
     * This shares the value 5 with FROM_HY_ORDER, so a receiver cannot tell the two apart by value
     * alone.
     */
    public static final int FROM_LOCK = 5;

    public static final int FROM_HY_ORDER = 5;

    // 默认 null
    public static final int FROM_BANK = 6;

    // 默认 null
    public static final int FROM_HISTORY = 7;

    // 默认 null
    public static final int FROM_EXERCISE = 8;

    // 默认 null
    public static final int FROM_TRADE = 9;
    

    // 默认 null
    public static final int FROM_BIAODI = 10;
    
    // 默认 股票代码
    public static final int FROM_TANDE_STOCK = 11;
    
    /**
     * Values 12 to 14 follow FROM_TANDE_STOCK in sequence; a new source should take the next free
     * number.
     */
    public static final int FROM_TRADE_QQ = 12;
    
    public static final int FROM_NEWTRADE_QQ = 13;
    
    public static final int FROM_NEWTRADE_GP = 14;
    
    /******************************************** 更新查询界面中的数据 **********************************************/
    public static final int TRADE_QQ_RESULT = 986;

    /**
     * TRADE_UPDATE_UI lies between the option and stock result codes, so all three stay
     * consecutive.
     */
    public static final int TRADE_UPDATE_UI = 987;

    public static final int TRADE_GP_RESULT = 988;

    // Tab 项设置 分时
    public static final int SUB_TIME_SHARE = 2;

    // Tab 项设置 普通委托买卖
    public static final int SUB_ORDER = 4;

    /***************************************参数设置***************************************/
    // 设置主页启动页面
    public static final int FROM_SET = 0;

    /**
     * FROM_SET and FROM_SUB reuse 0 and 1 from the FROM_ values above; they are separate from
     * those page-source codes.
     */
    public static final int FROM_SUB = 1;

}
