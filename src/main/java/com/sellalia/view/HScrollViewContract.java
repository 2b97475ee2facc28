/*
 * Keeps the horizontal strips of the HybjActivity contract list in step. Each strip casts its
 * context to the activity and names itself the activity's mTouchView on any touch. It forwards its
 * own scroll changes to the activity's onScrollChanged only while it holds that mark.
 */
package com.sellalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sellalia.activity.HybjActivity;

/**
 * Horizontal strip of the contract list of HybjActivity. Scrolls of the strip the user touches
 * are relayed to the activity, which moves the other rows.
 */
public class HScrollViewContract extends HorizontalScrollView {

    private HybjActivity activity;

    public HScrollViewContract(Context context) {
        super(context);
        // The context must be a HybjActivity, or the cast throws while the view is being built.
        activity = (HybjActivity) context;
    }

    public HScrollViewContract(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (HybjActivity) context;
    }

    public HScrollViewContract(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (HybjActivity) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // HybjActivity never sets mTouchView itself; the strip being dragged does.
        activity.mTouchView = this;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rows that the activity scrolls in code are not the marked strip, so they do not call
        // back; the mark lasts until another strip is touched, so momentum scrolling after release
        // is still forwarded.
        if (activity.mTouchView == this) {
            activity.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
