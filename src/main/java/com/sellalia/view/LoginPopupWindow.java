/*
 * Full-screen transparent popup with a seek bar for a numeric setting. The constructor inflates
 * the layout, restores the saved progress for mode 0 or 1 from strings on the QlMobileApp
 * singleton, and wires the listeners. Moving the bar copies its progress into tv_login_on with a
 * floor of 5. Tapping tv_login_ok dismisses the window and passes that displayed text to the
 * PopupWinBack set through setonClick. A touch released above layout_content also dismisses it.
 */
package com.sellalia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.app.QlMobileApp;

/**
 * 登录状态设置
 *
 */
@SuppressLint("ViewConstructor")
public class LoginPopupWindow extends PopupWindow implements OnClickListener, OnSeekBarChangeListener {

    private View mMenuView;
    private TextView tv_login_ok;
    private TextView tv_login_on;
    private SeekBar mSeekBarDef;
    /**
     * Must be set through setonClick before OK is tapped, because onClick calls it without a null
     * check.
     */
    PopupWinBack popup = null;
    // 窗口接口
    public interface PopupWinBack {
        void onListenerOk(String seekbar);
    }

    public void setonClick(PopupWinBack b) {
        popup = b;
    }
    private QlMobileApp mqApp = QlMobileApp.getInstance();
    /**
     * 构造函数
     * @param context
     * @param login 0 或 1，决定使用哪个已保存的进度
     */
    public LoginPopupWindow(Activity context,int login) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ql_popupwin_login, null);
        tv_login_on = (TextView) mMenuView.findViewById(R.id.tv_login_on);
        mSeekBarDef = (SeekBar) mMenuView.findViewById(R.id.seekbar_def);
        tv_login_ok = (TextView) mMenuView.findViewById(R.id.tv_login_ok);
        tv_login_ok.setOnClickListener(this);
        mSeekBarDef.setOnSeekBarChangeListener(this);
        // Saved progress is kept as a string; an empty one leaves the seek bar's layout default,
        // and any other login value restores nothing. A non-numeric string makes parseInt throw
        // NumberFormatException.
        if (login == 0) {
            if (!TextUtils.isEmpty(mqApp.ProgressTimeQQ)){
                mSeekBarDef.setProgress(Integer.parseInt(mqApp.ProgressTimeQQ) );
            }
        }else if (login == 1){
            if (!TextUtils.isEmpty(mqApp.ProgressTimeGP)){
                mSeekBarDef.setProgress(Integer.parseInt(mqApp.ProgressTimeGP));
            }
        }

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // An ACTION_UP above the top of layout_content counts as a tap outside and closes
                // the popup. Returning true consumes every touch on the root view.
                int height = mMenuView.findViewById(R.id.layout_content).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (seekBar.getId() == R.id.seekbar_def) {
            // Display floor of 5: progress 0 to 5 all show 5, so the callback never receives less
            // than 5. Example: 3 shows 5 and 12 shows 12.
            if (seekBar.getProgress() <= 5) {
                tv_login_on.setText("5");
            }else {
                tv_login_on.setText(""+String.valueOf(seekBar.getProgress()));
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onClick(View v) {
        // The window is dismissed before the callback runs; any other clicked view just dismisses.
        if (v.getId() == R.id.tv_login_ok) {

            this.dismiss();
            popup.onListenerOk(tv_login_on.getText().toString().trim());

        } else {
            dismiss();
        }
    }

}
