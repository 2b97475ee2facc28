/*
 * Shows an ordered list of field ids by their names and lets the user move any field to the top.
 * setData takes the caller's list and redraws. getView shows each id through
 * FiledToName.byFiledIdGetName and attaches an Ontop listener to the row's top icon. That listener
 * reorders the same list in place and redraws.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.utils.FiledToName;
import com.sellalia.utils.L;

import java.util.List;

public class FiledManageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setData runs, and getCount is 0 while it is null. The list is not copied, so
     * reordering here changes the caller's list too.
     */
    private List<Integer> requestKey;
    
    public FiledManageAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    
    public void setData(List<Integer> data){
        this.requestKey = data;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return requestKey == null ? 0 : requestKey.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ql_item_listview_txbj_filedmanage, viewGroup, false); 
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivTop = (ImageView) convertView.findViewById(R.id.iv_top);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        int filedId = requestKey.get(position);
        holder.tvName.setText(FiledToName.byFiledIdGetName(filedId));
        // A new listener is attached on each bind, so a recycled row's icon carries its current
        // position.
        holder.ivTop.setOnClickListener(new Ontop(position));
        return convertView;
    }
    
    private class Ontop implements View.OnClickListener {
        private int which;
        
        public Ontop(int which){
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            L.i("click pos="+which);
            // Position 0 is already first, so nothing changes.
            if(which != 0){
                int value = requestKey.get(which);
                // which is an int, so this removes by index; passing an Integer would remove by
                // value instead. Example: [3, 7, 9] with which 2 becomes [3, 7], then [9, 3, 7].
                requestKey.remove(which);//这里删的是which位置的值
                requestKey.add(0, value);// 下标为which的插在最前面
                notifyDataSetChanged();
            }
        }
        
    }

    private class ViewHolder {
        public TextView tvName;
        public ImageView ivTop;
    }
}
