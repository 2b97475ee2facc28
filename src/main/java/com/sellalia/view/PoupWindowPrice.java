/*
 * Bottom-anchored keypad of preset price buttons; tapping one reports that button's current label
 * to a KbPriceClickListener. The constructor's flag chooses the visible set once: true shows only
 * buttons 4 and 6, false shows buttons 1 through 5. A pick leaves the popup open; the dismiss
 * icon, an outside touch or a second showPopupWindow call closes it.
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

public class PoupWindowPrice extends PopupWindow implements View.OnClickListener {

	private static final String TAG = "HandPoupWindow";
	private View conentView;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;
	/**
	 * Set once in the constructor and read only by initView to choose which buttons are visible.
	 */
	private boolean trun;
	private String str;
	private KbPriceClickListener kbListener;

	public PoupWindowPrice(Context context, boolean t) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		trun = t;
		conentView = inflater.inflate(R.layout.ql_keyboard_sub_price, null);

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Outside touches close the popup because a background drawable is set just below.
		setOutsideTouchable(true);
		update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(android.R.style.Animation_Dialog);
		conentView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		initView();
	}

	private void initView() {
		btn_1 = (Button) conentView.findViewById(R.id.btn_1);
		btn_2 = (Button) conentView.findViewById(R.id.btn_2);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);

		btn_3 = (Button) conentView.findViewById(R.id.btn_3);
		btn_4 = (Button) conentView.findViewById(R.id.btn_4);

		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5 = (Button) conentView.findViewById(R.id.btn_5);
		btn_6 = (Button) conentView.findViewById(R.id.btn_6);

		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		if (trun) {
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.GONE);
			btn_4.setVisibility(View.VISIBLE);
			btn_5.setVisibility(View.GONE);
			btn_6.setVisibility(View.VISIBLE);

		} else {
			btn_1.setVisibility(View.VISIBLE);
			btn_2.setVisibility(View.VISIBLE);
			btn_3.setVisibility(View.VISIBLE);
			btn_4.setVisibility(View.VISIBLE);
			btn_5.setVisibility(View.VISIBLE);
			btn_6.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_1) {
			str = btn_1.getText().toString();
		} else if (id == R.id.btn_2) {
			str = btn_2.getText().toString();
		} else if (id == R.id.btn_3) {
			str = btn_3.getText().toString();
		} else if (id == R.id.btn_4) {
			str = btn_4.getText().toString();
		} else if (id == R.id.btn_5) {
			str = btn_5.getText().toString();
		} else if (id == R.id.btn_6) {
			str = btn_6.getText().toString();
		}
		// Without a listener, a pick is only stored in str and nothing else happens.
		if (kbListener != null) {
			kbListener.onClick(str);
		}
	}

	public void setonClick(String str) {

	}

	/* 需要将PoupWindow到屏幕底部 */
	public void showPopupWindow(View parent) {
		// Works as a toggle, so one trigger both opens and closes the keypad; Gravity.BOTTOM with
		// offsets 0, 0 pins it to the bottom edge of the parent's window.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 键盘点击监听器
	 */
	public interface KbPriceClickListener {
		void onClick(String text);
	}

	/**
	 * 键盘点击监听器
	 */
	public void setKbPriceListener(KbPriceClickListener Listener) {
		kbListener = Listener;
	}
}
