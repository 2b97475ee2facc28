/*
 * Shows an editable list of ZxStockInfo entries where each row can be deleted after confirmation,
 * moved to the top, or have its remind flag toggled. setData keeps the given list itself rather
 * than a copy, so every edit made by the row listeners changes the caller's list directly. Each
 * edit calls notifyDataSetChanged, which rebinds the rows and attaches fresh listeners carrying
 * the new positions.
 */
package com.sellalia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.utils.L;

import java.util.List;

public class ZxManageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Null until setData is called; getCount reports 0 in that case.
     */
    private List<ZxStockInfo> mInfos;

    public ZxManageAdapter(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<ZxStockInfo> sInfos) {
        this.mInfos = sInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ql_item_listview_manage_zx, viewGroup, false);
            holder = new ViewHolder();
            holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvRemind = (TextView) convertView.findViewById(R.id.tv_remind);
            holder.ivTop = (ImageView) convertView.findViewById(R.id.iv_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are recreated on each bind so their captured index matches the row after items
        // shift.
        holder.ivDel.setOnClickListener(new OnDelListener(position));

        ZxStockInfo info = mInfos.get(position);
        holder.tvName.setText(info.name);
        // The label appears only while remind is true and is set to empty otherwise, which keeps a
        // recycled view from showing a stale label.
        holder.tvRemind.setText(info.remind ? "栏目建设中":"");

        holder.tvRemind.setOnClickListener(new OnRemindListener(position));

        holder.ivTop.setOnClickListener(new Ontop(position));
        return convertView;
    }

    private class ViewHolder {
        public ImageView ivDel,ivTop;

        public TextView tvName;

        public TextView tvRemind;
    }

    private class OnDelListener implements View.OnClickListener {
        private int which;

        public OnDelListener(int which) {
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(mContext)
                    .setTitle("是否确认删除该自选？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Removal happens only after the positive button; the negative button
                            // just closes the dialog.
                            mInfos.remove(which);
                            notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private class Ontop implements View.OnClickListener {
        private int which;

        public Ontop(int which) {
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            L.i("click pos="+which);
            // Index 0 is already first, so it is skipped. For example, with [A, B, C] a tap on row
            // 2 removes C and reinserts it at the front, giving [C, A, B].
            if (which != 0) {
                ZxStockInfo value = mInfos.get(which);
                mInfos.remove(which);
                mInfos.add(0, value);
                notifyDataSetChanged();
            }
        }
    }

    private class OnRemindListener implements View.OnClickListener {
        private int which;

        public OnRemindListener(int which) {
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            // Flips the flag in place on the shared object; the redraw then shows or clears the
            // label.
            ZxStockInfo info = mInfos.get(which);
            if(info.remind){
                info.remind = false;
            } else {
                info.remind = true;
            }
            notifyDataSetChanged();
        }
    }
}
