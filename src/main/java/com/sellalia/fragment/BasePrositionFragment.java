/*
 * Same frame as the order query list, but for PositionInfo rows and without the radio group. It
 * reuses the order query layout and row layout, binds the header views, and hands each row
 * entirely to ItemConvert. Scroll views registered through addHViews are linked, so scrolling one
 * moves all the others to the same x and y.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.PositionInfo;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePrositionFragment extends BaseFragment implements LinkageHScrollView.OnScrollViewListener{
    protected TextView tvName;
    protected LinearLayout llGroup;
    protected LinkageHScrollView lhsv;

    protected ListView mListView;
    protected ProgressBar pb;
    protected TextView tvResult;
    protected RelativeLayout rlBuffer;

    protected List<Integer> requestKey = new ArrayList<Integer>();
    /**
     * The adapter created in initData is built over this list.
     */
    protected List<PositionInfo> mPositionInfos = new ArrayList<PositionInfo>();
    protected QuickAdapter<PositionInfo> mAdapter;

    protected List<LinkageHScrollView> mHScrollViews = new ArrayList<LinkageHScrollView>();

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the order query layout, so every id looked up in initView must exist there.
        return inflater.inflate(R.layout.ql_fragment_base_orderquery,container,false);
    }

    @Override
    public void initView() {
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvName.setBackgroundColor(getResources().getColor(R.color.bg_gray));

        llGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);

        lhsv = (LinkageHScrollView) rootView.findViewById(R.id.lhsv);
        addHViews(lhsv);

        mListView = (ListView) rootView.findViewById(R.id.lv_query);
        rlBuffer = (RelativeLayout) rootView.findViewById(R.id.rl_buffer);
        pb = (ProgressBar) rootView.findViewById(R.id.pb);
        tvResult = (TextView) rootView.findViewById(R.id.tv_result);

    }
    @Override
    public void initData() {
        mAdapter = new QuickAdapter<PositionInfo>(getActivity(),R.layout.ql_item_listview_base_orderquery,mPositionInfos) {
            @Override
            public void convert(BaseAdapterHelper helper, PositionInfo item) {
                // Unlike the order query base, nothing is bound here; the name column and the
                // button area are left to the subclass.
                ItemConvert(helper,item);
            }
        };
        mListView.setAdapter(mAdapter);
    }

    public abstract void ItemConvert(BaseAdapterHelper helper,PositionInfo item);

    /**
     * Makes this fragment the view's listener and adds the view to the linked set; initView adds
     * the header this way.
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

    @Override
    public void handlerRecvMsg(Message msg) {

    }
}
