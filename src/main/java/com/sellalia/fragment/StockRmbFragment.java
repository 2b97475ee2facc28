/*
 * Shows RMB account totals from a StockPosition in the ql_fragment_stock_rmb layout. getInstance
 * stores that position, initView binds the header and value views, and initData copies the
 * position's fields into them.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.StockPosition;

public class StockRmbFragment extends BaseFragment {
    private static final String TAG = StockRmbFragment.class.getSimpleName();
    private TextView tv_rmb;
    private TextView tv_zzc;
    private TextView tv_fdyk;
    private TextView tv_zsz;
    private TextView tv_kqzj;
    private TextView tv_kyzj;
    private TextView tv_yk;

    /**
     * Static, so every instance shows the StockPosition from the most recent getInstance call, not
     * one tied to the instance itself.
     */
    private static StockPosition stock;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_stock_rmb, container, false);
        return rootView;
    }

    /**
     * No arguments are set; the only input passes through the static stock field.
     */
    public static StockRmbFragment getInstance(StockPosition s) {
        StockRmbFragment fragment = new StockRmbFragment();
        stock = s;

        return fragment;
    }

    @Override
    public void initView() {
        tv_rmb = (TextView) rootView.findViewById(R.id.tv_rmb);
        tv_rmb.setText("  人民币账户");
        tv_zzc = (TextView) rootView.findViewById(R.id.tv_zzc);
        tv_fdyk = (TextView) rootView.findViewById(R.id.tv_fdyk);
        tv_zsz = (TextView) rootView.findViewById(R.id.tv_zsz);
        tv_kqzj = (TextView) rootView.findViewById(R.id.tv_kqzj);
        tv_kyzj = (TextView) rootView.findViewById(R.id.tv_kyzj);
        tv_yk = (TextView) rootView.findViewById(R.id.tv_yk);
    }

    @Override
    public void initData() {
        // A null stock leaves all value fields as inflated; otherwise tv_yk always shows "--" and
        // the rest show the position's strings.
        if (stock != null) {
            tv_zzc.setText(stock.zzc);
            tv_fdyk.setText(stock.fdyk);
            tv_zsz.setText(stock.zsz);
            tv_kqzj.setText(stock.kqzj);
            tv_kyzj.setText(stock.kyzj);
            tv_yk.setText("--");
        }
    }

    @Override
    public void handlerRecvMsg(Message msg) {

    }
}
