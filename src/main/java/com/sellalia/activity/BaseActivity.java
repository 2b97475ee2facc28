/*
 * Base for the app's screens. onCreate first runs initConfigInfo, which sets the shared fields and
 * registers the network broadcast receiver, and then calls the five abstract hooks in a fixed
 * order. Messages sent to mHandler are handled here first: some codes show a dialog, some start a
 * reconnect. The handler then closes any progress dialog and passes the same message on to
 * handlerRecvMsg. Each instance adds itself to qlApp.mActivityList and registers textReceive when
 * created, and undoes both in onDestroy.
 */
package com.sellalia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellalia.app.QlMobileApp;
import com.sellalia.bean.Account;
import com.sellalia.constant.DisconnectGPLogin;
import com.sellalia.constant.DisconnectQQLogin;
import com.sellalia.constant.NetWorkBroadcastReceiver;
import com.sellalia.utils.DialogUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.MIniFile;
import com.sellalia.utils.MainHandler;
import com.sellalia.utils.ProgressDialogUtils;
import com.sellalia.utils.SPUtils;
import com.sellalia.utils.ScreenUtils;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Application对象
	 */
	protected QlMobileApp qlApp;
	/**
	 * Context对象
	 */
	protected Context mContext;
	/**
	 * Points at this activity itself. Dialogs are built with mActivity, while Toasts use the
	 * application context held in mContext.
	 */
	protected FragmentActivity mActivity;
    public SPUtils mXmlDB;

	/**
	 * 设置文件存取
	 */
	protected MIniFile iniFile;
	/**
	 * 异步消息
	 */
	protected MainHandler mHandler;
	/**
	 * Set by initScreenInfo at the end of initConfigInfo, so subclass hooks can already read them;
	 * BbwyActivity uses screenW to space its buttons.
	 */
	protected int screenW, screenH;
	
	//Json转换对象
	public Gson mGson = new Gson();
    //弹出框
    public DialogUtils dialogUtils;
    /**
     * At most one progress dialog is tracked: showProgressDialog replaces it, and
     * closeProgressDialog, which runs after every handler message, clears it.
     */
    public ProgressDialogUtils prodialogUtils;
	/**
	 * Each reconnect call replaces these with a new instance.
	 */
	private DisconnectQQLogin disconnectqqLogin;
	private DisconnectGPLogin disconnectgpLogin;
	Account account=new Account();
	//网络改变广播
	public NetWorkBroadcastReceiver textReceive = new NetWorkBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, which does nothing. Codes 100 and 101 both reconnect, and
			// 102 is only logged.
			int type=intent.getIntExtra("data", 0);
			switch (type) {
				case 0:

					break;
				case 100:
					L.e("广播：","3g网络连接ok");
					connectlogin();
					break;
				case 101:
					L.e("广播：","wifi网络连接ok");
					connectlogin();
					break;
				case 102:
					L.e("广播：","nono");
					break;
			}

		}
		// Reconnects QQ at once and GP 4000 ms later. The delayed part is posted to the looper of
		// the thread running onReceive. Each step still checks its own login flag inside
		// disconnectLogin*.
		private void connectlogin(){
			disconnectLoginQQ(BaseActivity.this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					disconnectLoginGP(BaseActivity.this);
				}
			},4000);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initConfigInfo must run first so that qlApp, mHandler and screenW exist before any hook
		// uses them; views are built before setListener attaches to them, and initData runs last.
		super.onCreate(savedInstanceState);
		initConfigInfo();
		getIntentData();
		inflateLayout(savedInstanceState);
		initView();
		setListener();
		initData();
	}


	/**
	 * 初始化配置信息
	 */
	private void initConfigInfo() {
		//取得应用Application
		qlApp = QlMobileApp.getInstance();
		iniFile = qlApp.getMIniFile();
		//取得App上下文Context.
		mContext = getApplicationContext();
        //取得Activity
		qlApp.mActivityList.add(this);
		// The activity stays in the app-wide list until onDestroy removes it.
		mActivity = this;
        //初始化行情地址
        if (qlApp.mHqNet == null) qlApp.initHqNet(qlApp.spUtils.getArray("addr_hq"));
		//注册网络改变广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.test.receive.data");
		// Paired with unregisterReceiver in onDestroy; only intents with this custom action reach
		// textReceive.
		registerReceiver(textReceive, filter);
		// 创建Handler对象
		mHandler = new MainHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                // -100 and 102 show msg.obj as a dialog, but only when it is a String. 204 and 205
                // reconnect QQ or GP. Other codes fall through to the steps below.
                switch (msg.what) {
				case -100:
					 if (msg.obj instanceof String) {
					 	DialogShow((String)msg.obj);
				 	}
				 	break;
                    case 102:
                        if (msg.obj instanceof String) {
                            DialogShow((String)msg.obj);
                        }
                        break;
                    case 204://QQ断开重连
                        disconnectLoginQQ(BaseActivity.this);
                        break;
                    case 205://GP断开重连
                        disconnectLoginGP(BaseActivity.this);
                        break;
                }
                //关闭进度条对话框
                closeProgressDialog();
                // Every message, including those handled above, reaches the subclass after the
                // progress dialog has been closed.
                handlerRecvMsg(msg);
            }
        };
		initScreenInfo();
	}

	/**
	 * 初始化显示屏宽高
	 */
	private void initScreenInfo() {
		screenW = ScreenUtils.getScreenWidth(this);
		screenH = ScreenUtils.getScreenHeight(this);
	}

	/**
	 * 取得Intent Data方法(一般在onCreate()方法中调用)
	 */
	protected abstract void getIntentData();

	/**
	 * 布局加载(一般在onCreate()方法中调用) <br>
	 * 这里把一般Layout布局加载和ViewPager布局加载分开，以便子类有不同的加载方式
	 */
	protected abstract void inflateLayout(Bundle savedInstanceState);

	/**
	 * 控件实例化(一般在onCreate()方法中调用)
	 */
	protected abstract void initView();

	/**
	 * 控件事件监听(一般在onCreate()方法中调用)
	 */
	protected abstract void setListener();

	/**
	 * 初始化数据(一般在onCreate()方法中调用)
	 */
	protected abstract void initData();

	/**
	 * 异步消息回调方法
	 * 
	 * @param msg
	 */
	protected abstract void handlerRecvMsg(Message msg);

	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilds the quote connection from the stored "addr_hq" array whenever it is missing or
		// has zero addresses, so the connection is retried each time a screen comes back to the
		// front.
		if(qlApp.mHqNet==null||qlApp.mAddrNum_hq==0){//行情交易登录
			L.d("onResume","行情交易登陆："+qlApp.mAddrNum_hq);
			qlApp.initHqNet(qlApp.spUtils.getArray("addr_hq"));
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in initConfigInfo; a second unregister of the same
		// receiver would throw.
		unregisterReceiver(textReceive);
		qlApp.mActivityList.remove(this);
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param msg
	 */
	protected void showShortText(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

    /**
     * A visible dialog is cancelled and dropped before the new one is made; one that is no longer
     * showing is simply overwritten. Both buttons only dismiss the dialog.
     */
    public void DialogShow(String content, String Code, boolean flag){
        if (dialogUtils != null && dialogUtils.isShowing()) {
            dialogUtils.cancel();
            dialogUtils.dismiss();
            dialogUtils = null;
        }
        dialogUtils =new DialogUtils(mActivity, content, Code,null, flag);
        dialogUtils.show();
        dialogUtils.setonClick(new DialogUtils.ICoallBack(){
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

    public void DialogShow(String content){
        // Uses an empty code and flag true.
        DialogShow(content , "" , true);
    }

    /**
     * 显示标准进度条对话框
     */
    public void showProgressDialog(String message){
        // Replaces a visible progress dialog the same way DialogShow does.
        if (prodialogUtils != null && prodialogUtils.isShowing()) {
            prodialogUtils.cancel();
            prodialogUtils.dismiss();
            prodialogUtils = null;
        }
        prodialogUtils = new ProgressDialogUtils(mActivity, message);
        prodialogUtils.show();
    }

    /**
     * 关闭对话框
     */
    public void closeProgressDialog(){
        // The null check makes repeated calls do nothing.
        if(prodialogUtils != null){
            prodialogUtils.cancel();
            prodialogUtils.dismiss();
            prodialogUtils = null;
        }
    }

    /**
     * 行情终结者
     * @param mContext
     */
    public void disconnectLoginGP(Context mContext){
	    // Does nothing unless qlApp.isGpLogin is set.
	    if(qlApp.isGpLogin){
		    disconnectgpLogin=new DisconnectGPLogin(mContext);
		    disconnectgpLogin.DisconnectReGP();
	    }
    }
    /**
     * 交易终结者
     */
    public void disconnectLoginQQ(Context mContext){
	    // Does nothing unless qlApp.isTradeLogin is set.
	    if(qlApp.isTradeLogin){
		    disconnectqqLogin=new DisconnectQQLogin(mContext);
		    disconnectqqLogin .DisconnectReQQ();
	    }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取InputMethodManager，隐藏软键盘
        boolean flag=false;
        // While a view has focus, a touch only hides the soft keyboard and returns whether it was
        // hidden; super sees the event only when nothing has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            flag=mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            flag=super.onTouchEvent(event);
        }
        return flag;
    }

}
