/*
 * Hosts the main screen. It builds a bottom RadioGroup from the ini "main" section and shows one
 * of five fragments with hide/show transactions. A button's id equals its loop index, which also
 * indexes `mFragments`. Checking the trade tab (3) while the selected trade page is not logged in
 * opens a login screen for a result. That result returns as message -19 or -18, which either
 * switches to the trade tab or restores the previous tab.
 */
package com.sellalia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.fragment.BaseFragment;
import com.sellalia.fragment.HqFragment;
import com.sellalia.fragment.SettingFragment;
import com.sellalia.fragment.SyFragment;
import com.sellalia.fragment.TradeFragment;
import com.sellalia.fragment.ZxFragment;
import com.sellalia.utils.L;
import com.sellalia.utils.STD;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private final static String TAG = "MainAcitivity";

    /** 底部功能区 */
    private RadioGroup rlBtmBar;
    // 菜单资源
    private int menuCount = 0;
    /**
     * Collects the integer from each menu line's third field, in menu order.
     */
    private List<Integer> menuIds = new ArrayList<>();
    // 再按一次返回键退出的计时
    private long exitTime = 0;

    // 页面管理
    public List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * -1 means no fragment has been shown yet, so the first switch skips the hide step.
     */
    private int currentTabIndex = -1;
    /**
     * Starts at 0 (the first tab) unless a saved "position" overrides it.
     */
    private int index = 0;

    private TradeFragment mTradeFragment = null;

    @Override
    public void inflateLayout(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("position");
            L.d(TAG, "savedInstanceState index:" + currentTabIndex);
        }
        setContentView(R.layout.ql_activity_main);
    }

    @Override
    public void initView() {
        rlBtmBar = (RadioGroup) findViewById(R.id.rl_btm);
    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.btmbar_text_selector);
        // 根据配置创建底部菜单
        menuCount = iniFile.ReadInt("main", "num", 0);
        for (int i = 0; i < menuCount; i++) {
            String key = "menu" + (i + 1);
            String line = iniFile.ReadString("main", key, "");
            if (line.length() > 0) {
                String title = STD.GetValue(line, 1, ',');
                String iconName = STD.GetValue(line, 2, ',');
                int menuId = STD.GetValueInt(line, 3, ',');
                menuIds.add(menuId);
                //创建RadioButton
                int imgId = getResources().getIdentifier(iconName, "drawable", getPackageName());
                RadioButton tempButton = new RadioButton(this);
                // The id is the loop index, so the `checkedId` passed to `onCheckedChanged`
                // selects the matching entry in `mFragments`.
                tempButton.setId(i);
                tempButton.setButtonDrawable(android.R.color.transparent);
                //设置按钮的样式
                tempButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, imgId, 0, 0);
                tempButton.setCompoundDrawablePadding(10);
                tempButton.setGravity(Gravity.CENTER);
                tempButton.setText(title);
                tempButton.setTextColor(csl);
                tempButton.setBackgroundResource(R.color.btmbar_bg_selector);
                tempButton.setPadding(0, 10, 0, 10);
                // The buttons share the screen width evenly, e.g. a `screenW` of 1080 with 5 menus
                // gives 216 px each.
                rlBtmBar.addView(tempButton, screenW / menuCount, LayoutParams.WRAP_CONTENT);
            }
        }
        initFragment();
        checkedIndex(index);
    }

    @Override
    public void setListener() {
        rlBtmBar.setOnCheckedChangeListener(this);
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        // -19 (login succeeded) switches straight to fragment 3. -18 (login cancelled) re-checks
        // the tab that was showing, so the bar no longer marks the trade button.
        switch (msg.what) {
            case -19:
                onCheckedChanged(rlBtmBar, 3);
                break;
            case -18:
                checkedIndex(currentTabIndex);
                break;
            default:
                break;
        }
    }

    /**
     * 设置底部菜单选中
     */
    public void checkedIndex(int index) {
        if (null != rlBtmBar) {
            View view = rlBtmBar.getChildAt(index);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(true);
            }
        }
    }

    /**
     * 设置交易页面显示
     *
     * @param index 底部菜单
     * @param tradeIndex 交易页面索引
     */
    public void checkedTradeIndex(int index, int tradeIndex) {
        // `curIndex` chooses which login the trade tab requires: 0 needs `isTradeLogin`, 1 needs
        // `isGpLogin`.
        if (null != mTradeFragment) {
            mTradeFragment.curIndex = tradeIndex;
        }
        checkedIndex(index);
    }

    /**
     * 开启fragment
     */
    private void initFragment() {
        // The add order must stay 0 home, 1 watch list, 2 quotes, 3 trade, 4 settings, to match
        // the button ids.
        SyFragment syFragment = new SyFragment();
        ZxFragment zxFragment = new ZxFragment();
        HqFragment hqFragment = new HqFragment();
        Bundle args = new Bundle();
        args.putBoolean("isshowback", false);
        SettingFragment settingFragment = SettingFragment.getInstance(args);

        mFragments.add(syFragment);
        mFragments.add(zxFragment);
        mFragments.add(hqFragment);

        mTradeFragment = TradeFragment.getInstance();
        mFragments.add(mTradeFragment);

        mFragments.add(settingFragment);
    }

    /**
     * 底部菜单监听
     *
     * @param checkedId 0.首页 1.自选 2.行情 3.交易 4.设置
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        L.i(TAG, "onCheckedChanged--->checkedId:" + checkedId);

        // Returns without switching, so `currentTabIndex` keeps the old tab. from_which_page 9
        // makes both login screens answer with `RESULT_OK` or `RESULT_CANCELED`.
        if (checkedId == 3 && !qlApp.isTradeLogin && null != mTradeFragment && mTradeFragment.curIndex == 0) {
            Intent intent = new Intent(MainActivity.this, LoginForQQActivity.class);
            intent.putExtra("from_which_page", 9);
            startActivityForResult(intent, 1);
            return;
        }
        if (checkedId == 3 && !qlApp.isGpLogin && null != mTradeFragment && mTradeFragment.curIndex == 1) {
            Intent intent = new Intent(MainActivity.this, LoginForGPActivity.class);
            intent.putExtra("from_which_page", 9);
            startActivityForResult(intent, 1);
            return;
        }

        // Hiding and showing keeps the fragment instances and their state; each fragment is added
        // only on its first display.
        if (currentTabIndex != checkedId) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            if (currentTabIndex != -1) {
                trx.hide(mFragments.get(currentTabIndex));
            }
            if (!mFragments.get(checkedId).isAdded()) {
                trx.add(R.id.fl_content, mFragments.get(checkedId));
            }
            trx.show(mFragments.get(checkedId)).commit();
            currentTabIndex = checkedId;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d(TAG, "onActivityResult");
        // Login results are turned into messages -19 and -18 on `mHandler`, the codes
        // `handlerRecvMsg` handles.
        if (resultCode == RESULT_OK) {
            mHandler.sendEmptyMessage(-19);
        } else if (resultCode == RESULT_CANCELED) {
            mHandler.sendEmptyMessage(-18);
        }
        // Any exception here is ignored, e.g. the IndexOutOfBoundsException when no tab has been
        // shown yet (`currentTabIndex` is -1).
        try { // 将回调结果转给当前fragment
            mFragments.get(currentTabIndex).onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first ends the process. Otherwise the press only
        // shows a hint and restarts the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 当activity被回收时调取
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The index saved here is read back in `inflateLayout`. If no tab was shown it is -1, and
        // `checkedIndex` then finds no child view.
        outState.putInt("position", currentTabIndex);
    }
}
