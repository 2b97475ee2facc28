/*
 * Runs the stock trading login screen: it collects an account and password, connects through the
 * shared qlApp.mTradegpNet client, and on success records the account and moves to the page chosen
 * by the "from_which_page" extra. Clicking login starts or reuses the connection. Replies arrive
 * in mHandler, which sends the login request once the connection is up and saves state once login
 * succeeds. When the ini key TradeBusines/Busines is 1, a spinner of branch entries from the trade
 * ini file sets qlApp.code, which goes out with the login request. Saved accounts live in
 * preferences under keys "GP_Account" plus a slot number, counted by qlApp.COUNTGP.
 */
package com.sellalia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.sellalia.utils.MIniFile;
import com.sellalia.utils.NetUtils;
import com.sellalia.utils.SPUtils;
import com.sellalia.utils.STD;
import com.sellalia.view.LoginPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * GP交易登录界面
 */
public class LoginForGPActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginForGPActivity.class.getSimpleName();

    LoginPopupWindow loginPopupWindow;
    private ImageView iv_user;
    private EditText etUser, etPwd;// --用户名密码;
    private Button btnLogin;// --登录按钮;
    private TextView tvBack, tvTitle;
    private LinearLayout layoutLoginOn;
    private ProgressDialog mProgress = null;//等待提示.
    private String User, Pwd;
    private TextView tvLoginMinute;

    /**
     * Stays -1 when the extra is absent. A value of 3 leaves the account field empty, and
     * LoginSuccessJumpPage and CancelLogin use the value to decide what to open or which result to
     * set.
     */
    private int fromWhere = -1;

    //账户类型
    private TextView tvType;

    public SPUtils mXmlDB;
    public Gson mGson = new Gson();

    private Spinner spinner_yyb;
    private TextView tv_yyb;

    protected MIniFile mFile;
    /**
     * Static, so every instance shares it; each entry has the form "name,code". Only setTradZtYyb
     * fills it, so it stays null (the adapter then shows zero rows) until the branch picker is
     * enabled.
     */
    private static String cityInfo[] = null;
    private RelativeLayout rl_yyb_code;
    private ImageView iv_yyb2;
    private myAdapter adapteryyb = null;
    /**
     * Read from the ini file in initView with a default of 0; only the value 1 shows the branch
     * picker and saves its position.
     */
    private int Busines = -1;
    private String BusinesCode = "";
    /**
     * Spinner position of the chosen branch, saved by savaBusines after a successful login.
     */
    private int mpos = -1;


    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
       //开关
       int switchFlag =  iniFile.ReadInt("SmsSwitch","switch",0);
       // When the SMS switch is on and no phone is stored, the verification screen opens before
       // the layout is set; onActivityResult closes this screen if that screen comes back
       // cancelled.
       if(switchFlag == 1) { //1是打开
           String smsPhone = qlApp.spUtils.getString("phone");
           if(TextUtils.isEmpty(smsPhone)) {
               Intent smsIntent = new Intent(this, AuthCodeActivity.class);
               smsIntent.putExtra("from_which_page", 10);
               startActivityForResult(smsIntent, 1);

           }
        }
        setContentView(R.layout.ql_activity_login_gp);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initView() {
        // Must run before initData, which reads fromWhere to decide whether to prefill the
        // account.
        fromWhere = getIntent().getIntExtra("from_which_page", -1);
        Busines = iniFile.ReadInt("TradeBusines", "Busines", 0);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        etUser = (EditText) findViewById(R.id.et_user);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        tvType = (TextView) findViewById(R.id.tv_type);
        btnLogin = (Button) findViewById(R.id.btn_login_trade);
        layoutLoginOn = (LinearLayout) findViewById(R.id.layout_logingp_on);
        tvLoginMinute = (TextView) findViewById(R.id.tv_logingp_minute);

        spinner_yyb = (Spinner) findViewById(R.id.spinner_yyb);
        tv_yyb = (TextView) findViewById(R.id.tv_yyb);
        rl_yyb_code = (RelativeLayout) findViewById(R.id.rl_yyb_code);
        rl_yyb_code.setOnClickListener(this);
        iv_yyb2 = (ImageView) findViewById(R.id.iv_yyb2);
        iv_yyb2.setOnClickListener(this);
        iv_user = (ImageView) findViewById(R.id.iv_user);
        iv_user.setOnClickListener(this);


        mXmlDB = SPUtils.getInstance(this);
        // Loads the saved account counter so the slot numbering in initLoginData and savaGPZJZH
        // continues from the last session.
        qlApp.COUNTGP = qlApp.spUtils.getInt("GPACCOUNTVELUE");
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.ql_gp_trade_login);
        String Zjzh = getIntent().getStringExtra("account_gp_zjzh");
        // An account passed in the intent wins; otherwise the last logged-in account from
        // "account_gp" is used, unless the caller is page 3, which starts blank.
        if (TextUtils.isEmpty(Zjzh)) {
            if (fromWhere == 3) {
                Zjzh = "";
            } else {
                Zjzh = qlApp.spUtils.getString("account_gp");
            }
        }

        etUser.setText(Zjzh);

        setTradZtYyb();

        // Type 7 labels the field as a customer number and any other value as a fund account; the
        // same ini value becomes bean.type when the request is sent.
        int accountType = qlApp.getMIniFile().ReadInt("account", "type", 7);
        if (accountType == 7) {
            tvType.setText("账户类型(客户号)");
        } else {
            tvType.setText("账户类型(资金帐号)");
        }
        String progress_gp = qlApp.spUtils.getString("ProgressTimeGP_progress");
        if (!TextUtils.isEmpty(progress_gp)) {
            tvLoginMinute.setText(progress_gp + "分钟");
        }

    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    private void setTradZtYyb() { //营业部的配置文件
        if (Busines == 1) {
            rl_yyb_code.setVisibility(View.VISIBLE);
            mFile = qlApp.getTradZtMIniFile();
            int mCount = mFile.ReadInt("trade_zhongtai", "DepAccount", 0);
            // The array is sized from DepAccount, and keys dep1..depN are read one by one, so N =
            // 3 reads dep1, dep2 and dep3 into indexes 0 to 2.
            cityInfo = new String[mCount];
            for (int i = 0; i < mCount; i++) {
                String key = "dep" + (i + 1);
                String line = mFile.ReadString("trade_zhongtai", key, "");
                // A blank line leaves its slot null.
                if (line.length() > 0) {
                    // The entry joins the value at field index 1 with the integer at field index 3
                    // of the comma-separated line, so a name "A" and a code 12 give "A,12".
                    String text = STD.GetValue(line, 1, ',');
                    int code = STD.GetValueInt(line, 3, ',');
                    cityInfo[i] = text + "," + code;
                }
            }
            adapteryyb = new myAdapter();

            spinner_yyb.setAdapter(adapteryyb);
            spinner_yyb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Splitting the entry on the comma puts the code at index 1, and that code
                    // becomes qlApp.code, which sendLoginGpRequest sends as code_yyb.
                    BusinesCode = cityInfo[position];  //记录下营业部代码
                    mpos = position;
                    qlApp.code = BusinesCode.split(",")[1];//记录下营业部代码
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Restores the position saved after the last successful login, which fires
            // onItemSelected and sets qlApp.code for it.
            spinner_yyb.setSelection(getBusines());//显示上次记住的营业部
        } else {
            rl_yyb_code.setVisibility(View.GONE);

        }

    }

    @Override
    protected void setListener() {

        tvBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        layoutLoginOn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both fields are trimmed and checked before any network work; only when both are
        // non-empty does the progress dialog appear and a connection start.
        if (id == R.id.btn_login_trade) {// --登录按钮;
            User = etUser.getText().toString().trim();
            Pwd = etPwd.getText().toString().trim();

            if (TextUtils.isEmpty(User)) {
                Toast.makeText(this, "输入账户不能为空！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(Pwd)) {
                Toast.makeText(this, "输入密码不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                showProgressDialog("登录中，请稍侯...");

                //--连接交易服务器;
                qlApp.initGpTradeNet(qlApp.spUtils.getArray("addr_trade_gp"));
                // The handler has to be set before connecting so that connect and login replies
                // reach this screen's mHandler.
                qlApp.mTradegpNet.setMainHandler(mHandler);
                L.i(TAG, "是否断开连接：" + qlApp.mTradegpNet.IsConnected());
                // A fresh socket thread is started when the link is down; when it is already up, a
                // connect request is sent on the open link instead. In both cases mHandler then
                // receives what 100 to continue.
                if (!qlApp.mTradegpNet.IsConnected()) {   //检测连接是否断开
                    qlApp.mTradegpNet.initSocketThread();
                } else {
                    qlApp.mTradegpNet.Request_Connect("20090514.01");
                }
            }
        } else if (id == R.id.layout_logingp_on) {
            // The popup lets the user pick a login duration in minutes, shown in tvLoginMinute.
            loginPopupWindow = new LoginPopupWindow(this, 1);
            loginPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            if (loginPopupWindow.isShowing()) {
                loginPopupWindow.dismiss();//关闭
            } else {
                loginPopupWindow.showAtLocation(layoutLoginOn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);//显示PopupWindow
                loginPopupWindow.isShowing();//显示状态
                loginPopupWindow.setonClick(new LoginPopupWindow.PopupWinBack() {
                    @Override
                    public void onListenerOk(String progress) {
                        tvLoginMinute.setText(progress + "分钟");
                        // Saved under the same key initData reads, so the next visit shows the
                        // chosen minutes.
                        qlApp.spUtils.putString("ProgressTimeGP_progress", progress);
                        qlApp.ProgressTimeGP = progress;
                    }
                });
            }
        } else if (id == R.id.tv_back) {
            // Sets any result the caller expects before the screen closes.
            CancelLogin();
            finish();
        } else if (id == R.id.iv_yyb2) {
            spinner_yyb.performClick();
        } else if (id == R.id.iv_user) {
            startActivity(new Intent(this, AccountManageActivity.class));
            finish();
        }
    }

    //--登录交易账户;
    public void sendLoginGpRequest(String User, String Pwd, int type) {


        // Builds the login bean from the form values, device details, the stored phone and the
        // chosen branch code, and hands it to the shared trade client.
        qlApp.mTradegpNet.setMainHandler(mHandler);
        TradeLoginBean bean = new TradeLoginBean();
        bean.type = type;    // -- 7 客户号, 其他 资金帐号;
        bean.att = 0;
        bean.market = 0;
        bean.account = User;
        bean.tradePwd = Pwd;
        bean.phone = qlApp.spUtils.getString("phone");
        bean.ip = NetUtils.getLocalIpAddress();
        bean.mac = NetUtils.getLocalMacAddress(this);
        bean.imei = NetUtils.getIMEI(this);
        bean.version = getString(R.string.ql_version);
        // Holds whatever qlApp.code was last set to; when the branch picker is hidden, this screen
        // never sets it.
        bean.code_yyb = qlApp.code;//营业部代码
        qlApp.mTradegpNet.Request_Login(bean);
    }

    //--处理连接和登录的响应;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // All connect and login replies come through here: what 100 with arg1 0 means
            // connected, arg1 1 means logged in, and 102, 106 and 107 show any String in msg.obj
            // as a toast.
            switch (msg.what) {
                case 100:
                    // The fields are read again here because the connection may finish after the
                    // user has edited them.
                    if (msg.arg1 == 0) {
                        //--连接成功，登录交易账户;

                        User = etUser.getText().toString().trim();
                        Pwd = etPwd.getText().toString().trim();
                        int type = qlApp.getMIniFile().ReadInt("account", "type", 7);
                        sendLoginGpRequest(User, Pwd, type);
                    } else if (msg.arg1 == 1) {
                        //--登录交易账户成功;
                        closeProgressDialog();
                        qlApp.isGpLogin = true;// 登录成功;
                        //--记住密码;
                        qlApp.gpAccountInfo.mBasicInfo.PassWord = Pwd;

                        // The password is stored under "ACCOUNT" plus the account name, so each
                        // account keeps its own entry.
                        qlApp.spUtils.putString("ACCOUNT" + User, Pwd);
                        // The account must be saved and the result set before finish() below, or
                        // the caller would not receive the result.
                        LoginSuccessJumpPage();
                        savaLoginTime();
                        //更新营业部
                        savaBusines();
                        finish();
                    }
                    break;

                case 102://登录失败

                case 106:
                case 107:
                    qlApp.isGpLogin = false;
                    closeProgressDialog();
                    if (msg.obj instanceof String) {
                        Toast.makeText(LoginForGPActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // These codes only dismiss the progress dialog and leave the login flag as it is.
                case 204:
                case 205:
                    closeProgressDialog();
                    break;
            }
        }
    };

    private void LoginSuccessJumpPage() {
        //如果登陆成功，保存当前登录账户
        qlApp.spUtils.putString("account_gp", User);
        initLoginData();
        // Page 1, 5 and 14 open a new screen (14 opens the trade screen at index 1), while 2 and 9
        // return RESULT_OK and 10 returns the custom code 988.
        if (fromWhere == 1) {
            Intent intent = new Intent(LoginForGPActivity.this, BbwyActivity.class);
            startActivity(intent);

        } else if (fromWhere == 2) {
            setResult(RESULT_OK);
        } else if (fromWhere == 3) {
            finish();
        } else if (fromWhere == 5) {
            Intent intent = new Intent(this, LockUnlockActivity.class);
            startActivity(intent);
        } else if (fromWhere == 10) {
            setResult(988);
        } else if (fromWhere == 9) {
            setResult(RESULT_OK);
        } else if (fromWhere == 14) {
            Intent intent = new Intent(this, TradeActivity.class);
            intent.putExtra("trade_index", 1);
            startActivity(intent);
        }

    }


    //  取消登录操作
    private void CancelLogin() {
        // A result of 0 equals RESULT_CANCELED, which tells page 2 that login was abandoned.
        if (fromWhere == 2) {
            setResult(0);
        }

    }


    /**
     * 初始化账户数据，已存在的同名账户先删除再保存
     */
    private void initLoginData() {

        // Checks slots 0 through COUNTGP inclusive and clears the first slot whose account name
        // matches. With COUNTGP = 2 and the user in slot 1, slot 1 is cleared and the account is
        // saved again in slot 3.
        for (int i = 0; i < qlApp.COUNTGP + 1; i++) {
            if (AccountTool.getUser(mGson, mXmlDB, "GP_Account" + i) != null) {                 //账户缓存
                Account account = AccountTool.getUser(mGson, mXmlDB, "GP_Account" + i);
                if (account.accName.equals(User)) {
                    AccountTool.clearUser(mXmlDB, "GP_Account" + i);
                    break;
                }
            }
        }
        // The counter is persisted only after savaGPZJZH has incremented it, so the stored value
        // is the newest slot number.
        savaGPZJZH();
        qlApp.spUtils.putInt("GPACCOUNTVELUE", qlApp.COUNTGP);

    }

    private void savaGPZJZH() {
        // Incrementing first means the first account ever saved lands in slot 1, not 0.
        qlApp.COUNTGP++;
        Account acc = new Account();
        String name = User;
        acc.accName = name;
        // Each shareholder account from the current login info becomes a Shares entry under the
        // saved account.
        for (AccountInfo.StockHolderInfo s : qlApp.gpAccountInfo.gdzhList) {
            String gd = s.gdzh;
            Shares sha = new Shares();
            sha.shaName = gd;
            acc.lst.add(sha);
        }
        AccountTool.saveUser(acc, mGson, mXmlDB, "GP_Account" + qlApp.COUNTGP);

    }


    @SuppressLint("SimpleDateFormat")
    private void savaLoginTime() {
        // The timestamp is stored as text in this pattern under "login_time_gp".
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowtime = d.format(new Date());
        L.e("当前时间："+nowtime);
        qlApp.spUtils.putString("login_time_gp", nowtime + "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This handles every returned result, not only request 1, so any cancelled child screen
        // also closes this one.
        if(resultCode == RESULT_CANCELED) {
           finish();
        }
    }

    //记住营业部代码位置
    private void savaBusines() {
        // Only saved when the picker was shown, since mpos stays -1 otherwise.
        if (Busines == 1) {
            qlApp.spUtils.putInt("Busines_Code", mpos);
        }
    }

    //获取营业部代码位置
    private int getBusines() {
        // Returns the position saved under "Busines_Code", falling back to 0; setTradZtYyb uses it
        // to preselect the spinner.
        int p = 0;
        if (!TextUtils.isEmpty(qlApp.spUtils.getInt("Busines_Code") + "")) {
            p = qlApp.spUtils.getInt("Busines_Code");
        }
        return p;
    }

    private class myAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows cityInfo, so the spinner is empty until setTradZtYyb has built
            // the array.
            return cityInfo == null ? 0 : cityInfo.length;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_spinner_yyb_item, parent, false);
                holder = new ViewHolder();
                holder.tvtext = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the name part before the comma is shown; the code part is read in
            // onItemSelected.
            String[] strarray = cityInfo[position].split(",");
            holder.tvtext.setText(strarray[0] + "");
            return convertView;
        }

        public final class ViewHolder {
            public TextView tvtext;
        }
    }
}
