/*
 * Pairs an MA value with an isShow flag that defaults to false.
 */
package com.sellalia.bean;

public class KLineMA {
	public boolean isShow = false;
	public int MA;
}
