/*
 * Shows the shared ql_fragment_stock_rmb layout as the US dollar account, changing only the header
 * text to the USD label; no values are filled, and initData and handlerRecvMsg are empty.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalia.R;

public class StockUsFragment extends BaseFragment {
    private static final String TAG = StockUsFragment.class.getSimpleName();
    private TextView tv_rmb;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_stock_rmb, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        tv_rmb = (TextView) rootView.findViewById(R.id.tv_rmb);
        tv_rmb.setText("  美元账户");
    }

    @Override
    public void initData() {

    }

    @Override
    public void handlerRecvMsg(Message msg) {

    }
}
