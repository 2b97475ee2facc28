/*
 * Binds an industry-sector list in which each row shows a name cell and a horizontally scrolling
 * group of field cells. loadTdata rebuilds a name list and per-entry field maps keyed by the
 * requested field keys, both in input order. getView then fills one TextView per key from them.
 * When the context is a HybjActivity, each row's scroll view is registered with it. Taps and
 * long-presses save that entry to preferences and open SubMainActivity with a sub-page index.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.HybjActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.HqFiledToObject;
import com.sellalia.utils.SPUtils;
import com.sellalia.view.HScrollViewContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业板块界面列表适配器
 */
public class HybjAdapter extends BaseAdapter {

    private Context mContext;
    private HybjActivity mActivity;
    private int screenW = 0;
    /**
     * Names from zqmc_qq, one per entry; its size is the row count.
     */
    private List<String> nameList = new ArrayList<>();
    private int title_market = 1;

    /**
     * One SparseArray per entry, parallel to nameList, keyed by field key.
     */
    private List<SparseArray<StockItemData>> hyDatas = new ArrayList<>();

    /**
     * Entries from the last load, indexed by row position in entryNextPage.
     */
    private List<StockInfo> mStockInfos;
    /**
     * The key order sets the cell order from left to right.
     */
    private List<Integer> requestKey;


    public HybjAdapter(Context context, int screenW, List<Integer> requestKey) {
        mContext = context;
        this.screenW = screenW;
        this.requestKey = requestKey;

        // With any other context, mActivity stays null and rows are not registered with an
        // activity.
        if (mContext instanceof HybjActivity) {
            mActivity = (HybjActivity) mContext;
        }
    }

    @Override
    public int getCount() {
        return nameList == null ? 0 : nameList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_listview_hybj, parent,
                    false);

            holder = new ViewHolder();
            holder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
            holder.hsvc = (HScrollViewContract) convertView.findViewById(R.id.hsvc);
            // 去掉边缘阴影
            holder.hsvc.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if (mActivity!= null) {
                mActivity.addHViews(holder.hsvc);
            }
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.tvHyName = (TextView) convertView.findViewById(R.id.tv_name);

            // Cells are made once per inflated row, each screenW/5 wide, so 1080 px gives 216 px
            // and about five cells fit before the rest scroll.
            int filedNum = requestKey.size();

            for (int i = 0; i < filedNum; i++) {
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, (int) DensityUtils
                        .dp2px(mContext, 40)));
                tv.setGravity(Gravity.CENTER);
                holder.llGroup.addView(tv);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvHyName.setText(nameList.get(position));
        // The name is always drawn in the text_red colour.
        holder.tvHyName.setTextColor(mContext.getResources().getColor(R.color.text_red));
        for (int i = 0; i < holder.llGroup.getChildCount(); i++) {
            View v = holder.llGroup.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                int textColor = mContext.getResources().getColor(R.color.text_black);
                // Cell i shows the value for key i in requestKey order.
                int itemKey = requestKey.get(i);
                // A row with no data leaves this cell as it was.
                if (hyDatas.get(position) == null) {
                    continue;
                }
                SparseArray<StockItemData> leftData = hyDatas.get(position);
                StockItemData data = leftData.get(itemKey);
                String value = data.stockItem;
                int color = data.colorId;
                tv.setText(value);
                tv.setTextColor(color);
                // A bgColorId of -1 means no background is applied here.
                if (data.bgColorId != -1) {
                    tv.setBackgroundColor(hyDatas.get(position).get(itemKey).bgColorId);
                }
            }
        }

        // 因为每个位置跳转的页面不同
        holder.llMain.setOnClickListener(new MyItemClickListener(position));
        // The row body and the scrolling group get the same listeners, so tapping either opens the
        // same entry; they are rebound on each call because recycled rows change position.
        holder.llMain.setOnLongClickListener(new MyItemLongClickListener(position));
        holder.llGroup.setOnClickListener(new MyItemClickListener(position));
        holder.llGroup.setOnLongClickListener(new MyItemLongClickListener(position));

        return convertView;
    }

    private class MyItemClickListener implements View.OnClickListener {

        private int pos;

        private MyItemClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            entryNextPage(pos, 2);
        }
    }

    private class MyItemLongClickListener implements View.OnLongClickListener {

        private int pos;

        private MyItemLongClickListener(int position) {
            pos = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long-press so no click follows, and opens sub page 4 instead of the
            // tap's 2.
            entryNextPage(pos, 4);
            return true;
        }
    }

    /**
     * Row position maps one-to-one onto the loaded list; the entry is saved as JSON under "hyinfo"
     * with hytype "C" for stockType 0, or "P" otherwise, before SubMainActivity starts.
     */
    private void entryNextPage(int pos, int index) {
        StockInfo stockInfo = new StockInfo();
        stockInfo = mStockInfos.get(pos);

        ZxStockInfo hyinfo = new ZxStockInfo();
        hyinfo.name = stockInfo.zqmc_qq;
        hyinfo.market = stockInfo.market;
        hyinfo.zqdm = stockInfo.zqdm;
        hyinfo.hytype = stockInfo.stockType == 0 ? "C" : "P";
        SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyinfo));


        Intent intent = new Intent(mContext, SubMainActivity.class);
        intent.putExtra("sub_index", index);
        mContext.startActivity(intent);
    }



    /**
     * Cached row views kept in the row tag for reuse.
     */
    public final class ViewHolder {
        public LinearLayout llMain;
        public HScrollViewContract hsvc;
        public TextView tvHyName;
        public LinearLayout llGroup;
    }


    /**
     * A null list is ignored; otherwise title_market is stored, and the names and field maps are
     * cleared and rebuilt in input order before the refresh.
     */
    public void loadTdata(List<StockInfo> sInfos, int title_market) {
        if (sInfos != null) {
            this.title_market = title_market;

            nameList.clear();
            hyDatas.clear();
            mStockInfos = sInfos;

            for (StockInfo dto : sInfos) {

                nameList.add(dto.zqmc_qq);
                hyDatas.add(HqFiledToObject.byKeyGetValue(dto, requestKey));
            }

            notifyDataSetChanged();
        }
    }

}
