/*
 * Frame for order-style query lists: a fixed name column, a horizontally scrolling header and a
 * list. Each OrderQueryInfo row gets its name and button area bound here, and the remaining cells
 * are left to ItemConvert. Every LinkageHScrollView passed to addHViews goes into one list, and
 * scrolling any of them moves all the others to the same offset, which keeps the header and the
 * rows aligned.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderQueryFragment extends BaseFragment implements LinkageHScrollView.OnScrollViewListener{

    protected RadioGroup radioGroup;

    protected TextView tvName;
    protected LinearLayout llGroup;
    protected LinkageHScrollView lhsv;

    protected ListView mListView;
    protected ProgressBar pb;
    protected TextView tvResult;
    protected RelativeLayout rlBuffer;

    protected List<Integer> requestKey = new ArrayList<Integer>();
    /**
     * The adapter built in initData is created over this list.
     */
    protected List<OrderQueryInfo> mInfos = new ArrayList<OrderQueryInfo>();
    protected QuickAdapter<OrderQueryInfo> mAdapter;

    protected List<LinkageHScrollView> mHScrollViews = new ArrayList<LinkageHScrollView>();

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ql_fragment_base_orderquery,container,false);
    }

    @Override
    public void initView() {

        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_main);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvName.setBackgroundColor(getResources().getColor(R.color.bg_gray));

        llGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);

        lhsv = (LinkageHScrollView) rootView.findViewById(R.id.lhsv);
        // The header's scroll view is the first one registered for linked scrolling.
        addHViews(lhsv);

        mListView = (ListView) rootView.findViewById(R.id.lv_query);
        rlBuffer = (RelativeLayout) rootView.findViewById(R.id.rl_buffer);
        pb = (ProgressBar) rootView.findViewById(R.id.pb);
        tvResult = (TextView) rootView.findViewById(R.id.tv_result);

    }

    @Override
    public void initData() {
        mAdapter = new QuickAdapter<OrderQueryInfo>(getActivity(),R.layout.ql_item_listview_base_orderquery,mInfos) {
            @Override
            public void convert(BaseAdapterHelper helper, OrderQueryInfo item) {
                helper.setText(R.id.tv_name,item.hyName);

                // GONE rather than INVISIBLE, so rows without a button take no space for it.
                helper.getView(R.id.rl_show).setVisibility(item.isShowBtn ? View.VISIBLE : View.GONE);
                // Runs after the shared bindings, so a subclass can override the name text or the
                // visibility set above.
                ItemConvert(helper,item);
            }
        };
        mListView.setAdapter(mAdapter);
    }
    public abstract void ItemConvert(BaseAdapterHelper helper,OrderQueryInfo item);

    /**
     * There is no duplicate check and nothing is ever removed, so a view added twice receives each
     * scroll twice and stays referenced.
     */
    public void addHViews(final LinkageHScrollView hScrollView) {
        hScrollView.setOnScrollViewListener(this);
        mHScrollViews.add(hScrollView);
    }

    @Override
    public void onScrollChanged(LinkageHScrollView hScrollViewZx, int x, int y,
                                int oldx, int oldy) {
        //同步滑动
        for (LinkageHScrollView hScrollView : mHScrollViews) {
            //防止重复滑动
            if (hScrollViewZx == hScrollView) continue;
            hScrollView.smoothScrollTo(x, y);
        }
    }

    /**
     * Empty, so only BaseFragment's shared message handling applies.
     */
    @Override
    public void handlerRecvMsg(Message msg) {

    }
}
