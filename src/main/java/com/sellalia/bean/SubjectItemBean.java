/*
 * Holds three string fields, Inof, Sl and Num, with no behaviour of its own.
 */
package com.sellalia.bean;

public class SubjectItemBean {
	public String Inof;
	public String Sl;
	public String Num;
}
