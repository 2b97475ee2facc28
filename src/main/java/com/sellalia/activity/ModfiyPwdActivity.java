/*
 * Lets the user change the trade password of one of two accounts, chosen by the "modfiy_pwd"
 * intent extra, which defaults to true and then selects the qq account. modfiyPwd checks the three
 * trimmed fields and passes the old and new passwords to send_146_25. send_146_25 registers this
 * activity's handler on the matching trade network object and sends a ModfiyPwdBean. The reply
 * arrives in handlerRecvMsg as what 100 with arg1 25; the new password then replaces the one held
 * in memory and the one saved in spUtils, and the fields are cleared.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.ModfiyPwdBean;

public class ModfiyPwdActivity extends BaseActivity {
    private EditText etPwd;
    private EditText etNewPwd;
    private EditText etConfirmPwd;

    /**
     * Selects which account and network pair both the request and the later update use; it is
     * replaced in initView by the intent extra, and stays true when the extra is absent.
     */
    private boolean isqq=true;
    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_modfiy_pwd);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        isqq=getIntent().getBooleanExtra("modfiy_pwd",true);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_newPwd);
        etConfirmPwd = (EditText) findViewById(R.id.et_confirmPwd);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void handlerRecvMsg(Message msg) {
        switch (msg.what) {
            case 100://修改密码应答
                // Only arg1 25 is acted on; any other arg1 under what 100 leaves the fields and
                // stored passwords unchanged.
                if (msg.arg1 == 25) {
                    showShortText("修改成功");
                    // The trimmed field text is stored, matching the value the request sent.
                    String newPwd = etNewPwd.getText().toString().trim();
                    // Branches on the same isqq flag as the request, so the account updated is the
                    // one whose password was sent. The spUtils key is "ACCOUNT" followed by the
                    // account name saved under "account_qq" or "account_gp".
                    if(isqq){
                        qlApp.qqAccountInfo.mBasicInfo.PassWord = newPwd;
                        qlApp.spUtils.putString("ACCOUNT" + qlApp.spUtils.getString("account_qq"), newPwd);
                    }else {
                        qlApp.gpAccountInfo.mBasicInfo.PassWord = newPwd;
                        qlApp.spUtils.putString("ACCOUNT" + qlApp.spUtils.getString("account_gp"), newPwd);
                    }
                    // With all three fields cleared, a repeated tap stops at the first empty-field
                    // check instead of sending again.
                    etPwd.setText("");
                    etNewPwd.setText("");
                    etConfirmPwd.setText("");
                }
                break;
        }
    }

    /**
     * 修改密码
     * @param view
     */
    public void modfiyPwd(View view) {
        // Checks run in field order and return at the first empty field, so only one message
        // shows. Trimming means input made only of spaces counts as empty.
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showShortText("请输入原密码");
            return;
        }
        String newPwd = etNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            showShortText("请输入新密码");
            return;
        }
        String confirmPwd = etConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            showShortText("请输入确认密码");
            return;
        }
        // Compares the trimmed values, so "abc" and "abc " both become "abc" and pass.
        if (!TextUtils.equals(newPwd,confirmPwd)) {
            showShortText("新密码与确认密码不一致,请重新输入");
            return;
        }
        send_146_25(pwd,newPwd);
    }

    /**
     * 修改密码
     * @param pwd
     * @param newPwd
     */
    private void send_146_25(String pwd,String newPwd) {
        showProgressDialog("");
       if(isqq){
           // The handler is set before the request so that the reply reaches handlerRecvMsg.
           qlApp.mTradeqqNet.setMainHandler(mHandler);
           ModfiyPwdBean bean = new ModfiyPwdBean();
           bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
           // tradePwd is the password already held for the account, while pwd is the old password
           // the user typed; both are sent together with newPwd.
           bean.tradePwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
           bean.pwd = pwd;
           bean.newPwd = newPwd;
           qlApp.mTradeqqNet.Request_146_25(bean);
       }else {
           qlApp.mTradegpNet.setMainHandler(mHandler);
           ModfiyPwdBean bean = new ModfiyPwdBean();
           bean.zjzh = qlApp.gpAccountInfo.mBasicInfo.ZJZH;
           bean.tradePwd = qlApp.gpAccountInfo.mBasicInfo.PassWord;
           bean.pwd = pwd;
           bean.newPwd = newPwd;
           qlApp.mTradegpNet.Request_146_25(bean);
       }
    }
}
