package com.sellalia.activity;

/**
 * 按钮点击监听
 */
public interface CheckListener {
	/**
	 * checkbox点击
	 * @param position
	 */
	void click(int position);
}
