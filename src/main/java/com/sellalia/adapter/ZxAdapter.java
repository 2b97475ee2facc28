/*
 * Renders a list of stocks as rows with a name cell and one text cell per requested field code,
 * and opens a detail page on tap or long press. loadZxData fills three parallel lists from the
 * given StockInfo list: names, per-field display data keyed by field code, and the StockInfo
 * objects themselves, so one row position indexes all three. getView builds a row's cells once per
 * inflated view from requestKey and fills them from the matching SparseArray on every bind. Clicks
 * go through entryNextPage, which stores the chosen item as JSON in preferences before starting
 * SubMainActivity with a page index.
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
import com.sellalia.activity.SubMainActivity;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.fragment.ZxFragment;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.HqFiledToObject;
import com.sellalia.utils.SPUtils;
import com.sellalia.view.HScrollViewZx;

import java.util.ArrayList;
import java.util.List;

public class ZxAdapter extends BaseAdapter {
    //需要请求数据的字段对应的code
    private List<Integer> requestKey;

    private Context mContext;

    /**
     * Width in pixels used to size each field cell at one fifth of it.
     */
    private int screenW = 0;

    /**
     * One entry per row, parallel to nameList and mStockInfos; each maps a field code to its
     * display text and colors.
     */
    private List<SparseArray<StockItemData>> zxDatas = new ArrayList<>();
    private List<StockInfo> mStockInfos;
    private List<String> nameList = new ArrayList<>();

    private ZxFragment zxFragment;

    public ZxAdapter(Context context, int screenW, List<Integer> key, ZxFragment fragment) {
        mContext = context;
        this.screenW = screenW;
        requestKey = key;
        zxFragment = fragment;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_listview_zx, parent, false);
            holder = new ViewHolder();
            holder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
            holder.hsvc = (HScrollViewZx) convertView.findViewById(R.id.hsvc);
            holder.hsvc.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The scroller is handed to the fragment only in this inflation branch, so a recycled
            // row is never registered a second time.
            if (zxFragment != null) {
                zxFragment.addHViews(holder.hsvc);
            }
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.tvHyName = (TextView) convertView.findViewById(R.id.tv_name);
            //有多少个字段就创建多少
            int filedNum = requestKey.size();
            for (int i = 0; i < filedNum; i++) {
                TextView tvItem = new TextView(mContext);
                // Each cell is a fifth of screenW wide, e.g. 1080 px gives 216 px cells, so five
                // fields fit across before the row has to scroll; the height is 40 dp converted to
                // pixels.
                tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW/5,(int) DensityUtils.dp2px(mContext,40)));
                tvItem.setGravity(Gravity.CENTER);
                holder.llGroup.addView(tvItem);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvHyName.setText(nameList.get(position));
        holder.tvHyName.setTextColor(mContext.getResources().getColor(R.color.text_red));

        // New listeners are attached on every bind so a recycled view reports the position it
        // currently shows, not the one it was created for.
        holder.llMain.setOnClickListener(new MyItemClickListener(position));
        holder.llMain.setOnLongClickListener(new MyItemLongClickListener(position));
        holder.llGroup.setOnClickListener(new MyItemClickListener(position));
        holder.llGroup.setOnLongClickListener(new MyItemLongClickListener(position));

        // Child i is paired with requestKey.get(i), which assumes requestKey still has the size it
        // had when this row was inflated.
        for (int i = 0; i < holder.llGroup.getChildCount(); i++) {
            View view = holder.llGroup.getChildAt(i);
            if (view instanceof TextView) {
                TextView tvItem = (TextView) view;
                // 设置默认颜色
                int color = mContext.getResources().getColor(R.color.text_black);

                int key = requestKey.get(i);

                if (zxDatas.get(position) != null) {
                    SparseArray<StockItemData> map = zxDatas.get(position);
                    StockItemData itemData = map.get(key);
                    String value = itemData.stockItem;
                    color = itemData.colorId;
                    tvItem.setText(value);
                    tvItem.setTextColor(color);
                    // A bgColorId of -1 means no background is set for this cell.
                    if (itemData.bgColorId != -1) {
                        tvItem.setBackgroundColor(zxDatas.get(position).get(key).bgColorId);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * 进入下一个页面
     * 说明：hyinfo中保存名称、市场及代码，若是期权或者期指代码，另保存类型；
     *      然后打开SubMainActivity
     * @param pos   要显示的内容所在item的位置
     * @param index 要打开的子页面序号
     */
    private void entryNextPage(int pos, int index) {
        StockInfo info = new StockInfo();

        info = mStockInfos.get(pos);

        ZxStockInfo hyInfo = new ZxStockInfo();
        hyInfo.name = info.zqmc_qq;
        hyInfo.market = info.market;
        hyInfo.zqdm = info.zqdm;

        // Only for market values 18 and 19 is hytype filled, with "C" when stockType is 0 and "P"
        // otherwise; for other markets it stays as ZxStockInfo leaves it.
        if(info.market == 18
                || info.market == 19){
            hyInfo.hytype = (info.stockType == 0) ? "C":"P";
        }
        // The next activity receives only sub_index in its Intent; the selected item itself
        // travels through the "hyinfo" preference, so this write has to happen before
        // startActivity.
        SPUtils.getInstance(mContext).putString("hyinfo",""+ new Gson().toJson(hyInfo));

        Intent intent = new Intent(mContext, SubMainActivity.class );
        intent.putExtra("sub_index",index);

        mContext.startActivity(intent);

    }

    public final class ViewHolder {
        public LinearLayout llMain;

        public LinearLayout llGroup;
        public TextView tvHyName;

        public HScrollViewZx hsvc;
    }

    private class MyItemClickListener implements View.OnClickListener {
        private int pos;

        private MyItemClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            // A tap opens sub page 2.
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
            // Long press opens sub page 4; returning true consumes the event so the tap listener
            // does not also fire.
            entryNextPage(pos, 4);
            return true;
        }
    }

    /**
     * Null input is ignored and leaves the current rows as they are; otherwise the three parallel
     * lists are rebuilt in the order of sInfos and the list is redrawn. mStockInfos keeps the
     * caller's list itself, so later changes to that list affect what entryNextPage reads.
     */
    public void loadZxData(List<StockInfo> sInfos) {
        if(sInfos != null){
            nameList.clear();
            zxDatas.clear();
            mStockInfos = sInfos;
            for(StockInfo info : sInfos){
                nameList.add(info.zqmc_qq);
                // HqFiledToObject builds the code-to-data map for just the codes in requestKey.
                zxDatas.add(HqFiledToObject.byKeyGetValue(info, requestKey));
            }
            notifyDataSetChanged();
        }
    }
}
