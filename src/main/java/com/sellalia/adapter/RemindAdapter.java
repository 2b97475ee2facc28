/*
 * Lists OrderQueryInfo entries as numbered reminder lines, each with a button that opens
 * ExerciseActivity for that entry. The from flag picks the mode: 0 fills text only for the first
 * three rows, 1 fills every row, and any other value leaves the text as the row view already had
 * it. The list passed to the constructor is kept by reference and never replaced.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.activity.ExerciseActivity;
import com.sellalia.app.QlMobileApp;
import com.sellalia.bean.OrderQueryInfo;

import java.util.ArrayList;
import java.util.List;

public class RemindAdapter extends BaseAdapter {

    private Context mContext;
    private int						from;
    private List<OrderQueryInfo> mQueryList = new ArrayList<OrderQueryInfo>();
    protected QlMobileApp qlApp;

    public RemindAdapter(Context context, List<OrderQueryInfo> list, int from) {
        this.mQueryList = list;
        mContext = context;
        this.from = from;
    }

    @Override
    public int getCount() {
        return mQueryList == null ? 0 : mQueryList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_fragment_sy_lst, parent, false);
            holder = new ViewHolder();
            //以下为设置表格的属性
            holder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
            holder.btn_r1 = (Button) convertView.findViewById(R.id.btn_r1);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(from == 0){
            // For from 0, rows from the fourth on show no text; tv_content1 is cleared so a
            // recycled view does not keep its old text.
            if(position<3){
                // position+1 is added as integers before the string join, so position 0 gives "1."
                // followed by the name, the fixed label and wtDate.
                holder.tv_content1.setText(position+1+"."+mQueryList.get(position).hyName+"到期日"+mQueryList.get(position).wtDate);
            }else{
                holder.tv_content1.setText("");
            }
        }else if(from == 1){
            holder.tv_content1.setText(position+1+"."+mQueryList.get(position).hyName+"到期日"+mQueryList.get(position).wtDate);
        }
        // Set on every bind, not only at inflate, so the click uses the position this view shows
        // now rather than the one it was created for.
        holder.btn_r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent exeintent = new Intent(mContext, ExerciseActivity.class);//指定当前界面和转转后的界面
                OrderQueryInfo mCurInfo = mQueryList.get(position);
                // The whole entry goes into the intent under "select_item"; putExtra accepts it
                // only because OrderQueryInfo is Serializable or Parcelable.
                exeintent.putExtra("select_item", mCurInfo);
                mContext.startActivity(exeintent);//进入行权界面
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        public TextView			tv_content1;		//提醒内容
        public Button btn_r1;
    }

}
