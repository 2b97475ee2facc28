/*
 * Runs the settings screen, used either as a tab or inside SystemSettingActivity. initView binds
 * each row and attaches this class as click listener, showing the back button only when the
 * "isshowback" argument is true. onResume refreshes the default price label, the order-confirm
 * toggle and the chart-title stock name from spUtils. onClick opens the sub-setting activities,
 * and onActivityResult updates labels using result codes 101 to 103. isConfirmOrder mirrors the
 * "is_order_confirm" preference and is written back on every toggle.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.AboutUsActivity;
import com.sellalia.activity.AccountManageActivity;
import com.sellalia.activity.BackHandOrderWayActivity;
import com.sellalia.activity.DefalutPriceActivity;
import com.sellalia.activity.HybjFiledManageActivity;
import com.sellalia.activity.SystemSettingActivity;
import com.sellalia.activity.TxbjFiledManageActivity;
import com.sellalia.activity.TxbjTitleManageActivity;
import com.sellalia.bean.TMenu;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.utils.L;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SettingFragment";
    // 默认工具栏
    private TextView tvTitle;

    private TextView tvBack;
    private RelativeLayout rlAccountManage;
    private RelativeLayout rlDefaultPrice;
    private RelativeLayout rlFsmrOrder;
    private RelativeLayout rlHyFiledManage;
    private RelativeLayout rlTxFiledManage;
    private RelativeLayout rltxTitleManage;

    private ImageView ivOrder;
    private TextView tvAboutUs;
    private TextView tvDprice;
    private TextView tvBhOrder;
    private TextView tvStockName;

    /**
     * Loaded from preferences in onResume before any tap can flip it.
     */
    private boolean isConfirmOrder = false;

    /**
     * initView calls getArguments() directly, so this fragment should be created here with a
     * non-null Bundle.
     */
    public static SettingFragment getInstance(Bundle bundle) {
        SettingFragment orderFragment = new SettingFragment();
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_setting, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvBack = (TextView) rootView.findViewById(R.id.tv_back);
        //系统设置页面作为tab所用布局，不显示返回按钮
        if (getArguments().getBoolean("isshowback", false)) {
            // The click listener is attached only when the button is shown.
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setOnClickListener(this);
        } else {
            tvBack.setVisibility(View.GONE);
        }

        rlAccountManage = (RelativeLayout) rootView.findViewById(R.id.rl_account_manage);
        rlAccountManage.setOnClickListener(this);

        ivOrder = (ImageView) rootView.findViewById(R.id.iv_order);
        ivOrder.setOnClickListener(this);

        rlDefaultPrice = (RelativeLayout) rootView.findViewById(R.id.rl_defaultPrice);
        rlDefaultPrice.setOnClickListener(this);
        tvDprice = (TextView) rootView.findViewById(R.id.tv_dPrice);

        rlFsmrOrder = (RelativeLayout) rootView.findViewById(R.id.rl_fsmrOrder);
        rlFsmrOrder.setOnClickListener(this);
        tvBhOrder = (TextView) rootView.findViewById(R.id.tv_bhOrder);

        rltxTitleManage = (RelativeLayout) rootView.findViewById(R.id.rl_txTitle_manage);
        rltxTitleManage.setOnClickListener(this);
        tvStockName = (TextView) rootView.findViewById(R.id.tv_stockName);

        rlTxFiledManage = (RelativeLayout) rootView.findViewById(R.id.rl_txFiled_manage);
        rlTxFiledManage.setOnClickListener(this);

        rlHyFiledManage = (RelativeLayout) rootView.findViewById(R.id.rl_hyFiled_manage);
        rlHyFiledManage.setOnClickListener(this);


        tvAboutUs = (TextView) rootView.findViewById(R.id.tv_aboutus);
        tvAboutUs.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tvTitle.setText("系统设置");
    }

    @Override
    public void onResume() {
        super.onResume();

        //刷新默认报价方式的显示
        String priceStr = mQlApp.spUtils.getString("dp_name");
        // Both a missing and an empty stored name show the "对手价" default.
        if (TextUtils.isEmpty(priceStr)) {
            priceStr = "对手价";
        }
        tvDprice.setText(priceStr);

        // The same order-confirm preference as EntrustSetActivity, on by default.
        isConfirmOrder = mQlApp.spUtils.getBoolean("is_order_confirm", true);
        ivOrder.setImageResource(isConfirmOrder ? R.mipmap.rbtn_on : R.mipmap.rbtn_off);

        // Any exception while loading the menu or picking a name, for example get(0) on an empty
        // menuList, is logged and leaves tvStockName as it was.
        try {
            String zqdm = mQlApp.spUtils.getString("TXbj_title_zqdm");
            // The menu is rebuilt from the JSON stored under "txbj_menu" only when the in-memory
            // menu has no entries.
            if (mQlApp.mTMenu.menuList.size() == 0) {
                String menuStr = mQlApp.spUtils.getString("txbj_menu");
                mQlApp.mTMenu = new Gson().fromJson(menuStr, TMenu.class);
            }
            // Without a stored code the first menu entry's name is shown; otherwise the code is
            // resolved by getNameByZqdm.
            if (TextUtils.isEmpty(zqdm)) {
                tvStockName.setText(mQlApp.mTMenu.menuList.get(0).name);
            } else {
                tvStockName.setText(getNameByZqdm(zqdm));
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }

    }

    @Override
    public void handlerRecvMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_account_manage) {//账号管理
            Intent intentmg = new Intent(getActivity(), AccountManageActivity.class);
            intentmg.putExtra("from_which_page_account", 0);
            getActivity().startActivity(intentmg);

        } else if (i == R.id.iv_order) {
            // Each tap flips the flag, swaps the icon and saves the value at once, so no separate
            // save step exists.
            if (isConfirmOrder) {
                isConfirmOrder = false;
                ivOrder.setImageResource(R.mipmap.rbtn_off);
            } else {
                isConfirmOrder = true;
                ivOrder.setImageResource(R.mipmap.rbtn_on);
            }
            mQlApp.spUtils.putBoolean("is_order_confirm", isConfirmOrder);

        } else if (i == R.id.rl_defaultPrice) {//默认报价
            Intent intent = new Intent(getActivity(), DefalutPriceActivity.class);
            // Request codes 1, 2 and 3 are not checked later; onActivityResult dispatches on
            // resultCode only.
            startActivityForResult(intent, 1);

        } else if (i == R.id.rl_fsmrOrder) {//反手买入
            Intent intent2 = new Intent(getActivity(), BackHandOrderWayActivity.class);
            startActivityForResult(intent2, 2);
        } else if (i == R.id.rl_txTitle_manage) {//条形图类型管理
            Intent intent3 = new Intent(getActivity(), TxbjTitleManageActivity.class);
            startActivityForResult(intent3, 3);
        } else if (i == R.id.rl_txFiled_manage) {//条形图提示框字段管理
            // These screens are started without expecting a result, so nothing here updates
            // afterwards except what onResume refreshes.
            startActivity(new Intent(getActivity(), TxbjFiledManageActivity.class));
        } else if (i == R.id.rl_hyFiled_manage) {//合约资料字段管理
            startActivity(new Intent(getActivity(), HybjFiledManageActivity.class));
        } else if (i == R.id.tv_aboutus) {//关于我们
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        } else if (i == R.id.tv_back) {
            // Inside a tab the back button is hidden and this branch does nothing; it only
            // finishes a SystemSettingActivity host.
            if (getActivity() instanceof SystemSettingActivity) {
                getActivity().finish();
            }
        }
    }


    /**
     * 获取设置页面返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 sets the price label from "dp_name", 102 sets the back-hand label from "bh_name",
        // and 103 maps "TXbj_title_zqdm" to a menu name; any other result code changes nothing.
        if (resultCode == 101) {
            if (data != null) {
                tvDprice.setText(data.getStringExtra("dp_name"));
            }
        } else if (resultCode == 102) {
            tvBhOrder.setText(data.getStringExtra("bh_name"));
        } else if (resultCode == 103) {
            String zqdm = data.getStringExtra("TXbj_title_zqdm");
            tvStockName.setText(getNameByZqdm(zqdm));
        }
    }


    /**
     * Linear search of the menu by code; when nothing matches, a null code included, the first
     * entry's name is returned. Example: with code "B" and menu [A, B], B's name is returned, and
     * with "Z" A's name is returned.
     */
    private String getNameByZqdm(String zqdm) {
        for (TypeTmenu item : mQlApp.mTMenu.menuList) {
            if (TextUtils.equals(zqdm, item.code)) {
                return item.name;
            }
        }
        return mQlApp.mTMenu.menuList.get(0).name;
    }


}
