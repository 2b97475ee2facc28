/*
 * Full-screen, transparent popup menu with two actions and a cancel button; each action dismisses
 * the popup and reports a fixed type code, 1 or 2, to the PopupWinBack set through setonClick. The
 * constructor inflates the layout, wires the three buttons to onClick and installs a touch
 * listener on the backdrop that dismisses the popup when a touch is released above the content
 * area.
 */
package com.sellalia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.fragment.OrderContractFragment;
import com.sellalia.utils.ScreenUtils;

@SuppressLint("ViewConstructor")
public class OrderPopupWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Static, so every instance shares the fragment passed to the most recently constructed popup.
	 */
	private static OrderContractFragment mFragment;
	private View mMenuView;
	private TextView btn_take_photo;
	private TextView btn_pick_yiwu;
	private Button btn_cancel;
	private boolean iscb = false;

	public OrderPopupWindow(Activity context, OrderContractFragment orderFragment) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFragment = orderFragment;

		mMenuView = inflater.inflate(R.layout.ql_popupwin_dialog, null);
		btn_take_photo = (TextView) mMenuView.findViewById(R.id.tv_pro_quanli);
		btn_pick_yiwu = (TextView) mMenuView.findViewById(R.id.tv_pro_yiwu);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		if (iscb) {

			btn_pick_yiwu.setText("平备兑仓");
		} else {

			btn_pick_yiwu.setText("平义务仓");
		}
		btn_take_photo.setOnClickListener(this);
		btn_pick_yiwu.setOnClickListener(this);
		ScreenUtils.getScreenWidth(context);
		btn_cancel.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 触屏位置在选择框上方时关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop and event.getY are both measured in mMenuView's coordinates; with the
				// content top at 400, a release at y = 100 dismisses the popup, while a release at
				// y = 500 leaves it open.
				int height = mMenuView.findViewById(R.id.layout_content).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
						if (mFragment != null) {
						}
					}
				}
				// Returning true consumes each touch that reaches the backdrop, whether or not it
				// dismissed the popup.
				return true;
			}

		});
	}
	
	/**
	 * Callback for the two actions; it must be set before either action is tapped, since onClick
	 * calls it without a check.
	 */
	PopupWinBack popup = null;

	public void setonClick(PopupWinBack b) {
		popup = b;
	}

	public void setIscb(boolean iscb) {
		this.iscb = iscb;
	}

	public interface PopupWinBack {
		void onClickQuanli(int type);

		void onClickYiwu(int type);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each action dismisses first, then reports 1 for the first action or 2 for the second.
		if (id == R.id.tv_pro_quanli) {
			dismiss();
			popup.onClickQuanli(1);
		} else if (id == R.id.tv_pro_yiwu) {
			dismiss();
			popup.onClickYiwu(2);
		} else if (id == R.id.btn_cancel) {
			dismiss();
			if (mFragment != null) {
			}
		} else {
			dismiss();
			if (mFragment != null) {
			}
		}

	}
}
