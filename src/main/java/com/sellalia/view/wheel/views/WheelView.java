/*
 * Vertical picker that fills visibleItems child rows from a text adapter, keeps currentItem in the
 * middle row and draws two lines around that row. Any change of adapter, row count, cyclic flag or
 * current item rebinds the rows through updateItems, which reuses the existing children. The wheel
 * takes every touch for itself, turning drags into whole-row steps and taps into a jump to the
 * tapped row; both go through setCurrentItem, which notifies the listeners.
 */
package com.sellalia.view.wheel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.sellalia.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows visibleItems rows of the adapter with the current item in the
 * middle row, between two lines. Dragging moves one item per row height, and a tap on another
 * row selects it. Listeners hear every change of the current item.
 */
public class WheelView extends LinearLayout {

    private static final int DEF_VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter viewAdapter;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private Paint linePaint;
    private int touchSlop;
    /**
     * downY, where the gesture began, decides when the touch slop is passed; lastY is the point
     * the next drag step is measured from.
     */
    private float downY;
    private float lastY;
    private boolean isDragging;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint = new Paint();
        linePaint.setColor(0xFFCCCCCC);
        // A stroke width equal to the display density draws the lines one density-independent
        // pixel thick.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        removeAllViews();
        updateItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        updateItems();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        updateItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap round on a cyclic wheel and are clamped on the others.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call does nothing and no listener is told.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Java's % keeps the dividend's sign, so count is added back: index -1 with count 10
            // gives (-1 % 10 + 10) % 10 = 9.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            updateItems();
            notifyChangingListeners(old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Binds the rows to the items around currentItem. Rows are reused, so the adapter makes only
     * visibleItems views; a row with no item (ends of a non-cyclic wheel) keeps its height but is
     * hidden.
     */
    private void updateItems() {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            removeAllViews();
            return;
        }
        // Keeps currentItem valid after the item count shrinks; this clamp does not notify
        // listeners.
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        int center = visibleItems / 2;
        for (int row = 0; row < visibleItems; row++) {
            // Row r shows currentItem - center + r: with visibleItems 5 and currentItem 0, rows 0
            // and 1 ask for -2 and -1, which are empty on a non-cyclic wheel.
            int index = currentItem - center + row;
            boolean empty = false;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                empty = true;
                // An empty row is still bound to a valid index so it gets a view of normal height
                // before being hidden.
                index = currentItem;
            }
            View cached = row < getChildCount() ? getChildAt(row) : null;
            View view = viewAdapter.getItem(index, cached, this);
            // The adapter hands back the cached view when it has one, so children change only on
            // first bind.
            if (view != cached) {
                if (cached != null) {
                    removeViewAt(row);
                }
                addView(view, row);
            }
            // INVISIBLE rather than GONE keeps the row's space, so the current item stays in the
            // middle row.
            view.setVisibility(empty ? INVISIBLE : VISIBLE);
        }
        while (getChildCount() > visibleItems) {
            removeViewAt(getChildCount() - 1);
        }
    }

    private int getItemHeight() {
        // Before layout the first row has no height, so an even share is used instead: a 250 px
        // wheel with 5 rows gives 50.
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return visibleItems > 0 ? getHeight() / visibleItems : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch keeps the rows from consuming the taps and drags meant for the wheel.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getChildCount() == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the slop, the gesture stays a drag until the next
                // ACTION_DOWN.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging && itemHeight > 0) {
                    // Moving the finger up by one row brings the next item to the middle.
                    int steps = (int) ((lastY - event.getY()) / itemHeight);
                    if (steps != 0) {
                        // Only whole rows are consumed, the cast truncating toward zero:
                        // itemHeight 40, lastY 200 and y 110 give 90 / 40 = 2 steps, lastY becomes
                        // 120 and the 10 px left carry into the next move.
                        lastY -= steps * itemHeight;
                        // setCurrentItem clamps or wraps, so a long drag past an end of a
                        // non-cyclic wheel stops at the last item.
                        setCurrentItem(currentItem + steps);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    // A tap selects the visible row under the finger, counted from the middle row:
                    // with visibleItems 5, a tap on row 4 moves currentItem by 4 - 2 = 2.
                    for (int row = 0; row < getChildCount(); row++) {
                        View rowView = getChildAt(row);
                        if (event.getY() >= rowView.getTop() && event.getY() < rowView.getBottom()
                                && rowView.getVisibility() == VISIBLE) {
                            setCurrentItem(currentItem + row - visibleItems / 2);
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines lie over them.
        super.dispatchDraw(canvas);
        int center = visibleItems / 2;
        if (center < getChildCount()) {
            View middle = getChildAt(center);
            canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), linePaint);
            canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), linePaint);
        }
    }
}
