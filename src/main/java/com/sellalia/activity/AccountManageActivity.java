/*
 * Lists the user's saved option (QQ) and stock (GP) trading accounts in two expandable lists and
 * lets the user add an account, log out of the current one, or open the login screen for another.
 * The saved-account counts are loaded into qlApp in initView and written back in onDestroy. Each
 * rebuild method clears its group/child lists, reads stored accounts through AccountTool using
 * keys built from a prefix plus an index, refills the lists through addInfo, and attaches a fresh
 * ELsitViewAdapter. onResume repeats both rebuilds, so changes made on the login screens appear
 * when the user returns. Logging out clears the shared login flag, closes that side's trade
 * connection and rebuilds its list.
 */
package com.sellalia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.adapter.CustomExpandableListView;
import com.sellalia.adapter.ELsitViewAdapter;
import com.sellalia.bean.Account;
import com.sellalia.utils.AccountTool;
import com.sellalia.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [账户管理]
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AccountManageActivity.class.getSimpleName();

    private TextView tvTitle;
    private TextView tvBack;
    private CustomExpandableListView mElv;
    private TextView tvAccountAdd;
    private TextView tvAccountDelect;

    private CustomExpandableListView mQqElv;
    private LinearLayout layout_qq;
    private LinearLayout layout_gp;
    private TextView tvAccountQqAdd;
    private TextView tvAccountQqDelect;

    /**
     * Each group entry and the child list at the same index are added together in addInfo, so a
     * group's index is also the index of its sub-account names.
     */
    private List<String> group;//期权账户名集合
    private List<List<String>> child;//期权子账户集合

    private List<String> groupgp;//股票账户名集合
    private List<List<String>> childgp;//股票子账户集合

    /**
     * Filled during each rebuild with every stored key that was found, highest index first.
     */
    private List<String> qqKeylst;     //存储账户key值的集合
    private List<String> gpKeylst;

    public SPUtils mXmlDB;
    public Gson mGson = new Gson();


    /**
     * Reused as scratch by both rebuilds, so after a rebuild it holds the last account that was
     * read.
     */
    Account account=new Account();
    ELsitViewAdapter qqAdapter;


    private ProgressDialog mProgress = null;

    /**
     * Read from the "from_which_page_account" extra in initView and left at -1 when the extra is
     * absent.
     */
    private int fromWhere = -1;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_account_manage);
    }

    @Override
    protected void initView() {
        qlApp.QQZJZH = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
        qlApp.GPZJZH = qlApp.gpAccountInfo.mBasicInfo.ZJZH;

        // These counts set how far the rebuild loops scan for stored keys, and onDestroy saves
        // them under the same keys.
        qlApp.COUNTQQ = qlApp.spUtils.getInt("QQACCOUNTVELUE");      //初始化期权 (QQ)            账户的个数
        qlApp.COUNTGP = qlApp.spUtils.getInt("GPACCOUNTVELUE");    //初始化   股票  (GP)          账户的个数

        fromWhere = getIntent().getIntExtra("from_which_page_account", -1);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        mElv = (CustomExpandableListView) findViewById(R.id.elv);
        tvAccountAdd = (TextView) findViewById(R.id.tv_account_add);
        tvAccountDelect = (TextView) findViewById(R.id.tv_account_delect);

        layout_qq = (LinearLayout)findViewById(R.id.layout_qq);
        layout_gp = (LinearLayout)findViewById(R.id.layout_gp);

        mQqElv = (CustomExpandableListView) findViewById(R.id.elv_qq);
        tvAccountQqAdd = (TextView) findViewById(R.id.tv_account_qq_add);
        tvAccountQqDelect = (TextView) findViewById(R.id.tv_account_qq_delect);

        // Must be set before initData runs the rebuilds, because AccountTool reads the stored
        // accounts through mXmlDB.
        mXmlDB =SPUtils.getInstance(this);


        fromVisibility();
    }

    //根据不同入口判断账户布局的显隐
    private void fromVisibility(){
        // Entry 0 shows both account sections, while entries 1 and 11 hide both. Any other value,
        // including the default -1, leaves the layout as inflated.
        switch(fromWhere){
            case 0:
                layout_qq.setVisibility(View.VISIBLE);
                layout_gp.setVisibility(View.VISIBLE);
                break;
            case 1:
                layout_qq.setVisibility(View.GONE);
                layout_gp.setVisibility(View.GONE);
                break;
            case 11:
                layout_qq.setVisibility(View.GONE);
                layout_gp.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void initData() {
        tvTitle.setText("账户管理");
        group = new ArrayList<String>();
        child = new ArrayList<List<String>>();

        groupgp=new ArrayList<String>();
        childgp=new ArrayList<List<String>>();

        // 展示期权信息
        AdapterQQData();
        // 展示股票信息
        AdapterGPData();


    }
    //添加
    private void addInfo(String g, String[] c, boolean fase) {
        // True sends the entry to the option lists, false to the stock lists. The array is copied
        // into a new list, so later changes to the array do not affect the shown children.
        if(fase==true){
            group.add(g);
            List<String> childitem = new ArrayList<String>();
            for (int i = 0; i < c.length; i++) {
                childitem.add(c[i]);
            }
            child.add(childitem);
        }else{
            groupgp.add(g);
            List<String> childitem = new ArrayList<String>();
            for (int i = 0; i < c.length; i++) {
                childitem.add(c[i]);
            }
            childgp.add(childitem);
        }
    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(this);

        tvAccountAdd.setOnClickListener(this);
        tvAccountDelect.setOnClickListener(this);

        tvAccountQqAdd.setOnClickListener(this);
        tvAccountQqDelect.setOnClickListener(this);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving the counts here means the next visit scans the same key range, including any
        // accounts added while this screen was open.
        qlApp.spUtils.putInt("QQACCOUNTVELUE",qlApp.COUNTQQ);
        qlApp.spUtils.putInt("GPACCOUNTVELUE",qlApp.COUNTGP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here picks up any account added or logged in on LoginForQQActivity or
        // LoginForGPActivity.
        AdapterQQData();
        AdapterGPData();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.tv_account_add) {//添加期权账户
            OpenQQIntent("");
        } else if (id == R.id.tv_account_delect) {//退出期权账户账号
            // The stored login time is reset to "0" even when no account was logged in and only
            // the toast was shown.
            outLoginConnectQQ();
            qlApp.spUtils.putString("login_time_qq","0");
        } else if (id == R.id.tv_account_qq_add) {//添加股票账户
            OpenGPIntent("");
        } else if (id == R.id.tv_account_qq_delect) {//退出股票账户账号
            outLoginConnectGP();
            qlApp.spUtils.putString("login_time_gp","0");
        } else if (id == R.id.tv_back) {
            AccountManageActivity.this.finish();
        }
    }

    //退出股票账户
    private void outLoginConnectGP(){
        if(qlApp.isGpLogin){
            qlApp.isGpLogin = false;
            // The flag is cleared before the rebuild, so the new adapter is built with isGpLogin
            // false and group 0 is no longer expanded.
            qlApp.mTradegpNet.closeConnect();
            groupgp.clear();
            childgp.clear();
            AdapterGPData();
        }else{
            showShortText("当前没有账号在登陆状态");
        }
    }


    //退出期权账户
    private void outLoginConnectQQ(){
        if(qlApp.isTradeLogin){
            qlApp.isTradeLogin = false;
            qlApp.mTradeqqNet.closeConnect();
            group.clear();
            child.clear();
            AdapterQQData();
        }else{
            showShortText("当前没有账号在登陆状态");
        }
    }

    //打开股票登录界面
    private void OpenGPIntent(String ZjZH){
        Intent intent = new Intent(this, LoginForGPActivity.class);
        intent.putExtra("from_which_page", 3);
        intent.putExtra("account_gp_zjzh", ZjZH);

        startActivity(intent);
    }

    //打开期权登录界面
    private void OpenQQIntent(String ZjZH){
        Intent intent = new Intent(this, LoginForQQActivity.class);
        intent.putExtra("from_which_page", 3);
        intent.putExtra("account_qq_zjzh", ZjZH);

        startActivity(intent);
    }

    /**
     * Builds the stock account list and attaches it to mQqElv, the list under the stock add and
     * log-out buttons. The null guard turns a call made before initData has created the lists into
     * a no-op.
     */
    private void AdapterGPData() {
        if(groupgp ==null || childgp ==null)return ;
        groupgp.clear();
        childgp.clear();
        gpKeylst = new ArrayList<String>();
        // The scan runs from one past the stored count down to 0. With COUNTGP = 2 it tries
        // GP_Account3, GP_Account2, GP_Account1 and GP_Account0, so group 0 is the existing
        // account with the highest index.
        for (int k = qlApp.COUNTGP + 1; k >= 0; k--) {
            if (AccountTool.getUser(mGson, mXmlDB, "GP_Account" + k) != null) {
                account = AccountTool.getUser(mGson, mXmlDB, "GP_Account" + k);
                gpKeylst.add("GP_Account" + k);

                String[] str = new String[account.lst.size()];
                for (int j=0;j<account.lst.size();j++){
                    str[j]=account.lst.get(j).shaName;
                }
                // An account with no name still fills str but is not added as a group, so it does
                // not appear in the list.
                if (TextUtils.isEmpty(account.accName)) {
                    continue;
                }
                addInfo(account.accName, str,false);
            }
        }
        // A new adapter is created on every rebuild, with the current login flag and type 1 for
        // stock.
        mQqElv.setAdapter(new ELsitViewAdapter(mActivity, groupgp, childgp,qlApp.isGpLogin,1));
        mQqElv.setGroupIndicator(null);
        mQqElv.setDivider(null);
        // Only group 0 is expanded on login. The click handler below also treats group 0 as the
        // logged-in account.
        if(qlApp.isGpLogin){
            mQqElv.expandGroup(0);
        }
        mQqElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {

                // Returning true consumes the click, so ExpandableListView never expands or
                // collapses groups itself. With a count of 0, clicks do nothing. Group 0 shows a
                // toast when already logged in, and any other group opens the stock login screen
                // with that group's name as the account.
                if (qlApp.COUNTGP == 0) {
                } else {
                    if (arg2 == 0) {
                        if(qlApp.isGpLogin){
                            AccountManageActivity.this.showShortText("该账号已登陆");
                        }else{
                            OpenGPIntent(groupgp.get(arg2));
                        }
                    } else {
                        OpenGPIntent(groupgp.get(arg2));
                    }
                }
                return true;
            }
        });
    }

    /**
     * Mirror of AdapterGPData for option accounts. It scans QQ_Account keys from COUNTQQ + 1 down
     * to 0 and attaches the result to mElv.
     */
    public void AdapterQQData() {
        if(group == null || child == null)
            return ;
        group.clear();
        child.clear();
        qqKeylst = new ArrayList<String>();
        for (int k = qlApp.COUNTQQ + 1; k >= 0; k--) {
            if (AccountTool.getUser(mGson, mXmlDB, "QQ_Account" + k) != null) {
                account = AccountTool.getUser(mGson, mXmlDB, "QQ_Account" + k);
                qqKeylst.add("QQ_Account" + k);

                String[] str = new String[account.lst.size()];
                for (int j=0;j<account.lst.size();j++){
                    str[j]=account.lst.get(j).shaName;
                }
                if (TextUtils.isEmpty(account.accName)) {
                    continue;
                }
                addInfo(account.accName, str,true);
            }
        }
        // The adapter is kept in qqAdapter and built with type 0 for options and the current
        // trade-login flag.
        qqAdapter = new ELsitViewAdapter(mActivity, group, child,qlApp.isTradeLogin,0);

        mElv.setAdapter(qqAdapter);
        mElv.setGroupIndicator(null);
        mElv.setDivider(null);
        if(qlApp.isTradeLogin){
            mElv.expandGroup(0);
        }
        mElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {

                // Same rules as the stock list: a count of 0 ignores clicks, group 0 is blocked
                // while logged in, and other groups open the option login screen with their name.
                if (qlApp.COUNTQQ == 0) {

                } else {
                    if (arg2 == 0) {
                        if (!qlApp.isTradeLogin) {
                            OpenQQIntent(group.get(arg2));
                        }else {
                            AccountManageActivity.this.showShortText("该账号已登陆");
                        }
                    }else{
                        OpenQQIntent(group.get(arg2));
                    }
                }
                return true;
            }
        });
    }

}
