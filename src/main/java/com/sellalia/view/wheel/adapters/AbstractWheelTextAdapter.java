/*
 * Builds one row view per wheel index. getItem inflates the item layout only when no view is
 * handed back for reuse, finds its text view, fills it from getItemText and sizes it by whether
 * the index equals the currentItem given to the constructor. Every distinct text view it binds is
 * kept in textViews, which only grows, so a caller can reach all of them later through
 * getTestViews.
 */
package com.sellalia.view.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Item source of a WheelView: each item is the layout itemResource with getItemText(index) in its
 * text view. The item at currentItem gets maxTextSize, the others minTextSize; every text view
 * made is kept, so that the owner can restyle them when the wheel moves (getTestViews).
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int currentItem;
    private int maxTextSize;
    private int minTextSize;
    /**
     * Grows by one entry the first time getItem binds a given TextView; a reused view is not added
     * again.
     */
    private ArrayList<View> textViews = new ArrayList<View>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentItem, int maxTextSize, int minTextSize) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * Id of the text view inside the item layout; 0 means the item layout is the text view.
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * The text views of every item made so far.
     */
    public ArrayList<View> getTestViews() {
        return textViews;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..getItemsCount()-1 get no view, so with zero items every call returns
        // null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // With itemTextResourceId 0 the whole inflated layout is cast to TextView, so that layout
        // must be one.
        TextView textView = itemTextResourceId == 0 ? (TextView) convertView
                : (TextView) convertView.findViewById(itemTextResourceId);
        if (textView != null) {
            if (!textViews.contains(textView)) {
                textViews.add(textView);
            }
            CharSequence text = getItemText(index);
            // A null text shows as empty rather than leaving the text a reused view held before.
            textView.setText(text == null ? "" : text);
            // TextView.setTextSize(float) takes scaled pixels; the comparison uses the currentItem
            // set in the constructor, which nothing here changes.
            textView.setTextSize(index == currentItem ? maxTextSize : minTextSize);
        }
        return convertView;
    }
}
