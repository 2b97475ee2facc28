/*
 * Keeps the horizontal strips of the TxbjActivity T-quote table in step. A touch makes the strip
 * the activity's mTouchView, and only that strip's scroll changes reach the activity's
 * onScrollChanged, which moves the rest.
 */
package com.sellalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sellalia.activity.TxbjActivity;

/**
 * Horizontal strip of the T-quote table of TxbjActivity. Scrolls of the strip the user touches
 * are relayed to the activity, which moves the other rows.
 */
public class CHScrollView extends HorizontalScrollView {

    private TxbjActivity activity;

    public CHScrollView(Context context) {
        super(context);
        // The context must be a TxbjActivity, or the cast throws while the view is being built.
        activity = (TxbjActivity) context;
    }

    public CHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (TxbjActivity) context;
    }

    public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (TxbjActivity) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // TxbjActivity never sets mTouchView itself; the strip being dragged does.
        activity.mTouchView = this;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The strips the activity moves fail this check, so they forward nothing and no loop
        // starts; the mark stays after the finger lifts, so a fling keeps being forwarded.
        if (activity.mTouchView == this) {
            activity.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
