/*
 * Pairs a resource id with a text label, and the constructor sets both.
 */
package com.sellalia.bean;

public class ImgInfo {
	public int resId;
	public String label;

	public ImgInfo(int resId, String label) {
		this.resId = resId;
		this.label = label;
	}
}
