/*
 * Keeps the horizontal strips of the HqFragment T-quote table scrolling together. Each strip finds
 * its fragment through MainActivity's fragment list when it is built and records itself in the
 * fragment's mTouchView when touched. Only that strip's scroll changes are forwarded to the
 * fragment's onScrollChanged.
 */
package com.sellalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sellalia.activity.MainActivity;
import com.sellalia.fragment.HqFragment;

/**
 * Horizontal strip of the T-quote table in HqFragment. Scrolls of the strip the user touches are
 * relayed to the fragment, which moves the other rows.
 */
public class HqHsclView extends HorizontalScrollView {

    private HqFragment fragment;

    public HqHsclView(Context context) {
        super(context);
        init(context);
    }

    public HqHsclView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HqHsclView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The context must be MainActivity, and mFragments index 2 must be the HqFragment,
        // otherwise a ClassCastException is thrown.
        fragment = (HqFragment) ((MainActivity) context).mFragments.get(2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // HqFragment never sets mTouchView itself; the strip being dragged does.
        fragment.mTouchView = this;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Strips moved by the fragment fail this check, so they do not forward the scroll again.
        if (fragment.mTouchView == this) {
            fragment.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
