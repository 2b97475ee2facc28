/*
 * Makes an expandable list report the height of all its rows instead of a scrolling window, so
 * that its parent does the scrolling.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that measures at its full content height, so that two of them can be
 * stacked in one scrolling screen.
 */
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec holds makes the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A spec's size field has 30 bits, hence the shift by two. The width spec is passed
        // through as the parent gave it; only the height is replaced.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
