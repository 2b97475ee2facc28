/*
 * Binds a T-shaped quote list in which each row shows a centre price cell with a horizontally
 * scrolling group of field cells on each side. loadTdata splits the given entries by stockType:
 * type 0 feeds the centre and left data, and any other type feeds the right data. It then
 * refreshes the list. getView builds one TextView per requested field key on each side and fills
 * each cell from per-row SparseArrays keyed by field. Both scroll views of every row are
 * registered with the fragment, and taps or long-presses save the chosen entry to preferences and
 * open SubMainActivity.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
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
import com.sellalia.fragment.HqFragment;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.HqFiledToObject;
import com.sellalia.utils.L;
import com.sellalia.utils.SPUtils;
import com.sellalia.utils.STD;
import com.sellalia.view.HqHsclView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * QQ行情ListView适配器
 */
public class HqAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Full screen width in pixels; every field cell is sized as a fraction of it.
     */
    private int screenW = 0;

    private HqFragment mHqFragment;
    /**
     * Field keys as passed in by the caller; their order sets the column order, and getView
     * reverses this same list object in place while filling the left side.
     */
    private List<Integer> requestKey;

    /**
     * One SparseArray per type-0 entry, keyed by field key, indexed directly by row position.
     */
    private List<SparseArray<StockItemData>> leftDatas = new ArrayList<>();
    /**
     * One SparseArray per non-type-0 entry; getView reads it at the same position as the left
     * side, so it needs at least as many entries as there are type-0 entries.
     */
    private List<SparseArray<StockItemData>> rightDatas = new ArrayList<>();

    /**
     * The unsplit list from the last loadTdata; entryNextPage indexes it as left/right pairs.
     */
    private List<StockInfo> mStockInfos;
    /**
     * Centre-column data, one per type-0 entry; its size is the row count.
     */
    private List<StockItemData> zxjList = new ArrayList<>();

    public HqAdapter(Context context, int screenW, List<Integer> requestKey, HqFragment hqFragment) {
        mContext = context;
        this.screenW = screenW;
        this.requestKey = requestKey;

        mHqFragment = hqFragment;
    }

    @Override
    public int getCount() {
        // Rows are counted from type-0 entries only, so three type-0 and three other entries give
        // three rows.
        return zxjList == null ? 0 : zxjList.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_listview_hq, parent,
                    false);

            holder = new ViewHolder();
            holder.leftScl = (HqHsclView) convertView.findViewById(R.id.item_scroll_left);
            // 去掉边缘阴影
            holder.leftScl.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The scroll to the right end and the registration of the left view are both posted to
            // run later rather than now, so the left side starts at its right end.
            moveToRight(holder.leftScl);
            holder.rightScl = (HqHsclView) convertView.findViewById(R.id.item_scroll_right);
            // 去掉边缘阴影
            holder.rightScl.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if (mHqFragment != null) {
                // The right view is registered at once with the flag false; the left one is
                // registered later with true.
                mHqFragment.addHViews(holder.rightScl, false);
            }

            holder.llLeft = (LinearLayout) convertView.findViewById(R.id.ll_left);
            holder.llRight = (LinearLayout) convertView.findViewById(R.id.ll_right);
            holder.tvZxj = (TextView) convertView.findViewById(R.id.tv_zxj);

            // The cell count is fixed when a row is first inflated, and recycled rows keep it.
            int filedNum = requestKey.size();

            for (int i = 0; i < filedNum; i++) {
                TextView tv = new TextView(mContext);
                // Cells are screenW*2/11 wide with integer division, so 1080 px gives 196 px, and
                // 40 dp tall converted to pixels.
                tv.setLayoutParams(new LinearLayout.LayoutParams(screenW * 2 / 11, (int) DensityUtils
                        .dp2px(mContext, 40)));
                tv.setGravity(Gravity.CENTER);
                holder.llLeft.addView(tv);
            }

            for (int i = 0; i < filedNum; i++) {
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(new LinearLayout.LayoutParams(screenW * 2 / 11, (int) DensityUtils
                        .dp2px(mContext, 40)));
                tv.setGravity(Gravity.CENTER);
                holder.llRight.addView(tv);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StockItemData zxjData = zxjList.get(position);
        holder.tvZxj.setText(zxjData.stockItem);
        holder.tvZxj.setTextColor(zxjData.colorId);
        holder.tvZxj.setBackgroundColor(zxjData.bgColorId);

        // The left child count bounds the loop and also indexes the reversed key list.
        int childCount = holder.llLeft.getChildCount();

        // 左侧字段按倒序显示，遍历后再恢复原顺序
        Collections.reverse(requestKey);

        // With keys [a, b, c], the reversed list puts c in the first left cell, so the left side
        // mirrors the right around the centre column; because this is the caller's list object,
        // the reversed order is visible to anyone else holding it until it is undone below.
        for (int i = 0; i < childCount; i++) {
            View v = holder.llLeft.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                int textColor = mContext.getResources().getColor(R.color.text_black);
                int itemKey = requestKey.get(i);
                // A row with no data leaves this cell as it was.
                if (leftDatas.get(position) == null) {
                    continue;
                }
                SparseArray<StockItemData> leftData = leftDatas.get(position);
                StockItemData data = leftData.get(itemKey);
                String value = data.stockItem;
                int color = data.colorId;
                // An exact "0.0000" is shown as "----"; only the left side makes this replacement.
                if (TextUtils.equals(value, "0.0000")) {
                    value = "----";
                }
                tv.setText(value);
                tv.setTextColor(color);
                // A bgColorId of -1 means no background is applied here.
                if (data.bgColorId != -1) {
                    tv.setBackgroundColor(leftDatas.get(position).get(itemKey).bgColorId);
                }
            }
        }

        // This restores the caller's order before the right side reads it with unreversed indices,
        // so cell i again shows key i.
        Collections.reverse(requestKey);

        for (int i = 0; i < holder.llRight.getChildCount(); i++) {
            View v = holder.llRight.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                int textColor = mContext.getResources().getColor(R.color.text_black);
                int itemKey = requestKey.get(i);
                if (rightDatas.get(position) == null) {
                    continue;
                }
                SparseArray<StockItemData> rightData = rightDatas.get(position);
                StockItemData data = rightData.get(itemKey);
                String value = data.stockItem;
                int color = data.colorId;
                tv.setText(value);
                tv.setTextColor(color);
                if (data.bgColorId != -1) {
                    tv.setBackgroundColor(rightDatas.get(position).get(itemKey).bgColorId);
                }
            }
        }

        // 因为每个位置跳转的页面不同
        holder.llLeft.setOnClickListener(new MyItemClickListener(position, true));
        // Listeners are rebound on every call because recycled rows change position; each one
        // captures the position and side, so the tap resolves to the matching entry.
        holder.llLeft.setOnLongClickListener(new MyItemLongClickListener(position, true));
        holder.llRight.setOnClickListener(new MyItemClickListener(position, false));
        holder.llRight.setOnLongClickListener(new MyItemLongClickListener(position, false));

        return convertView;
    }

    /**
     * Uses a Handler on the calling thread's looper with a 5 ms delay; the final parameter keeps
     * the later run acting on this exact scroll view.
     */
    private void moveToRight(final HqHsclView leftScl) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftScl.fullScroll(View.FOCUS_RIGHT);

                if (mHqFragment != null) {
                    mHqFragment.addHViews(leftScl, true);
                }
            }
        }, 5);
    }

    private class MyItemClickListener implements View.OnClickListener {

        private int pos;
        private boolean isLeft = true;

        private MyItemClickListener(int position, boolean isLeft) {
            pos = position;
            this.isLeft = isLeft;
        }

        @Override
        public void onClick(View v) {
            // A tap opens sub page index 2.
            entryNextPage(pos, isLeft, 2);
        }
    }

    private class MyItemLongClickListener implements View.OnLongClickListener {

        private int pos;
        private boolean isLeft = true;

        private MyItemLongClickListener(int position, boolean isLeft) {
            pos = position;
            this.isLeft = isLeft;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long-press so the click listener does not fire as well;
            // index 4 selects a different sub page than a tap.
            entryNextPage(pos, isLeft, 4);
            return true;
        }
    }

    /**
     * Maps a row and side into the unsplit list as pairs: left is pos*2 and right is pos*2+1, so
     * row 3 opens entry 6 or 7. This holds only when loadTdata received entries alternating type 0
     * and then the other type.
     */
    private void entryNextPage(int pos, boolean isLeft, int index) {
        StockInfo stockInfo = new StockInfo();
        if (isLeft) {
            stockInfo = mStockInfos.get(pos * 2);
        } else {
            stockInfo = mStockInfos.get(pos * 2 + 1);
        }

        ZxStockInfo hyinfo = new ZxStockInfo();
        hyinfo.name = stockInfo.zqmc_qq;
        hyinfo.market = stockInfo.market;
        hyinfo.zqdm = stockInfo.zqdm;
        // hytype is "C" for stockType 0 and "P" for any other type.
        hyinfo.hytype = stockInfo.stockType == 0 ? "C" : "P";
        // The entry is handed over as JSON under the "hyinfo" preference key rather than inside
        // the Intent, so it is written before the activity starts.
        SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyinfo));

        Intent intent = new Intent(mContext, SubMainActivity.class);
        // sub_index carries 2 for a tap or 4 for a long-press.
        intent.putExtra("sub_index", index);
        mContext.startActivity(intent);
    }

    /**
     * Cached child views stored in each row's tag, so recycled rows skip findViewById and cell
     * creation.
     */
    public final class ViewHolder {
        public HqHsclView leftScl;
        public HqHsclView rightScl;
        public LinearLayout llLeft;
        public LinearLayout llRight;
        public TextView tvZxj;
    }

    /**
     * A null list is ignored and the previous rows stay; otherwise all three lists are cleared and
     * rebuilt in input order.
     */
    public void loadTdata(List<StockInfo> sInfos) {
        if (sInfos != null) {
            zxjList.clear();
            leftDatas.clear();
            rightDatas.clear();

            mStockInfos = sInfos;
            L.i("T型列表NUM:" + sInfos.size());
            for (StockInfo dto : sInfos) {

                if (dto.stockType == 0) {
                    // A type-0 entry feeds both the centre price cell and the left fields.
                    zxjList.add(STD.getStockItemByZxj_QQ(dto.zxj, dto.priceDiff, dto.isHighlightShow, dto.priceTimes));
                    leftDatas.add(HqFiledToObject.byKeyGetValue(dto, requestKey));
                } else {
                    rightDatas.add(HqFiledToObject.byKeyGetValue(dto, requestKey));

                }
            }

            // Runs after the rebuild, so getView sees the new lists.
            notifyDataSetChanged();
        }
    }

}
