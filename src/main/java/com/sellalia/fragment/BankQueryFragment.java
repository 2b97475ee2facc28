/*
 * Shows a bank-to-securities transfer list that is handed in through getInstance rather than
 * fetched. initView finds the views and links the header's horizontal scroll view. initData adds
 * four header cells for field ids 1 to 4 and then gives BankQueryAdapter the same keys plus this
 * fragment. Scroll views linked through addHViews move together: when one scrolls, onScrollChanged
 * moves every other one to the same offset.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BankQueryAdapter;
import com.sellalia.bean.BeakQueryInfo;
import com.sellalia.utils.FiledToName;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 银证转帐列表
 */

public class BankQueryFragment extends BaseFragment implements LinkageHScrollView.OnScrollViewListener {

    private final static String TAG = BankQueryFragment.class.getSimpleName();

    /**
     * Static, so each getInstance call replaces the list for every instance. It is read only when
     * initData builds the adapter.
     */
    private static List<BeakQueryInfo> mQueryList;
    private LinkageHScrollView lhsv;
    private LinearLayout llGroup;
    /**
     * Field ids for the columns. The same list sets the header cells and is given to the adapter,
     * so both follow one order.
     */
    private List<Integer> requestKey = new ArrayList<>();
    protected List<LinkageHScrollView> mHScrollViews = new ArrayList<>();
    private ListView mListView;
    private View viewBank;

    public static BankQueryFragment getInstance(Bundle args, List<BeakQueryInfo> queryList) {
        BankQueryFragment fragment = new BankQueryFragment();
        fragment.setArguments(args);
        mQueryList = queryList;
        return fragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_bank_query, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.tv_name).setBackgroundColor(getResources().getColor(R.color.sub_text_white));
        lhsv = (LinkageHScrollView) rootView.findViewById(R.id.lhsv);
        addHViews(lhsv);
        llGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);
        mListView = (ListView) rootView.findViewById(R.id.lv_query);
        viewBank = rootView.findViewById(R.id.view_bank_list_item);
    }

    @Override
    public void initData() {
        viewBank.setVisibility(View.VISIBLE);
        // Cleared first so the keys are exactly 1, 2, 3 and 4 in that order.
        requestKey.clear();
        requestKey.add(1);
        requestKey.add(2);
        requestKey.add(3);
        requestKey.add(4);
        for (Integer requestId : requestKey) {
            TextView tvItem = new TextView(mContext);
            // Each column is a fifth of the screen wide; for example, a 1080-pixel screen gives
            // 216-pixel cells.
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, ViewGroup.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledToName.BankbyQueryFiledIdGetName(requestId));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            tvItem.setPadding(0, 15, 0, 15);
            tvItem.setTextSize(16);
            tvItem.setBackgroundColor(getResources().getColor(R.color.sub_text_white));
            llGroup.addView(tvItem);
        }
        loadQueryList();
    }

    /**
     * Left empty because this fragment sends no requests and waits for no replies.
     */
    @Override
    public void handlerRecvMsg(Message msg) {

    }

    /**
     * Every view added here is linked by onScrollChanged; initView adds the header's scroll view.
     */
    public void addHViews(LinkageHScrollView hScrollView) {
        hScrollView.setOnScrollViewListener(this);
        mHScrollViews.add(hScrollView);
    }

    @Override
    public void onScrollChanged(LinkageHScrollView hScrollViewZx, int x, int y, int oldx, int oldy) {
        for (LinkageHScrollView scrollView : mHScrollViews) {//统一滑动联动
            // The view that scrolled is skipped, so it is not moved again to its own offset.
            if (hScrollViewZx != scrollView) {
                scrollView.smoothScrollTo(x, y);
            }
        }
    }

    private void loadQueryList() {
        // The adapter receives the same requestKey list, so its row columns line up with the
        // header cells built in initData.
        BankQueryAdapter adapter = new BankQueryAdapter(getActivity(), screenW, requestKey, this);
        mListView.setAdapter(adapter);
        adapter.setQueryDatas(mQueryList);
    }
}
