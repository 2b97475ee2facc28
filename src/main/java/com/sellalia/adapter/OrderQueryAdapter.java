/*
 * Shows one row per OrderQueryInfo in a ListView, with a fixed name cell and a horizontally
 * scrolling strip of text cells, one cell per key in requestKey. getView inflates a row once,
 * registers its scroll view with the fragment and builds the cells; later calls only rebind text
 * through HqFiledToObject.byKeyGetQueryValue. setQueryDatas swaps in a new list and refreshes the
 * view, while the cell count is fixed when a row is first inflated.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.fragment.OrderQueryFragment;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.HqFiledToObject;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

public class OrderQueryAdapter extends BaseAdapter {

    private Context mContext;
    private OrderQueryFragment mFragment;
    /**
     * Pixel width used to size each cell, which takes a fifth of it; for example 1080 gives 216 px
     * per cell.
     */
    private int						screenW = 0;
    private List<Integer> requestKey;
    private List<OrderQueryInfo> mQueryInfos = new ArrayList<OrderQueryInfo>();

    public OrderQueryAdapter(Context context, int screenW, List<Integer> requestKey, OrderQueryFragment fragment) {
        mContext = context;
        this.screenW = screenW;
        this.requestKey = requestKey;
        this.mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mQueryInfos == null ? 0 : mQueryInfos.size();
    }

    /**
     * Returns the position itself, not the OrderQueryInfo, so data must be read from the list
     * given to setQueryDatas.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show after the
     * next refresh; a null list gives zero rows through getCount.
     */
    public void setQueryDatas(List<OrderQueryInfo> list) {
        this.mQueryInfos = list;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_listview_orderquery, parent, false);
            holder = new ViewHolder();
            holder.hsvc = (LinkageHScrollView) convertView.findViewById(R.id.lhsv);
            holder.hsvc.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

            // Runs only for freshly inflated rows, so each scroll view is handed to the fragment
            // once and recycled rows are not registered again.
            if (mFragment != null)
                mFragment.addHViews(holder.hsvc);

            //以下为设置表格的属性
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.tvHyName = (TextView) convertView.findViewById(R.id.tv_name);

            int filedNum = requestKey.size();

            for (int i = 0; i < filedNum; i++) {
                TextView tvItem = new TextView(mContext);
                tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, (int)DensityUtils.dp2px(mContext, 40)));
                tvItem.setGravity(Gravity.CENTER);
                holder.llGroup.addView(tvItem);
            }
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderQueryInfo item = mQueryInfos.get(position);
        holder.tvHyName.setText(item.hyName);
        // Cell i shows the field for requestKey.get(i); the loop walks the children built at
        // inflate time, so requestKey must hold at least that many keys.
        for (int i = 0; i < holder.llGroup.getChildCount(); i++) {
            View view = holder.llGroup.getChildAt(i);
            if (!(view instanceof TextView)) {
                continue;
            }
            TextView tvItem = (TextView) view;
            int color = mContext.getResources().getColor(R.color.text_black);
            int key = requestKey.get(i);

            tvItem.setTextColor(color);
            tvItem.setText(HqFiledToObject.byKeyGetQueryValue(key, item));
            // A new listener per bind captures the current position, since a recycled cell may now
            // show a different row.
            tvItem.setOnClickListener(new MyItemClickListener(position));
        }

        return convertView;
    }

    public final class ViewHolder {
        public LinkageHScrollView	hsvc;				//左右滑动的View
        public LinearLayout		llGroup;			//显示项的布局
        public TextView			tvHyName;			//仓位所在行(合约)名称
    }

    private class MyItemClickListener implements View.OnClickListener{
        private int pos;
        private MyItemClickListener(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

}
