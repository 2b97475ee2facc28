/*
 * A Handler holding a BaseActivity. Its handleMessage is empty, so every message sent to it is
 * discarded.
 */
package com.sellalia.utils;

import android.os.Handler;
import android.os.Message;

import com.sellalia.activity.BaseActivity;

public class MainHandler extends Handler {
	private BaseActivity mParent;
	/**
	 * The implicit Handler() super call binds to the calling thread's Looper.
	 */
	public MainHandler(BaseActivity parent) {
		mParent = parent;
	}
	@Override
	public void handleMessage(Message msg) {
	}
}
