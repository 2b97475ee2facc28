/*
 * A dialog with no title, shown as a system alert, with a message and one button labeled 确定 by
 * default. setTip and setBtnText only store strings. initView copies them into the views during
 * onCreate, so they need to be called before the dialog is first shown. Tapping the button
 * dismisses the dialog and then calls the optional listener.
 */
package com.sellalia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sellalia.R;

public class ErrorTipDialog extends Dialog implements View.OnClickListener {
    private TextView tvTip;
    private Button btnOk;

    private String errorTip = "";
    private String btnText = "确定";

    public ErrorTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        // 使这个Dialog作为系统提示窗口显示在顶层
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    public void setTip(String tip) {
        errorTip = tip;
    }

    public void setBtnText(String text) {
        btnText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ql_activity_error_tips);
        initView();
    }

    private void initView() {

        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setText(btnText);
        btnOk.setOnClickListener(this);

        tvTip = (TextView) findViewById(R.id.tv_error);
        tvTip.setText(errorTip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // dismiss runs before the callback, so the listener sees the dialog already
                // closing.
                dismiss();
                if (okListerner != null) {
                    okListerner.okClick();
                }
                break;
        }
    }

    private OkClickListerner okListerner;

    public void setOkListerner(OkClickListerner listerner) {
        this.okListerner = listerner;
    }

    public interface OkClickListerner {
        void okClick();
    }

}
