/*
 * Divides a numeric string by a unit and shortens it for display with BigDecimal half-up rounding,
 * adding a 万 or 亿 suffix according to how many integer characters the quotient has.
 */
package com.sellalia.utils;

import java.math.BigDecimal;

public class CommonUtils {
	
	/**
	 * The integer part of value/unit picks the form: up to 4 characters prints with no decimals, 5
	 * to 8 adds 万, 9 or more adds 亿, and a minus sign counts as a character. Example: 123456 with
	 * unit 1 becomes 12.35万.
	 */
	public static String limitStringWidth(String value, int unit) {
		StringBuilder builder = new StringBuilder();
		String tmp = getTruthValue(value, unit, 2);
		int index = tmp.indexOf(".");
		String tmpStr=tmp.substring(0, index);
		int len = tmpStr.length();
		if(len > 4 && len < 9){
			builder.append(getLimitValue(value, unit, 4));
			builder.append("万");
		}else if(len < 9){
			return getTruthValue(value, unit, 0);
		}else{
			builder.append(getLimitValue(value, unit, 8));
			builder.append("亿");
		}
		return builder.toString();
	}
	/**
	 * Any exception thrown by the string overload yields an empty string.
	 */
	public static String limitStringWidth(long value, int unit) {
		String s="";
		try{
			s=limitStringWidth(String.valueOf(value), unit);
		}catch (Exception e){
			
		}
		return s;
	}
	
	/**
	 * The first division has no scale and throws ArithmeticException if it does not terminate. A
	 * whole number is kept only if it is exactly 4 characters (12345678 gives 1235); otherwise two
	 * decimals are used (123456 gives 12.35).
	 */
	private static String getLimitValue(String value, int unit, int len){
		BigDecimal bd =  new BigDecimal(value);
		BigDecimal bd1 = bd.divide(new BigDecimal(unit));
		BigDecimal bd2 = new BigDecimal(Math.pow(10, len));
		String tmpValue = bd1.divide(bd2, 0, BigDecimal.ROUND_HALF_UP).toString();
		if (tmpValue.length() != 4){
			tmpValue = bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_UP).toString();
		}
		return tmpValue;
	}
	
	private static String getTruthValue(String value, int unit, int pointLen){
		BigDecimal bd1 = new BigDecimal(value);
		BigDecimal bd2 = new BigDecimal(unit);
		
		BigDecimal result = bd1.divide(bd2, pointLen, BigDecimal.ROUND_HALF_UP);
		return result.toString();
	}
	
}
