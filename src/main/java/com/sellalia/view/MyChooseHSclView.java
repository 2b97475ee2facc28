/*
 * Horizontal scroll view that works with MyChooseActivity to keep several such views scrolling
 * together. The view being touched records itself in the activity's mTouchView. Only that view
 * forwards its scroll changes to the activity's onScrollChanged, while the others take the normal
 * path. Each constructor requires the context to be a MyChooseActivity.
 */
package com.sellalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sellalia.activity.MyChooseActivity;

public class MyChooseHSclView extends HorizontalScrollView{
	private MyChooseActivity acitivity;

	public MyChooseHSclView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A Context that is not a MyChooseActivity makes this cast throw ClassCastException.
		acitivity = (MyChooseActivity) context;
	}
	public MyChooseHSclView(Context context, AttributeSet attrs) {
		super(context, attrs);
		acitivity = (MyChooseActivity) context;
	}
	
	public MyChooseHSclView(Context context) {
		super(context);
		acitivity = (MyChooseActivity) context;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		acitivity.mTouchView = MyChooseHSclView.this;
		return super.onTouchEvent(ev);
	}
	
        	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only the touched view reports its scroll, so scrolling applied to the other views is not
		// reported back to the activity.
		if (acitivity.mTouchView == MyChooseHSclView.this) {
			acitivity.onScrollChanged(l, t, oldl, oldt);
		}else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
	
	public interface ScrollViewListener {
        
        	void onScrollChanged(HScrollViewZx hsv, int x, int y, int oldx, int oldy); 
        
    	}
}
