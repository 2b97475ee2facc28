/*
 * Shows one instrument's detail screens as tabs in a bottom RadioGroup, with a right-side drawer
 * for watchlist and account actions. The current instrument is read as JSON from shared
 * preferences by getCurStockInfo on every use, and its market code decides which fragment sits at
 * index 4, which login screen guards that tab, and what the title bar and drawer show. Tab buttons
 * come from the "sub" section of iniFile, and their ids index into mFragments, which are hidden
 * and shown rather than replaced. Login and picker screens report back through onActivityResult,
 * which posts to mHandler; handlerRecvMsg then opens tab 4, restores the previous tab, or finishes
 * a watchlist update.
 */
package com.sellalia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.sellalia.R;
import com.sellalia.bean.ZxStockBean;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.fragment.BaseFragment;
import com.sellalia.fragment.DetailFragment;
import com.sellalia.fragment.DishFragment;
import com.sellalia.fragment.KLineFragment;
import com.sellalia.fragment.MenuRightFragment;
import com.sellalia.fragment.OrderContractFragment;
import com.sellalia.fragment.SubjectFragment;
import com.sellalia.fragment.TrendFragment;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.L;
import com.sellalia.utils.STD;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情展示的二级界面
 */
public class SubMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = SubMainActivity.class.getSimpleName();
    /**
     * Count of configured bar entries, empty lines included; also the divisor for each button's
     * width.
     */
    private int menuCount = 0;
    private List<Integer> menuIds = new ArrayList<Integer>();
    private int index = 0;// Intent发过来的跳转的tab
    private RadioGroup rlBtmBar;
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    /**
     * -1 means no fragment is shown yet; this is the value saved in onSaveInstanceState.
     */
    private int currentTabIndex = -1;// 当前选中的tab
    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivMore;
    private ImageView ivRefresh;
    private DrawerLayout mDrawerLayout;// 抽屉菜单
    public MenuRightFragment mrFragment;
    /**
     * When true, a cancelled login finishes the activity instead of restoring the previous tab.
     */
    private boolean IsDirectOrder = false;// 是否直接进入交易tab
    private boolean isAdded = false;// 是否在自选列表中
    public boolean IsOpenDrawer = false;// 抽屉菜单是否打开
    /**
     * Last tab id accepted by onCheckedChanged; the title click opens account management only
     * while it is 4.
     */
    public int checkId = -1;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        // The saved tab can be -1 if none was shown, in which case getChildAt in initBtmBar
        // returns null and no button is checked.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("position");
            L.d(TAG, "savedInstanceState index:" + index);
        }
        setContentView(R.layout.ql_activity_sub_main);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
        // Locked closed so a swipe cannot open the drawer; OpenRightMenu, from the more icon,
        // still opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        initDrawerEvents();
        rlBtmBar = (RadioGroup) findViewById(R.id.rl_btm);
        mrFragment = (MenuRightFragment) getSupportFragmentManager().findFragmentById(R.id.id_right_menu);
        mrFragment.setOnAddZxListener(addZxListener);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        initBtmBar();
    }

    /**
     * On index 4 the title shows the fund account of the login matching the market (18/19 use
     * qqAccountInfo, 1/2 gpAccountInfo) plus an arrow and red background, and keeps its old text
     * if that login is absent; other tabs show the instrument name, or empty text with no
     * instrument.
     */
    private void initTitleBar(int selectIndex) {
        ZxStockInfo mHyInfo = getCurStockInfo();
        if (selectIndex == 4 && mHyInfo != null) {// 交易tab为第5个
            if ((mHyInfo.market == 18 || mHyInfo.market == 19) && qlApp.isTradeLogin) {
                tvTitle.setText(qlApp.qqAccountInfo.mBasicInfo.ZJZH);
            } else if ((mHyInfo.market == 1 || mHyInfo.market == 2) && qlApp.isGpLogin) {
                tvTitle.setText(qlApp.gpAccountInfo.mBasicInfo.ZJZH);
            }
            ivRefresh.setVisibility(View.VISIBLE);
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.arrow_spinner, 0);
            tvTitle.setCompoundDrawablePadding(20);
            tvTitle.setBackgroundColor(getResources().getColor(R.color.bg_red_select));
        } else {
            String name = mHyInfo == null ? "" : mHyInfo.name;
            tvTitle.setText(name);
            ivRefresh.setVisibility(View.GONE);
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvTitle.setBackgroundColor(0);
        }
        // Markets 1 and 2 get SettingMenuList(false); any other market, or no instrument, gets
        // true.
        if (mHyInfo != null && (mHyInfo.market == 1 || mHyInfo.market == 2)) {
            mrFragment.SettingMenuList(false);
        } else {
            mrFragment.SettingMenuList(true);
        }

        // Recomputed from the shared watchlist by zqdm on each call, so the drawer's add/remove
        // state follows changes made elsewhere; with no instrument it stays false.
        isAdded = false;
        for (ZxStockInfo mZxInfo : qlApp.mZxStockInfos) {
            if (mHyInfo != null && TextUtils.equals(mZxInfo.zqdm, mHyInfo.zqdm)) {
                isAdded = true;
                break;
            }
        }
        mrFragment.SettingZx(isAdded);
    }

    private void initBtmBar() {
        ColorStateList csl = (ColorStateList) getBaseContext().getResources().getColorStateList(R.color.btmbar_text_selector);// 按钮字体颜色选择器
        menuCount = iniFile.ReadInt("sub", "num", 0);
        for (int i = 0; i < menuCount; i++) {
            String key = "menu" + (i + 1);
            String line = iniFile.ReadString("sub", key, "");
            if (line.length() > 0) {// 配置信息 - 按钮名 - 按钮图片名 - 按钮ID
                String title = STD.GetValue(line, 1, ',');// 名称
                String iconName = STD.GetValue(line, 2, ',');// 图片
                int menuId = STD.GetValueInt(line, 3, ',');// 页面ID
                menuIds.add(menuId);
                // getIdentifier returns 0 for an unknown drawable name, which leaves the button
                // without a top icon.
                int imgId = getResources().getIdentifier(iconName, "drawable", getPackageName());
                RadioButton tempButton = new RadioButton(this);
                // The id is the config position i, and onCheckedChanged uses it directly as an
                // mFragments index, so configured menus must follow initFragment's order and
                // number at most five.
                tempButton.setId(i);
                // A transparent button drawable hides the radio circle so only icon and text show.
                tempButton.setButtonDrawable(android.R.color.transparent);
                tempButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, imgId, 0, 0);
                tempButton.setCompoundDrawablePadding(5);
                tempButton.setGravity(Gravity.CENTER);
                tempButton.setText(title);
                tempButton.setTextColor(csl);
                tempButton.setBackgroundResource(R.color.btmbar_bg_selector);
                tempButton.setPadding(0, 15, 0, 10);
                // Equal share of the screen width, e.g. screenW 1080 with 5 menus gives 216 px
                // each; the division runs only inside the loop, so a count of zero never divides.
                rlBtmBar.addView(tempButton, screenW / menuCount, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Fragments are built before a button is checked, because a check that reaches
        // onCheckedChanged indexes mFragments.
        initFragment();

        // index is used here as a child position but as a button id in onCheckedChanged; the two
        // agree only when no config line was empty.
        View view = rlBtmBar.getChildAt(index);
        if (view instanceof RadioButton) {
            ((RadioButton) (view)).setChecked(true);
        }
    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(clickListener);
        ivMore.setOnClickListener(clickListener);
        rlBtmBar.setOnCheckedChangeListener(this);
        tvTitle.setOnClickListener(clickListener);// 账号选择框
    }

    @Override
    protected void getIntentData() {
        index = getIntent().getIntExtra("sub_index", 0);
        // Remembering a direct entry to index 4 lets a cancelled login close the screen instead of
        // falling back to another tab.
        if (index == 4) IsDirectOrder = true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_back) {
                finish();
            } else if (i == R.id.iv_more) {
                OpenRightMenu();
            } else if (i == R.id.tv_title) {// 打开账号选择框
                L.i("checkId:",checkId+"");
                // The title acts as an account picker only on the trade tab, where initTitleBar
                // adds the arrow.
                if (checkId == 4) {
                    Intent intent = new Intent(SubMainActivity.this, AccountManageActivity.class);
                    intent.putExtra("from_which_page_account", 1);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case -18: // 返回交易登录失败时，切回原来的tab
                // Re-checking the previous button fires onCheckedChanged with an id equal to
                // currentTabIndex, so only checkId changes; with currentTabIndex -1 nothing
                // happens.
                View view = rlBtmBar.getChildAt(currentTabIndex);
                if (view instanceof RadioButton) {
                    ((RadioButton) view).setChecked(true);
                }
                break;
            case -19:// 直接进入交易页面
                // Called directly rather than by checking a button; with the login now present the
                // check is skipped and the index-4 fragment is shown.
                onCheckedChanged(rlBtmBar, 4);
                break;
            case 100: {
                // arg1 53 is the reply to the request sent by addZxListener: the loading state
                // ends, the drawer shows the new state and the watchlist is saved as JSON under
                // "zx_data".
                if (msg.arg1 == 53) {
                    mrFragment.SettingZxLoading(false);
                    mrFragment.SettingZx(isAdded);
                    qlApp.spUtils.putString("zx_data", new Gson().toJson(qlApp.mZxStockInfos));
                }
            }
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the title shows the account after returning from a login or
        // account screen.
        initTitleBar(index);
    }

    /**
     * For id 4 the login matching the market is required first; its screen opens with request code
     * 1 instead of switching, and the group shows 4 checked until onActivityResult leads to
     * showing it or restoring the old tab.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        L.i(TAG, "checkId:" + checkedId);
        ZxStockInfo mHyInfo = getCurStockInfo();

        if (checkedId == 4 && !qlApp.isTradeLogin && mHyInfo != null && (mHyInfo.market == 18
                || mHyInfo.market == 19)) {
            Intent intent = new Intent(this, LoginForQQActivity.class);
            intent.putExtra("from_which_page", 2);
            startActivityForResult(intent, 1);
        } else if (checkedId == 4 && !qlApp.isGpLogin && mHyInfo != null && (mHyInfo.market == 1
                || mHyInfo.market == 2))
        {
            Intent intent = new Intent(this, LoginForGPActivity.class);
            intent.putExtra("from_which_page", 2);
            startActivityForResult(intent, 1);
        } else {
            if (currentTabIndex != checkedId) {
                // With no instrument stored, a contract picker opens and neither currentTabIndex
                // nor checkId changes.
                if (mHyInfo == null || TextUtils.isEmpty(mHyInfo.zqdm)) {
                    startActivityForResult(new Intent(SubMainActivity.this,
                            ChooseContractActivity.class), 1);
                    return;
                }
                // Hiding and showing keeps each fragment's state; a fragment is added to
                // fl_content only the first time it is shown.
                FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
                if (currentTabIndex != -1) {
                    trx.hide(mFragments.get(currentTabIndex));
                }
                if (!mFragments.get(checkedId).isAdded()) {
                    trx.add(R.id.fl_content, mFragments.get(checkedId));
                }
                trx.show(mFragments.get(checkedId)).commit();
                currentTabIndex = checkedId;
                // Kept in step so onResume and onSaveInstanceState use this tab.
                index = currentTabIndex;
                initTitleBar(currentTabIndex);
            }
            checkId = checkedId;
        }
    }

    /**
     * Builds five fragments in fixed order; only index 4 depends on the market, with 1 and 2
     * getting SubjectFragment and all others OrderContractFragment, chosen once from the
     * instrument stored at that moment.
     */
    private void initFragment() {
        ZxStockInfo mHyInfo = getCurStockInfo();
        DetailFragment detailFragment = DetailFragment.getInstance();
        DishFragment dishFragment = DishFragment.getInstance();
        TrendFragment trendFragment = TrendFragment.getInstance();
        KLineFragment kLineFragment = KLineFragment.getInstance();

        mFragments.add(detailFragment);
        mFragments.add(dishFragment);
        mFragments.add(trendFragment);
        mFragments.add(kLineFragment);
        if (mHyInfo != null && (mHyInfo.market == 1 || mHyInfo.market == 2))
        {
            SubjectFragment subjectFragment = SubjectFragment.getInstance();
            mFragments.add(subjectFragment);
        } else {
            OrderContractFragment contractFragment = OrderContractFragment.getInstance();
            mFragments.add(contractFragment);
        }

    }

    /**
     * requestCode is not checked, so login and picker results are handled alike by resultCode; -1
     * and 0 are Activity.RESULT_OK and RESULT_CANCELED, the rest are custom codes, and tab changes
     * are posted to mHandler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d(TAG, "onActivityResult");
        if (resultCode == -1) {// 交易登录成功
            mHandler.sendEmptyMessage(-19);
        } else if (resultCode == 0) {// 交易登录失败
            if (IsDirectOrder) finish();
            else mHandler.sendEmptyMessage(-18);
        } else if (resultCode == 222) {// 不做处理
        } else if (resultCode == 989) {
            // 989 is handled like a successful login.
            mHandler.sendEmptyMessage(-19);
        } else if (resultCode == 988) {
            this.finish();
        }
    }

    public void OpenRightMenu() {
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    public void CloseRightMenu() {
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    private void initDrawerEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = mDrawerLayout.getChildAt(0);
                // Slides the main content left with the drawer, e.g. a 600 px drawer at offset 0.5
                // moves it by -300 px, instead of covering it.
                ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * (slideOffset));
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                L.d(TAG, "抽屉菜单 打开");
                IsOpenDrawer = true;
                // Both account numbers are copied each time the drawer opens, whichever market is
                // shown.
                qlApp.QQZJZH = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
                qlApp.GPZJZH = qlApp.gpAccountInfo.mBasicInfo.ZJZH;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                L.d(TAG, "抽屉菜单 关闭");
                IsOpenDrawer = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the screen.
        if (IsOpenDrawer) CloseRightMenu();
        else finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back into index by inflateLayout.
        outState.putInt("position", currentTabIndex);// currentTabIndex记录当前选中tab的

    }

    /**
     * isAddedZx true means the instrument is listed, so the first entry with its zqdm is removed;
     * false appends it; isAdded then holds the new state, shown once the server replies.
     */
    private MenuRightFragment.OnAddZxListener addZxListener = new MenuRightFragment.OnAddZxListener() {

        @Override
        public void onAddZx(boolean isAddedZx) {
            L.d(TAG, "是否已加入自选:" + isAddedZx);
            isAdded = isAddedZx;
            ZxStockInfo mHyInfo = getCurStockInfo();
            if (isAdded) {// 已加入自选
                isAdded = false;
                for (ZxStockInfo mZxInfo : qlApp.mZxStockInfos) {
                    if (TextUtils.equals(mZxInfo.zqdm, mHyInfo.zqdm)) {
                        // The break right after remove stops the for-each before its iterator
                        // advances over the changed list.
                        qlApp.mZxStockInfos.remove(mZxInfo);
                        break;
                    }
                }
            } else {
                isAdded = true;
                qlApp.mZxStockInfos.add(mHyInfo);
            }
            mrFragment.SettingZxLoading(true);
            // Points the network object at this activity's handler so the reply reaches
            // handlerRecvMsg case 100.
            qlApp.mHqNet.setMainHandler(mHandler);
            ZxStockBean mReqInfo = new ZxStockBean();
            mReqInfo.codeList = qlApp.getZxCodeList();
            // A null or empty code list is sent as an empty string.
            if (TextUtils.isEmpty(mReqInfo.codeList)) {
                mReqInfo.codeList = "";
            }
            HqNetProcess.request_hq_53(qlApp.mHqNet, mReqInfo);
        }
    };

    /**
     * Parses the stored JSON on every call, so callers see whatever "hyinfo" currently holds;
     * returns null when nothing is stored.
     */
    public ZxStockInfo getCurStockInfo() {
        String hyJson = qlApp.spUtils.getString("hyinfo");
        return TextUtils.isEmpty(hyJson) ? null : new Gson().fromJson(hyJson, ZxStockInfo.class);
    }
}
