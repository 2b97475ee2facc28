/*
 * Shows the options trading account page. While the fragment is visible and options trade login is
 * active, updateInfo fills in the name and account fields and calls send_146_217, which points
 * mQlApp.mTradeqqNet at this fragment's mHandler and sends a money query. handlerRecvMsg passes a
 * message with what 100, arg1 217 and an MDBF payload to loadMoneyInfo, which fills the asset
 * fields. onClick sends each entry to its screen. The exercise entry first checks login, and the
 * logout button closes the options connection before leaving the page.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.AccountManageActivity;
import com.sellalia.activity.BankTransferActivity;
import com.sellalia.activity.EntrustBtnStyleActivity;
import com.sellalia.activity.EntrustSetActivity;
import com.sellalia.activity.ExerciseActivity;
import com.sellalia.activity.LockUnlockActivity;
import com.sellalia.activity.LoginForQQActivity;
import com.sellalia.activity.MainActivity;
import com.sellalia.activity.ModfiyPwdActivity;
import com.sellalia.activity.OptionsCancelActivity;
import com.sellalia.activity.OptionsOpenActivity;
import com.sellalia.activity.OptionsQueryActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.activity.TradeActivity;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;
import com.sellalia.utils.SPUtils;

public class TradeOptionsFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "TradeOptionsFragment";

    private TextView tvCustomer;
    private TextView tvAccount;
    private TextView tvManage;
    private TextView tvZzc;
    private TextView tvFdyk;
    private TextView tvYzybzj;
    private TextView tvFxd;
    private TextView tvOrder;
    private TextView tvCancleOrder;
    private TextView tvPosition;
    private RelativeLayout rlExercise;
    private RelativeLayout rlYyzz;
    private RelativeLayout rlWtStyle;
    private RelativeLayout rlModfiyPwd;
    private RelativeLayout rlWtSetting;
    private TextView tvLock;
    private TextView tvQuery;
    private Button btnUnLogin;

    /**
     * Each call builds a new fragment with no arguments, so no state carries over between
     * instances.
     */
    public static TradeOptionsFragment getInstance() {
        TradeOptionsFragment tradeFragment = new TradeOptionsFragment();
        return tradeFragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ql_fragment_trade_options, container, false);
    }

    @Override
    public void initView() {
        // Each clickable view registers this fragment as its listener, so onClick can tell them
        // apart only by view id.
        tvCustomer = rootView.findViewById(R.id.tv_customer);
        tvAccount = rootView.findViewById(R.id.tv_account);
        tvManage = rootView.findViewById(R.id.tv_manage);
        tvManage.setOnClickListener(this);
        tvZzc = rootView.findViewById(R.id.tv_zzc);
        tvFdyk = rootView.findViewById(R.id.tv_fdyk);
        tvYzybzj = rootView.findViewById(R.id.tv_yzybzj);
        tvFxd = rootView.findViewById(R.id.tv_fxd);
        tvOrder = rootView.findViewById(R.id.tv_order);
        tvOrder.setOnClickListener(this);
        tvCancleOrder = rootView.findViewById(R.id.tv_cancelOrder);
        tvCancleOrder.setOnClickListener(this);
        tvPosition = rootView.findViewById(R.id.tv_position);
        tvPosition.setOnClickListener(this);
        tvLock = rootView.findViewById(R.id.tv_lock);
        tvLock.setOnClickListener(this);
        tvQuery = rootView.findViewById(R.id.tv_query);
        tvQuery.setOnClickListener(this);
        rlExercise = rootView.findViewById(R.id.rl_exercise);
        rlExercise.setOnClickListener(this);
        rlYyzz = rootView.findViewById(R.id.rl_yyzz);
        rlYyzz.setOnClickListener(this);
        rlWtStyle = rootView.findViewById(R.id.rl_wtStyle);
        rlWtStyle.setOnClickListener(this);
        rlModfiyPwd = rootView.findViewById(R.id.rl_modfiyPwd);
        rlModfiyPwd.setOnClickListener(this);
        rlWtSetting = rootView.findViewById(R.id.rl_wtSetting);
        rlWtSetting.setOnClickListener(this);
        btnUnLogin = rootView.findViewById(R.id.btn_unLogin);
        btnUnLogin.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        // Every incoming message is logged before filtering, including ones this fragment ignores.
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                // Only arg1 217 under what 100 is handled. The instanceof check also drops a
                // message whose obj is null or not an MDBF, and the fields then keep their old
                // values.
                if (msg.arg1 == 217) {
                    if (msg.obj instanceof MDBF) {
                        MDBF mdbf = (MDBF) msg.obj;
                        loadMoneyInfo(mdbf);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the refresh here; onHiddenChanged refreshes it when it is shown,
        // so the query runs only while the page is visible.
        if (!isHidden()) {
            updateInfo();
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.tv_manage) {
            Intent intentmg = new Intent(getActivity(), AccountManageActivity.class);
            intentmg.putExtra("from_which_page_account", 11);
            startActivity(intentmg);
        } else if (i == R.id.tv_order) {
            Intent intent = new Intent(getActivity(), SubMainActivity.class);
            intent.putExtra("sub_index", 4);

            // Before SubMainActivity opens at sub_index 4, a ZxStockInfo with only market 18 set
            // is saved as JSON under "hyinfo". TradeStockFragment writes the same key with name,
            // market and code, so whichever runs last decides what is stored.
            ZxStockInfo hyInfo = new ZxStockInfo();
            hyInfo.market = 18;
            SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyInfo));
            startActivity(intent);
        } else if (i == R.id.tv_cancelOrder) {
            startActivity(new Intent(getActivity(), OptionsCancelActivity.class));
        } else if (i == R.id.tv_position) {
            startActivity(new Intent(getActivity(), OptionsOpenActivity.class));
        } else if (i == R.id.tv_lock) {
            startActivity(new Intent(getActivity(), LockUnlockActivity.class));
        } else if (i == R.id.tv_query) {
            startActivity(new Intent(getActivity(), OptionsQueryActivity.class));
        } else if (i == R.id.rl_exercise) {
            // Only the exercise entry checks isTradeLogin. When it is false, the login screen
            // opens with from_which_page 8 instead of ExerciseActivity.
            if (!mQlApp.isTradeLogin) {
                Intent intent = new Intent(getActivity(), LoginForQQActivity.class);
                intent.putExtra("from_which_page", 8);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), ExerciseActivity.class));
            }
        } else if (i == R.id.rl_yyzz) {
            Intent intentcard = new Intent(getActivity(), BankTransferActivity.class);
            intentcard.putExtra("BankTrans_Stock", true);
            getActivity().startActivity(intentcard);
        } else if (i == R.id.rl_wtStyle) {
            // Opened with request code 1; this file does not override onActivityResult.
            startActivityForResult(new Intent(getActivity(), EntrustBtnStyleActivity.class), 1);
        } else if (i == R.id.rl_modfiyPwd) {
            Intent intepwd = new Intent(getActivity(), ModfiyPwdActivity.class);
            intepwd.putExtra("modfiy_pwd", true);
            getActivity().startActivity(intepwd);
        } else if (i == R.id.rl_wtSetting) {
            startActivity(new Intent(getActivity(), EntrustSetActivity.class));
        } else if (i == R.id.btn_unLogin) {
            // The connection is closed and isTradeLogin cleared before navigating. Inside
            // MainActivity the page switches to tab 0, inside TradeActivity the activity finishes,
            // and in any other host nothing further happens.
            mQlApp.mTradeqqNet.closeConnect();
            mQlApp.isTradeLogin = false;

            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkedIndex(0);
            } else if (getActivity() instanceof TradeActivity) {
                getActivity().finish();
            }
        }
    }


    private void updateInfo() {
        // If mQlApp is null or not logged in, nothing is sent and the fields keep their previous
        // text.
        if (mQlApp != null && mQlApp.isTradeLogin) {
            tvCustomer.setText(new StringBuilder().append("欢迎您,").append(mQlApp.qqAccountInfo.mBasicInfo.NAME).toString());
            tvAccount.setText(new StringBuilder().append("帐号:").append(mQlApp.qqAccountInfo.mBasicInfo.ZJZH).toString());
            send_146_217(false);//查询资金信息
        }
    }

    /**
     * 实时资金
     *
     * @param isShowDialog 是否展示加载圈
     */
    public void send_146_217(boolean isShowDialog) {
        // The handler is set on the shared options connection before the request, so the response
        // reaches this fragment. A later setMainHandler call from elsewhere would redirect it.
        if (isShowDialog) showProgressDialog("请求数据,请稍后...");
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        TradeBaseBean bean = new TradeBaseBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        mQlApp.mTradeqqNet.requestQueryMoney(bean);
    }

    private void loadMoneyInfo(MDBF mdbf) {
        // Fields 24, 21, 26 and 53 of the MDBF feed the four labels. An empty value shows as
        // blank, except the last field, which falls back to "0.00%".
        String zzc = mdbf.GetFieldValueString(24);
        tvZzc.setText(TextUtils.isEmpty(zzc) ? "" : zzc);
        String fdyk = mdbf.GetFieldValueString(21);
        tvFdyk.setText(TextUtils.isEmpty(fdyk) ? "" : fdyk);
        //浮动盈亏不为空且不含负号时显示红色，否则显示蓝色
        int i = (!TextUtils.isEmpty(fdyk) && !fdyk.contains("-"))
                ? getResources().getColor(R.color.text_red)
                : getResources().getColor(R.color.text_blue);
        // For example, "12.50" turns red, while "-3.20" or an empty value turns blue.
        tvFdyk.setTextColor(i);
        String yzybzj = mdbf.GetFieldValueString(26);
        tvYzybzj.setText(TextUtils.isEmpty(yzybzj) ? "" : yzybzj);
        String fxd = mdbf.GetFieldValueString(53);
        tvFxd.setText(TextUtils.isEmpty(fxd) ? "0.00%" : fxd);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again re-reads the account and requests fresh money data.
        if (!hidden) updateInfo();
    }
}
