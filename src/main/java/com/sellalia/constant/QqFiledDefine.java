/*
 * Field numbers are not declared in numeric order, and several are shared by two names: 20, 26 and
 * 27 each have two. Mapping a number back to a name therefore cannot tell those pairs apart.
 */
package com.sellalia.constant;

/**
 * 期权查询返回字段
 *
 */
public class QqFiledDefine {
    public static final int FILED_ZJZH = 1;

    public static final int FILED_JYMM = 2;

    public static final int FILED_BZ = 6;

    /**
     * FILED_KYZJ and FILED_HY_CODE below both equal 20.
     */
    public static final int FILED_KYZJ = 20;

    // 委托时间
    public static final int FILED_QUERY_WTSJ = 23;

    // 证券代码
    public static final int FILED_HY_CODE = 20;

    // 期权名称
    public static final int FILED_HY_NAME = 22;

    // 资产总值
    public static final int FILED_ZZC = 24;

    // 期权名称
    public static final int FILED_QUERY_HYNAME = 26;

    public static final int FILED_FXD = 27;

    public static final int FILED_FXJB = 40;

    public static final int FILED_QUERY_YCD = 46;

    // 方向
    public static final int FILED_QUERY_KP = 33;

    // 类别
    public static final int FILED_QUERY_WTZTMC = 42;

    // 类别名字
    public static final int FILED_QUERY_WTZTNAME = 41;

    // 数量
    public static final int FILED_QUERY_WTSL = 38;

    // 单价
    public static final int FILED_QUERY_CJJG = 44;

    // 日期
    public static final int FILED_QUERY_WTRQ = 35;

    public static final int FILED_QUERY_WTJG = 39;

    // 时间
    public static final int FILED_QUERY_CJSJ = 71;

    // 日期
    public static final int FILED_QUERY_CJRQ = 69;

    // 数量
    public static final int FILED_QUERY_YCJ = 43;

    /**
     * FILED_TYPE equals FILED_QUERY_HYNAME at 26, and FILED_TYPE_NAME equals FILED_FXD at 27.
     */
    public static final int FILED_TYPE = 26;

    public static final int FILED_TYPE_NAME = 27;

    public static final int FILED_FDYK = 32;

    /**
     * FILED_KYSL is 31, one below FILED_FDYK at 32, though it is declared after it.
     */
    public static final int FILED_KYSL = 31;

    // 市价盈亏
    public static final int FILED_SJYYS = 34;
}
