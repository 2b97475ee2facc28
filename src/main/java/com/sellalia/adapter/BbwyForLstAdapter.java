/*
 * Lists TradeBbwyStrategy entries, one row per entry, with fixed text fields. getView inflates and
 * caches five TextViews per row, then fills them from the entry at that position. A zero value in
 * two of the fields is replaced with 无, and the last field is prefixed with 支出￥.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.TradeBbwyStrategy;

import java.util.List;

public class BbwyForLstAdapter extends BaseAdapter{
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The caller's list, held without copying. It must not be null, since getCount calls size() on
     * it directly.
     */
    protected List<TradeBbwyStrategy> mDatas;
    
    public BbwyForLstAdapter(Context context, List<TradeBbwyStrategy> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public TradeBbwyStrategy getItem(int position) {
        // Unlike the other query adapters, this returns the entry itself.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_bbwy_lst, parent, false);
            holder = new ViewHolder();
            holder.tvItemZxj = (TextView) convertView.findViewById(R.id.tv_item_zxj);
            holder.tvItemXqrq = (TextView) convertView.findViewById(R.id.tv_item_xqrq);
            holder.tvItemDj = (TextView) convertView.findViewById(R.id.tv_item_dj);
            holder.tvItemSl = (TextView) convertView.findViewById(R.id.tv_item_sl);
            holder.tvItemSrzr = (TextView) convertView.findViewById(R.id.tv_item_srzc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // BbwyZxj is compared as text: "0" shows 无, any other value such as "12.5" is shown as is,
        // and a null value would show the text null.
        if(!"0".equals(mDatas.get(position).BbwyZxj)) {
            holder.tvItemZxj.setText(""+mDatas.get(position).BbwyZxj);
        } else {
            holder.tvItemZxj.setText("无");
        }
        // BbwyXqrq is compared against the number 0, so 0 shows 无 and any other value, such as 20,
        // is shown as its text.
        if(mDatas.get(position).BbwyXqrq != 0) {
            holder.tvItemXqrq.setText(""+mDatas.get(position).BbwyXqrq);
        } else {
            holder.tvItemXqrq.setText("无");
        }
        holder.tvItemDj.setText(""+mDatas.get(position).BbwyDj);
        holder.tvItemSl.setText(""+mDatas.get(position).BbwySl);
        // Concatenation turns BbwySrzr into text after the 支出￥ prefix, e.g. 支出￥500.
        holder.tvItemSrzr.setText("支出￥"+mDatas.get(position).BbwySrzr);
        return convertView;
    }

    public final class ViewHolder {
        private TextView tvItemZxj;
        private TextView tvItemXqrq;
        private TextView tvItemDj;
        private TextView tvItemSl;
        private TextView tvItemSrzr;
        private TextView tvItemCaozuo;
    }
}
