/*
 * Re-establishes a lost options trading session. It follows the same flow as the stock version but
 * uses mTradeqqNet, the isTradeLogin flag, ProgressTimeQQ and the login_time_qq key. A reconnect
 * is tried only with network and a last login inside the window; otherwise a dialog offers the
 * options login screen. mHandlerqq chains connect, then login with stored credentials, then saving
 * the login time, and turns errors, disconnects (204) and timeouts (106) into dialogs.
 */
package com.sellalia.constant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sellalia.activity.LoginForQQActivity;
import com.sellalia.app.QlMobileApp;
import com.sellalia.bean.TradeLoginBean;
import com.sellalia.utils.DialogUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NetUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 期权账户断线重新登录
 * 
 */
public class DisconnectQQLogin {
	private Context mContext;
	protected QlMobileApp qlApp;
	/**
	 * Static, so every instance shares one dialog; a showing one is cancelled before a new one
	 * replaces it.
	 */
	public static DialogUtils dialogUtils;
	public DisconnectQQLogin(Context context) {
		this.mContext = context;
		qlApp = QlMobileApp.getInstance();
	}

	/**
	 * 期权账户
	 */
	public void DisconnectReQQ(){
		boolean netWorkConnected = NetUtils.isNetWorkConnected(mContext);
		try {
			if (netWorkConnected) {
				// 有网络时，先断开已有的登录
				if (qlApp.isTradeLogin) {
					qlApp.isTradeLogin = false;
					qlApp.mTradeqqNet.closeConnect();
				}
				// 上次登录仍在有效时间内
				if (isLoginZx()) {
					// Must be set before connecting so the connect reply, message 100 arg1 0,
					// triggers sendLoginQqRequest.
					qlApp.mTradeqqNet.setMainHandler(mHandlerqq);
					if (!qlApp.mTradeqqNet.IsConnected()) {
						qlApp.mTradeqqNet.initSocketThread();
					} else {
						qlApp.mTradeqqNet.Request_Connect("20090514.01");
					}
				} else {
					showDialogError("期权交易连接断开,是否重连..？");
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	//保活
	private Handler mHandlerqq = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// 连接
				if (msg.arg1 == 0) {
					// 登陆
					String Zjzh = qlApp.spUtils.getString("account_qq");
					// Password is read from "ACCOUNT" plus the stored options account; type
					// defaults to 7.
					String Pwd = qlApp.spUtils.getString("ACCOUNT" + Zjzh);
					sendLoginQqRequest(Zjzh, Pwd, qlApp.getMIniFile().ReadInt(
							"account", "type", 7));
				} else if (msg.arg1 == 1) {
					// 登陆成功
					qlApp.isTradeLogin = true;
					// Saving the time here is what lets the next isLoginZx call accept a reconnect
					// without asking the user.
					savaLoginTime();
				}
				break;
			case 102:
				L.e("MSG_RET_", "MSG_RET_ERROR");
				showDialogError(msg.obj + "是否重连..？");
				break;
			case 204:
				L.e("MSG_RET_", "MSG_QQ_DISCONNECT");
				showDialogError("期权交易连接断开,是否重连..？");
				break;
			case 106:
				L.e("MSG_RET_", "MSG_QQ_TIMEOUT");
				showDialogError("请求超时  ，是否重连..？");
				break;
			}
		}
	};
	
	/**
	 * 期权登录
	 * 
	 * @param User
	 * @param Pwd
	 * @param type
	 */
	public void sendLoginQqRequest(String User, String Pwd, int type) {
		qlApp.mTradeqqNet.setMainHandler(mHandlerqq);
		TradeLoginBean bean = new TradeLoginBean();
		bean.type = type;
		// att is 6 here but 0 for the stock login, and no code_yyb is set.
		bean.att = 6;
		bean.market = 0;
		bean.account = User;
		bean.tradePwd = Pwd;
		qlApp.mTradeqqNet.Request_Login(bean);
	}
	/**
	 * 弹框提示
	 */
	private void showDialogError(String msg) {

		if (dialogUtils != null && dialogUtils.isShowing()) {
			dialogUtils.cancel();
			dialogUtils.dismiss();
			dialogUtils = null;
		}
		dialogUtils = new DialogUtils(mContext, msg,
				"", null, true);
		dialogUtils.show();
		dialogUtils.setonClick(new DialogUtils.ICoallBack() {

			@Override
			public void onClickBtnYes() {
				Intent intent = new Intent(mContext,
						LoginForQQActivity.class);
				mContext.startActivity(intent);
				dialogUtils.dismiss();
			}

			@Override
			public void onClickBtnCancel() {

			}
		});
	}
	/**
	 * 保存期权登陆时间
	 */
	private void savaLoginTime() {
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowtime = d.format(new Date());
		L.e("期权         重新连接 登陆成功：获取当前时间："+ nowtime);
		// Read back by isLoginZx as the start of the validity window.
		qlApp.spUtils.putString("login_time_qq", "" + nowtime);
	}
	@SuppressLint("SimpleDateFormat")
	private boolean isLoginZx() throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// HH表示24小时,hh表示12小时。
		String nowtime = sdf.format(new Date());
		Long time;
		String zxtime = qlApp.spUtils.getString("login_time_qq");
		if (TextUtils.isEmpty(qlApp.ProgressTimeQQ)) {
			qlApp.ProgressTimeQQ = "180";
		}
		Double Savatime = Double.parseDouble(qlApp.ProgressTimeQQ);
		// Minutes to seconds: "180" becomes 10800, and "1.5" becomes 90.
		time = (long) (Savatime * 60);

		if (!TextUtils.isEmpty(zxtime)) {
			L.e("当前时间：" + nowtime);
			L.e("保存的时间：" + zxtime);
			L.e("用户保存的时间：" + Savatime + "//" + time);
			Date now;
			try {
				now = sdf.parse(nowtime);
				// If the stored text does not parse, the java.text.ParseException propagates to
				// DisconnectReQQ, which only prints it.
				Date d2 = sdf.parse(zxtime);
				long diff = now.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
				long result = diff / 1000;
				L.e("当前时间减去：" + result + "秒");
				// 保存时间有效
				if (result <= time) {
					L.e("DisconnectQQ:", "在线");
					return true;
				}
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
