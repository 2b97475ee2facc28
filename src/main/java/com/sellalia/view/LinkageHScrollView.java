/*
 * Lets any host keep a set of horizontal row strips aligned through a listener instead of a host
 * field. A touch records the strip in a static weak reference shared by all instances. The
 * recorded strip passes its scroll changes to its own OnScrollViewListener, whose host moves the
 * other strips.
 */
package com.sellalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.lang.ref.WeakReference;

/**
 * Horizontal strip of a table row. Its hosts keep every row's strip in step through
 * OnScrollViewListener, and keep no touched view of their own, so the strip remembers the last
 * one the user touched and relays only that one's scrolls.
 */
public class LinkageHScrollView extends HorizontalScrollView {

    /**
     * Static, so only one touched strip exists across all hosts at a time; weak, so a strip whose
     * screen is gone can still be garbage collected.
     */
    private static WeakReference<LinkageHScrollView> sTouchView;
    private OnScrollViewListener mListener;

    public LinkageHScrollView(Context context) {
        super(context);
    }

    public LinkageHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkageHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        sTouchView = new WeakReference<LinkageHScrollView>(this);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Strips moved by the host are not the touched one, so they do not echo the scroll back.
        if (mListener != null && sTouchView != null && sTouchView.get() == this) {
            mListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * x and y are the new scroll offsets and oldx and oldy the previous ones, exactly as
     * onScrollChanged received them.
     */
    public interface OnScrollViewListener {
        void onScrollChanged(LinkageHScrollView view, int x, int y, int oldx, int oldy);
    }
}
