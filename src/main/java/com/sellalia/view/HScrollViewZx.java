/*
 * A horizontal scroll view that casts its Context to MainActivity and expects a ZxFragment at
 * index 1 of mFragments, fetched in each constructor. Touching a view marks it as the fragment's
 * mTouchView, and scroll changes of that marked view go to the fragment instead of the default
 * handler.
 */
package com.sellalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sellalia.activity.MainActivity;
import com.sellalia.fragment.ZxFragment;

public class HScrollViewZx extends HorizontalScrollView {

    private MainActivity acitivity;
    private ZxFragment fragment;

    public HScrollViewZx(Context context) {
        super(context);
        acitivity = (MainActivity) context;
        fragment = (ZxFragment) acitivity.mFragments.get(1);
    }

    public HScrollViewZx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        acitivity = (MainActivity) context;
        fragment = (ZxFragment) acitivity.mFragments.get(1);
    }

    public HScrollViewZx(Context context, AttributeSet attrs) {
        super(context, attrs);
        acitivity = (MainActivity) context;
        fragment = (ZxFragment) acitivity.mFragments.get(1);
    }

    /**
     * 重写此方法,使传递的参数为当前HScrollView
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is set before the superclass handles the event, so scrolling caused by this touch
        // already counts as this view's.
        fragment.mTouchView = this;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the touched view forwards to the fragment; the others take the default path.
        if (fragment.mTouchView == this) {
            fragment.onScrollChanged(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(HScrollViewZx scrollView, int x, int y,
                             int oldx, int oldy);
    }
}
