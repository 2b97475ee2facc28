/*
 * Re-establishes a lost stock trading session. DisconnectReGP acts only when the device has
 * network. It closes any live session, and if the last successful login is still inside the
 * allowed window, it attaches mHandlergp to the stock trade connection and opens the socket or
 * sends a connect request; otherwise it offers the login screen. mHandlergp then sends the login
 * with stored credentials once connected, and on success sets the shared login flag and records
 * the time that isLoginZx checks.
 */
package com.sellalia.constant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sellalia.activity.LoginForGPActivity;
import com.sellalia.app.QlMobileApp;
import com.sellalia.bean.TradeLoginBean;
import com.sellalia.utils.DialogUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NetUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 股票账户断线重新登录
 * 
 */
public class DisconnectGPLogin {
	private Context mContext;
	protected QlMobileApp qlApp;
	/**
	 * Static, so one dialog slot is shared by every instance; showDialogError clears a showing
	 * dialog before creating the next.
	 */
	public static DialogUtils dialogUtils;
	public DisconnectGPLogin(Context context) {
		this.mContext = context;
		qlApp = QlMobileApp.getInstance();
	}

	/**
	 * 股票账户
	 */
	public void DisconnectReGP(){
		boolean netWorkConnected = NetUtils.isNetWorkConnected(mContext);
			try {
			if (netWorkConnected) {
				// 有网络时，先断开已有的登录
				if (qlApp.isGpLogin) {
					qlApp.isGpLogin = false;
					qlApp.mTradegpNet.closeConnect();
				}
				// 上次登录仍在有效时间内
				if (isLoginZx()) {
					// Attached before connecting so the connect result, message 100 with arg1 0,
					// reaches mHandlergp and starts the login.
					qlApp.mTradegpNet.setMainHandler(mHandlergp);
					if (!qlApp.mTradegpNet.IsConnected()) {
						qlApp.mTradegpNet.initSocketThread();
					} else {
						qlApp.mTradegpNet.Request_Connect("20090514.01");
					}
					L.e("DisconnectGPLogin","连接");
				} else {
					showDialogError("股票连接断开,是否重连..？");
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	private Handler mHandlergp = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 100 covers both stages: arg1 0 means the socket connected and login is sent,
			// arg1 1 means login succeeded.
			case 100:
				// 连接
				if (msg.arg1 == 0) {
					L.e("DisconnectGPLogin", "连接chengong");
					// 登陆
					String Zjzh = qlApp.spUtils.getString("account_gp");
					// Password key is "ACCOUNT" plus the account number, e.g. account 123 reads
					// ACCOUNT123; account type falls back to 7 if the ini has none.
					String Pwd = qlApp.spUtils.getString("ACCOUNT" + Zjzh);
					sendLoginGpRequest(Zjzh, Pwd, qlApp.getMIniFile().ReadInt(
							"account", "type", 7));
				} else if (msg.arg1 == 1) {
					L.e("DisconnectGPLogin", "登陆成功");
					qlApp.isGpLogin = true;
					savaLoginTime();
				}
				break;
			case 102:
				L.e("MSG_RET_", "MSG_RET_ERROR");
				showDialogError(msg.obj + "是否重连..？");
				break;
			case 205:
				L.e("MSG_RET_", "MSG_QQ_DISCONNECT");
				showDialogError("股票连接断开,是否重连..？");
				break;
			case 107:
				L.e("MSG_RET_", "MSG_QQ_TIMEOUT");
				showDialogError("请求超时  ，是否重连..？");
				break;
			}
		}
	};

	/**
	 * 弹框提示
	 */
	private void showDialogError(String string) {

		if (dialogUtils != null && dialogUtils.isShowing()) {
			dialogUtils.cancel();
			dialogUtils.dismiss();
			dialogUtils = null;
		}
		dialogUtils = new DialogUtils(mContext, string,
				"", null, true);
		dialogUtils.show();
		dialogUtils.setonClick(new DialogUtils.ICoallBack() {

			@Override
			public void onClickBtnYes() {
				Intent intent = new Intent(mContext,
						LoginForGPActivity.class);
				mContext.startActivity(intent);
				dialogUtils.dismiss();
			}

			@Override
			public void onClickBtnCancel() {

			}
		});
	}
	/**
	 * 保存股票登陆时间
	 */
	private void savaLoginTime() {
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String nowtime = d.format(new Date());
		L.e("股票                   重新连接 登陆成功：获取当前时间："+ nowtime);
		// isLoginZx reads this key, so each successful reconnect restarts the validity window.
		qlApp.spUtils.putString("login_time_gp", "" + nowtime);
	}
	/**
	 * 股票账户登录
	 * 
	 * @param User
	 * @param Pwd
	 * @param type
	 */
	public void sendLoginGpRequest(String User, String Pwd, int type) {
		qlApp.mTradegpNet.setMainHandler(mHandlergp);
		TradeLoginBean bean = new TradeLoginBean();
		bean.type = type;
		bean.att = 0;
		bean.market = 0;
		bean.account = User;
		bean.tradePwd = Pwd;
		bean.code_yyb = "9027";
		qlApp.mTradegpNet.Request_Login(bean);
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isLoginZx() throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// HH表示24小时,hh表示12小时。
		String nowtime = sdf.format(new Date());
		Long time;

		String zxtime = qlApp.spUtils.getString("login_time_gp");
		if (TextUtils.isEmpty(qlApp.ProgressTimeGP)) {
			qlApp.ProgressTimeGP = "180";
		}
		Double Savatime = Double.parseDouble(qlApp.ProgressTimeGP);

		// Window is minutes times 60: the default "180" gives 10800 seconds.
		time = (long) (Savatime * 60);

		if (!TextUtils.isEmpty(zxtime)) {
			L.e("gp当前时间：" + nowtime);
			L.e("gp保存的时间：" + zxtime);
			L.e("gp用户保存的时间：" + Savatime + "//" + time);
			Date now;
			try {
				now = sdf.parse(nowtime);
				// A saved time that fails to parse throws java.text.ParseException out through the
				// throws clause; DisconnectReGP prints it and does nothing else.
				Date d2 = sdf.parse(zxtime);
				long diff = now.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
				long result = diff / 1000;
				L.e("gp当前时间减去：" + result + "秒");
				// 保存时间有效
				if (result <= time) {
					return true;
				}
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
