/*
 * Four-step wizard screen. initRgTab builds four numbered round RadioButtons in code, with ids 0
 * to 3, and disables them all; checking a button swaps the matching step fragment into
 * fl_container. click(position), from CheckListener, enables the buttons up to that step and
 * checks it, which opens that step's fragment through the same check listener. onDestroy clears
 * two step values kept in qlApp.trade.
 */
package com.sellalia.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.fragment.BaseFragment;
import com.sellalia.fragment.BbwyStepFourFragment;
import com.sellalia.fragment.BbwyStepOneFragment;
import com.sellalia.fragment.BbwyStepThreeFragment;
import com.sellalia.fragment.BbwyStepTwoFragment;

public class BbwyActivity extends BaseActivity implements CheckListener, View.OnClickListener {
	private TextView tvTitle;
	private TextView tvBack;
	/**
	 * Static, so it is reachable without the instance; initView assigns it again for each new
	 * activity.
	 */
	public static RadioGroup rgMain;
	/**
	 * The array index equals the button id and the step number counted from 0.
	 */
	private RadioButton[] rbtn;
	private FrameLayout flContainer;
	@Override
	protected void inflateLayout(Bundle savedInstanceState) {
		setContentView(R.layout.ql_activity_bbwy);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvBack = (TextView) findViewById(R.id.tv_back);
		rgMain = (RadioGroup) findViewById(R.id.rg_main);
		flContainer = (FrameLayout) findViewById(R.id.fl_container);
		initRgTab();
	}

	private void initRgTab() {
		//这是从xml资源中获取颜色值
		ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.label_circle_text_selector);
		rbtn = new RadioButton[4];
		for (int i = 0; i < 4; i++) {
			RadioButton tempButton = new RadioButton(this);
			rbtn[i] = tempButton;
			// These ids are what onCheckedChanged receives as checkedId, so the switch there maps
			// 0 to 3 straight to the steps.
			tempButton.setId(i);
			// 把RadioButton的图标隐藏
			tempButton.setButtonDrawable(android.R.color.transparent);
			// 设置RadioButton里面的文字居中
			tempButton.setGravity(Gravity.CENTER);
			tempButton.setText(String.valueOf(i + 1));
			tempButton.setTextColor(csl);
			tempButton.setBackgroundResource(R.drawable.label_circle);
			// Widths are only known after layout, so each button gets a listener that sets its
			// margin on the first layout pass.
			tempButton.getViewTreeObserver()
					.addOnGlobalLayoutListener(new MyOnGlobalLayoutListener(i));
			rgMain.addView(tempButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Disabled buttons cannot be tapped, but setChecked from code still works; only
			// click() enables them.
			rbtn[i].setEnabled(false);
		}
		// The listener is attached before the first button is checked, so step one's fragment is
		// shown at once.
		rgMain.setOnCheckedChangeListener(checkedChangeListener);
		View view = rgMain.getChildAt(0);
		if (view instanceof RadioButton) {
			((RadioButton) view).setChecked(true);
		}
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void initData() {
		tvTitle.setText("步步为赢");
	}

	@Override
	protected void setListener() {
		tvBack.setOnClickListener(this);
	}

	@Override
	protected void handlerRecvMsg(Message msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the step values so that a later run of the wizard starts empty.
		qlApp.trade.BBWY_ONE_IsChe = null;
		qlApp.trade.BBWY_THR_Bengjin = null;
	}

	/**
	 * 设置边距,首个左边距20，其余按平均间距来算
	 */
	private class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private int pos = 0;
		/**
		 * Limits the margin change to the first layout callback; later layouts would otherwise set
		 * the margins again.
		 */
		boolean isFirst = true;
		public MyOnGlobalLayoutListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onGlobalLayout() {
			if (isFirst) {
				isFirst = false;
				// Assumes all four buttons are as wide as this one. For example, with screenW 1080
				// and a width of 120, the gap is (1080 - 40 - 480) / 3 = 186.
				int padding = (screenW - 20 - 20 - rgMain.getChildAt(pos).getWidth() * 4) / 3;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rgMain.getChildAt(pos).getLayoutParams();
				// The params are edited in place: the first button gets a 20 px left margin, the
				// rest get the shared gap, and the last also gets 20 at the bottom.
				switch (pos) {
					case 0:
						params.setMargins(20, 0, 0, 0);
						break;
					case 1:
						params.setMargins(padding, 0, 0, 0);
						break;
					case 2:
						params.setMargins(padding, 0, 0, 0);
						break;
					case 3:
						params.setMargins(padding, 0, 0, 20);
						break;
				}
			}
		}
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A new fragment is created on every check, so going back to a step does not bring
			// back its earlier fragment instance.
			Fragment fragment = null;
			switch (checkedId) {
				case 0:
					fragment = new BbwyStepOneFragment();
					break;
				case 1:
					fragment = new BbwyStepTwoFragment();
					break;
				case 2:
					fragment = new BbwyStepThreeFragment();
					break;
				case 3:
					fragment = new BbwyStepFourFragment();
					break;
			}
			replace(fragment);
		}

		// replace removes whatever fragment was in fl_container before.
		private void replace(Fragment fragment) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fl_container, fragment)
					.commit();
		}
	};


	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public BaseFragment getItem(int position) {
			switch (position) {
				case 0:
					return new BbwyStepOneFragment();
				case 1:
					return new BbwyStepTwoFragment();
				case 2:
					return new BbwyStepThreeFragment();
				case 3:
					return new BbwyStepFourFragment();
				default:
					return new BbwyStepOneFragment();
			}
		}

		@Override
		public int getCount() {
			return 4;
		}
	};

	@Override
	public void click(int position) {
		View v;
		// Steps 1 to 3 enable every button up to and including that step and disable the later
		// ones. For example, click(2) enables buttons 0 to 2, disables 3 and checks 2, which shows
		// BbwyStepThreeFragment. Position 0 or any other value changes nothing.
		switch (position) {
			case 1:
				rbtn[0].setEnabled(true);
				rbtn[1].setEnabled(true);
				rbtn[2].setEnabled(false);
				rbtn[3].setEnabled(false);
				v = rgMain.getChildAt(1);
				if (v instanceof RadioButton) {
					((RadioButton) v).setChecked(true);
				}
				break;
			case 2:
				rbtn[0].setEnabled(true);
				rbtn[1].setEnabled(true);
				rbtn[2].setEnabled(true);
				rbtn[3].setEnabled(false);
				v = rgMain.getChildAt(2);
				if (v instanceof RadioButton) {
					((RadioButton) v).setChecked(true);
				}
				break;
			case 3:
				rbtn[0].setEnabled(true);
				rbtn[1].setEnabled(true);
				rbtn[2].setEnabled(true);
				rbtn[3].setEnabled(true);
				v = rgMain.getChildAt(3);
				if (v instanceof RadioButton) {
					((RadioButton) v).setChecked(true);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only tv_back is registered with this listener.
		if (v.getId() == R.id.tv_back) {
			BbwyActivity.this.finish();
		}
	}
}
