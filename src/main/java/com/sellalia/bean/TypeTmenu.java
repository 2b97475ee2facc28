/*
 * Serializable menu entry for a contract, holding its market, code, name, type, a list of dates,
 * one chosen date, and paging startPos and num; toString gives a labelled summary.
 */
package com.sellalia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TypeTmenu implements Serializable {
    private static final long serialVersionUID = 1L;

    public byte market;
    public String code; // 合约代码
    public String name; // 合约名称
    public byte type = 0;
    public List<Integer> dateList = new ArrayList<>();
    public int date;
    public short startPos;  // 起始位置
    public short num;   // 请求数量

    @Override
    public String toString() {
        // The summary leaves out dateList, and startPos and num are printed as signed shorts.
        return "股票名称：" + name + " 股票市场代码:" + market + " 股票代码:" + code + " 合约日期:" + date +
                "菜单类型:" + type + "起始位置：" + startPos + "请求数量:" + num;
    }
}
