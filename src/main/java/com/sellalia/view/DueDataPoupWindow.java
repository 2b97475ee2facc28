/*
 * A popup shown at the bottom with a cyclic wheel of five due-date choices. Each wheel change
 * updates the chosen text and index and restyles the labels so the chosen one is large and dark.
 * The select button passes the text and index to the listener and closes the window. index is the
 * wheel position minus one, so 全部 maps to -1 and 当月 to 0.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.utils.L;
import com.sellalia.view.wheel.adapters.AbstractWheelTextAdapter;
import com.sellalia.view.wheel.views.OnWheelChangedListener;
import com.sellalia.view.wheel.views.WheelView;

import java.util.ArrayList;

public class DueDataPoupWindow extends PopupWindow implements OnClickListener,
        OnWheelChangedListener {

    private Context mContext;
    private View view;
    private WheelView mMarket;
    private DueDateTextAdapter mAdapter;
    /**
     * Text sizes for the chosen label and the other labels; both go to the adapter and are reused
     * in setTextviewSize.
     */
    private final static int maxSize = 20;
    private final static int minSize = 16;
    private String currentText;
    /**
     * Starts at -1 to match the first entry, which is shown when the window opens and also gives
     * newValue - 1 = -1 when chosen.
     */
    private int index = -1;
    private OnSelectDueDateListener listener;

    public DueDataPoupWindow(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.ql_view_market_picker, null);

        setContentView(view);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        setFocusable(true);
        setOutsideTouchable(true);
        // 灰色背景
        ColorDrawable dw = new ColorDrawable(Color.GRAY);
        setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        setAnimationStyle(android.R.style.Animation_Dialog);
        // 刷新状态
        update();

        // 选择按钮
        view.findViewById(R.id.btn_select)
                .setOnClickListener(this);
        // 到期日滚轮
        mMarket = (WheelView) view.findViewById(R.id.wheel);
        // Must run after mMarket is assigned, since it sets the wheel's adapter.
        initDatas();
        // 设置样式
        mMarket.setVisibleItems(3);// 显示的条目数目
        mMarket.setCyclic(true);// 可循环
        mMarket.setCurrentItem(0);
        // Registered after setCurrentItem(0), so the initial positioning cannot reach onChanged
        // and the defaults from initDatas stay in place.
        mMarket.addChangingListener(this);
    }

    private void initDatas() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("全部");
        list.add("当月");
        list.add("下月");
        list.add("下季");
        list.add("隔季");
        mAdapter = new DueDateTextAdapter(mContext, list, 0, maxSize, minSize);
        mMarket.setViewAdapter(mAdapter);
        currentText = list.get(0);
    }

    /**
     * A label whose text equals curriteItemText gets maxSize and text_lightblack, and every other
     * label gets minSize and text_gray; matching is by text, so labels must be unique for only one
     * to stand out.
     */
    public void setTextviewSize(String curriteItemText,
                                DueDateTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        // This local shadows the field, so the loop never changes the chosen text.
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxSize);
                textvew.setTextColor(mContext.getResources().getColor(
                        R.color.text_lightblack));
            } else {
                textvew.setTextSize(minSize);
                textvew.setTextColor(mContext.getResources().getColor(
                        R.color.text_gray));
            }
        }
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                if (null != listener) {
                    // index only changes in onChanged, so confirming without turning the wheel
                    // reports 全部 with -1.
                    listener.onSelect(currentText, index);
                }
                this.dismiss();
                break;
            // Any other view that routes its clicks here just closes the window; only btn_select
            // is registered in this class.
            default:
                this.dismiss();
                break;
        }
    }

    public void setOnSelectDueDateListener(OnSelectDueDateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        currentText = (String) mAdapter.getItemText(wheel.getCurrentItem());
        L.d("index" + wheel.getCurrentItem() + "newValue:" + newValue);
        // Moving to position 2, 下月, gives index 1.
        index = newValue - 1;
        setTextviewSize(currentText, mAdapter);
    }

    /**
     * Adapter for due date options
     */
    private class DueDateTextAdapter extends AbstractWheelTextAdapter {
        // Due date option names
        private ArrayList<String> list;

        protected DueDateTextAdapter(Context context, ArrayList<String> list,
                                     int currentItem, int maxsize, int minsize) {
            // Items use the ql_item_textview layout with the label placed in tvContent, starting
            // at currentItem and using the given max and min sizes.
            super(context, R.layout.ql_item_textview, 0, currentItem,
                    maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tvContent);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + list.get(index);
        }
    }

    public interface OnSelectDueDateListener {
        public void onSelect(String text, int index);
    }
}
