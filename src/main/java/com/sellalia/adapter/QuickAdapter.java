/*
 * Base list adapter in which a subclass implements only convert, which receives the row's
 * BaseAdapterHelper and the item at that position. Rows use one layout, or with a
 * MultiItemTypeSupport a layout and view type chosen per item. Each mutator changes the private
 * list in data and then calls notifyDataSetChanged so the list redraws.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that binds each row through convert. It keeps its own copy of the rows, so a caller
 * may refill the list it passed in and hand that same list to replaceAll.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // Because of this copy, later changes to the caller's list reach the adapter only through
        // addAll, set or replaceAll.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    /**
     * Rows take their layout and view type from multiItemTypeSupport.
     */
    public QuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemTypeSupport) {
        // layoutResId is 0 here and is ignored while multiItemTypeSupport is set, since getView
        // asks it for every row's layout.
        this(context, 0, data);
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // An index past the end gives null instead of throwing; a negative index still throws.
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        if (mMultiItemTypeSupport != null) {
            return mMultiItemTypeSupport.getViewTypeCount();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mMultiItemTypeSupport != null) {
            // ListView needs this value to lie between 0 and getViewTypeCount() - 1, so the two
            // MultiItemTypeSupport methods must agree.
            return mMultiItemTypeSupport.getItemViewType(position, data.get(position));
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = layoutResId;
        if (mMultiItemTypeSupport != null) {
            layoutId = mMultiItemTypeSupport.getLayoutId(position, data.get(position));
        }
        // Passing layoutId lets the helper refuse a recycled row that was inflated from another
        // layout.
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }


    public void addAll(List<T> elem) {
        data.addAll(elem);
        notifyDataSetChanged();
    }

    public void set(int index, T elem) {
        // List.set throws IndexOutOfBoundsException outside 0 to getCount() - 1, and in that case
        // no notification is sent.
        data.set(index, elem);
        notifyDataSetChanged();
    }

    /**
     * elem is copied before the old rows are dropped, so it may be the very list the adapter was
     * built with.
     */
    public void replaceAll(List<T> elem) {
        List<T> rows = new ArrayList<T>(elem);
        data.clear();
        data.addAll(rows);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
