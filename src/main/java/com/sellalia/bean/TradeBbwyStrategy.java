/*
 * Holds two int and four string Bbwy-prefixed fields.
 */
package com.sellalia.bean;

public class TradeBbwyStrategy {
	public int BbwyXqrq;
	public int BbwySl;
	public String BbwyZxj;
	public String BbwyDj;
	public String BbwySrzr;
	public String BbwyCaozuo;

}
