/*
 * Shows a list of BeakQueryInfo records as rows. Each row has a fixed name column and value cells
 * inside a LinkageHScrollView. The constructor fixes the screen width, the ordered column keys and
 * an optional BankQueryFragment, and setQueryDatas swaps in the rows and redraws. When a row is
 * first inflated, getView builds one TextView per key and passes the row's scroll view to the
 * fragment through addHViews. On every bind, cell i is filled from bykeygetquery with key i.
 */
package com.sellalia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.BeakQueryInfo;
import com.sellalia.fragment.BankQueryFragment;
import com.sellalia.utils.DensityUtils;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

public class BankQueryAdapter extends BaseAdapter {

    private Context mContext;
    private int screenW = 0;
    /**
     * Starts empty, so getCount reports 0 before any data arrives. setQueryDatas then keeps the
     * caller's list itself, and a null list also gives a count of 0.
     */
    private List<BeakQueryInfo> mQueryInfos = new ArrayList<BeakQueryInfo>();
    /**
     * Ordered column keys. Its size sets how many cells a newly inflated row gets, and entry i
     * chooses the value shown in cell i.
     */
    private List<Integer> requestKey;
    private BankQueryFragment mFragment;

    public BankQueryAdapter(Context context, int screenW, List<Integer> requestKey,BankQueryFragment fragment) {
        mContext = context;
        this.screenW = screenW;
        this.requestKey = requestKey;
        this.mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mQueryInfos == null ? 0 : mQueryInfos.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself as an Integer, not the BeakQueryInfo at that position.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public void setQueryDatas(List<BeakQueryInfo> datas) {
        mQueryInfos = datas;
        notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_listview_bankquery, parent, false);
            holder = new ViewHolder();
            holder.viewBank = convertView.findViewById(R.id.view_bank_list_item);
            holder.hsvc = (LinkageHScrollView) convertView.findViewById(R.id.lhsv);
            holder.hsvc.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Runs only when a row is first inflated, so each scroll view goes to addHViews once
            // even though rows are recycled. With no fragment the scroll view is not registered at
            // all.
            if(mFragment != null) {
                mFragment.addHViews(holder.hsvc);
            }
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.tvHyName = (TextView) convertView.findViewById(R.id.tv_name);
            ColorStateList csl = mContext.getResources().getColorStateList(R.color.text_black);
            holder.tvHyName.setTextColor(csl);
            int filedNum = requestKey.size();
            for (int i = 0; i < filedNum; i++) {
                TextView tv = new TextView(mContext);
                // Each cell is a fifth of the screen wide and 40 dp high. With screenW 1080 and
                // four keys, the cells are 216 px each, 864 px in all.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenW / 5, (int) DensityUtils.dp2px(mContext, 40));
                tv.setLayoutParams(layoutParams);
                tv.setGravity(Gravity.CENTER);
                holder.llGroup.addView(tv);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BeakQueryInfo beakquery = mQueryInfos.get(position);
        // Hidden on every bind, whatever state a recycled row carried.
        holder.viewBank.setVisibility(View.GONE);
        holder.tvHyName.setText(beakquery.yhName);
        for (int i = 0; i < holder.llGroup.getChildCount(); i++) {
            View item = holder.llGroup.getChildAt(i);
            if (item instanceof TextView) {
                TextView tv = (TextView) item;
                int colorText = mContext.getResources().getColor(R.color.text_black);
                // The cell count was fixed at inflate time, so requestKey must still hold at least
                // that many entries here, or get(i) throws.
                int key = requestKey.get(i);
                tv.setTextColor(colorText);
                tv.setText(bykeygetquery(key, beakquery));
                tv.setOnClickListener(new MyItemClickListener(position));
            }
        }
        return convertView;
    }


    /**
     * Maps a column key to a field of the record: keys 1 to 4 pick yhlb, yhje, start and yhtime.
     * Any other key leaves the empty string, so its cell shows blank.
     */
    public String bykeygetquery(int key, BeakQueryInfo busquery){
        String nedata= "";
        switch (key){
            case 1://银行类别
                nedata=busquery.yhlb;
                break;
            case 2://银行金额
                nedata=busquery.yhje;
                break;
            case 3://状态
                nedata=busquery.start;
                break;
            case 4://银行时间
                nedata=busquery.yhtime;
                break;

        }

        return nedata;
    }

    private class MyItemClickListener implements View.OnClickListener {
        private int pos;

        private MyItemClickListener(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View view) {
        }
    }

    public final class ViewHolder {
        public View viewBank;
        public TextView tvHyName;
        public LinearLayout llGroup;
        public LinkageHScrollView hsvc;
    }
}
