/*
 * A full-width popup shown at the bottom that lists ZxStockInfo items by name. Tapping a row hands
 * that item to the registered listener and closes the window; the close icon closes it too. The
 * same mBeans list feeds both the adapter and the click handler, so a row position maps straight
 * to its item.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.ZxStockInfo;

import java.util.List;

public class ContractPoupWindow extends PopupWindow {

    private View conentView;
    private OnSelectItemListener listener;

    public ContractPoupWindow(Context context, final List<ZxStockInfo> mBeans) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.ql_keyboard_contract, null);

        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // A fully transparent ARGB color, so the popup has a background drawable but no visible
        // fill.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(android.R.style.Animation_Dialog);

        ListView lv = (ListView) conentView.findViewById(R.id.lv);
        lv.setAdapter(new QuickAdapter<ZxStockInfo>(context, R.layout.ql_item_listview_contract_select, mBeans) {
            @Override
            protected void convert(BaseAdapterHelper helper, ZxStockInfo item) {
                helper.setText(R.id.tv_name, item.name);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dismiss sits inside the null check, so with no listener set a row tap leaves the
                // window open.
                if (listener != null) {
                    listener.onSelected(mBeans.get(position));
                    dismiss();
                }
            }
        });

        conentView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a call while the window is showing closes it instead of showing it
        // again.
        if (!isShowing()) {
            // 在底部显示popupwindow
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    public interface OnSelectItemListener {
        void onSelected(ZxStockInfo stockInfo);
    }
}
