/*
 * Plain holder of five string fields, with no behaviour of its own.
 */
package com.sellalia.bean;

public class BeakQueryInfo {
	public String yhName;
	public String yhlb;
	public String yhje;
	public String yhtime;
	public String start;
}
