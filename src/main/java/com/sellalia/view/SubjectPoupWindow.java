/*
 * A bottom popup keypad for typing a security code, passing each key press to a
 * KbSubjectClickListener as a string. Sixteen input keys share numClickListener, and each sends a
 * fixed one- or three-character string. The delete and clear buttons go through onClick and send
 * the markers "##" and "**". The dismiss icon only closes the window. The popup does not build the
 * code itself: the caller assembles it from these strings and should pass the current code to
 * setonClick, which turns the input keys off once the code reaches six characters.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sellalia.R;
import com.sellalia.net.TradeQqNet;

public class SubjectPoupWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "HandPoupWindow";
    private Button btn_delete, btn_cleanl;
    private View conentView;
    private KbSubjectClickListener kbListener;
    private TradeQqNet mTradeQqNet;
    private boolean buyLoadFinish = false;
    /**
     * Holds the string of the last input key pressed; it is not reset between clicks.
     */
    private String hydm;//代码

    public SubjectPoupWindow(final Context context, TradeQqNet mTradeQqNet) {
        this.mTradeQqNet = mTradeQqNet;
        // 设置视图
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.ql_keyboard_subject, null);
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // The fully transparent background lets the layout's own background show.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // The dismiss icon closes the window without notifying kbListener.
        conentView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initView();
    }

    /**
     * Delete and clear are routed to onClick, and the sixteen input keys to numClickListener. That
     * field is already set here because instance field initializers run before the constructor
     * body that calls initView.
     */
    private void initView() {
        btn_delete = (Button) conentView.findViewById(R.id.btn_delete);
        btn_cleanl = (Button) conentView.findViewById(R.id.btn_cleanl);
        btn_delete.setOnClickListener(this);
        btn_cleanl.setOnClickListener(this);

        conentView.findViewById(R.id.btn_1).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_2).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_3).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_4).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_5).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_6).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_7).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_8).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_9).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_0).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_000).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_002).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_510).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_600).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_601).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_300).setOnClickListener(numClickListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // "##" and "**" contain no digits, so the listener can tell them apart from any input key
        // string. Without a listener, the press is ignored.
        if (id == R.id.btn_delete) {
            if (kbListener != null) {
                kbListener.onClick("##");
            }
        } else if (id == R.id.btn_cleanl) {
            if (kbListener != null) {
                kbListener.onClick("**");
            }
        }
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 从底部显示popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void setKbSubjectListener(KbSubjectClickListener kbListener) {
        this.kbListener = kbListener;
    }

    /**
     * Maps each input key id to the fixed text it sends: single digits "0" to "9", or a
     * three-character string such as "600" or "002".
     */
    private View.OnClickListener numClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_1) {
                hydm = "1";
            } else if (id == R.id.btn_2) {
                hydm = "2";
            } else if (id == R.id.btn_3) {
                hydm = "3";
            } else if (id == R.id.btn_4) {
                hydm = "4";
            } else if (id == R.id.btn_5) {
                hydm = "5";
            } else if (id == R.id.btn_6) {
                hydm = "6";
            } else if (id == R.id.btn_7) {
                hydm = "7";
            } else if (id == R.id.btn_8) {
                hydm = "8";
            } else if (id == R.id.btn_9) {
                hydm = "9";
            } else if (id == R.id.btn_0) {
                hydm = "0";
            } else if (id == R.id.btn_000) {
                hydm = "000";
            } else if (id == R.id.btn_002) {
                hydm = "002";
            } else if (id == R.id.btn_510) {
                hydm = "510";
            } else if (id == R.id.btn_600) {
                hydm = "600";
            } else if (id == R.id.btn_601) {
                hydm = "601";
            } else if (id == R.id.btn_300) {
                hydm = "300";
            }
            // Only the sixteen keys listed in initView use this listener, so one branch always
            // matches and hydm holds the text of the key just pressed.
            if (kbListener != null) {
                kbListener.onClick(hydm);
            }
        }

    };

    /**
     * Receives either an input key string or one of the "##" / "**" markers from delete and clear.
     */
    public interface KbSubjectClickListener {
        void onClick(String zqdm);
    }

    /**
     * Enables the sixteen input keys when code is shorter than six characters and disables them
     * otherwise; delete and clear stay enabled so the code can still shrink. For example, "60051"
     * (length 5) keeps the keys on and "600519" (length 6) turns them off. Only the current length
     * is checked, so pressing a three-character key at length 5 gives 8 characters. A null code
     * throws NullPointerException.
     */
    public void setonClick(String code) {
        boolean rtun = false;
        if (code.length() >= 6) {
            rtun = false;
        } else {
            rtun = true;
        }
        conentView.findViewById(R.id.btn_1).setEnabled(rtun);
        conentView.findViewById(R.id.btn_2).setEnabled(rtun);
        conentView.findViewById(R.id.btn_3).setEnabled(rtun);
        conentView.findViewById(R.id.btn_4).setEnabled(rtun);
        conentView.findViewById(R.id.btn_5).setEnabled(rtun);
        conentView.findViewById(R.id.btn_6).setEnabled(rtun);
        conentView.findViewById(R.id.btn_7).setEnabled(rtun);
        conentView.findViewById(R.id.btn_8).setEnabled(rtun);
        conentView.findViewById(R.id.btn_9).setEnabled(rtun);
        conentView.findViewById(R.id.btn_0).setEnabled(rtun);
        conentView.findViewById(R.id.btn_000).setEnabled(rtun);
        conentView.findViewById(R.id.btn_002).setEnabled(rtun);
        conentView.findViewById(R.id.btn_510).setEnabled(rtun);
        conentView.findViewById(R.id.btn_600).setEnabled(rtun);
        conentView.findViewById(R.id.btn_601).setEnabled(rtun);
        conentView.findViewById(R.id.btn_300).setEnabled(rtun);
    }
}
