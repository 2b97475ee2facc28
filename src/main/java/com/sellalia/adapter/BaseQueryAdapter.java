/*
 * Shows OrderQueryInfo records as rows with a name column and one value cell per column key, with
 * no scroll-view registration. setQueryDatas swaps in the rows and redraws. getView creates the
 * cells once per inflated row, and on every bind fills cell i through
 * HqFiledToObject.byKeyGetQueryValue with key i.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.HqFiledToObject;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

public class BaseQueryAdapter extends BaseAdapter {

    private Context mContext;
    private int screenW = 0;
    /**
     * Empty until setQueryDatas runs; a null list passed later makes getCount return 0.
     */
    private List<OrderQueryInfo> mQueryInfos = new ArrayList<OrderQueryInfo>();
    private List<Integer> requestKey;

    public BaseQueryAdapter(Context context, int screenW, List<Integer> requestKey) {
        mContext = context;
        this.screenW = screenW;
        this.requestKey = requestKey;
    }

    @Override
    public int getCount() {
        return mQueryInfos == null ? 0 : mQueryInfos.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the OrderQueryInfo record.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public void setQueryDatas(List<OrderQueryInfo> datas) {
        mQueryInfos = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_listview_basequery, parent, false);
            holder = new ViewHolder();
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.tvHyName = (TextView) convertView.findViewById(R.id.tv_name);
            // The number of cells follows requestKey's size at inflate time. Recycled rows keep
            // that count, so a later change in the list's size does not reach existing rows.
            int filedNum = requestKey.size();
            for (int i = 0; i < filedNum; i++) {
                TextView tv = new TextView(mContext);
                // Cells are screenW / 5 wide and 40 dp high, so five keys fill the screen width
                // exactly: 1080 px gives five 216 px cells.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenW / 5, (int) DensityUtils.dp2px(mContext, 40));
                tv.setLayoutParams(layoutParams);
                tv.setGravity(Gravity.CENTER);
                holder.llGroup.addView(tv);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderQueryInfo postionquery = mQueryInfos.get(position);
        // The name column shows hyName on every bind, so a recycled row never keeps the previous
        // record's name.
        holder.tvHyName.setText(postionquery.hyName);
        for (int i = 0; i < holder.llGroup.getChildCount(); i++) {
            View item = holder.llGroup.getChildAt(i);
            if (item instanceof TextView) {
                TextView tv = (TextView) item;
                int colorText = mContext.getResources().getColor(R.color.text_black);
                // Cell i is paired with requestKey entry i, so the list must not have shrunk since
                // the row was inflated.
                int key = requestKey.get(i);
                tv.setTextColor(colorText);
                tv.setText(HqFiledToObject.byKeyGetQueryValue(key, postionquery));
            }
        }
        return convertView;
    }

    public final class ViewHolder {
        public LinearLayout llRoot;
        public TextView tvHyName;
        public LinearLayout llGroup;
        public LinkageHScrollView hsvc;
    }
}
