/*
 * Bottom popup with a cyclic three-row wheel listing two markets; it reports the chosen one to an
 * OnSelectMarketListener. The constructor configures the window, fills the wheel through
 * MarketTextAdapter and starts on item 0. Each wheel change updates currentText and restyles the
 * item views, so the selected text is large and dark and the others small and grey. The select
 * button reports currentText, and any click dismisses the window.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.view.wheel.adapters.AbstractWheelTextAdapter;
import com.sellalia.view.wheel.views.OnWheelChangedListener;
import com.sellalia.view.wheel.views.WheelView;

import java.util.ArrayList;

public class MarketPickerWindow extends PopupWindow implements OnClickListener,OnWheelChangedListener {

	private WheelView mMarket;
	private Context mContext;
	private View view;
	
	/**
	 * Text sizes for the selected and other items, passed both to the adapter and to
	 * setTextviewSize.
	 */
	private static final int maxSize = 20;
	private static final int minSize = 16;
	
	private OnSelectMarketListener listener;
	private MarketTextAdapter mAdapter;
	private String currentText;
	
	@SuppressWarnings("deprecation")
	public MarketPickerWindow(Context context){
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ql_view_market_picker, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Focusable and outside-touchable with a background drawable, so a tap outside the popup
		// closes it.
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.GRAY);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(android.R.style.Animation_Dialog);
		this.update();
		view.findViewById(R.id.btn_select).setOnClickListener(this);
		
		mMarket = (WheelView)view.findViewById(R.id.wheel);
		
		initDatas();
		mMarket.setVisibleItems(3);
		mMarket.setCyclic(true);
		mMarket.setCurrentItem(0);
		mMarket.addChangingListener(this);
	}
	
	private void initDatas(){
		ArrayList<String> list = new ArrayList<String>();
		list.add("上海");
		list.add("深圳");
		mAdapter = new MarketTextAdapter(mContext, list, 0, maxSize, minSize);
		mMarket.setViewAdapter(mAdapter);
		// currentText starts at the first entry to match setCurrentItem(0), so the button works
		// before the wheel is turned.
		currentText = list.get(0);
	}
	
	/**
	 * Views are matched by their text, so two items with the same text would both be highlighted.
	 * Each view returned by getTestViews is cast to TextView.
	 */
	public void setTextviewSize(String curriteItemText,MarketTextAdapter adapter) {

		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxSize);
				textvew.setTextColor(mContext.getResources().getColor(R.color.text_lightblack));
			} else {
				textvew.setTextSize(minSize);
				textvew.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			}
		}
	}

	public void showPopupWindow(View parent) {

		// Toggles: shows the popup at the bottom of the parent's window, or dismisses it if it is
		// already showing.
		if (!this.isShowing()) {
			// 在底部显示popupwindow
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The listener is optional; without one the button only dismisses.
		if(v.getId() == R.id.btn_select && listener != null){
			listener.onSelect(currentText);
		}
		this.dismiss();
	}
	
	public void setOnSelectMarketListener(OnSelectMarketListener listener){
		this.listener = listener;
	}
	
	public interface OnSelectMarketListener{
		void onSelect(String market);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Reads the wheel's current item rather than newValue.
		currentText = (String) mAdapter.getItemText(wheel.getCurrentItem());
		setTextviewSize(currentText, mAdapter);
	}
	
	
	private class MarketTextAdapter extends AbstractWheelTextAdapter{

		private ArrayList<String> list;
		
		protected MarketTextAdapter(Context context,
				ArrayList<String> list, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.ql_item_textview, 0, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tvContent);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Bounds the indices the wheel passes to getItemText.
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + "";
		}
		
	}
	
}
