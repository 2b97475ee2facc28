/*
 * Wraps a centered Toast whose custom view holds a tip text and an OK button. getInstance builds
 * and wires that view, showTip fills in the text and shows it, and tapping OK cancels the toast
 * and then calls the optional listener.
 */
package com.sellalia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.R;

public class ToastUtils {

    private Toast mToast;
    private TextView tvTip;
    private Button btnOk;

    private ToastUtils() {
    }

    /**
     * Each call returns a new instance with its own Toast; nothing is shared between calls.
     */
    public static ToastUtils getInstance(Context context) {
        ToastUtils toastUtils = new ToastUtils();
        toastUtils.initToast(context);
        return toastUtils;
    }

    private void initToast(Context context) {
        mToast = new Toast(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.ql_toast_custom_view, null);
        tvTip = (TextView) layout.findViewById(R.id.tv_tip);
        btnOk = (Button) layout.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToast.cancel();
                // The listener is read at click time, so it may be set after getInstance or left
                // null.
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });

        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(layout);
    }

    public void showTip(String tip) {
        tvTip.setText(tip);
        show();
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }

    private OnOkClickListener listener;

    public void setOnOkClickListener(OnOkClickListener listener) {
        this.listener = listener;
    }

    public interface OnOkClickListener {
        void onOkClick();
    }
}
