/*
 * Fills a list of orders for withdrawal: a fixed cell with the security code and a horizontally
 * scrolling strip with one text cell per key in requestKey. Cell text comes from bykeygetquery,
 * which maps each key to one field of OrderQueryInfo. Tapping any cell hands that row's order to
 * the fragment's showSubConfirmDialog, and each new row's scroll view is registered with the same
 * fragment through addHViews. setQueryDatas replaces the data and triggers a redraw.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.fragment.StockWithdrawFragment;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.DialogUtils;
import com.sellalia.utils.L;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

public class StockWithdrawAdapter extends BaseAdapter {

	private Context mContext;
	private StockWithdrawFragment mFragment;
	private			String				TAG = "HistoryQueryAdapter";
	private int						screenW = 0;

	private List<Integer> requestKey;
	private List<OrderQueryInfo> mQueryInfos = new ArrayList<OrderQueryInfo>();
	public DialogUtils dialogUtils;

	public StockWithdrawAdapter(Context context, int screenW, List<Integer> requestKey, StockWithdrawFragment stockWithdrawFragment) {
		mContext = context;
		this.screenW = screenW;
		this.requestKey = requestKey;
		this.mFragment = stockWithdrawFragment;
	}

	@Override
	public int getCount() {
		return mQueryInfos == null ? 0 : mQueryInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Stores the given list without copying; a null list gives zero rows through getCount.
	 */
	public void setQueryDatas(List<OrderQueryInfo> list) {
		this.mQueryInfos = list;

		notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ql_item_listview_historyquery, parent, false);
			holder = new ViewHolder();
			holder.hsvc = (LinkageHScrollView) convertView.findViewById(R.id.lhsv);
			holder.hsvc.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

			// Registration happens only when a row is inflated, so each scroll view reaches the
			// fragment once.
			if (mFragment != null) {
				mFragment.addHViews(holder.hsvc);
			}

			//以下为设置表格的属性
			holder.llGroup = (LinearLayout) convertView.findViewById(R.id.ll_group);
			holder.tvHyName = (TextView) convertView.findViewById(R.id.tv_name);
			// The name color is set once at inflate because it does not vary by row; the field
			// cells get their color on every bind instead.
			ColorStateList csl=(ColorStateList)mContext.getResources().getColorStateList(R.color.text_black);
			holder.tvHyName.setTextColor(csl);

			int filedNum = requestKey.size();
			// One cell per key, each screenW / 5 wide and 40 dp high; with screenW 1080 a cell is
			// 216 px.
			for (int i = 0; i < filedNum; i++) {
				TextView tvItem = new TextView(mContext);
				tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, (int)DensityUtils.dp2px(mContext, 40)));
				tvItem.setGravity(Gravity.CENTER);
				holder.llGroup.addView(tvItem);
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderQueryInfo item = mQueryInfos.get(position);
		holder.tvHyName.setText(item.zqdm);
		// The child index doubles as the index into requestKey, so cells keep the key order given
		// to the constructor.
		for (int i = 0; i < holder.llGroup.getChildCount(); i++) {
			View view = holder.llGroup.getChildAt(i);
			if (!(view instanceof TextView))
				continue;
			TextView tvItem = (TextView) view;
			int color = mContext.getResources().getColor(R.color.text_black);
			int key = requestKey.get(i);
			tvItem.setTextColor(color);
			tvItem.setText(bykeygetquery(key, item));
			// Capturing the position on each bind keeps clicks on recycled rows pointed at the row
			// now shown.
			tvItem.setOnClickListener(new MyItemClickListener(position));

			L.e(TAG,""+bykeygetquery(key, item));
		}

		return convertView;
	}

	public final class ViewHolder {
		public LinkageHScrollView	hsvc;				//左右滑动的View
		public LinearLayout		llGroup;			//显示项的布局
		public View				viewBank;			//仓位所在行的空行
		public TextView			tvHyName;			//仓位所在行(合约)名称
	}

	private class MyItemClickListener implements View.OnClickListener {
		private int pos;

		private MyItemClickListener(int position) {
			this.pos = position;
		}

		@Override
		public void onClick(View v) {
			// Looks up the order at click time from the current list, by the position captured
			// when the row was last bound.
			OrderQueryInfo item = (OrderQueryInfo) mQueryInfos.get(pos);
			mFragment.showSubConfirmDialog(item);
		}
	}


	/**
	 * Returns the OrderQueryInfo field for a request key, or an empty string for any key not
	 * listed. Cases written as "" + field turn the field into text by string concatenation, so a
	 * null there becomes "null", while the other cases return the field unchanged, null included.
	 */
	public String bykeygetquery(int key,OrderQueryInfo item) {
		String value = "";
		switch (key) {
			case 39://委托价格
				value = item.wtPrice;
				break;
			case 38:   //委托数量/委买数
				value = item.wtNum;
				break;
			case 35:
				value = item.wtrq;  //委托日期
				break;
			case 10:    //委托编号
				value = item.wtbh;
				break;
			case 40:
				value = "" + item.wtstart;
				break;
			case 22:	//成交数量
				value = item.cjNum;
				break;
			case 23:  //成交价格
				value = item.cjPrice;
				break;
			case 24://成交金额
				value = item.cjje;
				break;
			case 42:
				value = "" + item.cdsl;
				break;
			case 20:  //买卖标志
				value = item.mmmc;
				break;
			case 36:  //委托时间
				value = item.wtTime;
				break;
			case 25: //成交时间
				value = item.cjTime;
				break;
			case 7: //市场名称
				value = "" + item.scmc;
				break;
			case 33:   //成交日期/申报日期
				value = "" + item.cjDate;
				break;
			case 5:  //股东代码
				value = item.gdzh;
				break;
			default:
				break;
		}
		return value;
	}

}
