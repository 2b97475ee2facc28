/*
 * A confirm-style Dialog built from a fixed layout. The constructor stores the title, message,
 * extra lines and trun flag, and onCreate fills the views from them when the dialog is first
 * created. Button clicks go to an optional ICoallBack set through setonClick. The buttons do not
 * dismiss the dialog themselves, so the callback has to. With trun set, only the confirm button
 * shows.
 */
package com.sellalia.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;

import java.util.ArrayList;

public class DialogUtils extends Dialog {
	private Context mContext;
	private String msg;
	private String title;
	private boolean trun =false;
	private TextView TvMsg;
	private Button btnYes;
	private Button btnNo;
	private TextView tvTitle;
	private LinearLayout llGroup;
	ArrayList<String> lst = null;
	ICoallBack icallBack = null;
	
	/**
	 * Receives clicks from the confirm and cancel buttons. Cancel can only fire when trun is
	 * false.
	 */
	public interface ICoallBack {
		public void onClickBtnYes();
		public void onClickBtnCancel();
	}
	
	/**
	 * s may be null; each of its strings becomes one centred 14sp line in ll_group. trun true
	 * hides the cancel button and its divider.
	 */
	public DialogUtils(Context context,String title,String msg,ArrayList<String> s, boolean trun) {
		super(context);
		// Runs before onCreate calls setContentView, because window features cannot be requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.msg = msg;
		this.title = title;
		this.trun = trun;
		lst = s;
		mContext = context;
	}


	/**
	 * Works before or after the dialog is shown, since the listeners read icallBack at click time.
	 * With no callback set, clicks do nothing.
	 */
	public void setonClick(ICoallBack iBack) {
		this.icallBack = iBack;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ql_toast_main);
	
		tvTitle = (TextView) findViewById(R.id.tv_toast_title);
		TvMsg = (TextView) findViewById(R.id.tv_toast_message);
		// Lets a long message scroll inside its TextView.
		TvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		View dividerLine = findViewById(R.id.divider_line);
		tvTitle.setText(title);
		// A null or empty message hides the message view.
		if(TextUtils.isEmpty(msg)){
			TvMsg.setVisibility(View.GONE);
		}else {
			TvMsg.setVisibility(View.VISIBLE);
		}
		TvMsg.setText(msg);
		llGroup = (LinearLayout) findViewById(R.id.ll_group);
		if(lst!=null)
		{
			for(String content:lst)
			{
				TextView tView = new TextView(mContext);
				tView.setText(content);
				tView.setTextSize(14);
				tView.setTextColor(mContext.getResources().getColor(R.color.text_black));
				tView.setGravity(Gravity.CENTER);
				llGroup.addView(tView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		btnYes = (Button) findViewById(R.id.btn_toast_ok);
		btnNo = (Button) findViewById(R.id.btn_toast_no);
		if(trun)
		{
			btnNo.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}else {
			btnNo.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			// The cancel listener is attached only when the cancel button is visible.
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (null != icallBack) {
						icallBack.onClickBtnCancel();
					}
				}
			});
		}
		btnYes.setHeight(5);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != icallBack) {
					icallBack.onClickBtnYes();
				}
			}
		});
		
	}

	@Override
	protected void onStop() {
		Log.d("TAG", "+++++++++++++++++++++++++++");
	}
}
