/*
 * Simpler query list with a name column and three fixed value columns, and no horizontal
 * scrolling. initView greys the four header cells and finds the list. initData binds each
 * OrderQueryInfo's name and value1 to value3, shows or hides rl_show from isShowBtn, and then lets
 * ItemConvert finish the row.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.OrderQueryInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQueryFragment extends BaseFragment{

    protected TextView tv1,tv2,tv3;
    protected ListView mListView;

    protected List<OrderQueryInfo> mInfos = new ArrayList<OrderQueryInfo>();
    protected QuickAdapter<OrderQueryInfo> adapter;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ql_fragment_base_query,container,false);
    }

    @Override
    public void initView() {
        // The name header is only recoloured, not kept in a field like tv1 to tv3.
        rootView.findViewById(R.id.tv_name).setBackgroundColor(getResources().getColor(R.color.bg_gray));
        tv1 = (TextView) rootView.findViewById(R.id.tv_1);
        tv1.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        tv2 = (TextView) rootView.findViewById(R.id.tv_2);
        tv2.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        tv3 = (TextView) rootView.findViewById(R.id.tv_3);
        tv3.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        mListView = (ListView) rootView.findViewById(R.id.lv_query);
    }
    @Override
    public void initData() {
        adapter = new QuickAdapter<OrderQueryInfo>(getActivity(),R.layout.ql_item_listview_basequery,mInfos) {
            @Override
            public void convert(BaseAdapterHelper helper, OrderQueryInfo item) {
                helper.setText(R.id.tv_name,item.hyName);
                helper.setText(R.id.tv_1,item.value1);
                helper.setText(R.id.tv_2,item.value2);
                helper.setText(R.id.tv_3,item.value3);

                helper.getView(R.id.rl_show).setVisibility(item.isShowBtn ? View.VISIBLE : View.GONE);
                // Called last, so subclass bindings override the defaults set above.
                ItemConvert(helper,item);
            }
        };
        mListView.setAdapter(adapter);
    }
    public abstract void ItemConvert(BaseAdapterHelper helper,OrderQueryInfo item);


    /**
     * Empty, so only BaseFragment's shared handling applies.
     */
    @Override
    public void handlerRecvMsg(Message msg) {

    }

}
