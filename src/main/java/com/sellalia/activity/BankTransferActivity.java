/*
 * Screen for moving money between a bank account and a trading account, which is either the
 * derivatives account or the securities account depending on an intent flag. On start it asks the
 * chosen trade network object for three things: the linked banks, the withdrawable funds and the
 * list of past transfers. Every reply comes back as a Message to handlerRecvMsg, which dispatches
 * on arg1 to a loader that fills the views. Balance queries and transfers go through a password
 * dialog that stores the typed password in EditPwd. The matching send method then builds a
 * BankDataInfo from the stored account, the selected bank code yhbm and the currency bz. A
 * finished transfer triggers a fresh transfer-list query, whose result replaces the query
 * fragment.
 */
package com.sellalia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.BankDataInfo;
import com.sellalia.bean.BeakQueryInfo;
import com.sellalia.bean.StockBaseBean;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.fragment.BankQueryFragment;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;

import java.util.ArrayList;
import java.util.List;

public class BankTransferActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = BankTransferActivity.class.getSimpleName();

	private TextView tvTitle;

	private ImageView ivIc;// 银行logo
	private TextView tvBeakName;// 银行名称

	private EditText etTurnOut;// 可转出资金
	private EditText etOutMony;// 转账金额

	private TextView btnQuery;// 查询
	private TextView btn_beak_cx_text;// 银行余额

	private Button btnYtoP;// 银行转衍生品
	private Button btnPtoY;// 衍生品转银行
	private RelativeLayout rlBeakYh;// 银行选择

	/**
	 * Banks returned by the bank-list query. The bank selector only opens when this list is
	 * non-empty, and it hands the list over as a serializable ArrayList.
	 */
	List<BankDataInfo> lst = new ArrayList<BankDataInfo>();

	/**
	 * True selects the derivatives network and account (mTradeqqNet, qqAccountInfo); false selects
	 * the securities ones (mTradegpNet, gpAccountInfo). It is set once from the intent in
	 * initData.
	 */
	private boolean isBank = true;

	/**
	 * Set by the password dialog just before a request and read by the balance and transfer send
	 * methods, so it holds the most recently confirmed input.
	 */
	private String EditPwd;// 输入的密码
	/**
	 * Bank code and currency of the bank in use. loadQueryBank sets them to the first bank, the one
	 * the label shows. Choosing a bank in BankNameActivity overwrites them.
	 */
	private String yhbm;
	private int bz;


	@Override
	protected void inflateLayout(Bundle savedInstanceState) {
		setContentView(R.layout.ql_activity_beak);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);

		ivIc = (ImageView) findViewById(R.id.iv_beak_ic);
		tvBeakName = (TextView) findViewById(R.id.tv_beak_yh);

		etTurnOut = (EditText) findViewById(R.id.et_beak_kzczj);
		etOutMony = (EditText) findViewById(R.id.et_beak_zzje);

		btnQuery = (TextView) findViewById(R.id.btn_beak_cx);
		btnYtoP = (Button) findViewById(R.id.btn_beak_yhtoping);
		btnPtoY = (Button) findViewById(R.id.btn_beak_pingtoyh);

		rlBeakYh = (RelativeLayout) findViewById(R.id.rl_beak_yh);
		btn_beak_cx_text = (TextView) findViewById(R.id.btn_beak_cx_text);
	}

	@Override
	protected void initData() {
		// A missing extra defaults to true, which is the derivatives flow.
		isBank = getIntent().getBooleanExtra("BankTrans_Stock", true);
		String text;
		if (isBank) {
			text = "银衍转账";
			btnYtoP.setText("银行转衍生品");
			btnPtoY.setText("衍生品转银行");
		} else {
			text = "银证转账";
			btnYtoP.setText("银行转证券");
			btnPtoY.setText("证券转银行");
		}
		tvTitle.setText(text+"");
		// Starts with the query button shown and the balance text hidden, until a balance reply
		// arrives.
		initYhzj(true);
		// One progress dialog covers all three requests, and handlerRecvMsg closes it on the first
		// reply of any kind.
		showProgressDialog("请求数据,请稍后...");
		if (isBank) {
			send_146_40();

			send_146_217();
			send_146_44();
		} else {
			sendyz_146_40();

			sendyz_146_2();
			sendyz_146_44();
		}

		// Placeholder fragment until the transfer-list reply replaces it in loadQueryYzzzJG.
		Fragment fragment = new BankQueryFragment();

		getSupportFragmentManager().beginTransaction().replace(R.id.fl_beak_query, fragment)
				.commit();

	}
	

	/**
	 * 切换查询按钮与银行余额的显示
	 */
	private void initYhzj(boolean trun) {
		// True shows the query button, and false shows the balance text in its place.
		if (trun) {
			btn_beak_cx_text.setVisibility(View.GONE);
			btnQuery.setVisibility(View.VISIBLE);
		} else {
			btn_beak_cx_text.setVisibility(View.VISIBLE);
			btnQuery.setVisibility(View.GONE);
		}

	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_back).setOnClickListener(this);

		btnQuery.setOnClickListener(this);
		btnYtoP.setOnClickListener(this);
		btnPtoY.setOnClickListener(this);
		rlBeakYh.setOnClickListener(this);
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void handlerRecvMsg(Message msg) {
		// Closed for every incoming message, whatever its type.
		closeProgressDialog();
		switch (msg.what) {
		// Only what 100 is handled. Here arg1 names the request the reply belongs to, matching the
		// number in the send method names.
		case 100:
			L.e(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
			if (msg.arg1 == 40) {// 查询银行列表
				if (msg.obj instanceof MDBF) {
					MDBF mdbf = (MDBF) msg.obj;
					if (mdbf != null) {
						loadQueryBank(mdbf);
					}
				}
			} else if (msg.arg1 == 217) {// 查询可取资金
				if (msg.obj instanceof MDBF) {
					MDBF mdbf = (MDBF) msg.obj;
					loadQueryKqzj(mdbf);
				}
			} else if (msg.arg1 == 43) {// 查询银行余额
				if (msg.obj instanceof MDBF) {
					MDBF mdbf = (MDBF) msg.obj;
					loadQueryYhYe(mdbf);
				}
			} else if (msg.arg1 == 41) {// 银行互转
				if (msg.obj instanceof MDBF) {
					MDBF mdbf = (MDBF) msg.obj;
					loadQueryYhHZ(mdbf);
				}
			} else if (msg.arg1 == 44) {// 查询转帐列表
				closeProgressDialog();
				if (msg.obj instanceof MDBF) {
					MDBF mdbf = (MDBF) msg.obj;
					loadQueryYzzzJG(mdbf);
				}
			} else if (msg.arg1 == 2) {// 查询资金
				if (msg.obj instanceof MDBF) {
					MDBF mdbf = (MDBF) msg.obj;
					loadQueryKqzj(mdbf);
				}
			}
			break;
		}
	}

	/**
	 * 衍生品-查询可转资金
	 */
	private void send_146_217() {
		// Each send method first points the network object at this activity's handler, so that its
		// reply is delivered to handlerRecvMsg.
		qlApp.mTradeqqNet.setMainHandler(mHandler);
		TradeBaseBean bean = new TradeBaseBean();
		bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
		bean.tradePwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
		qlApp.mTradeqqNet.requestQueryMoney(bean);
	}

	/**
	 * 证券-查询资金
	 */
	private void sendyz_146_2() {
		qlApp.mTradegpNet.setMainHandler(mHandler);
		StockBaseBean bean = new StockBaseBean();
		bean.zjzh = qlApp.gpAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.gpAccountInfo.mBasicInfo.PassWord;
		qlApp.mTradegpNet.requestQueryMoney(bean, 1);
	}

	/**
	 * 衍生品-查询银行列表
	 */
	private void send_146_40() {
		qlApp.mTradeqqNet.setMainHandler(mHandler);
		BankDataInfo bean = new BankDataInfo();
		bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
		bean.yhbm = "";
		qlApp.mTradeqqNet.request_146_40(bean);
	}

	/**
	 * 证券-查询银行列表
	 */
	private void sendyz_146_40() {
		qlApp.mTradegpNet.setMainHandler(mHandler);
		BankDataInfo bean = new BankDataInfo();
		bean.zjzh = qlApp.gpAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.gpAccountInfo.mBasicInfo.PassWord;
		bean.yhbm = "";
		qlApp.mTradegpNet.request_146_40(bean);
	}

	/**
	 * 衍生品-查询银行余额
	 */
	private void send_146_43() {
		qlApp.mTradeqqNet.setMainHandler(mHandler);
		BankDataInfo bean = new BankDataInfo();
		bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
		// Uses the bank code and currency of the bank in use, set by loadQueryBank or
		// onActivityResult. Before any bank list arrives they hold Java defaults: null and 0.
		bean.yhbm = yhbm;
		bean.yhzh = "";
		// The password typed in the dialog is sent as the bank password.
		bean.yhpwd = EditPwd;
		bean.bz = bz;
		L.e("查询银行余额--yhbm:", "" + yhbm);
		qlApp.mTradeqqNet.request_146_43(bean);
	}

	/**
	 * 证券-查询银行余额
	 */
	private void sendyz_146_43() {
		qlApp.mTradegpNet.setMainHandler(mHandler);
		BankDataInfo bean = new BankDataInfo();
		bean.zjzh = qlApp.gpAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.gpAccountInfo.mBasicInfo.PassWord;
		bean.yhbm = yhbm;
		bean.yhzh = "";
		bean.yhpwd = EditPwd;
		bean.bz = bz;
		L.e("查询银行余额--yhbm:", "" + yhbm);
		qlApp.mTradegpNet.request_146_43(bean);
	}

	/**
	 * 衍生品-查询转账结果
	 */
	private void send_146_44() {
		qlApp.mTradeqqNet.setMainHandler(mHandler);
		BankDataInfo bean = new BankDataInfo();
		bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
		qlApp.mTradeqqNet.request_146_44(bean);
	}
	
	/**
	 * 证券-查询转账结果
	 */
	private void sendyz_146_44() {
		qlApp.mTradegpNet.setMainHandler(mHandler);
		BankDataInfo bean = new BankDataInfo();
		bean.zjzh = qlApp.gpAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.gpAccountInfo.mBasicInfo.PassWord;
		qlApp.mTradegpNet.request_146_44(bean);
	}

	/**
	 * 衍生品-发起银行互转
	 */
	private void send_146_41(int Direction) {
		qlApp.mTradeqqNet.setMainHandler(mHandler);
		BankDataInfo bean = new BankDataInfo();
		bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
		bean.yhbm = yhbm;
		// The fund password and the bank password both carry the same dialog input. The dialog
		// asks for a bank password in direction 1 and a fund password in direction 0.
		bean.zjpwd = EditPwd;
		bean.yhzh = "";
		bean.yhpwd = EditPwd;
		bean.bz = bz;
		// The amount is the trimmed text of the amount field, and onClick has already turned away
		// an empty one.
		bean.fsje = etOutMony.getText().toString().trim();
		// 1 moves money from the bank into the derivatives account and 0 moves it out to the bank,
		// as called from showEditDialog.
		bean.direction = Direction;
		L.e("证券银行互转-zjzh:", bean.zjzh);
		L.e("证券银行互转-yhbm:", yhbm + bz);
		qlApp.mTradeqqNet.request_146_41(bean);
	}

	/**
	 * 证券-发起银行互转
	 */
	private void sendyz_146_41(int Direction) {
		qlApp.mTradegpNet.setMainHandler(mHandler);
		BankDataInfo bean = new BankDataInfo();
		bean.zjzh = qlApp.gpAccountInfo.mBasicInfo.ZJZH;
		bean.Pwd = qlApp.gpAccountInfo.mBasicInfo.PassWord;
		bean.yhbm = yhbm;
		bean.zjpwd = EditPwd;
		bean.yhzh = "";
		bean.yhpwd = EditPwd;
		bean.bz = bz;
		bean.fsje = etOutMony.getText().toString().trim();
		// Same direction coding as send_146_41: 1 moves money into the securities account and 0
		// moves it out to the bank.
		bean.direction = Direction;
		L.e("证券银行互转-zjzh:", bean.zjzh);
		L.e("证券银行互转-yhbm:", yhbm + bz);
		qlApp.mTradegpNet.request_146_41(bean);
	}

	/**
	 * Adds to lst without clearing it first, so repeated replies pile up duplicate entries. The
	 * first bank becomes the one in use. With zero records, nothing changes.
	 */
	private void loadQueryBank(MDBF mdbf) {
		mdbf.GotoFirst();
		int num = mdbf.GetRecNum();
		for (int i = 0; i < num; i++) {
			mdbf.Goto(i);

			BankDataInfo in = new BankDataInfo();
			String yhqc = mdbf.GetFieldValueString(22);// 银行全称
			String yhname = mdbf.GetFieldValueString(21);// 银行简称
			yhbm = mdbf.GetFieldValueString(20);// 银行编码
			bz = mdbf.GetFieldValueINT(6);// 币种
			String bzname = mdbf.GetFieldValueString(15);// 币种名称
			L.e(TAG, "//" + yhname);
			L.e(TAG, "yhbm:" + yhbm);
			L.e(TAG, "bz" + bz);
			L.e(TAG, "bzname" + bzname);
			in.yhname = yhname;
			in.yhbm = yhbm;
			in.bz = bz;
			lst.add(in);
		}
		// The loop leaves yhbm and bz from the last record, so this resets them to entry 0,
		// matching the name and logo shown.
		if (lst.size() > 0) {
			setBankNameIc(lst.get(0).yhname);
			yhbm = lst.get(0).yhbm;
			bz = lst.get(0).bz;
		}

	}

	/**
	 * Shows the bank name and picks its logo from ic. Names containing 信 get ic[13] and names
	 * containing 中山 get ic[1]. Otherwise the first Logo entry containing the name's first
	 * character decides: for 交通银行, 交 is found in Logo[5], giving ic[5]; for 中国银行, 中 is first found
	 * in Logo[12]. Each miss sets ic[0] before the next index, so ic[0] stays when nothing
	 * matches. The name must be non-empty for substring(0, 1).
	 */
	private void setBankNameIc(String yhname) {
		tvBeakName.setText(yhname + "");
		for (int i = 0; i < Logo.length; i++) {
			// These two checks do not depend on i, so they decide on the first pass.
			if (yhname.indexOf("信") != -1) {
				ivIc.setBackgroundResource(ic[13]);
				break;
			} else if (yhname.indexOf("中山") != -1) {
				ivIc.setBackgroundResource(ic[1]);
				break;
			} else {
				if (Logo[i].indexOf(yhname.substring(0, 1).trim()) != -1) {
					ivIc.setBackgroundResource(ic[i]);
					break;
				} else {
					ivIc.setBackgroundResource(ic[0]);
				}

			}
		}

	}

	/**
	 * Reads field 20 of the first record as the withdrawable amount and disables the field so it
	 * only displays the value.
	 */
	public void loadQueryKqzj(MDBF mdbf) {
		mdbf.GotoFirst();
		String kqzj = mdbf.GetFieldValueString(20);
		L.e(TAG, "kqzj:" + kqzj);// 可取资金
		etTurnOut.setEnabled(false);
		etTurnOut.setText("" + kqzj);
	}

	/**
	 * Field 40 of the first record is the bank balance, shown as text in place of the query
	 * button.
	 */
	private void loadQueryYhYe(MDBF mdbf){
		mdbf.GotoFirst();
		String liushuihao = mdbf.GetFieldValueString(35);
		String ye = mdbf.GetFieldValueString(40);
		initYhzj(false);
		btn_beak_cx_text.setText("" + ye);
		L.e(TAG, "liushuihao:" + liushuihao + ";ye:" + ye);
	}
	
	/**
	 * A non-empty serial number (field 35) triggers a new transfer-list query so the list below is
	 * refreshed. An empty one only shows the toast.
	 */
	private void loadQueryYhHZ(MDBF mdbf){
		mdbf.GotoFirst();
		String liushuihao = mdbf.GetFieldValueString(35);
		L.e(TAG, "liushuihao:" + liushuihao);
		showShortText("流水号："+liushuihao);
		if (!TextUtils.isEmpty(liushuihao)) {
			if (isBank) {
				send_146_44();
			} else {
				sendyz_146_44();
			}
		} 
	}

	/**
	 * 查询转账结果返回值
	 */

	private void loadQueryYzzzJG(MDBF mdbf) {
		mdbf.GotoFirst();
		// Built fresh on every reply, unlike lst, so it holds only the latest result.
		List<BeakQueryInfo> mQueryList = new ArrayList<BeakQueryInfo>();
		int num = mdbf.GetRecNum();
		for (int i = 0; i < num; i++) {
			mdbf.Goto(i);
			BeakQueryInfo item = new BeakQueryInfo();
			String name = mdbf.GetFieldValueString(21);
			String lb = mdbf.GetFieldValueString(37);
			String je = mdbf.GetFieldValueString(74);
			// Status code, turned into text by Start; for example, 2 becomes 转帐成功.
			int zt = mdbf.GetFieldValueINT(38);
			String time = mdbf.GetFieldValueString(57);
			item.yhName = name;
			item.yhlb = lb;
			item.yhje = je;
			item.start = Start(zt);
			item.yhtime = time;
			mQueryList.add(item);

			L.e(TAG, "6.5.查询银证转帐结果:" + name + "//" + lb + "//" + je + "//" + zt + "//"
					+ time);

		}

		Fragment fragment = new BankQueryFragment();
		BankQueryFragment.getInstance(null, mQueryList);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_beak_query, fragment);
		transaction.addToBackStack(null);
		// Replies can arrive after the activity has saved its state, and commitAllowingStateLoss
		// avoids the IllegalStateException that commit would throw then.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Maps a transfer category code from 0 to 4 to text; any other code yields an empty string.
	 */
	private String Ywlt(int lb) {
		String lbs = "";
		switch (lb) {
		case 0:
			lbs = "存入";
			break;
		case 1:
			lbs = "取出";
			break;
		case 2:
			lbs = "划到银行";
			break;
		case 3:
			lbs = "划到券商";
			break;
		case 4:
			lbs = "查询银行资金";
			break;
		}

		return lbs;

	}

	/**
	 * Maps a transfer status code from 0 to 8 to display text; codes outside that range give an
	 * empty string.
	 */
	private String Start(int zt) {
		String s = "";
		switch (zt) {
		case 0:
			s = "等待处理";
			break;
		case 1:
			s = "处理中";
			break;
		case 2:
			s = "转帐成功";
			break;
		case 3:
			s = "超时";
			break;
		case 4:
			s = "失败";
			break;
		case 5:
			s = "未报";
			break;
		case 6:
			s = "已报";
			break;
		case 7:
			s = "待撤";
			break;
		case 8:
			s = "待冲正";
			break;
		}

		return s;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			finish();
		} else if (id == R.id.btn_beak_cx) {
			showEditDialog(0);
		} else if (id == R.id.btn_beak_yhtoping) {
			// Both transfer directions require an amount before asking for a password, while the
			// balance query does not.
			if (TextUtils.isEmpty(etOutMony.getText().toString().trim())) {
				showShortText("请输入转账金额！");
			} else {
				showEditDialog(1);
			}
		} else if (id == R.id.btn_beak_pingtoyh) {
			if (TextUtils.isEmpty(etOutMony.getText().toString().trim())) {
				showShortText("请输入转账金额！");
			} else {
				showEditDialog(2);
			}
		} else if (id == R.id.rl_beak_yh) {
			// Ignored until the bank list has arrived.
			if(lst.size()>0){
				Intent intent = new Intent(BankTransferActivity.this, BankNameActivity.class);
				Bundle bundle = new Bundle();
				// The cast holds because lst is created as an ArrayList. Request code 0 is the one
				// onActivityResult handles.
				bundle.putSerializable("Bank_Lst", (ArrayList<BankDataInfo>) lst);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * 输入密码
	 * @param isbank 0 查询余额，1 银行转入，2 转出到银行
	 */
	private void showEditDialog(final int isbank) {
		View view = LayoutInflater.from(BankTransferActivity.this).inflate(R.layout.ql_bank_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(BankTransferActivity.this,R.style.dialog).setView(view).create();
		dialog.show();

		final TextView tv_toast_title = (TextView) view.findViewById(R.id.tv_toast_title);
        final EditText tv_toast_message = (EditText) view.findViewById(R.id.tv_toast_message);
		Button btn_toast_ok = (Button) view.findViewById(R.id.btn_toast_ok);
		Button btn_toast_no = (Button) view.findViewById(R.id.btn_toast_no);
		switch (isbank) {
		case 0:// 查询
			tv_toast_title.setText("请输入密码");
			tv_toast_message.setHint("请输入密码");
			break;
		case 1:// 银转衍
			tv_toast_title.setText("请输入银行密码");
			tv_toast_message.setHint("请输入银行密码");
			break;
		case 2:// 衍转银
			tv_toast_title.setText("请输入资金密码");
			tv_toast_message.setHint("请输入资金密码");
			break;
		}
		btn_toast_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_toast_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in the shared field before the check. An empty input keeps the dialog
				// open and sends nothing.
				EditPwd = tv_toast_message.getText().toString().trim();
				if (TextUtils.isEmpty(EditPwd)) {
					showShortText("请输入密码！");
				}else{
					dialog.dismiss();
					showProgressDialog("请求数据,请稍后...");
					// isBank picks the network and the dialog mode picks the request, with mode 1
					// sent as direction 1 and mode 2 as direction 0.
					if (isBank) {
						switch (isbank) {
						case 0:
							send_146_43();// 查询余额
							break;
						case 1:
							send_146_41(1);// 银行转衍生品
							break;
						case 2:
							send_146_41(0);// 衍生品转银行
							break;
						}
					} else {
						switch (isbank) {
						case 0:
							sendyz_146_43();
							break;
						case 1:
							sendyz_146_41(1);
							break;
						case 2:
							sendyz_146_41(0);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 处理选择银行后的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data the current bank, name and logo stay unchanged.
		if (data != null) {
			String BeakName = data.getStringExtra("Bank_Name");
			switch (requestCode) {
			case 0:
				setBankNameIc(BeakName);
				// Matched by display name, and the last matching entry wins. If no entry matches,
				// yhbm and bz keep their previous values.
				for (int i = 0; i < lst.size(); i++) {
					if (BeakName.equals(lst.get(i).yhname)) {
						yhbm = lst.get(i).yhbm;
						bz = lst.get(i).bz;
					}
				}
				break;

			}
		}
	}

	/**
	 * Parallel to ic: a match in Logo[i] chooses ic[i], so both arrays must keep the same length
	 * and order.
	 */
	private String[] Logo = new String[] { "北京", "工商银行", "光大银行", "华夏", "建设银行", "交通", "民生",
			"农业银行", "浦发", "兴业", "邮政", "招商", "中国银行", "中信" };

	/**
	 * Logo resources indexed like Logo. ic[0] is also the fallback when no entry matches.
	 */
	private int[] ic = new int[] { R.mipmap.logo1, R.mipmap.logo2, R.mipmap.logo3, R.mipmap.logo4,
			R.mipmap.logo5, R.mipmap.logo6, R.mipmap.logo7, R.mipmap.logo8, R.mipmap.logo9,
			R.mipmap.logo10, R.mipmap.logo11, R.mipmap.logo12, R.mipmap.logo13, R.mipmap.logo14 };

}
