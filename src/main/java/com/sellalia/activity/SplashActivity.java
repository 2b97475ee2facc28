/*
 * Shows the splash screen for a delay read from the ini file, then chains two network logins
 * before opening the main screen. After the delay, the activity checks connectivity and sends a
 * certify request. Its reply gives the passport and an address string, which is parsed into quote
 * and trade address lists, saved to preferences, and used to rebuild the quote network before the
 * quote login is sent. A reply with arg1 7 either goes straight to MainActivity or offers an
 * update link. mHandler is set as the main handler of both network objects, so every reply and
 * every failure comes back through it.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.sellalia.R;
import com.sellalia.app.QlMobileApp;
import com.sellalia.bean.HqLoginInfo;
import com.sellalia.bean.LoginInfo;
import com.sellalia.net.GlobalNetProcess;
import com.sellalia.net.MDBF;
import com.sellalia.utils.DialogUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.MIniFile;
import com.sellalia.utils.NetUtils;
import com.sellalia.utils.STD;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends FragmentActivity {
	private static final String TAG = SplashActivity.class.getSimpleName();

	private QlMobileApp qlApp;
	private MIniFile iniFile;
	private String updateUrl;
	private int mTime;
	private DialogUtils dialogUtils;

	private static final int STOPSPLASH = 10;

	/**
	 * Runs on the main thread. Replies arrive as what 100, and arg1 tells which request they
	 * answer; codes -1, 102, 106 and -100 all show the same "连接失败" dialog, and any text in msg.obj
	 * is not used.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
				case 102:
				case 106:
				case -100:
					DialogShow("连接失败");
					break;
				case STOPSPLASH:
					doCertifyLogin();
					break;
				case 100:
					if(msg.arg1==7&&msg.obj instanceof MDBF) {//升级检查
						MDBF mdbf = (MDBF)msg.obj;
						// Field 46 of an arg1 7 reply holds the update URL, and field 28 holds the
						// text shown in the dialog.
						updateUrl = mdbf.GetFieldValueString(46);
						// A null or empty URL skips the dialog and goes straight to MainActivity.
						if(TextUtils.isEmpty(updateUrl)) {//无需升级
							Intent intent = new Intent(SplashActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
							return ;
						}
						String updateMsg = mdbf.GetFieldValueString(28);
						dialogUtils = new DialogUtils(SplashActivity.this, "版本更新", updateMsg, null, false);
						// The dialog cannot be closed with back or by an outside touch, so one of
						// the two buttons must be chosen.
						dialogUtils.setCancelable(false);
						dialogUtils.setCanceledOnTouchOutside(false);
						dialogUtils.show();
						dialogUtils.setonClick(new DialogUtils.ICoallBack() {
							@Override
							public void onClickBtnYes() {
								dialogUtils.dismiss();
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(updateUrl);
								intent.setData(content_url);
								startActivity(intent);
								finish();
								// Ends the whole process, not only this activity, after handing
								// the URL to a viewer.
								System.exit(0);
							}
							@Override
							public void onClickBtnCancel() {
								dialogUtils.dismiss();
								Intent intent = new Intent(SplashActivity.this,MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
					} else if(msg.arg1==6) {
						if(msg.obj instanceof MDBF) {//认证登陆
							MDBF mdbf = (MDBF)msg.obj;
							String address_with_name = mdbf.GetFieldValueString(36);
							// The passport must be stored on the app object before doHqLogin runs,
							// because doHqLogin reads it back from there.
							qlApp.passport = mdbf.GetFieldValueString(71);
							// Must come before doHqLogin, since a type 1 segment calls initHqNet
							// with the new quote addresses.
							updateConnectAddr(address_with_name);
							doHqLogin();
						}
					}
					break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ql_activity_splash);
		initData();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending STOPSPLASH so that doCertifyLogin does not run after the user leaves
		// during the delay.
		mHandler.removeMessages(STOPSPLASH);
		super.onDestroy();
	}

	private void initData() {
		qlApp = QlMobileApp.getInstance();
		iniFile = qlApp.getMIniFile();
		// The delay is in milliseconds from section "splash", key "time". If it is missing, 0 is
		// used and the message is handled at once.
		mTime = iniFile.ReadInt("splash", "time", 0);
		Message msg = new Message();
		msg.what = STOPSPLASH;
		mHandler.sendMessageDelayed(msg, mTime);
	}

	private void doCertifyLogin() {
		if (NetUtils.isNetWorkConnected(SplashActivity.this)) {
			qlApp.mCertifyNet.setMainHandler(mHandler);
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.qsdm = iniFile.ReadInt("login", "qsdm", 0);
			GlobalNetProcess.Request_Certify_6(qlApp.mCertifyNet, loginInfo);
		} else {
			// Marks the offline case with -100 so it goes through the same failure branch as
			// network errors.
			Message mMsg = mHandler.obtainMessage(-100, 0, 0, "当前无法连接网络,请检查网络状态！");
			mHandler.sendMessage(mMsg);
		}
	}

	private void doHqLogin() {
		qlApp.mHqNet.setMainHandler(mHandler); // 设置回调Handler
		HqLoginInfo info = new HqLoginInfo();
		info.passport = qlApp.passport;
		info.qsdm = iniFile.ReadInt("login","qsdm", 0);
		info.version = getResources().getString(R.string.ql_version);
		GlobalNetProcess.Request_Hq_Login(qlApp.mHqNet, info);
	}

	/**更新连接地址**/
	private void updateConnectAddr(String addr) {
		// With a null addr or no ';', len stays 6. The loop ends at the first segment for which
		// STD.GetValue returns empty. For example, "type=1,addr1=x;type=2,addr1=y" gives len 2.
		int len = 6;
		if(addr != null && addr.contains(";")) {
			String[] tempStr =addr.split(";");
			len = tempStr.length;
		}
		for(int i=0;i<len;i++) {
			String buffer = STD.GetValue(addr, i + 1, ';');
			if(TextUtils.isEmpty(buffer))break;
			L.i(TAG,buffer);
			int type = STD.GetParaInt(buffer, "type", '=', ',');
			// Only types 1 (quote) and 2 (trade) are handled; other types are ignored.
			switch (type) {
				case 1:
					List<String> hqAddrList = new ArrayList<String>();
					// Checks keys addr1 to addr9, skips empty ones and keeps scanning.
					for(int j=1;j<10;j++) {
						String para = "addr"+j;
						String hqAddr = STD.GetPara(buffer, para, '=', ',');
						if(!TextUtils.isEmpty(hqAddr)) {
							L.i(TAG,"行情地址："+hqAddr);
							hqAddrList.add(hqAddr);
						}
					}
					qlApp.spUtils.putArray(hqAddrList,"addr_hq");
					qlApp.initHqNet(hqAddrList);
					break;
				case 2:
					List<String> qqAddrList = new ArrayList<String>();
					List<String> gpAddrList = new ArrayList<String>();
					for(int j=1;j<10;j++) {
						String para = "addr" + j;
						String temp = STD.GetPara(buffer, para, '=', ',');
						// Unlike the quote branch, the first missing addrN ends the scan.
						if (TextUtils.isEmpty(temp)) break;
						L.d(TAG, "addr:" + temp);
						// If the segment names both 期权 and 股票, each address goes to the list whose
						// tag it carries, and an address with neither tag is dropped. Otherwise
						// every address goes to both lists.
						if(buffer.contains("期权") && buffer.contains("股票")) {
							if(temp.contains("期权")) {
								qqAddrList.add(temp);
							} else if(temp.contains("股票")) {
								gpAddrList.add(temp);
							}
						} else {
							qqAddrList.add(temp);
							gpAddrList.add(temp);
						}
					}
					qlApp.spUtils.putArray(qqAddrList,"addr_trade_qq");
					qlApp.spUtils.putArray(gpAddrList,"addr_trade_gp");
					break;
			}
		}
	}

	/** 显示提示框 */
	public void DialogShow(String msg,String msg0,boolean trun) {
		// 清除上次对象
		if (dialogUtils != null&& dialogUtils.isShowing()) {
			// Closes a dialog that is still showing, so only one is on screen.
			dialogUtils.cancel();
			dialogUtils.dismiss();
			dialogUtils = null;
		}

		dialogUtils = new DialogUtils(this,msg,msg0,null,trun);
		dialogUtils.show();
		// Both buttons only dismiss the dialog.
		dialogUtils.setonClick(new DialogUtils.ICoallBack() {
			@Override
			public void onClickBtnYes() {
				dialogUtils.dismiss();
			}

			@Override
			public void onClickBtnCancel() {
				dialogUtils.dismiss();
			}
		});
	}
	public void DialogShow(String msg) {
		// Passes an empty second text and true, where the update dialog passes false.
		this.DialogShow(msg , "", true);
	}
}
