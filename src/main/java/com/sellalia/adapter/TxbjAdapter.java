/*
 * Builds a two-sided option price table: each row shows a call's fields on the left, a put's
 * fields on the right and the call's latest price in the middle. loadTdata splits the incoming
 * StockInfo list by stockType into per-row field maps and price cells, and getView binds them,
 * reading the left side with requestKey reversed. Both horizontal scroll views of each new row are
 * registered with the hosting TxbjActivity, the left one only after it has scrolled to its right
 * end. A click or long click on either side stores the chosen contract as JSON in preferences and
 * opens SubMainActivity with sub_index 2 or 4.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.activity.TxbjActivity;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.HqFiledToObject;
import com.sellalia.utils.L;
import com.sellalia.utils.SPUtils;
import com.sellalia.utils.STD;
import com.sellalia.view.CHScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TxbjAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Set only when the context is a TxbjActivity; otherwise no scroll views are registered.
	 */
	private TxbjActivity mActivity;
	private int						screenW = 0;

	private List<Integer> requestKey;
	/**
	 * Kept from loadTdata so clicks can map a row back to its call or put entry by index.
	 */
	private List<StockInfo> mStockInfos;
	/**
	 * One price cell per call entry; its size is the row count.
	 */
	private List<StockItemData> zxjList = new ArrayList<StockItemData>();
	/**
	 * Field maps by request key, one per call entry in list order, indexed by row.
	 */
	private List<SparseArray<StockItemData>> leftDatas = new ArrayList<SparseArray<StockItemData>>(); //认购
	/**
	 * Field maps for puts in list order; row i takes the i-th put.
	 */
	private List<SparseArray<StockItemData>> rightDatas = new ArrayList<SparseArray<StockItemData>>();  //认沽

	public TxbjAdapter(Context context, int screenW, List<Integer> requestKey) {
		mContext = context;
		this.screenW = screenW;
		this.requestKey = requestKey;

		if (mContext instanceof TxbjActivity) {
			mActivity = (TxbjActivity) mContext;
		}
	}

	@Override
	public int getCount() {
		return zxjList == null ? 0 : zxjList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_listview_txbj, parent, false);
			holder = new ViewHolder();
			holder.leftScl = (CHScrollView) convertView.findViewById(R.id.item_scroll_left);
			holder.leftScl.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
			moveToRight(holder.leftScl);  // 左右对调
			holder.rightScl = (CHScrollView) convertView.findViewById(R.id.item_scroll_right);
			holder.rightScl.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

			if (mActivity != null) {
				mActivity.addHViews(holder.rightScl, false);
			}

			//以下为设置表格的属性
			holder.llLeft = (LinearLayout) convertView.findViewById(R.id.ll_left);
			holder.llRight = (LinearLayout) convertView.findViewById(R.id.ll_right);
			holder.tvZxj = (TextView) convertView.findViewById(R.id.tv_zxj);

			int filedNum = requestKey.size();
			for (int i = 0; i < filedNum; i++) {
				TextView tvItem = new TextView(mContext);
				// Each cell is 2/11 of the screen width, multiplied before dividing: screenW 1080
				// gives 2160 / 11 = 196 px.
				tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW * 2 / 11, (int)DensityUtils.dp2px(mContext, 40)));
				tvItem.setGravity(Gravity.CENTER);
				holder.llLeft.addView(tvItem);
			}
			for (int i = 0; i < filedNum; i++) {
				TextView tvItem = new TextView(mContext);
				tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW * 2 / 11, (int)DensityUtils.dp2px(mContext, 40)));
				tvItem.setGravity(Gravity.CENTER);
				holder.llRight.addView(tvItem);
			}

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		StockItemData zxjData = zxjList.get(position);
		holder.tvZxj.setText(zxjData.stockItem);
		// colorId and bgColorId are passed straight in as color values.
		holder.tvZxj.setTextColor(zxjData.colorId);
		holder.tvZxj.setBackgroundColor(zxjData.bgColorId);

		int childCount = holder.llLeft.getChildCount();
		// Reversing requestKey in place makes left cell i take keys from the far end, so the left
		// side shows the fields in mirror order to the right. The second reverse below restores
		// the shared list, so the two calls must stay paired. Example: keys [a, b, c] put c, b, a
		// on the left and a, b, c on the right.
		Collections.reverse(requestKey);
		for (int i = 0; i < childCount; i++) {
			View view = holder.llLeft.getChildAt(i);
			if (!(view instanceof TextView))
				continue;
			TextView tvItem = (TextView) view;
			String value = "0.00";
			int color = mContext.getResources().getColor(R.color.text_black);
			int key = requestKey.get(i);
			// With no map for this row, the cell keeps whatever the recycled view last showed.
			if (leftDatas.get(position) != null) {
				SparseArray<StockItemData> map = leftDatas.get(position);
				StockItemData itemData = map.get(key);
				value = itemData.stockItem;
				color = itemData.colorId;

				// A zero price in four-decimal form shows as "----", on the call side only.
				if(TextUtils.equals(value, "0.0000")){
					value = "----";
				}
				tvItem.setText(value);
				tvItem.setTextColor(color);

				// A value of -1 means no background is set here, so the cell keeps its previous
				// background.
				if (itemData.bgColorId != -1) {
					tvItem.setBackgroundColor(leftDatas.get(position).get(key).bgColorId);
				}
			}
		}
		Collections.reverse(requestKey);

		for (int i = 0; i < holder.llRight.getChildCount(); i++) {
			View view = holder.llRight.getChildAt(i);
			if (!(view instanceof TextView))
				continue;
			TextView tvItem = (TextView) view;
			String value = "0.00";
			int color = mContext.getResources().getColor(R.color.text_black);
			int key = requestKey.get(i);
			if (rightDatas.get(position) != null) {
				SparseArray<StockItemData> map = rightDatas.get(position);
				StockItemData itemData = map.get(key);
				value = itemData.stockItem;
				color = itemData.colorId;

				tvItem.setText(value);
				tvItem.setTextColor(color);

				if (itemData.bgColorId != -1){
					tvItem.setBackgroundColor(rightDatas.get(position).get(key).bgColorId);
				}
			}
		}

		// Listeners are attached to each side's layout rather than to single cells, so every cell
		// on one side opens the same contract; a tap passes 2 and a long press passes 4.
		holder.llLeft.setOnClickListener(new MyItemClickListener(position, true));
		holder.llLeft.setOnLongClickListener(new MyItemLongClickListener(position, true));
		holder.llRight.setOnClickListener(new MyItemClickListener(position, false));
		holder.llRight.setOnLongClickListener(new MyItemLongClickListener(position, false));

		return convertView;
	}

	private void moveToRight(final CHScrollView leftScl) {
		// Handler() binds to the calling thread's looper; posting defers the scroll until after
		// this getView returns, and registration with true follows the scroll.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				leftScl.fullScroll(ScrollView.FOCUS_RIGHT);

				if (mActivity != null) {
					mActivity.addHViews(leftScl, true);
				}
			}
		}, 5L);

	}

	public final class ViewHolder {
		public CHScrollView		leftScl;			//左右滑动的View
		public CHScrollView		rightScl;			//左右滑动的View
		public TextView			tvZxj;				//展示最新价
		public LinearLayout		llLeft;
		public LinearLayout		llRight;
	}

	private class  MyItemClickListener implements View.OnClickListener {
		private int pos;
		private boolean isLeft = true;

		private MyItemClickListener(int position, boolean isLeft) {
			this.pos = position;
			this.isLeft = isLeft;
		}

		@Override
		public void onClick(View v) {
			entryNextPage(pos, isLeft, 2);
		}
	}

	private class MyItemLongClickListener implements View.OnLongClickListener {
		private int pos;
		private boolean isLeft = true;

		private MyItemLongClickListener(int position, boolean isLeft) {
			this.pos = position;
			this.isLeft = isLeft;
		}

		@Override
		public boolean onLongClick(View v) {
			entryNextPage(pos, isLeft, 4);
			// Returning true consumes the long press, so no ordinary click fires after it.
			return true;
		}
	}

	/**
	 * Row pos maps to entry pos*2 for the call and pos*2+1 for the put, so loadTdata's input must
	 * list each call directly followed by its put. Example: [C1, P1, C2, P2] with pos 1 gives C2
	 * on the left and P2 on the right.
	 */
	private void entryNextPage(int pos, boolean isLeft, int index) {

		new StockInfo();
		StockInfo info;
		if (isLeft) {
			info = mStockInfos.get(pos * 2);
		} else {
			info = mStockInfos.get(pos * 2 + 1);
		}

		ZxStockInfo hyInfo = new ZxStockInfo();
		hyInfo.name = info.zqmc_qq;
		hyInfo.market = info.market;
		hyInfo.zqdm = info.zqdm;
		// stockType 0 is a call, stored as "C"; any other value becomes "P".
		hyInfo.hytype = info.stockType ==0 ? "C" : "P";

		// Only sub_index travels in the intent; the contract goes through the stored "hyinfo"
		// preference, which is written before the activity starts.
		SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyInfo));

		Intent intent = new Intent(mContext, SubMainActivity.class);
		intent.putExtra("sub_index", index);
		mContext.startActivity(intent);
	}

	/**
	 * A null argument is ignored and keeps the current table. Otherwise all three lists are
	 * rebuilt: each stockType 0 entry adds a price cell and a left map, and any other entry adds a
	 * right map, so the row count equals the number of calls.
	 */
	public void loadTdata(List<StockInfo> sInfos) {
		if (sInfos != null) {
			zxjList.clear();
			leftDatas.clear();
			rightDatas.clear();

			SparseArray<StockItemData> mCallItemDatas;
			SparseArray<StockItemData> mPutItemDatas;

			mStockInfos = sInfos;
			L.i("T型列表NUM:" + sInfos.size());
			for (StockInfo info : sInfos) {
				if (info.stockType == 0) { //C 认购  P 认沽
					zxjList.add(STD.getStockItemByZxj_QQ(info.zxj, info.priceDiff, info.isHighlightShow, info.priceTimes));
					mCallItemDatas = HqFiledToObject.byKeyGetValue(info, requestKey);
					leftDatas.add(mCallItemDatas);
				} else {

					mPutItemDatas = HqFiledToObject.byKeyGetValue(info, requestKey);
					rightDatas.add(mPutItemDatas);
				}
			}
			notifyDataSetChanged();
		}
	}

}
