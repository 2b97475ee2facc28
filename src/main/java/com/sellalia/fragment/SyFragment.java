/*
 * Builds the home screen: a paged shortcut-menu grid, a pager of video WebViews loaded from
 * resource arrays, and a panel listing options exercise positions. initView builds the views and
 * sends market requests through mQlApp.mHqNet, with replies routed to this fragment's handler.
 * initData then attaches the pager adapters and dot listeners, and calls initLoginBtn. When the
 * options trade login flag is set, initLoginBtn requests exercise positions through mTradeqqNet.
 * The reply reaches handlerRecvMsg, which fills mQueryList through loadQueryList and sizes the
 * panel. initLoginBtn runs again on resume and whenever the fragment is shown again, so the panel
 * is refetched each time it reappears.
 */
package com.sellalia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.activity.HybjActivity;
import com.sellalia.activity.ImportantRemindActivity;
import com.sellalia.activity.LoginForGPActivity;
import com.sellalia.activity.LoginForQQActivity;
import com.sellalia.activity.MyChooseActivity;
import com.sellalia.activity.TradeActivity;
import com.sellalia.activity.TxbjActivity;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.adapter.RemindAdapter;
import com.sellalia.bean.ImgInfo;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.bean.ZxStockBean;
import com.sellalia.net.HqNetProcess;
import com.sellalia.net.MDBF;
import com.sellalia.utils.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SyFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = SyFragment.class.getSimpleName();
	
	/**
	 * llDots belongs to the menu pager and llDots2 to the video pager; each holds one dot
	 * ImageView per page.
	 */
	private LinearLayout llDots, llDots2;
	private LinearLayout llInfos;
	private ImageView ivSyGray;
	private Button btnLogin;
	
	private ViewPager mViewPager;
	private ViewPager mViewPager2;
	private WebView mWebView;
	private ListView lstvSyRemind;
	private ProgressBar mProgressBar;
	private RelativeLayout rlSyRemind; // 重要提醒
	private TextView tvSyZwxx;
	
	/**
	 * Each page list is paired with a dot list of the same order: MyPagerListener treats dot i as
	 * belonging to page i, so both lists must grow together.
	 */
	private List<View> mViews = new ArrayList<View>();
	private List<View> mVideoViews = new ArrayList<View>(); // 视频
	
	private List<ImageView> mDotViews = new ArrayList<ImageView>();
	private List<ImageView> mVideoDotViews = new ArrayList<ImageView>();
	
	private RemindAdapter remAdapter;
	/**
	 * Rows from the most recent exercise-position reply; loadQueryList refills this list, and the
	 * reminder row passes it to ImportantRemindActivity.
	 */
	private List<OrderQueryInfo> mQueryList = new ArrayList<OrderQueryInfo>();
	private LinearLayout layout_remind;
	private GridView gvMenu;
	private GridView gvMenu2;
	
	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ql_fragment_sy, container, false);
		return rootView;
	}

	@Override
	public void initView() {
		//标题
		((TextView)rootView.findViewById(R.id.tv_title)).setText(R.string.ql_title_sy);
		//导航菜单
		mViewPager = (ViewPager) rootView.findViewById(R.id.view_menu).findViewById(R.id.viewPager);
		llDots = (LinearLayout) rootView.findViewById(R.id.view_menu).findViewById(R.id.ll_dots);
		// Dots are hidden because the loop below builds a single menu page.
		llDots.setVisibility(View.GONE);
		
		View view = null;
		ImageView imageView = null;
		// With a bound of 1, only page 0 is built, so only gvMenu is assigned and mViews and
		// mDotViews each end up with one entry.
		for (int i = 0; i < 1; i++) {
			view = LayoutInflater.from(mContext).inflate(R.layout.ql_view_slide_content, null);
			imageView = new ImageView(mContext);
			if(i==0){
				gvMenu = (GridView) view.findViewById(R.id.gv_menu);
				imageView.setImageResource(R.drawable.dot_select);
			}else{
				gvMenu2 = (GridView) view.findViewById(R.id.gv_menu);
				imageView.setImageResource(R.drawable.dot_normal);
			}
			
			// Must run after gvMenu is assigned for this index, because initMenuData uses that
			// grid directly.
			initMenuData(i);
			
			imageView.setPadding(15, 0, 0, 0);
			mDotViews.add(imageView);
			
			mViews.add(view);
			llDots.addView(imageView);
		}
		
		btnLogin = (Button) rootView.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		llInfos = (LinearLayout) rootView.findViewById(R.id.ll_infos);
		ivSyGray = (ImageView) rootView.findViewById(R.id.iv_sy_gray);
		tvSyZwxx = (TextView) rootView.findViewById(R.id.tv_sy_zwxx);
		lstvSyRemind = (ListView) rootView.findViewById(R.id.lstv_sy_remind);
		rlSyRemind = (RelativeLayout) rootView.findViewById(R.id.rl_sy_remind);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		layout_remind = (LinearLayout) rootView.findViewById(R.id.layout_remind);
		rlSyRemind.setOnClickListener(this);
		
		initVideoView(); // 视频
		
		// The handler is set before the request so the market reply is delivered to this
		// fragment's handlerRecvMsg.
		mQlApp.mHqNet.setMainHandler(mHandler);
		// The int stored under section "market", key "bd" in the app's ini file is passed to the
		// request; 0 is used when it is absent.
		HqNetProcess.request_hq_26(mQlApp.mHqNet, mQlApp.getMIniFile().ReadInt("market", "bd", 0), 0);
		mQlApp.mHqNet.setMainHandler(mHandler);
		
		ZxStockBean bean = new ZxStockBean();
		bean.codeList =mQlApp.getZxCodeList();
		// The watchlist request is skipped when the stored code list is null or empty.
		if (!TextUtils.isEmpty(bean.codeList)) {
			HqNetProcess.request_hq_53(mQlApp.mHqNet, bean);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initVideoView(){
		// Both pagers use the same child ids inside different containers, so each lookup goes
		// through its container (view_video here, view_menu above).
		mViewPager2 = (ViewPager) rootView.findViewById(R.id.view_video).findViewById(R.id.viewPager);
		llDots2 = (LinearLayout) rootView.findViewById(R.id.view_video).findViewById(R.id.ll_dots);
		
		String[] urlsVideo=getResources().getStringArray(R.array.urls_video);
		String[] titlesVideo=getResources().getStringArray(R.array.titles_video);
		
		View view = null;
		ImageView imageView = null;
		TextView tvName = null;
		for (int i = 0; i < urlsVideo.length; i++) {
			view = LayoutInflater.from(mContext).inflate(R.layout.ql_view_slide_webview, null);
			
			//webview
			mWebView = (WebView)view.findViewById(R.id.webview);
			mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
			mWebView.getSettings().setSupportMultipleWindows(true);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWebView.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
			mWebView.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置编码格式
			mWebView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.setVisibility(View.VISIBLE);
			// Every video page starts loading its URL while it is being built, not when its page
			// is first shown.
			mWebView.loadUrl(urlsVideo[i]);
			
			((RelativeLayout) view.findViewById(R.id.rl_palyer)).setVisibility(View.GONE);
			
			tvName = (TextView) view.findViewById(R.id.tv_videoName);
			tvName.setText(titlesVideo[i]);
			
			mVideoViews.add(view);
			
			imageView = new ImageView(mContext);
			// The first dot starts selected, matching the pager's initial page 0.
			if(i==0){
				imageView.setImageResource(R.drawable.dot_select);
			}else{
				imageView.setImageResource(R.drawable.dot_normal);
			}
			imageView.setPadding(15, 0, 0, 0);
			mVideoDotViews.add(imageView);
			llDots2.addView(imageView);
		}
	}

	@Override
	public void initData() {
		// The adapters are attached here because initView must first fill the page and dot lists.
		mViewPager.setAdapter(new MyPagerAdapter(mViews));
		mViewPager.setOnPageChangeListener(new MyPagerListener(mDotViews));
		
		mViewPager2.setAdapter(new MyPagerAdapter(mVideoViews));
		mViewPager2.setOnPageChangeListener(new MyPagerListener(mVideoDotViews));
		
		initLoginBtn();
	}

	// 菜单
	private void initMenuData(int position) {
		// The list is new for each call, so the clear() calls below run on an empty list.
		List<ImgInfo> imgInfos = new ArrayList<ImgInfo>();
		switch (position) {
		case 0:
			imgInfos.clear();
			imgInfos.add(new ImgInfo(R.mipmap.menu_txbj, "T型报价"));
			imgInfos.add(new ImgInfo(R.mipmap.menu_hybj, "合约报价"));
			imgInfos.add(new ImgInfo(R.mipmap.menu_zxsp, "自选商品"));
			imgInfos.add(new ImgInfo(R.mipmap.menu_gp_trade,"股票交易"));
			imgInfos.add(new ImgInfo(R.mipmap.menu_qq_trade,"期权交易"));
			imgInfos.add(new ImgInfo(R.mipmap.menu_bbwy,"步步为赢"));
			// On the first global layout, the pager's height is set to the grid's measured height
			// so the pager is as tall as its menu; afterwards isFirst keeps the listener inert.
			gvMenu.getViewTreeObserver().addOnGlobalLayoutListener(
			        new ViewTreeObserver.OnGlobalLayoutListener() {
			            boolean isFirst = true;
			            @Override
			            public void onGlobalLayout() {
			                if (isFirst) {
			                    isFirst = false;
			                    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mViewPager.getLayoutParams();
			                    params.height = (int) gvMenu.getMeasuredHeight();
			                }
			            }
			        });
			// convert places each icon in the label's top compound-drawable slot with 10 px
			// padding; the relative-drawable method needs API 17, which is why NewApi is
			// suppressed.
			gvMenu.setAdapter(new QuickAdapter<ImgInfo>(getActivity(), R.layout.ql_item_gridview_menu, imgInfos) {
				@Override
				@SuppressLint("NewApi")
				public void convert(BaseAdapterHelper helper, ImgInfo item) {
					TextView tvLabel = helper.getView(R.id.tv_label);
					tvLabel.setText(item.label);
					tvLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.resId, 0, 0);
					tvLabel.setCompoundDrawablePadding(10);
				}
			});
			// The page number tells the shared click listener which grid fired.
			gvMenu.setOnItemClickListener(new MyOnItemClickListener(position));
			break;
		case 1:
			imgInfos.clear();
			imgInfos.add(new ImgInfo(R.mipmap.menu_zjll, "最近浏览"));
			gvMenu2.setAdapter(new QuickAdapter<ImgInfo>(getActivity(), R.layout.ql_item_gridview_menu, imgInfos) {
				@Override
				@SuppressLint("NewApi")
				public void convert(BaseAdapterHelper helper, ImgInfo item) {
					TextView tvLabel = helper.getView(R.id.tv_label);
					tvLabel.setText(item.label);
					tvLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.resId, 0, 0);
					tvLabel.setCompoundDrawablePadding(10);
				}
			});
			gvMenu2.setOnItemClickListener(new MyOnItemClickListener(position));
			break;
		}
	}
	
	/**
	 * Maps a tapped grid position to a screen. Only page 0 has actions; other pages are ignored.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		private int page = 0;
		
		public MyOnItemClickListener(int page) {
			this.page = page;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(page == 0){
				switch (position) {
				case 0: // T型报价
					startActivity(new Intent(getActivity(), TxbjActivity.class));
					break;

				case 1: // 合约报价
					startActivity(new Intent(getActivity(), HybjActivity.class));
					break;
					
				case 2: // 自选商品
					startActivity(new Intent(getActivity(), MyChooseActivity.class));
					break;
					
				case 3: // 股票交易
					// Without a stock login, the stock login screen opens with from_which_page 14;
					// otherwise TradeActivity opens with trade_index 1.
					if (!mQlApp.isGpLogin) {
						Intent gpIntent = new Intent(getActivity(), LoginForGPActivity.class);
						gpIntent.putExtra("from_which_page", 14);
						startActivity(gpIntent);
					}else {
						Intent intent = new Intent(getActivity(),TradeActivity.class);
						intent.putExtra("trade_index", 1);
						startActivity(intent);
					}
					break;
					
				case 4: // 期权交易
					// Same pattern for options: login with from_which_page 13, or TradeActivity
					// with trade_index 0.
					if(!mQlApp.isTradeLogin){
						Intent qqIntent = new Intent(getActivity(), LoginForQQActivity.class);
						qqIntent.putExtra("from_which_page", 13);
						startActivity(qqIntent);
					}else{
						Intent intent = new Intent(getActivity(),TradeActivity.class);
						intent.putExtra("trade_index", 0);
						startActivity(intent);
					}
					break;

				case 5: // 步步为赢: the options login, then the stock login, then BbwyActivity
					// This entry always opens the options login with from_which_page 1, whatever
					// the current login state.
					Intent bbwyIntent = new Intent(getActivity(), LoginForQQActivity.class);
					bbwyIntent.putExtra("from_which_page", 1);
					startActivity(bbwyIntent);
					break;

				default:
					break;
				}
			}
		}
	}
	
	/**
	 * The pages are prebuilt views that serve as their own keys, so isViewFromObject is an
	 * identity check. destroyItem only detaches a view, and the list keeps it for reuse when the
	 * page comes back.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private List<View> mViews;

		private MyPagerAdapter(List<View> mViews) {
			this.mViews = mViews;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}
	}
	
	private class MyPagerListener implements ViewPager.OnPageChangeListener {
		private List<ImageView> mImageViews;

		private MyPagerListener(List<ImageView> mImageViews) {
			this.mImageViews = mImageViews;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {

			// For example, with three dots and pos 1, dot 1 becomes dot_select and dots 0 and 2
			// become dot_normal.
			for (int i = 0; i < mImageViews.size(); i++) {
				if (i == pos) {
					mImageViews.get(pos).setImageResource(R.drawable.dot_select);
				} else {
					mImageViews.get(i).setImageResource(R.drawable.dot_normal);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// While hidden, the refresh is left to onHiddenChanged, which runs it when the fragment is
		// shown.
		if(!isHidden()){
			initLoginBtn();
		}
	}

	@Override
	public void handlerRecvMsg(Message msg) {
		// Every message hides the spinner first, including ones that fall through to default.
		mProgressBar.setVisibility(View.GONE);
		switch (msg.what) {
		// These three codes show the no-information text, hide the position panel and stop the
		// reminder row from reacting to taps.
		case -100:
		case 102:
		case 106:
			tvSyZwxx.setVisibility(View.VISIBLE);
			layout_remind.setVisibility(View.GONE);
			rlSyRemind.setClickable(false);
			break;
			
		case 100:
			// Only a reply tagged 226 that carries an MDBF is treated as the position list; any
			// other 100 message changes only the spinner.
			if (msg.arg1 == 226 && msg.obj instanceof MDBF) {
				MDBF mdbf = (MDBF) msg.obj;
				loadQueryList(mdbf);
			}
			break;
			
		case 204:
			// Code 204 sends the user to the options login screen.
			Intent intent = new Intent(getActivity(), LoginForQQActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_login) {
			Intent intent = new Intent(getActivity(), LoginForQQActivity.class);
			startActivity(intent);
		} else if (id == R.id.rl_sy_remind) {
			// The reminder screen opens only when the last reply had at least one row.
			if(mQueryList.size() > 0){
				Intent intent2 = new Intent(getActivity(), ImportantRemindActivity.class);
				// mQueryList is an ArrayList, so the cast to Serializable holds for the extra.
				intent2.putExtra("Remind_Query_List", (Serializable)mQueryList);
				startActivity(intent2);
			}
		}
	}
	
	/*
	 * 初始化登录按钮，判断是否已经登录，切换页面时需要
	 */
	private void initLoginBtn() {
		// If the trade connection has dropped, the login screen opens, but the panel is still
		// shown and the request still sent below.
		if (mQlApp.isTradeLogin) {
			if (!mQlApp.mTradeqqNet.IsConnected()) {
				Intent intent = new Intent(getActivity(), LoginForQQActivity.class);
				startActivity(intent);
			}
			llInfos.setVisibility(View.VISIBLE);
			ivSyGray.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
			// The spinner stays visible until handlerRecvMsg receives any message.
			mProgressBar.setVisibility(View.VISIBLE);
			tvSyZwxx.setVisibility(View.GONE);
			layout_remind.setVisibility(View.GONE);
			send_146_226();
			rlSyRemind.setClickable(true);
		} else {
			btnLogin.setVisibility(View.VISIBLE);
			llInfos.setVisibility(View.GONE);
			ivSyGray.setVisibility(View.GONE);
			rlSyRemind.setClickable(false);
		}
	}
	
	/* 期权持仓提醒 */
	private void send_146_226() {
		// The handler is set on the trade connection so the position reply reaches handlerRecvMsg.
		mQlApp.mTradeqqNet.setMainHandler(mHandler);
		TradeBaseBean bean = new TradeBaseBean();
		bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
		bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
		mQlApp.mTradeqqNet.requestQueryExercisePosition(bean);
	}
	
	private void loadQueryList(MDBF mdbf) {
		// Clearing before the detach check means stale rows are dropped even when the views are
		// not updated.
		mQueryList.clear();
		// Once detached, the views are left as they are and the list stays empty.
		if (getActivity() == null)
			return;
		int num = mdbf.GetRecNum();
		if (num <= 0) {
			rlSyRemind.setClickable(false);
			tvSyZwxx.setVisibility(View.VISIBLE);
			layout_remind.setVisibility(View.GONE);
		} else {
			rlSyRemind.setClickable(true);
			tvSyZwxx.setVisibility(View.GONE);
			layout_remind.setVisibility(View.VISIBLE);
			for (int i = 0; i < num; i++) {
				// Goto moves the record cursor to row i; the GetFieldValue calls below read from
				// that row.
				mdbf.Goto(i);
				OrderQueryInfo mOrderQueryInfo = new OrderQueryInfo();
				// Only the name is trimmed; the other fields are stored as returned.
				mOrderQueryInfo.hyName = mdbf.GetFieldValueString(22)	.trim();
				mOrderQueryInfo.hydm = mdbf.GetFieldValueString(20);
				mOrderQueryInfo.wtDate = mdbf.GetFieldValueString(53);
				mOrderQueryInfo.kysl = mdbf.GetFieldValueString(31);/* 可用数量 通用 */
				// value1 to value3 hold copies of the quantity, floating P&L and exercise P&L read
				// on these lines.
				mOrderQueryInfo.value1 = mOrderQueryInfo.kysl;
				mOrderQueryInfo.fdyk = mdbf.GetFieldValueString(32);/* 浮动盈亏 通用 */
				mOrderQueryInfo.value2 = mOrderQueryInfo.fdyk;
				mOrderQueryInfo.xqyk = mdbf.GetFieldValueString(52);/* 行权盈亏 通用 */
				mOrderQueryInfo.value3 = mOrderQueryInfo.xqyk;
				mOrderQueryInfo.hyType = mdbf.GetFieldValueString(23);/* 合约类型 通用 */
				mOrderQueryInfo.hyTypeName = mdbf.GetFieldValueString(24); /* 合约类型名称 */
				mOrderQueryInfo.wtPrice = mdbf.GetFieldValueString(50); /* 委托价格 */
				mOrderQueryInfo.gdzh = mdbf.GetFieldValueString(5); /* 股东账户 */
				mOrderQueryInfo.market = mdbf.GetFieldValueINT(7); /* 市场代码 */
				mQueryList.add(mOrderQueryInfo);
			}
			
			// The panel is 60 dp per row up to three rows: 1 row gives 60 dp, 2 give 120 dp, and 3
			// or more give 180 dp, with extra rows scrolling inside the ListView.
			if(mQueryList.size() == 1){
				layout_remind.setLayoutParams(new LinearLayout.LayoutParams(
			          ViewGroup.LayoutParams.WRAP_CONTENT, 
			          (int) DensityUtils.dp2px(mContext, 60)));
			} else if(mQueryList.size() == 2){
				layout_remind.setLayoutParams(new LinearLayout.LayoutParams(
				          ViewGroup.LayoutParams.WRAP_CONTENT, 
				          (int) DensityUtils.dp2px(mContext, 120)));
			} else if(mQueryList.size() == 3){
				layout_remind.setLayoutParams(new LinearLayout.LayoutParams(
				          ViewGroup.LayoutParams.WRAP_CONTENT, 
				          (int) DensityUtils.dp2px(mContext, 180)));
			}else{
				layout_remind.setLayoutParams(new LinearLayout.LayoutParams(
				          ViewGroup.LayoutParams.WRAP_CONTENT, 
				          (int) DensityUtils.dp2px(mContext, 180)));
			}
			
			// A new adapter is built for each reply, wrapping the refilled list with mode argument
			// 0.
			remAdapter = new RemindAdapter(mContext, mQueryList, 0);
			lstvSyRemind.setAdapter(remAdapter);
			// 通知listView刷新
			remAdapter.notifyDataSetChanged();
		}

	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 不是隐藏的情况
			initLoginBtn();
		}
	}
}
