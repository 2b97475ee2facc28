/*
 * Receives connectivity broadcasts, reads the Wi-Fi and mobile network states, and rebroadcasts
 * one HandlerDefine id as the "data" extra under the action "com.android.test.receive.data". It
 * sends an id in three cases: only mobile connected, only Wi-Fi connected, or neither connected.
 * When both are connected, or either network type is absent, nothing is sent.
 */
package com.sellalia.constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellalia.activity.BaseActivity;

/**
 * 
 * 网络监听
 * 
 */
public class NetWorkBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Both state fields are overwritten on every onReceive, so they hold only the states from the
	 * latest broadcast.
	 */
	NetworkInfo.State wifiState = null;
	NetworkInfo.State mobileState = null;

	@Override
	public void onReceive(Context context, Intent arg1) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 设备可能没有某种网络，此时 getNetworkInfo 返回 null
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A null state from a missing network type makes every branch below false, so no broadcast
		// goes out.
		wifiState = wifiInfo != null ? wifiInfo.getState() : null;
		mobileState = mobileInfo != null ? mobileInfo.getState() : null;

		Intent mainIntent = new Intent(context, BaseActivity.class);

		// Example: Wi-Fi DISCONNECTED with mobile CONNECTED sends MSG_UPDATE_DATA, which is 100.
		if (wifiState != null && mobileState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED == mobileState) {

			Intent intent = new Intent();
			intent.setAction("com.android.test.receive.data");
			intent.putExtra("data", HandlerDefine.MSG_UPDATE_DATA);
			context.sendBroadcast(intent);

		} else if (wifiState != null && mobileState != null
				&& NetworkInfo.State.CONNECTED == wifiState
				&& NetworkInfo.State.CONNECTED != mobileState) {

			Intent intent = new Intent();
			intent.setAction("com.android.test.receive.data");
			intent.putExtra("data", HandlerDefine.MSG_PUSH_DATA);
			context.sendBroadcast(intent);

		} else if (wifiState != null && mobileState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED != mobileState) {

			Intent intent = new Intent();
			intent.setAction("com.android.test.receive.data");
			intent.putExtra("data", HandlerDefine.MSG_RET_ERROR);
			context.sendBroadcast(intent);
		}

	}

}
