/*
 * Shows a quote list for one contract, with filtering and column sorting, fed by request 28
 * through HqNetProcess. Each request is built into mBean from a menu entry plus four filter bytes:
 * direction, date, xsd and hyd. Refresh and sorting resend that same mBean, and sorting changes
 * only its sortType. Replies arrive on mHandler and go to HybjAdapter. The filter screen returns
 * its choice into mCurMenu and the filter fields, and onResume resends with them. Row scroll views
 * register through addHViews and are kept horizontally aligned by onScrollChanged.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.adapter.HybjAdapter;
import com.sellalia.bean.HybjBean;
import com.sellalia.bean.StockListData;
import com.sellalia.bean.TMenu;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.constant.COLOR;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.FiledToName;
import com.sellalia.utils.HybjFilterUtils;
import com.sellalia.utils.L;
import com.sellalia.view.HScrollViewContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 合约报价
 */
public class HybjActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = HybjActivity.class.getSimpleName();
	private TextView tvBack;
	private ListView mListView;
	private TextView tvTitle;
	private TextView tvShowSx;
	private HScrollViewContract hsvc;
	private LinearLayout llGroup;
	private TextView tvName;
	private ImageView ivSx;
	private HybjAdapter mHybjAdapter;
	private HybjBean mBean;
	/**
	 * onScrollChanged leaves this view out when moving the others.
	 */
	public HorizontalScrollView mTouchView;
	/**
	 * The header scroll view comes first, then each view registered through addHViews.
	 */
	protected List<HScrollViewContract> mHScrollViews = new ArrayList<>();
	private ImageView ivRefresh;
	/**
	 * Field ids to request and display, in column order; they also build the header cells and are
	 * passed to HybjAdapter.
	 */
	private List<Integer> requestKey;
	/**
	 * Field id of the column sorted last; it stays -1 until a header cell is tapped.
	 */
	private int curSortKey = -1;
	private TypeTmenu mCurMenu;//当前合约
	/**
	 * Current filter values; -1 for any of them is the unset value used when nothing is saved.
	 */
	private int type = -1, date = -1, xsd = -1, hyd = -1;
	private TextView tvCurSort;
	private View curView;

	@Override
	protected void inflateLayout(Bundle savedInstanceState) {
		setContentView(R.layout.ql_activity_hybj);
	}

	@Override
	protected void initView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		mListView = (ListView) findViewById(R.id.lv_hybj);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvShowSx = (TextView) findViewById(R.id.tv_showSx);
		hsvc = (HScrollViewContract) findViewById(R.id.hsvc);
		llGroup = (LinearLayout) findViewById(R.id.ll_group);
		tvName = (TextView) findViewById(R.id.tv_name);
		ivSx = (ImageView) findViewById(R.id.iv_sx);
		ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
	}

	@Override
	protected void initData() {
		mHScrollViews.add(hsvc);

		tvTitle.setText("合约报价");
		tvName.setTextColor(getResources().getColor(R.color.text_gray));
		tvName.setBackgroundColor(COLOR.BLUE_BG);
		requestKey = qlApp.spUtils.loadHybjFiledArray();
		for (final Integer in : requestKey) {
			LinearLayout llItem = new LinearLayout(mContext);
			// Each header cell is a fifth of the screen width, so five columns fit before
			// scrolling; a 1080 px screen gives 216 px cells.
			llItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, LinearLayout.LayoutParams.MATCH_PARENT));
			llItem.setGravity(Gravity.CENTER);
			llItem.setBackgroundColor(COLOR.BLUE_BG);
			TextView tvItem = new TextView(mContext);
			tvItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			tvItem.setGravity(Gravity.CENTER);
			tvItem.setText(FiledToName.byFiledIdGetName(in));
			tvItem.setTextColor(getResources().getColor(R.color.text_gray));
			// Each column gets its own SortListener, so the ascending/descending toggle is kept
			// per column.
			llItem.setOnClickListener(new SortListener(in, tvItem));
			llItem.addView(tvItem);
			llGroup.addView(llItem);
		}
		mHybjAdapter = new HybjAdapter(this, screenW, requestKey);
		mListView.setAdapter(mHybjAdapter);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Saved filters are restored only when is_save_hysx is set and a target was stored; otherwise
		// the first menu entry is used with every filter at -1.
		String json = qlApp.spUtils.getString("hybj_title");
		TypeTmenu menu = new Gson().fromJson(json, TypeTmenu.class);
		if (qlApp.spUtils.getBoolean("is_save_hysx") && menu != null) {
			sendRequest_145_28(menu, qlApp.spUtils.getInt("hybj_type", -1), qlApp.spUtils.getInt("hybj_date", -1),
					qlApp.spUtils.getInt("hybj_xsd", -1), qlApp.spUtils.getInt("hybj_hyd", -1));
			// The JSON is parsed again and the filter ints are read again to seed the fields that
			// onResume later sends.
			mCurMenu = new Gson().fromJson(json, TypeTmenu.class);
			type = qlApp.spUtils.getInt("hybj_type", -1);
			date = qlApp.spUtils.getInt("hybj_date", -1);
			xsd = qlApp.spUtils.getInt("hybj_xsd", -1);
			hyd = qlApp.spUtils.getInt("hybj_hyd", -1);
		} else {
			// Position 0 selects the first menu entry once the background task finds menu data.
			sendRequest_145_28(0, -1, -1, -1, -1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.d(TAG, "onResume()");
		try {
			// Resends with the latest mCurMenu and filters, including any just set by
			// onActivityResult, which runs before onResume. If mCurMenu is still null, toString()
			// in the overload throws and the catch only logs it.
			sendRequest_145_28(mCurMenu, type, date, xsd, hyd);
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}
	}

	/**
	 * 第一次进来时调用，等 TMenu 有数据后再发送28请求。
	 */
	private void sendRequest_145_28(final int pos, final int direction, final int date, final int xsd, final int hyd) {
		L.i(TAG, "direction:" + direction + " date:" + date + " xsd:" + xsd + " hyd:" + hyd);

		qlApp.mStockInfos.clear();
		mBean = new HybjBean();
		// The byte cast keeps -1 as -1; values outside -128..127 wrap, so 200 becomes -56.
		mBean.direction = (byte) direction;
		mBean.date = (byte) date;
		mBean.xsd = (byte) xsd;
		mBean.hyd = (byte) hyd;
		mBean.sortType = 0;
		mBean.flag = 1;
		mBean.startPos = 0;
		// Every request built here asks from start position 0 with num -1; sortType stays 0 until
		// a column is tapped.
		mBean.num = -1;

		new AsyncTask<Void, Void, Boolean>() {

			protected Boolean doInBackground(Void... arg0) {
				try {
					// Loops on the background thread until the in-memory menu has entries and
					// entry pos has a name, or the cached txbj_menu JSON parses to a non-empty
					// menu. While neither holds, it keeps looping.
					while (true) {
						if (qlApp.mTMenu.menuList.size() > 0
								&& !TextUtils.isEmpty(qlApp.mTMenu.menuList.get(pos).name)) {
							return true;
						}
						//TMenu 中没数据时反复从缓存读取，直到有数据
						TMenu tMenu = new Gson().fromJson(qlApp.spUtils.getString("txbj_menu"), TMenu.class);
						if (tMenu != null && tMenu.menuList.size() > 0) {
							qlApp.mTMenu = tMenu;
							return true;
						}
					}
				}catch (Exception e) {
					// Any exception, such as pos being past the end of the list, yields false, and
					// then no request is sent.
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// Runs on the UI thread once the menu is ready; market and code are only known
					// from this point.
					mCurMenu = qlApp.mTMenu.menuList.get(pos);
					mBean.market = mCurMenu.market;
					mBean.code = mCurMenu.code;
					String name = mCurMenu.name;
					String s = HybjFilterUtils.byKeyGetHyType(direction);//合约类型
					String s1 = HybjFilterUtils.byKeyGetHyDate(date);
					String s2 = HybjFilterUtils.byKeyGetHyXsd(xsd);
					String s3 = HybjFilterUtils.byKeyGetHyHyd(hyd);
					// The label joins the contract name and the four filter names with '+', in the
					// same order as the filter fields.
					tvShowSx.setText(name + "+" + s + "+" + s1 + "+" + s2 + "+" + s3);

					// mHqNet is shared app-wide, so this activity's handler is set on it again
					// before every send.
					qlApp.mHqNet.setMainHandler(mHandler);
					HqNetProcess.request_hq_28(qlApp.mHqNet, mBean, requestKey);
				}
			}
		}.execute();
	}

	/**
	 * 按给定合约和筛选条件发送28请求
	 */
	private void sendRequest_145_28(TypeTmenu mTmenu, int direction, int date, int xsd, int hyd) {
		// Unlike the int overload, this sends at once and takes market and code straight from the
		// given entry.
		L.i(TAG, mTmenu.toString());
		L.i(TAG, "direction:" + direction + " date:" + date + " xsd:" + xsd + " hyd:" + hyd);
		qlApp.mStockInfos.clear();
		mBean = new HybjBean();
		mBean.direction = (byte) direction;
		mBean.date = (byte) date;
		mBean.xsd = (byte) xsd;
		mBean.hyd = (byte) hyd;
		mBean.sortType = 0;
		mBean.flag = 1;
		mBean.startPos = 0;
		mBean.num = -1;
		mBean.market = mTmenu.market;
		mBean.code = mTmenu.code;
		String name = mTmenu.name;
		String s = HybjFilterUtils.byKeyGetHyType(direction);//合约类型
		String s1 = HybjFilterUtils.byKeyGetHyDate(date);
		String s2 = HybjFilterUtils.byKeyGetHyXsd(xsd);
		String s3 = HybjFilterUtils.byKeyGetHyHyd(hyd);
		tvShowSx.setText(name + "+" + s + "+" + s1 + "+" + s2 + "+" + s3);
		qlApp.mHqNet.setMainHandler(mHandler);
		HqNetProcess.request_hq_28(qlApp.mHqNet, mBean, requestKey);
	}

	@Override
	protected void setListener() {
		tvBack.setOnClickListener(this);
		ivSx.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
	}

	@Override
	protected void getIntentData() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handlerRecvMsg(Message msg) {
		switch (msg.what) {
			// Codes 100 and 101 are handled the same way: a type-28 reply that carries
			// StockListData is loaded into the adapter with the market of the current request.
			case 100:
				if (msg.arg1 == 28) {
					closeProgressDialog();
					if (msg.obj instanceof StockListData) {
						StockListData mListData = (StockListData) msg.obj;
						mHybjAdapter.loadTdata(mListData.mStockInfos, mBean.market);
					}
				}
				break;
			case 101:
				if (msg.arg1 == 28) {
					closeProgressDialog();
					if (msg.obj instanceof StockListData) {
						StockListData mListData = (StockListData) msg.obj;
						mHybjAdapter.loadTdata(mListData.mStockInfos, mBean.market);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			finish();
		} else if (id == R.id.iv_sx) {
			Intent intent = new Intent(this, HybjFilterActivity.class);
			// Request code 11; onActivityResult does not check it.
			startActivityForResult(intent, 11);
		} else if (id == R.id.iv_refresh) {
			showProgressDialog("请求数据，请稍侯...");
			qlApp.mHqNet.setMainHandler(mHandler);
			// Refresh resends the current mBean unchanged, so its filters and sort are kept.
			HqNetProcess.request_hq_28(qlApp.mHqNet, mBean, requestKey);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.d(TAG, "onActivityResult()");
		// Only stores the choice; the request itself is sent by onResume, which follows this call.
		if (resultCode == RESULT_OK) {
			mCurMenu = (TypeTmenu) data.getSerializableExtra("hybj_title");
			type = data.getIntExtra("hybj_type", -1);
			date = data.getIntExtra("hybj_date", -1);
			xsd = data.getIntExtra("hybj_xsd", -1);
			hyd = data.getIntExtra("hybj_hyd", -1);
		}
	}

	private class SortListener implements View.OnClickListener {
		/**
		 * Starts true, so the first tap shows sort_down and asks for the order with switchSort
		 * false; each later tap flips it.
		 */
		private boolean switchSort = true;
		private int key;
		private TextView tvItem;

		public SortListener(int key, TextView textView) {
			this.key = key;
			tvItem = textView;
		}

		@Override
		public void onClick(View v) {
			v.setBackgroundColor(Color.parseColor("#BEE0FF"));
			// The previous column's arrow and background are reset only when a different column
			// was sorted before; tapping the same column keeps its highlight.
			if (curSortKey != -1 && curSortKey != key) {
				if (tvCurSort != null) {
					tvCurSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				if (curView != null) {
					curView.setBackgroundColor(COLOR.BLUE_BG);
				}
			}
			if (switchSort) {
				switchSort = false;
				tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sort_down, 0);
			} else {
				switchSort = true;
				tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sort_up, 0);
			}
			// Only sortType changes; the rest of mBean, including the filters, is reused.
			mBean.sortType = (byte) FiledToName.byFiledIdGetSortType(key, switchSort);
			qlApp.mHqNet.setMainHandler(mHandler);
			HqNetProcess.request_hq_28(qlApp.mHqNet, mBean, requestKey);
			curSortKey = key;
			tvCurSort = tvItem;
			curView = v;
		}
	}

	/**
	 * 添加HScrollView到列表
	 */
	public void addHViews(final HScrollViewContract hScrollView) {
		// Copies the scroll offset of the last registered view to the new one, posted so it runs
		// after layout; an offset of 0 needs no scroll.
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			HScrollViewContract scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (HScrollViewContract scrollView : mHScrollViews) {
			// Every other registered view follows to the same offset.
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}
}
