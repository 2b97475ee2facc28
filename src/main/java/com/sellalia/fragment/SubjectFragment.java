/*
 * Drives a stock order-entry screen. The user types a six-digit code on a popup keypad, and the
 * screen requests a quote for it. It then shows the limit prices, the latest price and a
 * five-level depth list. Price and quantity are checked before a confirm dialog sends a buy or
 * sell order. Replies from the quote and trade network objects arrive in handlerRecvMsg, which
 * fills the views, saves the chosen contract as JSON under "hyinfo" and queues the
 * maximum-quantity and funds queries. The fields hydm, hyName and market, together with app-wide
 * flags such as isPurchase and isMarket, feed every request. A four-tab RadioGroup swaps a
 * SubPositionFragment child into fl_query, and Refresh repeats both the quote request and the
 * child reload.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.LoginForGPActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.OrderBean;
import com.sellalia.bean.SingleBuySellInfo;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.StockPosition;
import com.sellalia.bean.StockBaseBean;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.HqNetProcess;
import com.sellalia.net.MDBF;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;
import com.sellalia.utils.SPUtils;
import com.sellalia.utils.STD;
import com.sellalia.view.OrderConfirmDialog;
import com.sellalia.view.PoupWindowPrice;
import com.sellalia.view.SubjectPoupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下单界面
 */
public class SubjectFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = SubjectFragment.class.getSimpleName();
	
	private Button BtnSubMairu;// 买入
	private Button BtnSubMaichu;//卖出
	private EditText TvContract;// 合约弹出框
	private RelativeLayout LlSubJian;//价格减
	private RelativeLayout LlSubJia;//价格加
	private TextView TvSubZt;//涨停
	private TextView TvSubDt;//跌停
	private EditText TvPrice;//最新
	public EditText TvSubZdkm;//最大可买
	private Button BtnSubMr;//买入/卖出
	private ListView LstSubBuy;
	private RadioGroup rlTab;
	private ImageView ivRefresh;
	/*单位元素*/
	private ImageView ivCursor;// 游标
	/**
	 * Set by InitImageView so the cursor sits centred in the first tab. checkedChangeListener
	 * reads it once, when that listener is constructed.
	 */
	private int offset = 0;// 滑动条图片偏移量，刚开始开启时，为0
	private int cursorW = 60;// 单位DP
	/**
	 * Also equals the checked RadioButton id. Refresh and the order reply use it to rebuild the
	 * same tab.
	 */
	private int currIndex = 0;// 当前的页卡编号
	private int tabWidth = 0;//页卡的宽度
	/**
	 * The array order fixes each tab's index (0 to 3), which is both the RadioButton id and the
	 * position getFragmentByPos switches on.
	 */
	private String[] tabTitles = new String[] { "持仓", "撤单", "委托", "成交" };
	
	private String hyName = "";//合约名称
	private String hydm = "";//合约代码
	/**
	 * Holds 1 or 2. It is set by the keypad prefix rule or by the quote reply. The account lookup,
	 * the quote request and every child fragment receive it.
	 */
	private byte market = 1;
	/**
	 * When true, Refresh also replaces the child in fl_query. onResume, a completed six-digit code
	 * and the refresh button all set it to true.
	 */
	public boolean isPosition = true;//判断是否时持仓界面
	// 持仓Fragment
	private SubPositionFragment subpositionsFragment;
	/**
	 * These four arrays are replaced by the StockInfo arrays each time loadBuySellContent runs.
	 */
	int[] buyprice = new int[5]; // 买盘申请价
	long[] buyvolume = new long[5]; // 买盘数据量
	int[] sellprice = new int[5]; // 卖盘申请价
	long[] sellvolume = new long[5]; // 卖盘数据量
	/**
	 * The working order price. A depth-row tap, a quote via loadRice or a +/- step sets it. It
	 * stays null until one of those runs.
	 */
	private Double upe;
	
	/**
	 * Three fixed decimals, so 10.01 is shown as "10.010" and 9.5 as "9.500".
	 */
	private DecimalFormat df = new DecimalFormat("#0.000"); 
	/**
	 * Stays -1 until an arg1 26 reply arrives, so before then the order button rejects any
	 * positive quantity. send_146_27 also uses it as the quantity when the field is empty.
	 */
	public int Zdkm = -1;// 最大可买
	private SubjectPoupWindow subjectPoupWindow;
	private PoupWindowPrice poupWindowprice;
	/**
	 * The quote reply sets this from market. The price popup in onClick uses a local variable of
	 * the same name instead.
	 */
	private boolean trun = true;//价格时本方还是对方标志
	
	/**
	 * While false, the next quote reply resets the market-price text to the market's default. The
	 * refresh button sets it to true so the user's chosen text survives.
	 */
	public boolean isRefresh = false;//是否刷新单商品数据
	
	/**
	 * Overwritten by every quote, both the arg1 10 reply under what 100 and the real-time push
	 * under what 101.
	 */
	private StockInfo mStockInfo;//刚请求过的合约信息
	private TextView TvKy;//可用
	
	//切换买入卖出单位
	private RelativeLayout rl_sub_subtract;//市价下单
	private RelativeLayout rl_sub_price;//市价选择

	/**
	 * Builds a bare instance with no arguments. The contract comes later from the saved "hyinfo"
	 * JSON or the keypad.
	 */
	public static SubjectFragment getInstance() {
		SubjectFragment subjectfragment = new SubjectFragment();
		return subjectfragment;
	}

	/**
	 * inflateLayout
	 * 未登录时先打开登录界面，返回本界面的根视图
	 */
	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// Starting the login activity does not stop inflation, so the view still exists when the
		// user comes back.
		if(!mQlApp.isGpLogin){
			startActivity(new Intent(getActivity(), LoginForGPActivity.class));
		}
			rootView = inflater.inflate(R.layout.ql_fragment_subject, container, false);
		return rootView;
	}

	/**
	 * initView
	 * 查找rootView中的控件并设置监听
	 */
	@Override
	public void initView() {
		BtnSubMairu = (Button) rootView.findViewById(R.id.btn_sub_mairu);
		BtnSubMaichu = (Button) rootView.findViewById(R.id.btn_sub_maichu);
		TvKy = (TextView) rootView.findViewById(R.id.tv_ky);//可用
		TvContract = (EditText) rootView.findViewById(R.id.tv_contract);
		LlSubJian = (RelativeLayout) rootView.findViewById(R.id.ll_sub_jian);
		LlSubJia = (RelativeLayout) rootView.findViewById(R.id.ll_sub_jia);
		TvSubZt = (TextView) rootView.findViewById(R.id.tv_sub_zt);
		TvSubDt = (TextView) rootView.findViewById(R.id.tv_sub_dt);
		TvPrice = (EditText) rootView.findViewById(R.id.tv_sub_ztdtjia);
		TvSubZdkm = (EditText) rootView.findViewById(R.id.tv_sub_zdkm);
		BtnSubMr = (Button) rootView.findViewById(R.id.btn_sub_mr);
		LstSubBuy = (ListView) rootView.findViewById(R.id.lst_sub_Buy);
		rlTab = (RadioGroup) rootView.findViewById(R.id.rl_tab);		
		// Looked up in the activity's layout rather than rootView, so the activity must supply an
		// iv_refresh view before setListener runs.
		ivRefresh = (ImageView) getActivity().findViewById(R.id.iv_refresh);
		
		//切换买卖单位
		rl_sub_subtract = (RelativeLayout)rootView.findViewById(R.id.rl_sub_subtract);
		rl_sub_price = (RelativeLayout)rootView.findViewById(R.id.rl_sub_price);
		et_sub_price = (TextView) rootView.findViewById(R.id.et_sub_price);
		setListener();	
	}

	/**
	 * Every listener here is this fragment, and onClick tells the sources apart by view id.
	 */
	private void setListener(){
		BtnSubMairu.setOnClickListener(this);
		BtnSubMaichu.setOnClickListener(this);
		TvContract.setOnClickListener(this);
		LlSubJia.setOnClickListener(this);
		LlSubJian.setOnClickListener(this);
		TvPrice.setOnClickListener(this);
		BtnSubMr.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);//刷新按钮
		et_sub_price.setOnClickListener(this);
	}
	

	/**
	 * initData
	 * 初始化买卖状态、下单方式、上次选中的合约和页卡
	 */
	@Override
	public void initData() {
		// Restores the buy/sell colours and main button text from the app-wide isPurchase flag, so
		// the side survives recreation of the fragment.
		isMairubg(mQlApp.isPurchase);//初始化买入卖出背景
		//初始化下单方式
		if(mQlApp.isMarket){
			rl_sub_subtract.setVisibility(View.VISIBLE);
			rl_sub_price.setVisibility(View.GONE);
		}else{
			rl_sub_subtract.setVisibility(View.GONE);
			rl_sub_price.setVisibility(View.VISIBLE);
		}
		// Each ACTION_DOWN builds a fresh keypad popup seeded with the current text. TYPE_NULL
		// keeps the system keyboard closed, and returning false lets the EditText still handle the
		// touch.
		TvContract.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					TvContract.setInputType(InputType.TYPE_NULL); // 关闭软键盘
					TvContract.setSelected(true);
					subjectPoupWindow = new SubjectPoupWindow(getActivity(),
							mQlApp.mTradeqqNet);
					subjectPoupWindow.setonClick(TvContract.getText().toString() + "");

					subjectPoupWindow.setKbSubjectListener(kbHandClickListener);
					subjectPoupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							TvContract.setSelected(false);
						}
					});
					subjectPoupWindow.showPopupWindow(rootView.findViewById(R.id.ll_subject_main));
				}

				return false;
			}
		});
		
		// The quote reply writes this JSON. Restoring code, name and market here lets the Refresh
		// in onResume request the same contract again.
		String hyJson = mQlApp.spUtils.getString("hyinfo");//获取上一次选中的数据
		if(!TextUtils.isEmpty(hyJson)){
			ZxStockInfo mInfo = new Gson().fromJson(hyJson, ZxStockInfo.class);
			hyName = mInfo.name;
			hydm = mInfo.zqdm;
			market = mInfo.market;
			TvContract.setText(hydm+" "+hyName);
		}

		// 初始化标题
		ColorStateList csl = getActivity().getBaseContext().getResources().getColorStateList(R.color.red_black_text_selector);
		// Each RadioButton gets its index as id and a width of screenW divided by the tab count,
		// so checkedId in the listener is the tab index.
		int tabCount = tabTitles.length;
		for (int i = 0; i < tabCount; i++) {
			RadioButton tempButton = new RadioButton(mContext);
			tempButton.setId(i);
			tempButton.setButtonDrawable(android.R.color.transparent);
			tempButton.setGravity(Gravity.CENTER);
			tempButton.setText(tabTitles[i]);
			tempButton.setTextColor(csl);
			tempButton.setTextSize(18f);
			rlTab.addView(tempButton, screenW / (tabCount), ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// 初始化游标
		InitImageView();
		// 滑动页面监听
		rlTab.setOnCheckedChangeListener(new checkedChangeListener());
		// 开始按钮样式
		View view = rlTab.getChildAt(0);
		// Checking the first button fires the listener, which animates the cursor to 0 and loads
		// tab 0. The listener's step was computed from offset, which is why InitImageView ran
		// first.
		if(view instanceof RadioButton){
			((RadioButton)view).setChecked(true);
		}
	}
	
/**
 * 合约选择弹框回调  
 */
	private SubjectPoupWindow.KbSubjectClickListener kbHandClickListener = new SubjectPoupWindow.KbSubjectClickListener() {

		// "##" deletes and "**" clears. For example, "600000 Name" with "##" trims to "600000" and
		// "6000" becomes "600". Any other key is appended, and reaching exactly six characters
		// sets market and calls Refresh.
		@Override
		public void onClick(String hydm) {
			if (hydm.equals("##")) {
				String name = TvContract.getText().toString();
				if(name.length()>0 && name.length()<=6){
					if (name.length() > 0) {
						String n = name.substring(0, name.length() - 1);
						TvContract.setText(n + "");
					}
				}else if(name.length()>6){
					String n = name.substring(0, 6);
					TvContract.setText(n + "");
				}
				
			} else if (hydm.equals("**")) {
				TvContract.setText("");
			} else {
				// The length is checked before appending, so a key pressed at six characters still
				// makes seven. Only a length of exactly six triggers a request.
				if (TvContract.getText().toString().length() <= 6) {
					TvContract.getText().append(hydm);
					
					if(TvContract.getText().toString().length()==6){
						isPosition = true;

						// Market is inferred from the first three digits: a prefix containing
						// "000", "001", "002", "200" or "300" selects market 2, anything else market 1. For
						// example "300750" gives 2 and "600000" gives 1.
						if(TvContract.getText().toString().substring(0, 3).contains("000") || TvContract.getText().toString().substring(0, 3).contains("001") || TvContract.getText().toString().substring(0, 3).contains("002") || TvContract.getText().toString().substring(0, 3).contains("200") || TvContract.getText().toString().substring(0, 3).contains("300")){
							market = 2;
						}else{
							market = 1;
						}
						isRefresh = false;
						Refresh(TvContract.getText().toString(),market);	
					}
				}
			}
			// Sends the updated text back to the popup after every key, so the popup's own view of
			// the code matches the field.
			subjectPoupWindow.setonClick(TvContract.getText().toString() + "");
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting both flags makes the return trip reload the child tab. It also resets the
		// market-price text once the quote for the saved hydm arrives.
		isPosition = true;
		isRefresh = false;
		// 发送145-10
		Refresh(hydm,market);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// isMarket lives on the application object, so the next instance of this screen starts in
		// price-field mode.
		mQlApp.isMarket = true;
	}
	
	/**
	 * handlerRecvMsg
	 * 处理行情和交易的返回消息
	 */
	@Override
	public void handlerRecvMsg(Message msg) {
		// What 100 carries trade and quote replies split by arg1, what 101 carries real-time quote
		// pushes, and what 102 is checked by the text of its obj.
		switch (msg.what) {
			case 100:// QQ网络连接
				L.e(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
				if(msg.arg1 == 10){
					// The same arg1 10 carries either an MDBF table (the positions rows) or a
					// StockInfo quote, told apart by the object's type.
					if(msg.obj instanceof MDBF){// 功能号：7(持仓)
						if (subpositionsFragment != null) {
							MDBF mdbf = (MDBF) msg.obj;
							if(getActivity()==null){
								break;
							}
							if (mdbf != null) {
								// 保存持仓列表
								int num = mdbf.GetRecNum(); // 持仓数量
								List<StockPosition> lst = new ArrayList<StockPosition>();
								// Each row is read by moving the MDBF cursor with Goto(i) and then
								// reading fields by index, so the cursor must be moved before
								// every row's reads.
								for (int i = 0; i < num; i++) {
									StockPosition stock = new StockPosition();
									mdbf.Goto(i);
									stock.Account = mdbf.GetFieldValueString(1); // 资产帐号
									stock.Name = mdbf.GetFieldValueString(9); // 合约名称
									stock.HaveNum = mdbf.GetFieldValueINT(37); // 持仓数量
									stock.Zxj = mdbf.GetFieldValueString(24); // 最新
									stock.Ccjj = mdbf.GetFieldValueString(23); // 持仓均价
									stock.Scdm = mdbf.GetFieldValueINT(7); // 市场代码
									stock.Zqdm = mdbf.GetFieldValueString(8); // 合约代码
									stock.cjsz = mdbf.GetFieldValueString(25); // 成交市值
									stock.totalloss = mdbf.GetFieldValueString(26); // 盈亏
									stock.totallbl = mdbf.GetFieldValueString(39); // 盈亏比例
									stock.Cbj = mdbf.GetFieldValueString(34); // 成本价
									stock.Kyye = mdbf.GetFieldValueINT(22); // 可用余额
									lst.add(stock);
								}
								// Replaced even when the new list is empty, and the child is
								// reloaded, so an empty reply clears the old rows.
								mQlApp.lstStock = lst;
							}
							// 加载持仓部分
							if (mQlApp.lstStock != null) {
								subpositionsFragment.loadPositionData(mQlApp.lstStock);
							}
						}
					}else if(msg.obj instanceof StockInfo){

						// The quote is kept even when the activity is gone, so a later real-time
						// push or click still has data.
						mStockInfo = (StockInfo)msg.obj;//保存请求过的合约信息

						if(getActivity()==null){
							break;
						}
						if(mStockInfo!=null){
							//加载买卖的内容
							loadBuySellContent(mStockInfo);
						}
						// The field is rewritten as "code name", for example "600000 Name". A
						// later "##" on the keypad then trims it back to the six-digit code.
						if(!TextUtils.isEmpty(mStockInfo.zqdm) && !TextUtils.isEmpty(mStockInfo.zqmc_qq)){
							TvContract.setText(mStockInfo.zqdm + " " + mStockInfo.zqmc_qq);
							hydm = mStockInfo.zqdm;
							hyName = mStockInfo.zqmc_qq;
							if(TextUtils.isEmpty(mStockInfo.market+"")){
								if (TvContract.getText().toString().contains("000")) {
									market = 2;
								}else{
									market = 1;
								}
							}else{
								market = mStockInfo.market;
							}
							//加载最新价/涨跌停
							loadRice(mStockInfo);
							
							// The defaults match codes in send_146_27: "五档即成剩撤" maps to sjwtlb 4
							// for market 1, and "对方最优价格" maps to 1 for market 2.
							if (!isRefresh) {
								if (market == 1) {// 上海市场
									trun = true;
									et_sub_price.setText("五档即成剩撤");
								} else { // 深圳市场
									trun = false;
									et_sub_price.setText("对方最优价格");
								}
							}
							
							// Half a second after the quote, this asks for the maximum order
							// quantity and the available funds for the contract just loaded.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// 委托查询
									send_146_26();
									send_146_2();//可用资金
								}
							}, 500);
							
						//保存当前合约
						ZxStockInfo hyInfo = new ZxStockInfo();
						// The saved JSON holds name, market and code, and initData and Refresh
						// read it back on the next start.
						hyInfo.name = mStockInfo.zqmc_qq;
						hyInfo.market = mStockInfo.market;
						hyInfo.zqdm = mStockInfo.zqdm;
						SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyInfo));
						
						//判断当前合约是否在自选列表中
						boolean isAdded = false;
						// Linear scan of the watchlist by code. The activity's mrFragment receives
						// the result so it can show whether this contract is already added.
						for(ZxStockInfo info : mQlApp.mZxStockInfos){
							if(TextUtils.equals(info.zqdm, mStockInfo.zqdm)){
								isAdded = true;
								break;
							}
						}
							if(getActivity() instanceof SubMainActivity){
								SubMainActivity mActivity = (SubMainActivity)getActivity();
								if(mActivity!=null && mActivity.mrFragment!=null){
									mActivity.mrFragment.SettingZx(isAdded);
								}
							}
						}
					}
				}else if (msg.arg1 == 26) {// 最大可委托数量
					// Closes the dialog that Refresh opened. The hint wording follows isPurchase,
					// but the number shown is the same Zdkm either way.
					closeProgressDialog();
					Zdkm = (Integer) msg.obj;
					if(getActivity()==null){
						break;
					}
					if (mQlApp.isPurchase) {//最大可买
						TvSubZdkm.setHint("最大可买:" + Zdkm);
					} else {
						TvSubZdkm.setHint("最大可卖:" + Zdkm);
					}
				} else if (msg.arg1 == 2) {// 可用资金
					if(msg.obj instanceof MDBF){
						loadSubTitle((MDBF) msg.obj);
					}
				} else if (msg.arg1 == 27) {// 下单返回
					if(getActivity()==null){
						break;
					}
					if(msg.obj instanceof MDBF){
						MDBF mdbf = (MDBF) msg.obj;
						// Shows the text in field 19 as a toast, then rebuilds the current tab so
						// its lists reflect the new order.
						String tool = mdbf.GetFieldValueString(19); // 委托信息
						mdbf.GetFieldValueString(10); // 合同号
						Toast.makeText(mContext, tool, Toast.LENGTH_LONG).show();
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.replace(R.id.fl_query, getFragmentByPos(currIndex));
						ft.commit();
					}
				} else {
					// These query tables go to whichever child is stored in subpositionsFragment,
					// without further parsing here.
					if (msg.arg1 == 7 || msg.arg1 == 5 || msg.arg1 == 3) {// 持仓/委托/成交/撤单
						if (msg.obj instanceof MDBF){
							if (subpositionsFragment != null) {
								MDBF mdbf = (MDBF) msg.obj;
								subpositionsFragment.loadQueryList(mdbf);
							}
						}
					}
				}
				break;
			case 101://行情实时刷新
				// A real-time push refreshes only the depth list. The limit labels and the price
				// field are left alone, so a price the user edited is kept.
				if(msg.arg1 == 10 && msg.obj instanceof StockInfo){
					mStockInfo = (StockInfo)msg.obj;
					if(mStockInfo!=null){
						//加载买卖的内容
						loadBuySellContent(mStockInfo);
					}
				}
				break;
			case 102:
				// A "no records" reply to the positions query means none are left, so the child's
				// old rows are cleared.
				if (msg.arg1 == 10 && subpositionsFragment != null && String.valueOf(msg.obj).contains("结果集没有记录")) {
					mQlApp.lstStock = new ArrayList<StockPosition>();
					subpositionsFragment.loadPositionData(mQlApp.lstStock);
				}
				break;
		}
	}
	
	
	/**
	 * Builds eleven rows: 卖五 to 卖一, a blank separator, then 买一 to 买五. Each price is formatted by
	 * STD against yesterday's price, which also supplies its colour. Volumes become decimal
	 * strings.
	 */
	private void loadBuySellContent(StockInfo info){
		if(getActivity()==null){
			return;
		}
		buyprice = info.buyprice; 
        buyvolume = info.buyvolume;
        sellprice = info.sellprice;
        sellvolume = info.sellvolume;
        List<SingleBuySellInfo> mInfos = new ArrayList<SingleBuySellInfo>();
        mInfos.add(new SingleBuySellInfo("卖五", STD.getStockItemByZRJSJPrice(info.sellprice[4], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.sellvolume[4]), null, null));
        mInfos.add(new SingleBuySellInfo("卖四", STD.getStockItemByZRJSJPrice(info.sellprice[3], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.sellvolume[3]), null, null));
        mInfos.add(new SingleBuySellInfo("卖三", STD.getStockItemByZRJSJPrice(info.sellprice[2], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.sellvolume[2]), null, null));
        mInfos.add(new SingleBuySellInfo("卖二", STD.getStockItemByZRJSJPrice(info.sellprice[1], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.sellvolume[1]), null, null));
        mInfos.add(new SingleBuySellInfo("卖一", STD.getStockItemByZRJSJPrice(info.sellprice[0], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.sellvolume[0]), null, null));
        mInfos.add(new SingleBuySellInfo("", null, "", "", null));
        mInfos.add(new SingleBuySellInfo("买一", STD.getStockItemByZRJSJPrice(info.buyprice[0], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.buyvolume[0]), null, null));
        mInfos.add(new SingleBuySellInfo("买二", STD.getStockItemByZRJSJPrice(info.buyprice[1], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.buyvolume[1]), null, null));
        mInfos.add(new SingleBuySellInfo("买三", STD.getStockItemByZRJSJPrice(info.buyprice[2], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.buyvolume[2]), null, null));
        mInfos.add(new SingleBuySellInfo("买四", STD.getStockItemByZRJSJPrice(info.buyprice[3], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.buyvolume[3]), null, null));
        mInfos.add(new SingleBuySellInfo("买五", STD.getStockItemByZRJSJPrice(info.buyprice[4], info.yesterday, info.priceTimes, info.priceTimes), String.valueOf(info.buyvolume[4]), null, null));
   
        QuickAdapter<SingleBuySellInfo> adapter = new QuickAdapter<SingleBuySellInfo>(mContext, R.layout.ql_item_subject_lst,mInfos) {
				// The separator row has a null value, so its price is blank and the price colour
				// is fully transparent.
				@Override
				public void convert(BaseAdapterHelper helper, SingleBuySellInfo item) {
					helper.setText(R.id.tv_item_sub_sell, item.key);
					TextView num = ((TextView) helper.getView(R.id.tv_item_sub_num));
					num.setText(item.value == null ? "" : item.value.stockItem);
					if (item.value != null) {
						num.setTextColor(item.value.colorId);
					}
					
					View tvPrice = helper.getView(R.id.tv_value);
					if(tvPrice instanceof TextView){
						((TextView) tvPrice).setTextColor(item.value == null ? 0x00000000 : item.value.colorId);
					}
					
					TextView tvValue2 = (TextView) helper.getView(R.id.tv_item_sub_dj);
					// A volume of "0" shows "----" in white. Other volumes show value/100 rounded,
					// so "12345" gives 123 and "150" gives 2.
					if(item.value2.equals("0")){
						helper.setText(R.id.tv_item_sub_dj, "----");
						tvValue2.setTextColor(Color.WHITE);
					}else if(!TextUtils.isEmpty(item.value2)){
						Double.valueOf(Double.parseDouble(item.value2));
						helper.setText(R.id.tv_item_sub_dj, "" + Math.round(Double.parseDouble(item.value2) / 100));
						tvValue2.setTextColor(Color.rgb(200, 152, 53));
					}
				}
			};
			LstSubBuy.setAdapter(adapter);
			// A tap copies the row's price into TvPrice with three decimals, stores it in upe and
			// asks for the maximum quantity again. The separator and "----" rows are ignored.
			LstSubBuy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//点击价格委托查询
					if(mInfos.get(position).value!=null &&!mInfos.get(position).value.stockItem.equals("----")){
						TvPrice.setText(""+df.format(Double.parseDouble(mInfos.get(position).value.stockItem)));
						upe = Double.parseDouble(mInfos.get(position).value.stockItem);
						send_146_26();
					}
				}
			});
	}
	
	
	/**
	 * The limit-up and limit-down labels come from upprice and downprice scaled by priceTimes
	 * against ZRJSJ. upe is updated only when the limit-up text is not "----".
	 */
	private void loadRice(StockInfo mStockInfo){
		 StockItemData upprice = STD.getStockItemByZRJSJPrice(mStockInfo.upprice, mStockInfo.ZRJSJ, mStockInfo.priceTimes, mStockInfo.priceTimes);
		 StockItemData downprice = STD.getStockItemByZRJSJPrice(mStockInfo.downprice, mStockInfo.ZRJSJ, mStockInfo.priceTimes, mStockInfo.priceTimes);
		 TvSubZt.setText("涨停："+upprice.stockItem);
		 TvSubDt.setText("跌停："+downprice.stockItem);
		 TvPrice.setText(""+df.format(NumConverter.DoubleDecimal(mStockInfo.now, mStockInfo.priceTimes, mStockInfo.priceTimes)));
		if (!upprice.stockItem.equals("----")) {
			upe = NumConverter.DoubleDecimal(mStockInfo.now, mStockInfo.priceTimes, mStockInfo.priceTimes).doubleValue();
		}
	}
	
	/**
	 * InitImageView
	 * 初始化游标
	 */
	private void InitImageView() {
		// Example: screenW 1080 with 4 tabs gives tabWidth 270. A 60 dp cursor at density 3 is 180
		// px, so offset = (270 - 180) / 2 = 45.
		ivCursor = (ImageView) rootView.findViewById(R.id.cursor);
		tabWidth = screenW / tabTitles.length;
		// 计算游标的偏移量
		offset = (int)((tabWidth - DensityUtils.dp2px(mContext, cursorW)) / 2.0f);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		ivCursor.setImageMatrix(matrix);
	}

	/**
	 * Dispatches on view id. The side buttons, the price steps and the depth rows all end by
	 * re-requesting the maximum quantity, because that figure depends on side and price.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		// The main button is recoloured through isMairubg, and its text later becomes the MMLB
		// argument for tab 1.
		if (i == R.id.btn_sub_mairu) {//资金页面买入代码
			mQlApp.isPurchase = true;
			isMairubg(mQlApp.isPurchase);
			send_146_26();
		} else if (i == R.id.btn_sub_maichu) {//资金页面卖出代码
			mQlApp.isPurchase = false;
			isMairubg(mQlApp.isPurchase);
			send_146_26();
		} else if (i == R.id.ll_sub_jian) {
			// Example: "10.000" minus 0.01 becomes 9.99 and is shown as "9.990". Text that fails
			// isNumeric only shows a warning and changes nothing.
			if(isNumeric(TvPrice.getText().toString().trim())){
				showShortText("最新价格式有误！");
			} else {
				upe = Double.parseDouble(TvPrice.getText().toString().trim());
				upe = upe - 0.01;
				TvPrice.setText(""+df.format(upe));
				send_146_26();
			}
		} else if (i == R.id.ll_sub_jia) {
			if(isNumeric(TvPrice.getText().toString().trim())){
				showShortText("最新价格式有误！");
			} else {
				upe = Double.parseDouble(TvPrice.getText().toString().trim());
				upe = upe + 0.01;
				TvPrice.setText(""+df.format(upe));
				send_146_26();
			}
		} else if (i == R.id.tv_sub_ztdtjia) {
			
		} else if (i == R.id.btn_sub_mr) {
			// Checks run in order: price format, empty quantity, integer form, length, then the
			// limit Zdkm and the shareholder account. The first failure shows its message and
			// stops.
			if(isNumeric(TvPrice.getText().toString().trim())){
				showShortText("最新价格式有误！");
			}else if (TextUtils.isEmpty(TvSubZdkm.getText().toString().trim())) {
				showShortText("请输入委托数量！");
			}else if (!TvSubZdkm.getText().toString().trim().matches("-?[0-9]+")) {
				showShortText("委托数量格式有误");
			} else if (TvSubZdkm.getText().length() >= 9) {
				showShortText("最大可买超出范围");
			} else if (Integer.parseInt(TvSubZdkm.getText().toString()
					.trim()) > Zdkm) {
				showShortText("最大可买超出范围");
			} else if (TextUtils.isEmpty(mQlApp.gpAccountInfo.getAccount(market))) {
				showShortText("股东账号为空");
			}else{
				showSubConfirmDialog(mQlApp.isPurchase);
			}
		} else if (i == R.id.iv_refresh) {
			// Setting isRefresh to true keeps the current market-price text when the quote
			// returns, while isPosition makes Refresh reload the current tab.
			isPosition = true;
			isRefresh = true;
			Refresh(hydm, market);
		} else if (i == R.id.et_sub_price) {
			// This local flag, true for market 1, tells the popup which list to show. The field of
			// the same name is not touched.
			boolean trun;
			if (market == 1) {// 上海市场
				trun = true;
			} else {
				trun = false;
			}
			et_sub_price.setSelected(true);
			poupWindowprice = new PoupWindowPrice(getActivity(), trun);
			poupWindowprice.setonClick(TvContract.getText().toString() + "");
			poupWindowprice.setKbPriceListener(priceClickListener);
			poupWindowprice.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					et_sub_price.setSelected(false);
				}
			});
			poupWindowprice.showPopupWindow(rootView.findViewById(R.id.ll_subject_main));
		}
	}

	/**
	 * 选择价格接口回调
	 */
	private TextView et_sub_price;// 市价选择
	/**
	 * The chosen phrase is stored as plain text. send_146_27 later turns it into a numeric code by
	 * substring match.
	 */
	private PoupWindowPrice.KbPriceClickListener priceClickListener = new PoupWindowPrice.KbPriceClickListener() {
		@Override
		public void onClick(String price) {
				et_sub_price.setText(price +"");
		}
	};
	
	/**
	 * 页卡切换监听
	 */
	private class checkedChangeListener implements RadioGroup.OnCheckedChangeListener {
		/**
		 * Equals tabWidth up to integer rounding (45 * 2 + 180 = 270), so the cursor moves one
		 * full tab per index step.
		 */
		private int one = (int) (offset * 2 + DensityUtils.dp2px(mContext, cursorW));

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Example: moving from tab 1 to tab 3 animates from 270 to 810 px. setFillAfter keeps
			// the cursor at the end position.
			Animation animation = new TranslateAnimation(one * currIndex, one * checkedId, 0, 0);
			currIndex = checkedId;
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivCursor.startAnimation(animation);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fl_query, getFragmentByPos(checkedId));
			ft.commit();
		}
	}

	/**
	 * getFragmentByPos
	 * 获取当前选中的Fragment
	 * 
	 * @return BaseFragment
	 */
	private BaseFragment getFragmentByPos(int position) {
		// Only case 0 stores the new child in the field that handlerRecvMsg feeds; other tabs
		// leave that field as it was. Tab 1 also receives code, name and the main button text,
		// while tabs 2 and 3 receive only their type.
		SubPositionFragment subpositionsFragment = null;
		Bundle args = new Bundle();
		switch (position) {
			case 0:// 你的持仓
				args.putInt("sub_child_type", 100);
				args.putString("hyname", hyName);
				this.subpositionsFragment = SubPositionFragment.getInstance(this,args,market);
				subpositionsFragment = this.subpositionsFragment;
				break;
			case 1:// 你的挂单
				args.putInt("sub_child_type", 7);	
				args.putString("HYDM", hydm);
				args.putString("hyname", hyName);
				args.putString("MMLB", "" + BtnSubMr.getText().toString().trim());
				subpositionsFragment = SubPositionFragment.getInstance(this,args,market);
				break;
			case 2:// 你的委托
				args.putInt("sub_child_type", 5);
				subpositionsFragment = SubPositionFragment.getInstance(this,args,market);
				break;
			case 3:// 你的成交
				args.putInt("sub_child_type", 3);
				subpositionsFragment = SubPositionFragment.getInstance(this,args,market);
				break;
			default:// 你的持仓
				args.putInt("sub_child_type", 100);
				subpositionsFragment = SubPositionFragment.getInstance(this,args,market);
				break;
		}
		return subpositionsFragment;
	}

	/**
	 * Besides the colours, this sets the main button to "买入" or "卖出". getFragmentByPos passes that
	 * text to tab 1.
	 */
	private void isMairubg(boolean ismairu) {
		if (ismairu) {
			BtnSubMairu.setBackgroundColor(getResources().getColor(R.color.sub_btn_qbg));
			BtnSubMaichu.setBackgroundColor(getResources().getColor(R.color.sub_btn_bg));
			BtnSubMairu.setTextColor(getResources().getColor(R.color.sub_text_white));
			BtnSubMaichu.setTextColor(getResources().getColor(R.color.sub_text_red));
			BtnSubMr.setText("买入");
			BtnSubMr.setBackgroundColor(getResources().getColor(R.color.red));
		} else {
			BtnSubMairu.setBackgroundColor(getResources().getColor(R.color.sub_btn_bg));
			BtnSubMaichu.setBackgroundColor(getResources().getColor(R.color.sub_btn_qbg));
			BtnSubMairu.setTextColor(getResources().getColor(R.color.sub_text_red));
			BtnSubMaichu.setTextColor(getResources().getColor(R.color.sub_text_white));
			BtnSubMr.setText("卖出");
			BtnSubMr.setBackgroundColor(getResources().getColor(R.color.sub_text_green));
		}
	}
	
	/**
	 * 委托确定dialog回调
	*/ 
	 private OrderConfirmDialog.OrderConfirmListerner ocListerner = new OrderConfirmDialog.OrderConfirmListerner() {
		 // Confirming the dialog is the only path in this class that calls send_146_27.
		 @Override
		 public void orderConfirm() {
			 send_146_27();
		 }
	 };

	/**
	 * 展示委托确定dialog
	 */
	private void showSubConfirmDialog(boolean isPurchase) {
		// The dialog lines are built from the current state, with the quantity exactly as typed.
		// isMarket picks whether the price line or the market-price line appears.
		ArrayList<String> entrustContent = new ArrayList<>();
		Bundle args = new Bundle();
		args.putString("order_name", "委托下单");
		entrustContent.add("资金账号：" + mQlApp.gpAccountInfo.mBasicInfo.ZJZH);
		entrustContent.add("股东账号：" + mQlApp.gpAccountInfo.getAccount(market));
		entrustContent.add("标的代码：" + hydm + "(" + hyName + ")");
		if(isPurchase){
			entrustContent.add("买卖类型：买入");
		}else{
			entrustContent.add("买卖类型：卖出");
		}
		if(mQlApp.isMarket){
			entrustContent.add("委托价格：" + TvPrice.getText().toString().trim());
		}else{
			entrustContent.add("市价方式：" + et_sub_price.getText().toString().trim());
		}
		entrustContent.add("委托数量：" + TvSubZdkm.getText().toString().trim());
		args.putStringArrayList("order_content", entrustContent);
		OrderConfirmDialog dialog = OrderConfirmDialog.getInstance(args);
		dialog.setOrderConfirmListerner(ocListerner);
		dialog.show(getFragmentManager(),"entrustConfirmDialog");
	}

	/**
	 * onHiddenChanged
	 * 监听Fragment的切换操作
	 */ 
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		L.i(TAG,"onHiddenChanged");

		// When shown again while logged in, this requests the quote directly, without the progress
		// dialog or tab reload that Refresh performs.
		if(!hidden && mQlApp.isGpLogin){
			// 发送145-10
			sendRequest_145_10(hydm,market);
		}else if(!hidden && !mQlApp.isGpLogin){
			startActivity(new Intent(getActivity(), LoginForGPActivity.class));
		}
	}
	
	/**
	 * 委托下单
	 * 146-27
	 */
	private void send_146_27() {
		
		// The price text, shareholder account, fund account and code are each checked in turn. Any
		// failure shows a toast and sends nothing.
		if(TextUtils.isEmpty(TvPrice.getText().toString().trim())){
			Toast.makeText(mContext, "委托价格无效", 1).show();
		}else{
		String GD_ZhangHao = mQlApp.gpAccountInfo.getAccount(market); // 当前市场股东帐号
		if (TextUtils.isEmpty(GD_ZhangHao)) {
			Toast.makeText(mContext, "股东账号不能为null", 1).show();
		}else if(TextUtils.isEmpty(mQlApp.gpAccountInfo.mBasicInfo.ZJZH)){
			Toast.makeText(mContext, "资金帐号不能为null", 1).show();
		}else if(TextUtils.isEmpty(hydm)){
			Toast.makeText(mContext, "交易市场不能为null", 1).show();
		}else{
		
		mQlApp.mTradegpNet.setMainHandler(mHandler);
		OrderBean bean = new OrderBean();
		bean.gdzh = GD_ZhangHao;
		bean.market = market;
		bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
		bean.tradePwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
		bean.hydm = hydm;
		// An empty quantity falls back to Zdkm, the last maximum reported for this side.
		if(TextUtils.isEmpty(TvSubZdkm.getText().toString().trim())){
			bean.wtNum = Zdkm;
		}else{
			bean.wtNum = Integer.parseInt(TvSubZdkm.getText().toString().trim());
		}
		// In price mode sjwtlb stays "0". In market mode the first phrase found in the text picks
		// a code from 1 to 6, and text matching none leaves "0".
		String sjwtlb = "0";
		if (mQlApp.isMarket) {
			if(!"---".equals(TvPrice.getText().toString().trim())){
				bean.wtPrice = TvPrice.getText().toString().trim();
				sjwtlb = "0";
			}
		} else {
			bean.wtPrice = "";
			if(TextUtils.isEmpty(et_sub_price.getText().toString().trim())){
				return;
			}
			if(et_sub_price.getText().toString().trim().contains("对方最优价格")){
				sjwtlb = "1";
			}else if(et_sub_price.getText().toString().trim().contains("本方最优价格")){
				sjwtlb = "2";
			}else if(et_sub_price.getText().toString().trim().contains("即时成交剩余撤销")){
				sjwtlb = "3";
			}else if(et_sub_price.getText().toString().trim().contains("五档即成剩撤")){
				sjwtlb = "4";
			}else if(et_sub_price.getText().toString().trim().contains("全额成交或撤销")){
				sjwtlb = "5";
			}else if(et_sub_price.getText().toString().trim().contains("五档即成剩撤")){
				sjwtlb = "4";
			}else if(et_sub_price.getText().toString().trim().contains("五档即成剩转限价")){
				sjwtlb = "6";
			}
		}
		// 1 means buy and 2 means sell, the same mapping send_146_26 uses.
		if(mQlApp.isPurchase){//买入
			bean.mmlb = 1;
		}else{
			bean.mmlb = 2;
		}
		int tsbz = 0;
		mQlApp.mTradegpNet.Response_146_27(bean, tsbz, sjwtlb);
		}
		}
	}
	
	/**
	 * 委托查询
	 * 146-26
	 */
	private void send_146_26(){
		
		// Returns early with a message when the shareholder account is empty, and silently when
		// the fund account or password is empty.
		mQlApp.mTradegpNet.setMainHandler(mHandler);
		OrderBean bean = new OrderBean();
		String GD_ZhangHao = mQlApp.gpAccountInfo.getAccount(market); // 当前市场股东帐号
		if (TextUtils.isEmpty(GD_ZhangHao)) {
			showShortText("股东账号不能为空");
			return;
		}
		if(TextUtils.isEmpty(mQlApp.gpAccountInfo.mBasicInfo.ZJZH) || TextUtils.isEmpty(mQlApp.gpAccountInfo.mBasicInfo.PassWord)){
			return;
		}
		bean.gdzh = GD_ZhangHao;
		bean.market = market;
		bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
		bean.tradePwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
		bean.hydm = hydm;
		// The price is sent as the displayed text. "---" leaves wtPrice at the bean's default.
		if(!"---".equals(TvPrice.getText().toString().trim())){
			bean.wtPrice = TvPrice.getText().toString().trim();
		}
		if(mQlApp.isPurchase){//买入
			bean.mmlb = 1;
		}else{
			bean.mmlb = 2;
		}
		bean.zqType = 22; //证券类别
		int bz = 1;
		String sjwtlb = "0";
		mQlApp.mTradegpNet.requestStrockQuery(bean, bz, sjwtlb);
	}
	
	/**
	 * 查询资金
	 * 146-2
	 */
	private void send_146_2(){
		// Sends only the fund account and its password. The handler is set first, as in the other
		// send methods.
		mQlApp.mTradegpNet.setMainHandler(mHandler);
		StockBaseBean bean = new StockBaseBean();
		bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
		mQlApp.mTradegpNet.requestQueryMoney(bean, 1);
	}
	
	/**
	 * 不符合数字格式时返回true
	 */
	public boolean isNumeric(String str){

		// Returns true when the text does NOT match, so callers treat true as "bad format". At
		// least one digit is required and only a literal dot is allowed, so "", "-" and "1x2"
		// are rejected.
		Pattern pattern = Pattern.compile("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)");
		// Examples that match are "12", "12.", ".5" and "-0.3". The method inverts the match
		// result, so it returns false for all of these.
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
			return true;
		}

		return false;
	}
	
	/**
	 * 合约行情查询 145-10
	 */
	public void sendRequest_145_10(String qqdm,byte market) {
		// Points mHqNet at this fragment's handler, then asks for the quote by market and code.
		mQlApp.mHqNet.setMainHandler(mHandler);
		HqNetProcess.request_hq_10(mQlApp.mHqNet, market, qqdm);
	}
	
	/**
	 * 显示可用资金
	 * @param mdbf
	 */
	public void loadSubTitle(MDBF mdbf) {
		if (getActivity() == null)
			return;
		String kyzjStr = getString(R.string.ql_sjwt_kyzj);
		// The field 20 text is inserted into the ql_sjwt_kyzj format string and shown in TvKy.
		String kyzj = String.format(kyzjStr, mdbf.GetFieldValueString(20));// 可用
		TvKy.setText(kyzj);
	}
	
	/**
	 * 刷新合约行情，并按需重新加载下方页卡
	 */ 
	public void Refresh(String qqdm, byte market) {
		// Does nothing unless logged in and visible, so an onResume while hidden sends no request.
		if (mQlApp.isGpLogin && !isHidden()) {
			String hyJson = mQlApp.spUtils.getString("hyinfo");// 获取上一次选中的合约
			if (!TextUtils.isEmpty(hyJson) || !TextUtils.isEmpty(qqdm)) {
				ZxStockInfo mInfo = new Gson().fromJson(hyJson,ZxStockInfo.class);
				// The quote is requested for qqdm when a code is given or a contract was saved
				// before.
				if(!TextUtils.isEmpty(qqdm) || (mInfo != null && !TextUtils.isEmpty(mInfo.zqdm))){
					// 发送145-10
					showProgressDialog("请求数据,请稍后...");
					sendRequest_145_10(qqdm, market);
				}
				// Rebuilds the child for currIndex, which for tab 0 also replaces the fragment
				// that receives position and query replies.
				if (isPosition){
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.fl_query, getFragmentByPos(currIndex));
					ft.commit();
				}

			}
		
		}
	}
}
