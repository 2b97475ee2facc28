/*
 * A bottom popup that lists the names of a TypeTmenu list on a three-row wheel and reports the
 * entry the user picks. The constructor inflates the layout, sets up the window, fills the wheel
 * through initDatas and then registers this object as the wheel's changing listener. On each wheel
 * change, onChanged updates mCurIndex and restyles the visible rows. onClick passes
 * mTmenus.get(mCurIndex) to the registered OnSelectStockListener and closes the window. Wheel
 * positions and mTmenus indexes match because the adapter's labels are built from mTmenus in the
 * same order.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.view.wheel.adapters.AbstractWheelTextAdapter;
import com.sellalia.view.wheel.views.OnWheelChangedListener;
import com.sellalia.view.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class StockPickerWindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {

    /**
     * maxSize is the text size of the selected row and minSize the size of every other row; both
     * go to the adapter and to setTextviewSize.
     */
    private static final int maxSize = 20;
    private static final int minSize = 16;
    private Context mContext;
    private WheelView mWheelView;
    /**
     * Index into mTmenus of the row the wheel is on; it starts at 0 to match setCurrentItem(0),
     * and only onChanged changes it.
     */
    private int mCurIndex = 0;
    private View view;
    private OnSelectStockListener listener;

    private List<TypeTmenu> mTmenus = new ArrayList<TypeTmenu>();
    private StockTextAdapter mAdapter;

    public StockPickerWindow(Context context, List<TypeTmenu> mList) {
        mContext = context;
        // The caller's list is kept as given, and initDatas reads it. With an empty list the wheel
        // has no rows, and the select button's mTmenus.get(0) throws IndexOutOfBoundsException.
        this.mTmenus = mList;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.ql_view_market_picker, null);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 设置弹出窗体背景及动画效果
        ColorDrawable dw = new ColorDrawable(0xff888888);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.update();

        view.findViewById(R.id.btn_select).setOnClickListener(this);
        mWheelView = (WheelView) view.findViewById(R.id.wheel);
        // The adapter can only be set after mWheelView has been looked up, so initDatas must run
        // after findViewById.
        initDatas();
        mWheelView.setVisibleItems(3);
        mWheelView.setCurrentItem(0);
        mWheelView.addChangingListener(this);

    }

    private void initDatas() {

        ArrayList<String> list = new ArrayList<String>();
        for (TypeTmenu mTmenu : mTmenus) {
            list.add(mTmenu.name);
        }
        // Labels follow mTmenus order, so wheel row i stands for mTmenus.get(i); 0 is the
        // adapter's starting item.
        mAdapter = new StockTextAdapter(mContext, list, 0, maxSize, minSize);
        mWheelView.setViewAdapter(mAdapter);
    }

    /**
     * 重新设置textview大小
     *
     * @param curriteItemText
     * @param mAdapter
     */
    public void setTextviewSize(String curriteItemText, StockTextAdapter mAdapter) {
        // Rows are matched by text, not by position: every view whose text equals the current
        // label gets maxSize and the black colour, and the others get minSize and the light
        // colour. If two entries share a name, both are highlighted.
        ArrayList<View> arrayList = mAdapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        TextView textvew;
        for (int i = 0; i < size; i++) {
            textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxSize);
                textvew.setTextColor(mContext.getResources().getColor(R.color.text_black));
            } else {
                textvew.setTextSize(minSize);
                textvew.setTextColor(mContext.getResources().getColor(R.color.text_lightblack));
            }
        }
    }

    /**
     * Acts as a toggle: a hidden window opens at the bottom of the parent's window, and a visible
     * one is dismissed.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 从底部显示popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * 市场适配器
     *
     * @Title: StockTextAdapter
     */
    private class StockTextAdapter extends AbstractWheelTextAdapter {
        private ArrayList<String> list;

        protected StockTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize,
                                   int minsize) {
            super(context, R.layout.ql_item_textview, 0, currentItem, maxsize, minsize);
            this.list = list;
            // The tvContent TextView inside ql_item_textview is where each getItemText result is
            // shown.
            setItemTextResource(R.id.tvContent);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // A null list gives zero rows instead of throwing.
            return list == null ? 0 : list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with "" always yields a String, which keeps the (String) cast in
            // onChanged valid; a null name becomes the text "null".
            return "" + list.get(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the select button reports a choice, but any click closes the window.
        if (v.getId() == R.id.btn_select) {
            if (listener != null) {
                listener.onSelect(mTmenus.get(mCurIndex));
            }
        }
        dismiss();
    }

    public void setOnSelectStockListener(OnSelectStockListener listener) {
        this.listener = listener;
    }

    /**
     * 选择市场
     */
    public interface OnSelectStockListener {
        void onSelect(TypeTmenu mTypeTmenu);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The position is read from the wheel itself rather than from newValue, and its label
        // drives the restyling.
        mCurIndex = wheel.getCurrentItem();
        String currentText = (String) mAdapter.getItemText(wheel.getCurrentItem());
        setTextviewSize(currentText, mAdapter);
    }
}
