/*
 * Wraps one inflated list row. It inflates the layout, stores itself as the row's tag, and caches
 * child views by id so that binding a row again skips findViewById. QuickAdapter.getView calls get
 * with the recycled view, then convert fills the row through the setters, which return the helper
 * so calls can be chained.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder handed to QuickAdapter.convert. It is kept in the row's tag, and looks each child
 * view up once.
 */
public class BaseAdapterHelper {

    /**
     * Per-row cache from view id to child view, filled on the first lookup of each id.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;
    /**
     * Layout this row was inflated from; with MultiItemTypeSupport it tells the row kinds apart.
     */
    public int layoutId;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.layoutId = layoutId;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recognise a recycled row as one of these helpers.
        convertView.setTag(this);
    }

    /**
     * Reuses the helper of convertView when it was inflated from the same layout, otherwise
     * inflates a new row.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
            // A recycled row of another layout is not reused. With several row kinds, this keeps a
            // row from being bound to the wrong views.
            if (helper.layoutId == layoutId) {
                // The recycled row now shows a different item, so the stored position has to
                // follow it.
                helper.position = position;
                return helper;
            }
        }
        return new BaseAdapterHelper(context, parent, layoutId, position);
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException where
        // the caller assigns the result, as in setText.
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * Position of the item this row shows now.
     */
    public int getPosition() {
        return position;
    }
}
