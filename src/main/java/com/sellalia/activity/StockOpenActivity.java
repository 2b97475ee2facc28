/*
 * Shows the stock holdings screen: a list of current positions above a three-page pager of RMB, US
 * and HK fragments, with a row of page-indicator dots. On creation and on every resume it sends
 * the [146,10] holdings query through qlApp.mTradegpNet and points that connection's replies at
 * this activity's handler. handlerRecvMsg parses a successful MDBF reply into StockPosition
 * records, stores them in qlApp.lstStock and passes them to loadPositionData, which maps them to
 * PositionInfo rows and binds a fresh adapter. Tapping a row expands it through the shared lastPos
 * index and isSelected flags. Its buy, sell and quote buttons save the stock as JSON under
 * "hyinfo" and then open SubMainActivity at a given tab.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.PositionInfo;
import com.sellalia.bean.StockPos;
import com.sellalia.bean.StockPosition;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.fragment.StockHkFragment;
import com.sellalia.fragment.StockRmbFragment;
import com.sellalia.fragment.StockUsFragment;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;
import com.sellalia.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票持仓
 */
public class StockOpenActivity extends BaseActivity {
	private static final String TAG = "StockOpenActivity";
	private ListView lv_stock_grid;

	/**
	 * Holding passed in under the "TradeStock_Stock" extra. initData hands it to StockRmbFragment,
	 * so it is null there unless getIntentData has already run.
	 */
	private StockPosition stock;
	/**
	 * Rows backing the list adapter: loadPositionData clears and refills it, and the row click
	 * listener indexes into it by list position.
	 */
	private List<PositionInfo> mPositionInfos = new ArrayList<>();
	private QuickAdapter<PositionInfo> adapter;
	/**
	 * Position of the row whose detail panel is toggled, or -1 for none. convert reads it, and
	 * only row clicks and onResume change it.
	 */
	private int lastPos = -1;
	/**
	 * Market value sent with every holdings query; it is static, so all instances share it, and
	 * nothing in this class changes it from 0.
	 */
	private static int marketpon = 0;
	private ViewPager myPager;
	List<Fragment> fragments;

	private ImageView imageView;
	/**
	 * One dot per pager page, indexed by page number in onPageSelected, so its length must match
	 * the number of fragments (3).
	 */
	private ImageView[] imageViews;
	private ViewGroup group;

	@Override
	protected void inflateLayout(Bundle savedInstanceState) {
		setContentView(R.layout.ql_activity_stock_open);
	}

	@Override
	protected void initView() {
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("股票持仓");
		lv_stock_grid = (ListView) findViewById(R.id.lv_stock_grid);
		myPager = (ViewPager) findViewById(R.id.myPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		
	}

	@Override
	protected void initData() {
		// Sends the holdings query before the pager is built; the reply arrives later through
		// handlerRecvMsg.
		send_146_10();
		fragments = new ArrayList<Fragment>();
		// Only the RMB page gets the incoming holding; the US and HK pages are built without it.
		StockRmbFragment frmb = StockRmbFragment.getInstance(stock);
		StockUsFragment fus = new StockUsFragment();
		StockHkFragment fhk = new StockHkFragment();
		fragments.add(frmb);
		fragments.add(fus);
		fragments.add(fhk);
		// 初始化底部引导图片列表
		imageViews = new ImageView[3];
		for (int i = 0; i < imageViews.length; i++) {
			// Sizes are in pixels: each dot is 15x15 with 15 px to its right, so the three dots
			// take 90 px.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(15, 15);
			mParams.setMargins(0, 0, 15, 0);
			imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageViews[i] = imageView;
			if (i == 0) {
				// 默认选中第一张图片
				imageViews[i].setBackgroundResource(R.mipmap.label_circle_select);
			} else {
				imageViews[i].setBackgroundResource(R.mipmap.label_circle_normal);
			}
			group.addView(imageViews[i]);
		}
		myPager.setAdapter(new myadapter(fragments, getSupportFragmentManager()));
		// 绑定一个监听器
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 滑动结束后，即定位完成后，被调用
			public void onPageSelected(int arg0) {
				// Marks the selected page's dot and resets every other dot; moving to page 2, for
				// example, leaves dot 2 selected and dots 0 and 1 normal.
				for (int i = 0; i < imageViews.length; i++) {
					// 选中的页面改变小圆点为选中状态，没选中状态都为未选中
					imageViews[arg0].setBackgroundResource(R.mipmap.label_circle_select);
					if (arg0 != i) {
						imageViews[i].setBackgroundResource(R.mipmap.label_circle_normal);
					}
				}

			}

			// 正在滑动时被调用
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 滑动状态改变时被调用
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void getIntentData() {
		// When the extra is absent, stock stays null.
		stock = (StockPosition) getIntent().getSerializableExtra("TradeStock_Stock");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the expanded-row index before requerying, because the reply rebuilds
		// mPositionInfos and an old index could point past a shorter list on the next row click.
		lastPos = -1;
		send_146_10();
	}

	@Override
	protected void handlerRecvMsg(Message msg) {
		L.e(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
		switch (msg.what) {
		case -100:
			DialogShow((String) msg.obj);
			break;
		// Success reply: arg1 carries the request subtype, and only 10, the holdings query, is
		// handled.
		case 100:
			closeProgressDialog();
			switch (msg.arg1) {
			case 10: // 股票持仓
				// Only MDBF payloads are parsed; any other payload leaves the list as it was.
				if (msg.obj instanceof MDBF) {
					MDBF mdbf = (MDBF) msg.obj;
					if (mdbf != null) {
						int num = mdbf.GetRecNum();
						List<StockPosition> lst = new ArrayList<StockPosition>();
						for (int i = 0; i < num; i++) {
							// This local shadows the stock field, so parsing never changes the
							// holding handed to the RMB fragment.
							StockPosition stock = new StockPosition();
							// Moves the record cursor to row i; the field reads below take their
							// values from that row by column index.
							mdbf.Goto(i);
							stock.Account = mdbf.GetFieldValueString(1);// 交易账号
							stock.Name = mdbf.GetFieldValueString(9);// 证券名称
							stock.HaveNum = mdbf.GetFieldValueINT(37);// 持仓数量
							stock.Zxj = mdbf.GetFieldValueString(24);// 最新价
							stock.Ccjj = mdbf.GetFieldValueString(23);// 持仓均价
							stock.Scdm = mdbf.GetFieldValueINT(7);// 市场代码
							stock.Zqdm = mdbf.GetFieldValueString(8);// 证券代码
							stock.cjsz = mdbf.GetFieldValueString(25);// 市值
							stock.totalloss = mdbf.GetFieldValueString(26);
							stock.totallbl = mdbf.GetFieldValueString(39);// 盈亏比例
							stock.Cbj = mdbf.GetFieldValueString(34);// 成本价
							stock.Kyye = mdbf.GetFieldValueINT(22);// 可用金额
							lst.add(stock);
						}
						// The app-level list is replaced, not appended to, so it holds only this
						// reply's records.
						qlApp.lstStock = lst;
					}
					// Called with zero records too, so the old rows are cleared.
					loadPositionData(qlApp.lstStock);
				}
				break;
			}
			break;
		case 102:
			if (msg.obj instanceof String) {
				String error = (String) msg.obj;
				// A "no records" reply to the holdings query means none are left, so the old rows
				// are cleared.
				if (msg.arg1 == 10 && error.contains("结果集没有记录")) {
					qlApp.lstStock = new ArrayList<StockPosition>();
					loadPositionData(qlApp.lstStock);
				}
				DialogShow(error);
			}
			break;
		}
	}

	/**
	 * 发送 查询股票持仓
	 */
	private void send_146_10() {
		L.e(TAG, "[146,10] 查询股票持仓");
		showProgressDialog("请求数据,请稍后...");
		// Routes this connection's replies to this activity's handler so they reach
		// handlerRecvMsg; it is set again on every request.
		qlApp.mTradegpNet.setMainHandler(mHandler);
		StockPos bean = new StockPos();
		bean.zjzh = qlApp.gpAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.gpAccountInfo.mBasicInfo.PassWord;
		// Paging values are fixed on every call, start 0 and num 50, and no follow-up request is
		// made for later records.
		bean.start = 0;
		bean.market = marketpon;
		bean.num = 50;
		qlApp.mTradegpNet.Request_146_10(bean);
	}

	public void loadPositionData(List<StockPosition> lstStock) {
		// Clears before refilling, so an empty list leaves the screen with no rows.
		mPositionInfos.clear();
		for (int i = 0; i < lstStock.size(); i++) {
			PositionInfo item = new PositionInfo();
			item.cjsz = lstStock.get(i).cjsz; // 市值
			item.hyName = lstStock.get(i).Name; // 证券名称
			item.totalloss = lstStock.get(i).totalloss; // 盈亏金额
			item.totallbl = lstStock.get(i).totallbl; // 盈亏比例
			item.HaveNum = lstStock.get(i).HaveNum; // 股票数量
			item.Balance = lstStock.get(i).Kyye; // 股票余额
			item.xj = lstStock.get(i).Zxj; // 最新价
			item.CBJ = lstStock.get(i).Cbj; // 成本价
			item.hydm = lstStock.get(i).Zqdm;
			item.tradeMarket = lstStock.get(i).Scdm;
			mPositionInfos.add(item);
		}

		// A new adapter is built and set on each load; the row click listener calls replaceAll on
		// the adapter field, so it acts on the latest instance.
		adapter = new QuickAdapter<PositionInfo>(this, R.layout.ql_item_listview_stock_position_content, mPositionInfos) {
			@Override
			public void convert(BaseAdapterHelper helper, PositionInfo item) {
				helper.setText(R.id.tv_name, item.hyName);
				helper.setText(R.id.tv_name1, item.cjsz);
				helper.setText(R.id.tv_use, item.HaveNum + "");
				helper.setText(R.id.tv_use1, item.Balance + "");
				helper.setText(R.id.tv_fdyk, item.CBJ);
				helper.setText(R.id.tv_fdyk1, item.xj);
				helper.setText(R.id.tv_type, item.totalloss);
				helper.setText(R.id.tv_type1, item.totallbl);

				// Selected rows get white text on bg_red, and the others get bg_red_select text on
				// white; the lastPos block below can override both.
				setTextColse(helper, item.isSelected ? Color.WHITE : getResources().getColor(R.color.bg_red_select));
				helper.getView(R.id.ll_group).setBackgroundColor(item.isSelected ? getResources().getColor(R.color.bg_red) : Color.WHITE);
				// The tapped row flips its panel based on the bound view's current visibility. A
				// first tap on row 2 sets lastPos to 2 and isSelected to true, so the hidden panel
				// opens on red. A second tap keeps lastPos at 2 but clears isSelected, and the
				// open panel closes on white.
				if (lastPos == helper.getPosition()) { // 说明点了当前item
					if (helper.getView(R.id.ll_show_stock).getVisibility() == View.GONE) {
						helper.getView(R.id.ll_show_stock).setVisibility(View.VISIBLE);
						helper.getView(R.id.ll_group).setBackgroundColor(getResources().getColor(R.color.bg_red));
						setTextColse(helper, Color.WHITE);
					} else {
						helper.getView(R.id.ll_show_stock).setVisibility(View.GONE);
						helper.getView(R.id.ll_group).setBackgroundColor(Color.WHITE);
						setTextColse(helper, getResources().getColor(R.color.bg_red));
					}
				} else {
					// In this branch lastPos differs from the position, so the panel is hidden.
					helper.getView(R.id.ll_show_stock).setVisibility(lastPos == helper.getPosition() ? View.VISIBLE : View.GONE);
				}
				// Listeners are recreated on each bind so they capture this row's current position
				// and item.
				helper.getView(R.id.ll_group).setOnClickListener(new ItemPotionClickListener(helper.getPosition()));
				helper.getView(R.id.tv_stock_p_mr).setOnClickListener(new ItemMrclickListener(item));
				helper.getView(R.id.tv_stock_p_mc).setOnClickListener(new ItemMcclickListener(item));
				helper.getView(R.id.tv_stock_p_hq).setOnClickListener(new ItemXqclickListener(item));
			}
		};
		lv_stock_grid.setAdapter(adapter);
	}

	/**
	 * Applies one text colour to all eight value fields of a row; the second parameter is a colour
	 * value, not a resource id.
	 */
	private void setTextColse(BaseAdapterHelper helper, int id) {
		helper.setTextColor(R.id.tv_name, id);
		helper.setTextColor(R.id.tv_name1, id);
		helper.setTextColor(R.id.tv_use, id);
		helper.setTextColor(R.id.tv_use1, id);
		helper.setTextColor(R.id.tv_fdyk, id);
		helper.setTextColor(R.id.tv_fdyk1, id);
		helper.setTextColor(R.id.tv_type, id);
		helper.setTextColor(R.id.tv_type1, id);
	}

	private class ItemPotionClickListener implements View.OnClickListener {
		private int position;

		public ItemPotionClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Selects the tapped row, then clears the previous one. When the same row is tapped
			// twice, lastPos equals position, so the second assignment clears it again and the row
			// ends deselected.
			mPositionInfos.get(position).isSelected = true;
			if (lastPos != -1) {
				mPositionInfos.get(lastPos).isSelected = false;
			}
			lastPos = position;
			// replaceAll re-binds the rows, running convert again with the new lastPos and flags.
			adapter.replaceAll(mPositionInfos);
		}
	}
	
	private class ItemMrclickListener  implements View.OnClickListener {
		private PositionInfo item;
		public ItemMrclickListener(PositionInfo i){
			this.item = i;
		}

		@Override
		public void onClick(View v) {
			ZxStockInfo hyInfo = new ZxStockInfo();
			hyInfo.name = item.hyName;
			// The cast keeps only the low 8 bits of the market code: 1 stays 1, while 200 would
			// become -56.
			hyInfo.market = (byte) item.tradeMarket;
			hyInfo.zqdm = item.hydm;
			hyInfo.hytype = item.hyType;
			// 得到实例
			SPUtils sp = SPUtils.getInstance(mContext);
			sp.putString("hyinfo", new Gson().toJson(hyInfo));
			// true marks a buy; the sell listener sets it false, and both set isMarket and open
			// tab 4.
			qlApp.isPurchase = true;
			qlApp.isMarket = true;
			Intent intentbuy = new Intent(StockOpenActivity.this, SubMainActivity.class);
			intentbuy.putExtra("sub_index", 4);
			startActivity(intentbuy);
		}
	}
	
	private class ItemMcclickListener  implements View.OnClickListener {
		private PositionInfo item;
		public ItemMcclickListener(PositionInfo i){
			this.item = i;
		}
		@Override
		public void onClick(View v) {
			ZxStockInfo hyInfo = new ZxStockInfo();
			hyInfo.name = item.hyName;
			hyInfo.market = (byte) item.tradeMarket;
			hyInfo.zqdm = item.hydm;
			hyInfo.hytype = item.hyType;
			// 得到实例
			SPUtils sp = SPUtils.getInstance(mContext);
			sp.putString("hyinfo", new Gson().toJson(hyInfo));
			qlApp.isPurchase = false;
			qlApp.isMarket = true;
			Intent intentsell = new Intent(StockOpenActivity.this, SubMainActivity.class);
			intentsell.putExtra("sub_index", 4);
			startActivity(intentsell);
		}
	}
	
	private class ItemXqclickListener  implements View.OnClickListener {
		private PositionInfo item;
		public ItemXqclickListener(PositionInfo i){
			this.item = i;
		}
		@Override
		public void onClick(View v) {
			ZxStockInfo hyInfo = new ZxStockInfo();
			hyInfo.name = item.hyName;
			hyInfo.market = (byte) item.tradeMarket;
			hyInfo.zqdm = item.hydm;
			hyInfo.hytype = item.hyType;
			// 得到实例
			SPUtils sp = SPUtils.getInstance(mContext);
			// Unlike buy and sell, this opens tab 2 and leaves isPurchase and isMarket as they
			// were.
			sp.putString("hyinfo", new Gson().toJson(hyInfo));
			Intent intentsell = new Intent(StockOpenActivity.this, SubMainActivity.class);
			intentsell.putExtra("sub_index", 2);
			startActivity(intentsell);
		}
	}
	
	/**
	 * Serves the fragments list built in initData; list is set only by the two-argument
	 * constructor.
	 */
	class myadapter extends FragmentPagerAdapter {
		List<Fragment> list;
		public myadapter(FragmentManager fm) {
			super(fm);
		}

		public myadapter(List<Fragment> fragments, FragmentManager fm) {
			super(fm);
			list = fragments;
		}


		/**
		 * FragmentPagerAdapter calls this only when the manager holds no fragment for that page
		 * yet, so the instances from initData are reused.
		 */
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		

		public int getCount() {
			return list.size();
		}

	

	}
}
