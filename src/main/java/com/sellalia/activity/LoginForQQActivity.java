/*
 * Runs the login for the QQ trade account in two network stages. The login button checks both
 * fields, sets up the trade network with mHandler as its handler, and then either starts the
 * socket thread or sends a connect request. mHandler takes message 100 with arg1 0 as connected
 * and sends the login built by sendLoginQqRequest; arg1 1 counts as success. On success the
 * password, account name, login time and a rebuilt "QQ_Account" list are written to preferences,
 * and fromWhere, read in initView, picks the next screen or result.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.bean.Account;
import com.sellalia.bean.AccountInfo;
import com.sellalia.bean.Shares;
import com.sellalia.bean.TradeLoginBean;
import com.sellalia.utils.AccountTool;
import com.sellalia.utils.L;
import com.sellalia.utils.NetUtils;
import com.sellalia.utils.SPUtils;
import com.sellalia.view.LoginPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * (QQ)登陆界面
 */
public class LoginForQQActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = LoginForQQActivity.class.getSimpleName();

    private String User;
    private String Pwd;
    private TextView tvBack;
    private TextView tvTitle;
    private Button btnLogin;
    private EditText etUser;
    private EditText etPwd;
    private TextView tvType;
    private LinearLayout layoutLoginOn;
    private TextView tvLoginMinute;
    private ImageView iv_user;
    private int fromWhere = -1;

    private LoginPopupWindow loginPopupWindow;

    public SPUtils mXmlDB;
    public Gson mGson = new Gson();

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the activity, and every network result below runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 连接服务器后
                case 100:
                    // For arg1 0 the fields are read again from the EditTexts rather than reused
                    // from onClick, so the values shown at connect time are the ones sent; the
                    // account type defaults to 7 when the ini entry is missing.
                    if (msg.arg1 == 0) {
                        User = etUser.getText().toString().trim();
                        Pwd = etPwd.getText().toString().trim();
                        sendLoginQqRequest(User, Pwd, qlApp.getMIniFile().ReadInt("account", "type", 7));
                    }
                    // 登录返回
                    else if (msg.arg1 == 1) {
                        // Success path: the password is stored under "ACCOUNT" plus the user name.
                        // LoginSuccessJumpPage runs before finish so that any setResult call it
                        // makes is set before the activity closes.
                        closeProgressDialog();
                        qlApp.isTradeLogin = true;
                        // 记住密码
                        qlApp.qqAccountInfo.mBasicInfo.PassWord = Pwd;
                        qlApp.spUtils.putString("ACCOUNT" + User, Pwd);
                        // 登录成功后跳转
                        LoginSuccessJumpPage();
                        savaLoginTime();
                        finish();
                    }
                    break;
                // Both error codes share this handling; a toast appears only when obj is a String,
                // otherwise the dialog just closes without a message.
                case 102:
                case 106:
                    qlApp.isTradeLogin = false;
                    closeProgressDialog();
                    if (msg.obj instanceof String) {
                        Toast.makeText(LoginForQQActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 连接服务器失败
                case 204:
                    closeProgressDialog();
                    Toast.makeText(LoginForQQActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        // Records the success time as local "yyyy-MM-dd HH:mm:ss" text under "login_time_qq".
        private void savaLoginTime() {
            SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String nowtime = d.format(new Date());
            L.e("当前时间：" + nowtime);
            qlApp.spUtils.putString("login_time_qq", "" + nowtime);
        }
    };

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        // When the SMS switch is 1 and no phone is stored yet, the auth screen is opened first;
        // onActivityResult closes this screen if that one returns result code 0.
        int switchFlag = iniFile.ReadInt("SmsSwitch", "switch", 0);
        if (switchFlag == 1 && TextUtils.isEmpty(qlApp.spUtils.getString("phone"))) {
            Intent intent = new Intent(this, AuthCodeActivity.class);
            intent.putExtra("from_which_page", 9);
            startActivityForResult(intent, 1);
        }
        setContentView(R.layout.ql_activity_login_qq);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    @Override
    protected void initView() {
        // Defaults to -1 when the extra is absent; no branch in LoginSuccessJumpPage or
        // CancelLogin matches -1, so such a caller just gets the activity finished.
        fromWhere = getIntent().getIntExtra("from_which_page", -1);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);

        etUser = (EditText) findViewById(R.id.et_user);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        tvType = (TextView) findViewById(R.id.tv_type);
        btnLogin = (Button) findViewById(R.id.btn_login_trade);
        layoutLoginOn = (LinearLayout) findViewById(R.id.layout_loginqq_on);
        tvLoginMinute = (TextView) findViewById(R.id.tv_loginqq_minute);
        iv_user = (ImageView) findViewById(R.id.iv_user);

        mXmlDB = SPUtils.getInstance(this);
        // COUNTQQ is the highest "QQ_Account" index in use, since savaQQZJZH increments it before
        // saving; initLoginData scans up to it.
        qlApp.COUNTQQ = qlApp.spUtils.getInt("QQACCOUNTVELUE");
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.ql_option_trade_login);
        // Prefill order: the intent extra, else an empty field when fromWhere is 3, else the last
        // account that logged in successfully.
        String Zjzh = getIntent().getStringExtra("account_qq_zjzh");
        if (TextUtils.isEmpty(Zjzh)) {
            if (fromWhere == 3) {
                Zjzh = "";
            } else {
                Zjzh = qlApp.spUtils.getString("account_qq");
            }
        }
        etUser.setText(Zjzh);
        // Type 7, also the default, is labelled 客户号; any other value is labelled 资金帐号. The same
        // value is sent as the login type.
        int accountType = qlApp.getMIniFile().ReadInt("account", "type", 7);
        if (accountType == 7) {
            tvType.setText("账户类型(客户号)");
        } else {
            tvType.setText("账户类型(资金帐号)");
        }

        // Restores the minute value last chosen in the popup; nothing is set when none was saved.
        String progress = qlApp.spUtils.getString("ProgressTimeQQ_progress");
        if (!TextUtils.isEmpty(progress)) {
            tvLoginMinute.setText(progress + "分钟");
        }
    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        layoutLoginOn.setOnClickListener(this);
        iv_user.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both fields are trimmed before the empty checks, so whitespace-only input is rejected.
        if (id == R.id.btn_login_trade) { // 点击登陆
            User = etUser.getText().toString().trim();
            Pwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(User)) {
                Toast.makeText(LoginForQQActivity.this, "输入账户不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(Pwd)) {
                Toast.makeText(LoginForQQActivity.this, "输入密码不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }

            showProgressDialog("登录中，请稍侯...");
            // The network is set up from "addr_trade_qq" on every click, and the handler is
            // attached before connecting so the connect result reaches mHandler.
            qlApp.initQqTradeNet(qlApp.spUtils.getArray("addr_trade_qq"));
            qlApp.mTradeqqNet.setMainHandler(mHandler);
            L.i(TAG, "是否断开连接：" + qlApp.mTradeqqNet.IsConnected());
            if (!qlApp.mTradeqqNet.IsConnected()) {
                qlApp.mTradeqqNet.initSocketThread();
            } else {
                qlApp.mTradeqqNet.Request_Connect("20090514.01");
            }
        } else if (id == R.id.layout_loginqq_on) {
            // A fresh popup is created on every tap. The chosen value is saved to preferences,
            // shown in tvLoginMinute and copied to qlApp.ProgressTimeQQ.
            loginPopupWindow = new LoginPopupWindow(this, 0);
            loginPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            if (loginPopupWindow.isShowing()) {
                loginPopupWindow.dismiss();
            } else {
                loginPopupWindow.showAtLocation(layoutLoginOn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
                loginPopupWindow.isShowing();
                loginPopupWindow.setonClick(new LoginPopupWindow.PopupWinBack() {
                    @Override
                    public void onListenerOk(String progress) {
                        tvLoginMinute.setText(progress + "分钟");
                        qlApp.spUtils.putString("ProgressTimeQQ_progress", progress);
                        qlApp.ProgressTimeQQ = progress;
                    }
                });
            }
        } else if (id == R.id.tv_back) {
            // CancelLogin sets RESULT_CANCELED only for callers 2 and 9 before the screen closes.
            CancelLogin();
            finish();
        } else if (id == R.id.iv_user) {
            startActivity(new Intent(LoginForQQActivity.this, AccountManageActivity.class));
            finish();
        }
    }

    /**
     * QQ交易登录
     *
     * @param type 账户类型：客户号、资金帐号
     */
    public void sendLoginQqRequest(String User, String Pwd, int type) {
        // The handler is attached again because this is also reached from mHandler itself. Phone,
        // IP, MAC, IMEI and the version string go with the credentials.
        qlApp.mTradeqqNet.setMainHandler(mHandler);
        TradeLoginBean bean = new TradeLoginBean();
        bean.type = type;// 登录类型：客户号、资金帐号
        bean.att = 6; // 认证类型
        bean.market = 0;// 市场
        bean.account = User;// 用户名
        bean.tradePwd = Pwd;// 密码
        bean.phone = qlApp.spUtils.getString("phone"); // 手机号
        bean.ip = NetUtils.getLocalIpAddress(); // 本地IP
        bean.mac = NetUtils.getLocalMacAddress(this); // MAC地址
        bean.imei = NetUtils.getIMEI(this); // IMEI
        bean.version = getString(R.string.ql_version); // 版本号
        qlApp.mTradeqqNet.Request_Login(bean);
    }


    private void LoginSuccessJumpPage() {
        // The account name is saved first so the next visit pre-fills it. Callers 2 and 9 get
        // RESULT_OK, 12 gets 0x3DA, and other listed values open a follow-up screen; unlisted
        // values, including -1, start nothing.
        qlApp.spUtils.putString("account_qq", User);
        // 保存登陆成功的账号信息
        initLoginData();
        if (fromWhere == 1) { // GP未登录则跳转GP登录，已登录则跳转BbwyActivity
            // Caller 1 goes to the GP login when GP is not logged in, otherwise to BbwyActivity.
            if (!qlApp.isGpLogin) {
                Intent intent = new Intent(this, LoginForGPActivity.class);
                intent.putExtra("from_which_page", 1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, BbwyActivity.class);
                startActivity(intent);
            }
        } else if (fromWhere == 2) {
            setResult(RESULT_OK);
        } else if (fromWhere == 3) {
            finish();
        } else if (fromWhere == 7) { // 7：历史查询
            startActivity(new Intent(LoginForQQActivity.this, QueryHistoryOrderActivity.class));
        } else if (fromWhere == 5) {
            Intent intent = new Intent(this, LockUnlockActivity.class);
            startActivity(intent);
        } else if (fromWhere == 8) {// 期权行权
            startActivity(new Intent(this, ExerciseActivity.class));
        } else if (fromWhere == 6) {// 银证转账
            startActivity(new Intent(this, BankTransferActivity.class));
        } else if (fromWhere == 9) {
            setResult(RESULT_OK);
        } else if (fromWhere == 12) {
            setResult(0x3DA);
        } else if (fromWhere == 13) {
            Intent intent = new Intent(this, TradeActivity.class);
            intent.putExtra("trade_index", 0);
            startActivity(intent);
        }
    }

    private void CancelLogin() {
        if (fromWhere == 2) {
            setResult(RESULT_CANCELED);
        } else if (fromWhere == 9) {
            setResult(RESULT_CANCELED);
        }
    }

    private void initLoginData() {
        // Scans indices 0 through COUNTQQ inclusive, skips empty slots, and clears only the first
        // stored entry whose accName equals User, so a repeat login does not leave a duplicate.
        // Example: COUNTQQ 2 with User stored at QQ_Account1 clears that slot; savaQQZJZH then
        // writes QQ_Account3, and 3 is persisted.
        for (int i = 0; i < qlApp.COUNTQQ + 1; i++) {
            if (AccountTool.getUser(mGson, mXmlDB, "QQ_Account" + i) != null) {
                Account account = AccountTool.getUser(mGson, mXmlDB, "QQ_Account" + i);
                if (account.accName.equals(User)) {
                    AccountTool.clearUser(mXmlDB, "QQ_Account" + i);
                    break;
                }
            }
        }
        // 当前用户资金账号信息
        savaQQZJZH();
        qlApp.spUtils.putInt("QQACCOUNTVELUE", qlApp.COUNTQQ);
    }

    private void savaQQZJZH() {
        // The increment comes before the save, so the new entry always takes the next unused
        // index. Each stockholder code in qqAccountInfo.gdzhList at success time becomes one
        // Shares entry.
        qlApp.COUNTQQ++;
        // 保存当前用户信息
        Account acc = new Account();
        String name = User;
        acc.accName = name;
        for (AccountInfo.StockHolderInfo s : qlApp.qqAccountInfo.gdzhList) {
            String gd = s.gdzh;
            Shares sha = new Shares();
            sha.shaName = gd;
            acc.lst.add(sha);
        }
        AccountTool.saveUser(acc, mGson, mXmlDB, "QQ_Account" + qlApp.COUNTQQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is handled alike; result code 0 equals RESULT_CANCELED, so backing out
        // of the auth screen also closes this one.
        if (resultCode == 0) {
            finish();
        }
    }
}
