/*
 * Confirmation dialog that shows an order title and one centered line per content entry, both read
 * from the fragment's arguments. getInstance stores the bundle, onCreateView strips the window
 * chrome and inflates the layout, and initView fills it from the arguments. Both buttons dismiss
 * the dialog; confirm also calls the registered OrderConfirmListerner, if any.
 */
package com.sellalia.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;

import java.util.ArrayList;

public class OrderConfirmDialog extends DialogFragment implements View.OnClickListener{

    private View rootView;
    private TextView tvTitle;
    private LinearLayout llGroup;
    private OrderConfirmListerner confirmListerner;

    /**
     * The framework re-creates fragments through this no-argument constructor, so the content has
     * to travel in the arguments bundle that getInstance sets.
     */
    public OrderConfirmDialog(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The bundle is expected to carry an order_name string and an order_content string list, which
     * initView reads back through getArguments.
     */
    public static OrderConfirmDialog getInstance(Bundle b) {
        OrderConfirmDialog ocd = new OrderConfirmDialog();
        ocd.setArguments(b);
        return ocd;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the title bar and clearing the window background lets the inflated layout's own
        // background form the whole visible dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootView = inflater.inflate(R.layout.ql_dialog_order_confirm, container, false);

        initView();

        return rootView;
    }

    private void initView() {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        llGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);

        // initView needs an arguments bundle, so the dialog must be built through getInstance; a
        // missing order_name gives an empty title.
        tvTitle.setText(getArguments().getString("order_name", ""));

        // A missing list leaves llGroup empty; otherwise each string becomes one full-width,
        // centered, 14sp line, in list order.
        ArrayList<String> contentList = getArguments().getStringArrayList("order_content");

        if (contentList != null) {
            for (String str : contentList) {
                TextView tView = new TextView(getActivity());
                tView.setText(str);
                tView.setTextSize(14);
                tView.setTextColor(getResources().getColor(R.color.text_black));
                tView.setGravity(Gravity.CENTER);
                llGroup.addView(tView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            // Dismisses first, then notifies. If no listener was set, the dialog just closes.
            dismiss();
            if (confirmListerner != null) {
                confirmListerner.orderConfirm();
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null turns
     * notification off.
     */
    public void setOrderConfirmListerner(OrderConfirmListerner lister){
        this.confirmListerner = lister;
    }

    public interface  OrderConfirmListerner{
        void orderConfirm();
    }
}
