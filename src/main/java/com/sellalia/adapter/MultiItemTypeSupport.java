/*
 * Lets a list adapter choose a layout per item: for a position and its data it returns a view type
 * in 0 to getViewTypeCount()-1 and the layout for that item.
 */
package com.sellalia.adapter;

public interface MultiItemTypeSupport<T> {
    /**
     * @param postion  item position
     * @param t item data
     * @return item layout ID by item type.
     */
    int getLayoutId(int postion, T t);

    /**
     *
     * @return the total count of all item layout
     */
    int getViewTypeCount();

    /**
     * build mapping relationship with type and layout.
     *
     * @param position item position
     * @param t item data
     * @return type(0...getViewTypeCount()-1)
     */
    int getItemViewType(int position,T t);
}
