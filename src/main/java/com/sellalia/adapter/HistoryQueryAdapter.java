/*
 * Shows OrderQueryInfo records as rows with a fixed zqdm column and value cells inside a
 * LinkageHScrollView, one cell per column key. The constructor fixes the screen width, the ordered
 * keys and an optional HistoryQueryFragment, and setQueryDatas swaps in the rows and redraws. When
 * a row is first inflated, getView builds the cells and registers the row's scroll view through
 * addHViews. On every bind it fills cell i with bykeygetquery for key i.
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
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.fragment.HistoryQueryFragment;
import com.sellalia.utils.DensityUtils;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

public class HistoryQueryAdapter extends BaseAdapter {

    private Context mContext;
    private String TAG = "HistoryQueryAdapter";
    private int screenW = 0;
    /**
     * Empty before setQueryDatas; a null list passed later is read as a count of 0.
     */
    private List<OrderQueryInfo> mQueryInfos = new ArrayList<OrderQueryInfo>();
    private List<Integer> requestKey;
    private HistoryQueryFragment mFragment;

    public HistoryQueryAdapter(Context context, int screenW, List<Integer> requestKey,HistoryQueryFragment historyQueryFragment) {
        mContext = context;
        this.screenW = screenW;
        this.requestKey = requestKey;
        this.mFragment = historyQueryFragment;
    }

    @Override
    public int getCount() {
        return mQueryInfos == null ? 0 : mQueryInfos.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself rather than the record.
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

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_listview_historyquery, parent, false);
            holder = new ViewHolder();
            holder.hsvc = (LinkageHScrollView) convertView.findViewById(R.id.lhsv);
            holder.hsvc.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Only newly inflated rows reach this, so each scroll view is registered once and is
            // not registered again when its row is recycled.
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
                // Cells are screenW / 5 wide and 40 dp high. At a 720 px width each cell is 144
                // px, so more than five keys exceed the screen width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenW / 5, (int) DensityUtils.dp2px(mContext, 40));
                tv.setLayoutParams(layoutParams);
                tv.setGravity(Gravity.CENTER);
                holder.llGroup.addView(tv);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderQueryInfo historyquery = mQueryInfos.get(position);
        // The fixed column shows zqdm on every bind, so a recycled row never keeps an old value.
        holder.tvHyName.setText(historyquery.zqdm);
        for (int i = 0; i < holder.llGroup.getChildCount(); i++) {
            View item = holder.llGroup.getChildAt(i);
            if (item instanceof TextView) {
                TextView tv = (TextView) item;
                int colorText = mContext.getResources().getColor(R.color.text_black);
                // requestKey must hold at least as many entries as the row has cells, since its
                // size was read only at inflate time.
                int key = requestKey.get(i);
                tv.setTextColor(colorText);
                tv.setText(bykeygetquery(key, historyquery));
                // A fresh listener per bind keeps the captured position in step with recycled
                // rows.
                tv.setOnClickListener(new MyItemClickListener(position));
            }
        }
        return convertView;
    }

    /**
     * Maps a column key to one field of the record, and unlisted keys such as 21 return the empty
     * string. Some fields serve two keys: wtbh for 26 and 101, wtbh2 for 10 and 103.
     */
    public String bykeygetquery(int key, OrderQueryInfo hisquery){
        String nedata= "";
        switch (key){
            case 5:
                nedata=hisquery.gdzh;
                break;
            case 7://市场名称
                nedata=hisquery.scmc;
                break;
            case 10://委托备号
                nedata=hisquery.wtbh2;
                break;
            case 20://委托买卖
                nedata=hisquery.mmmc;
                break;
            case 22://成交数量
                nedata = hisquery.cjNum;
                break;
            case 23://成交价格
                nedata = hisquery.cjPrice;
                break;
            case 24://成交金额
                nedata = hisquery.cjje;
                break;
            case 25://成交时间
                nedata = hisquery.cjTime;
                break;
            case 26://委托编号
                nedata = hisquery.wtbh;
                break;
            case 33://成交日期
                // Appending "" turns the value into text, so a null reference would become the
                // text null.
                nedata = hisquery.cjDate +"";
                break;
            case 35://委托日期
                nedata = hisquery.wtrq;
                break;
            case 36://委托时间
                nedata = hisquery.wtTime;
                break;
            case 38:
                nedata = hisquery.wtNum; //委托数量
                break;
            case 39:
                nedata = hisquery.wtPrice; //委托价格
                break;
            case 40://委托状态:
                // wtztname and cdsl also pass through + "", with the same null-to-text result.
                nedata = hisquery.wtztname + "";//委托状态名字
                break;
            case 42://	“撤单数量”
                nedata = hisquery.cdsl +""; //撤单数量
                break;
            case 101://	“委托号”
                nedata = hisquery.wtbh +""; //委托号
                break;
            case 102://	“修改”
                // Key 102 always shows the literal 0, whatever the record holds.
                nedata = "0"; //修改
                break;
            case 103://	“系统备号”
                nedata = hisquery.wtbh2 +""; //带2的委托编号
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
