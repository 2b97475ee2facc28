/*
 * Shared ARGB colour constants. Each is 0xAARRGGBB with alpha FF, so every colour is fully opaque
 * and can be passed straight to Android's colour setters. Names that share a value stay separate,
 * so changing one leaves the others as they are.
 */
package com.sellalia.constant;

/**
 * ARGB colours of the charts and quote tables. Rises are red and falls green, as on the Chinese
 * markets.
 */
public class COLOR {
	public static final int PRICE_UP = 0xFFD0312D; // 涨
	public static final int PRICE_DOWN = 0xFF2E9E48; // 跌

	public static final int KLINE_UP = 0xFFD0312D; // 阳线
	public static final int KLINE_DOWN = 0xFF2E9E48; // 阴线
	public static final int KLINE_5 = 0xFFE6A23C; // MA5
	public static final int KLINE_10 = 0xFF1467BA; // MA10
	public static final int KLINE_20 = 0xFFB036C8; // MA20

	public static final int TREND_RED = 0xFFD0312D; // 分时价格线
	public static final int TREND_YELLOW = 0xFFE6A23C; // 均价线
	public static final int TREND_BLUE = 0xFF1467BA; // 成交量、持仓量

	public static final int RED_BG = 0xFFFBE6E6; // 认购表头背景
	public static final int GREEN_BG = 0xFFE4F4E8; // 认沽表头背景
	public static final int BLUE_BG = 0xFFE8F3FF; // 表头背景(选中为#BEE0FF)

	public static final int ORANGE = 0xFFC89835; // 成交量、持仓量
}
