/*
 * Base class for the app's fragments. onCreateView collects the app object, the context and the
 * screen size, and builds a message handler when the host is a BaseActivity. It then calls the
 * subclass hooks inflateLayout, initView and initData in that order. The handler closes any
 * progress dialog on each message, handles a few shared codes by showing an error dialog or
 * running a disconnect routine, and then passes the message on to handlerRecvMsg. The alert field
 * is static, so fragments share one alert, while each fragment has its own progress dialog.
 */
package com.sellalia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sellalia.activity.BaseActivity;
import com.sellalia.app.QlMobileApp;
import com.sellalia.constant.DisconnectGPLogin;
import com.sellalia.constant.DisconnectQQLogin;
import com.sellalia.utils.DialogUtils;
import com.sellalia.utils.MIniFile;
import com.sellalia.utils.MainHandler;
import com.sellalia.utils.ProgressDialogUtils;
import com.sellalia.utils.ScreenUtils;

public abstract class BaseFragment extends Fragment{

    protected QlMobileApp mQlApp;
    protected Context mContext;
    protected View rootView;

    /**
     * Stays null when the host activity is not a BaseActivity, so any subclass that hands it on
     * passes null in that case.
     */
    protected MainHandler mHandler = null;

    protected int  screenW ;
    protected int screenH  ;
    protected MIniFile iniFile;

    private DisconnectGPLogin disconnectgpLogin;
    private DisconnectQQLogin disconnectqqLogin;
    /**
     * Static, so DialogShow in one fragment replaces an alert that another fragment opened.
     */
    public static DialogUtils dialogUtils;

    public ProgressDialogUtils prodialogUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mQlApp = QlMobileApp.getInstance();
        mContext = getActivity();
        screenW = ScreenUtils.getScreenWidth(getActivity());
        screenH = ScreenUtils.getScreenHeight(getActivity());

        if (getActivity() instanceof BaseActivity) {
            mHandler = new MainHandler((BaseActivity) getActivity()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Runs before the switch, so every message ends a pending progress dialog,
                    // including messages this class otherwise ignores.
                    closeProgressDialog();
                    switch (msg.what)
                    {
                        case -100:
                            DialogShow((String) msg.obj);
                            break;
                        case 102:
                            // Code 102 shows its text only when arg1 is neither listed value, the
                            // object is a non-empty String, and it does not contain the Chinese
                            // "result set has no records" phrase, so empty query results stay
                            // silent.
                            if (msg.arg1 != 0xE8 && msg.arg1 != 0x1a) {
                                if (msg.obj instanceof String) {
                                    String strTips = (String) msg.obj;
                                    if (!TextUtils.isEmpty(strTips)) {
                                        if(!strTips.contains("结果集没有记录")){
                                            DialogShow(strTips);
                                        }
                                    }
                                }
                            }
                            break;
                        case 106:
                        case 204: //断开连接->退回登录
                            disconnectLoginQQ(mContext);
                            break;
                        case 107:
                        case 205:
                            disconnectLoginGP(mContext);
                            break;
                    }
                    // Called after the shared handling, so subclasses also see messages that were
                    // already shown or that triggered a disconnect.
                    handlerRecvMsg(msg);
                }
            };
        }

        // rootView must be set before initView runs, because subclasses look up their views
        // through it.
        rootView = inflateLayout(inflater,container,savedInstanceState);
        initView();
        initData();

        return rootView;
    }
    public abstract View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initData();

    public abstract void handlerRecvMsg(Message msg);

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
    }

    protected void showShortText(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A showing shared dialog is closed first, while a non-showing one is simply overwritten. The
     * button callbacks dismiss whatever the static field holds when they are clicked.
     */
    public void DialogShow(String strTitle, String strNote,boolean trun) {
        if (dialogUtils != null) {
            if (dialogUtils.isShowing()) {
                dialogUtils.cancel();
                dialogUtils.dismiss();
                dialogUtils = null;
            }
        }
        dialogUtils = new DialogUtils(mContext, strTitle, strNote,null,trun);
        dialogUtils.show();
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
    public void DialogShow(String strTitle) {
        DialogShow(strTitle, "",true);
    }
    /**
     * Runs only while isGpLogin is set. The parameter shadows the mContext field.
     */
    public void disconnectLoginGP(Context mContext) {
        if (mQlApp.isGpLogin) {
            disconnectgpLogin = new DisconnectGPLogin(mContext);
            disconnectgpLogin.DisconnectReGP();
        }
    }
    /**
     * Same pattern as disconnectLoginGP, but gated by isTradeLogin.
     */
    public void disconnectLoginQQ(Context mContext) {
        if (mQlApp.isTradeLogin) {
            disconnectqqLogin = new DisconnectQQLogin(mContext);
            disconnectqqLogin.DisconnectReQQ();
        }
    }

    public void showProgressDialog(String strMsg) {
        if (prodialogUtils != null) {
            if (prodialogUtils.isShowing()) {
                prodialogUtils.cancel();
                prodialogUtils.dismiss();
                prodialogUtils = null;
            }
        }
        prodialogUtils = new ProgressDialogUtils(getActivity(), strMsg);
        prodialogUtils.show();
    }
    /**
     * Does nothing when no dialog exists, so the handler and onDestroy can call it without
     * checking first.
     */
    public void closeProgressDialog() {
        if (prodialogUtils != null) {
            prodialogUtils.cancel();
            prodialogUtils.dismiss();
            prodialogUtils = null;
        }
    }
}
