/*
 * Registers the user's phone number by requesting an SMS code and checking it on the device.
 * getvercode checks the number against PHONE_PATTERN, starts a 60-second countdown, and connects
 * the option or stock trade network depending on the caller's "from_which_page" extra. Network
 * replies arrive on mHandler. There, a connect result asks the server to send the SMS, and a later
 * reply supplies the expected code. AuthSmsCode compares the typed code with that value, saves the
 * phone under "phone" and returns RESULT_OK.
 */
package com.sellalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.app.QlMobileApp;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;

/**
 * 功能：获取验证码页
 */
public class AuthCodeActivity extends Activity {
    private static final String TAG = "AuthCodeActivity";

    /**
     * Accepts 11 digits starting with 13, with 15 followed by any digit except 4, or with 180 or
     * 185–189. For example, "13812345678" passes, while "15412345678" and "18112345678" fail.
     */
    private static final String PHONE_PATTERN = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

    private QlMobileApp mQlApp;

    private Button btnGetVerCode;//获取验证码按钮
    private EditText etPhone;
    private EditText etCode;
    private String phone;
    private TimeCount time;


    /**
     * Set in getvercode before any connection starts, so the handler later sends the SMS request
     * on the same network that was connected.
     */
    private int from;//9:期权（qq），其他:股票（gp）
    private String verCode = "";//本地校验时，记录短信验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_activity_auth_code);

        initView();
    }

    private void initView() {

        mQlApp = QlMobileApp.getInstance();

        // 60000 ms counting in 1000 ms ticks gives 60 one-second updates on the button.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象

        ((TextView) findViewById(R.id.tv_title)).setText("登记手机号码");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnGetVerCode = (Button) findViewById(R.id.btn_getVerCode);
        etCode = (EditText) findViewById(R.id.et_smsCode);
    }

    private boolean isValidPhone(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            return number.matches(PHONE_PATTERN);
        }
    }

    public void getvercode(View view) {

        phone = etPhone.getText().toString().trim();
        if (!isValidPhone(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The countdown starts after validation, so an invalid number leaves the button usable.
        time.start();

        from = getIntent().getIntExtra("from_which_page", 9);
        if (from == 9) {
            // 期权（qq）
            mQlApp.initQqTradeNet(mQlApp.spUtils.getArray("addr_trade_qq"));
            mQlApp.mTradeqqNet.setMainHandler(mHandler);// 设置消息队列

            // Without a connection the socket thread is started. Otherwise a connect request is
            // sent on the existing connection. In both cases the reply comes back to mHandler.
            if(!mQlApp.mTradeqqNet.IsConnected()){
                mQlApp.mTradeqqNet.initSocketThread();
            }else{
                mQlApp.mTradeqqNet.Request_Connect("20090514.01");
            }
        } else {
            // 股票（gp）
            mQlApp.initGpTradeNet(mQlApp.spUtils.getArray("addr_trade_gp"));
            mQlApp.mTradegpNet.setMainHandler(mHandler);// 设置消息队列

            if(!mQlApp.mTradegpNet.IsConnected()){
                mQlApp.mTradegpNet.initSocketThread();
            }else{
                mQlApp.mTradegpNet.Request_Connect("20090514.01");
            }
        }
    }

    public void AuthSmsCode(View view) {
        String smsCode = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(this, "请输入收到的短信验证码", Toast.LENGTH_SHORT).show();
        } else {
            // The empty-input check above means an empty entry never reaches this comparison with
            // the initial empty verCode.
            if (TextUtils.equals(smsCode, verCode)) {/*本地校验*/
                mQlApp.spUtils.putString("phone", phone);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "您输入短信验证码有误", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
            switch (msg.what) {
                case 100: {
                    // A message with what 100 and arg1 253 carries an MDBF whose field 21 becomes
                    // the expected code. The same message with arg1 0 sends the SMS request for
                    // the phone number still shown in etPhone.
                    if (msg.arg1 == 253 && msg.obj instanceof MDBF) {
                        // 获取服务端返回验证码,用于本地校验
                        MDBF mdbf = (MDBF) msg.obj;
                        verCode = mdbf.GetFieldValueString(21);
                        L.e(TAG, "验证码已获取");
                    } else if (msg.arg1 == 0) {
                        /* 请求短信验证码 */
                        if (from == 9) {
                            // qq
                            mQlApp.mTradeqqNet.setMainHandler(mHandler);
                            mQlApp.mTradeqqNet.requestSmsCode(etPhone.getText().toString().trim());
                        } else {
                            // gp
                            mQlApp.mTradegpNet.setMainHandler(mHandler);
                            mQlApp.mTradegpNet.requestSmsCode(etPhone.getText().toString().trim());
                        }
                    }
                    break;
                }
            }
        }
    };
    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            etPhone.setEnabled(true);
            btnGetVerCode.setText("重新获取");
            btnGetVerCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The phone field stays disabled during the countdown, so the number sent in the
            // handler is the one that was validated.
            etPhone.setEnabled(false);
            btnGetVerCode.setEnabled(false);
            // Integer division shows whole seconds, so 59400 ms remaining displays "59秒".
            btnGetVerCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
