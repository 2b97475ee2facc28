/*
 * Runs a screen where the user picks a listed security, switches between lock and unlock mode, and
 * sends a lock or unlock order with a typed quantity. If trade login is active, initData sends the
 * 245 query. A reply with rows fills mLocks and the list, and an empty reply or a what-102 result
 * falls back to the 228 query. A row click sets mCurInfo. A tab change requests the maximum
 * quantity (215) for that row. Its reply stores the number on mCurInfo and queries 245 again. The
 * button sends the order (216), whose reply shows the order number and queries 215 again.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.CoveredEnableLock;
import com.sellalia.bean.CoveredEntrust;
import com.sellalia.bean.QuEnableLockAmountBean;
import com.sellalia.bean.QuForzenEntrustBean;
import com.sellalia.bean.QueryTransferNumBean;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：锁定解锁功能
 */
public class LockUnlockActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = LockUnlockActivity.class.getSimpleName();

    private RadioGroup rgTab;
    private TextView tvTitle, tvName, tvType;
    private EditText etNum;
    private Button btnPerform;
    private ListView mListView;
    private QuickAdapter<CoveredEnableLock> adapter;
    /**
     * Backing list for the adapter. Both parsers clear and refill it in place, then pass it to
     * replaceAll.
     */
    private List<CoveredEnableLock> mLocks = new ArrayList<CoveredEnableLock>();

    /**
     * Mode flag that sets the label texts, the input hint, which count a 215 reply fills, and the
     * mmlb value (43 or 44) sent with the 215 and 216 requests.
     */
    private boolean IsLocked = true;// true:锁定，false:解除锁定
    /**
     * Only the first parsed list selects its first row; later reloads leave mCurInfo as the user
     * set it.
     */
    private boolean isFristLoad = true;
    /**
     * Stays null until the first load or a row click, and send_146_215 and send_146_216 return
     * early while it is null.
     */
    private CoveredEnableLock mCurInfo = null;// 当前点击项的信息

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the clicked position in mLocks, the same list the adapter shows.
            mCurInfo = mLocks.get(arg2);
            loadContent();
        }
    };

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_lockunlock);
    }

    @Override
    protected void initView() {
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        etNum = (EditText) findViewById(R.id.et_num);
        btnPerform = (Button) findViewById(R.id.btn_perform);
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initData() {
        tvTitle.setText("锁定解锁");
        // Checks the first tab so the visible choice matches the default IsLocked = true.
        View child = rgTab.getChildAt(0);
        if (child instanceof RadioButton) {
            ((RadioButton) child).setChecked(true);
        }
        initAdapter();
        // Without trade login no query is sent and the list stays empty.
        if (qlApp.isTradeLogin) {
            send_146_245();
        }
    }

    @Override
    protected void setListener() {
        rgTab.setOnCheckedChangeListener(this);
        btnPerform.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void handlerRecvMsg(Message msg) {
        // For what 100, arg1 names which request replied, and each branch ignores a reply whose
        // obj is not an MDBF.
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 245) {
                    if (!(msg.obj instanceof MDBF)) {
                        break;
                    }
                    MDBF mdbf = (MDBF) msg.obj;
                    // An empty 245 result is retried with the 228 query, whose rows go through
                    // loadQueryInfoFor228.
                    if (mdbf.GetRecNum() == 0) {
                        send_146_228();
                        break;
                    }
                    loadQueryInfo(mdbf);
                } else if (msg.arg1 == 216) {
                    if (!(msg.obj instanceof MDBF)) {
                        break;
                    }
                    MDBF mdbf = (MDBF) msg.obj;
                    // Field 24 of the reply is shown as the order number. The maximum quantity is
                    // then queried again for the current row.
                    String wtbh = mdbf.GetFieldValueString(24);
                    Toast.makeText(mContext, "委托成功！委托编号：" + wtbh, Toast.LENGTH_LONG).show();
                    send_146_215();
                } else if (msg.arg1 == 215) {// 可用锁定解除锁定数量查询返回
                    if (!(msg.obj instanceof MDBF)) {
                        break;
                    }
                    MDBF mdbf = (MDBF) msg.obj;
                    String num = mdbf.GetFieldValueString(22);
                    // The same field 22 goes into canlockNum in lock mode or lockedNum in unlock
                    // mode, so only the count for the current mode is updated.
                    if (IsLocked) {
                        mCurInfo.canlockNum = num;
                    } else {
                        mCurInfo.lockedNum = num;
                    }
                    loadContent();
                    // Reloads the list so the rows show the counts after the change.
                    send_146_245();
                } else if (msg.arg1 == 228) {
                    if (!(msg.obj instanceof MDBF)) {
                        break;
                    }
                    MDBF mdbf = (MDBF) msg.obj;
                    loadQueryInfoFor228(mdbf);
                } else if (msg.arg1 == 236) {
                    if (!(msg.obj instanceof MDBF)) {
                        break;
                    }
                }
                break;
            case 102:
                // A what-102 result for the 245 query takes the same 228 fallback as an empty 245
                // result.
                if (msg.arg1 == 245) {
                    send_146_228();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any checked id other than rbtn_1 counts as unlock mode.
        if (checkedId == R.id.rbtn_1) {
            IsLocked = true;
        } else {
            IsLocked = false;
        }
        tvType.setText(IsLocked ? "锁定量" : "解锁量");
        btnPerform.setText(IsLocked ? "锁定" : "解锁");
        // Fetches the maximum for the new mode. Nothing is sent if no row is selected yet.
        send_146_215();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_perform) {
            // Only emptiness is checked here, and the trimmed text is sent unchanged as wtsl.
            String wtsl = etNum.getText().toString().trim();
            if (TextUtils.isEmpty(wtsl)) {
                showShortText(IsLocked ? "请输入锁定量" : "请输入解锁量");
            } else {
                send_146_216(wtsl);
            }
        } else if (id == R.id.tv_back) {
            finish();
        }
    }

    private void initAdapter() {
        adapter = new QuickAdapter<CoveredEnableLock>(this, R.layout.ql_item_listview_lockunlock, mLocks) {
            @Override
            protected void convert(BaseAdapterHelper helper, CoveredEnableLock item) {
                // An empty name falls back to the code. Empty counts show as blank, and market 1
                // shows 上海 while any other value shows 深圳.
                helper.setText(R.id.tv_name, TextUtils.isEmpty(item.zqmc) ? item.zqdm : item.zqmc);
                helper.setText(R.id.tv_locked, TextUtils.isEmpty(item.lockedNum) ? "" : item.lockedNum);
                helper.setText(R.id.tv_lock, TextUtils.isEmpty(item.canlockNum) ? "" : item.canlockNum);
                helper.setText(R.id.tv_market, item.market == 1 ? "上海" : "深圳");
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    // 可锁定证券查询
    private void send_146_245() {
        // Points the trade connection at this screen's mHandler before each request, as every
        // sender here does.
        qlApp.mTradeqqNet.setMainHandler(mHandler);
        TradeBaseBean baseBean = new TradeBaseBean();
        baseBean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
        baseBean.tradePwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
        qlApp.mTradeqqNet.requestCoveredEnableLock(baseBean);
    }

    /**
     * Rebuilds mLocks from a 245 reply. Goto(i) moves to record i before its fields are read, and
     * on the first load record 0 becomes mCurInfo and fills the input panel.
     */
    private void loadQueryInfo(MDBF mdbf) {
        mLocks.clear();
        int num = mdbf.GetRecNum();
        for (int i = 0; i < num; i++) {
            mdbf.Goto(i);
            CoveredEnableLock info = new CoveredEnableLock();
            info.lockedNum = mdbf.GetFieldValueString(23);// 已锁数量
            info.canlockNum = mdbf.GetFieldValueString(24);// 可锁数量
            info.zqmc = mdbf.GetFieldValueString(21);// 证券名称
            info.zqdm = mdbf.GetFieldValueString(20);// 证券代码
            info.market = mdbf.GetFieldValueINT(7);// 交易所市场
            info.gdzh = mdbf.GetFieldValueString(5);// 股东代码
            mLocks.add(info);
            if (i == 0 && isFristLoad) {
                mCurInfo = info;
                isFristLoad = false;
                loadContent();
            }
        }
        adapter.replaceAll(mLocks);
    }

    /**
     * Same rebuild for a 228 reply, except that lockedNum comes from field 24 and canlockNum from
     * field 23, the reverse of loadQueryInfo.
     */
    private void loadQueryInfoFor228(MDBF mdbf) {
        mLocks.clear();
        int num = mdbf.GetRecNum();
        for (int i = 0; i < num; i++) {
            mdbf.Goto(i);
            CoveredEnableLock info = new CoveredEnableLock();
            info.lockedNum = mdbf.GetFieldValueString(24);// 已锁数量
            info.canlockNum = mdbf.GetFieldValueString(23);// 可锁数量
            info.zqmc = mdbf.GetFieldValueString(21);// 证券名称
            info.zqdm = mdbf.GetFieldValueString(20);// 证券代码
            info.market = mdbf.GetFieldValueINT(7);// 交易所市场
            info.gdzh = mdbf.GetFieldValueString(5);// 股东代码
            mLocks.add(info);
            if (i == 0 && isFristLoad) {
                mCurInfo = info;
                isFristLoad = false;
                loadContent();
            }
        }
        adapter.replaceAll(mLocks);
    }

    private void loadContent() {
        if (mCurInfo != null) {
            tvName.setText(mCurInfo.zqdm);
            etNum.setText("");
            // Lock mode hints "可锁" plus canlockNum and unlock mode "已锁" plus lockedNum. A null
            // count concatenates as the text "null".
            etNum.setHint(IsLocked ? "可锁" + mCurInfo.canlockNum : "已锁" + mCurInfo.lockedNum);
            // The text was just cleared, so this puts the cursor at position 0.
            etNum.setSelection(etNum.getText().toString().trim().length());
        }
    }

    private void send_146_228() {
        qlApp.mTradeqqNet.setMainHandler(mHandler);
        QuEnableLockAmountBean baseBean = new QuEnableLockAmountBean();
        baseBean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
        baseBean.tradePwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
        qlApp.mTradeqqNet.requestQuEnableLockAmount(baseBean);
    }

    private void send_146_236() {
        qlApp.mTradeqqNet.setMainHandler(mHandler);
        QuForzenEntrustBean baseBean = new QuForzenEntrustBean();
        baseBean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
        baseBean.tradePwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
        qlApp.mTradeqqNet.requestQuForzenEntrustBean(baseBean);
    }

    //转债转股最大可锁定（解锁）量查询
    private void send_146_215() {

        if (mCurInfo == null) {
            return;
        }
        qlApp.mTradeqqNet.setMainHandler(mHandler);
        QueryTransferNumBean bean = new QueryTransferNumBean();
        bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
        bean.market = mCurInfo.market;
        // Uses the row's shareholder account, or the account held for the row's market when the
        // row's is empty.
        bean.gdzh = TextUtils.isEmpty(mCurInfo.gdzh) ? qlApp.qqAccountInfo.getAccount(mCurInfo.market) : mCurInfo.gdzh;
        bean.zqdm = mCurInfo.zqdm;
        // 43 in lock mode and 44 in unlock mode, the same mapping send_146_216 uses, so the
        // queried maximum matches the order that follows.
        bean.mmlb = IsLocked ? 43 : 44;
        qlApp.mTradeqqNet.requestTransferNum(bean);
    }

    //转债转股买卖委托
    private void send_146_216(String wtsl) {
        if (mCurInfo == null) {
            return;
        }
        qlApp.mTradeqqNet.setMainHandler(mHandler);
        CoveredEntrust bean = new CoveredEntrust();
        bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;// 交易密码
        bean.market = mCurInfo.market;
        // Same account choice as send_146_215, so the order goes under the account the maximum was
        // queried for.
        bean.gdzh = TextUtils.isEmpty(mCurInfo.gdzh) ? qlApp.qqAccountInfo.getAccount(mCurInfo.market) : mCurInfo.gdzh;
        bean.zqdm = mCurInfo.zqdm;
        bean.mmlb = IsLocked ? 43 : 44;
        bean.wtsl = wtsl;
        // Logs the order fields but leaves out the trade password.
        L.d(TAG, "zjzh:" + bean.zjzh + " market:" + bean.market + " gdzh:" + bean.gdzh + " zqdm:" + bean.zqdm + " mmlb" + bean.mmlb + " wtsl:" + bean.wtsl);

        qlApp.mTradeqqNet.requestCoveredEntrust(bean);
    }
}
