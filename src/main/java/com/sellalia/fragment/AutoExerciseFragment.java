/*
 * Hosts two child tabs (holdings and query) above a form for setting an automatic exercise rule on
 * one contract. A child tab passes the selected contract to loadAutoExerciseContent or
 * loadAutoExerciseModfiyContent, which stores it in mCurQueryInfo and fills the form. If enabled,
 * a permission query then decides whether the risk agreement page or the main form is shown. Three
 * drop-down pickers built from the trade INI file fill shared SparseArrays, and the selected
 * positions are read later when building the confirmation text and the request. Network replies
 * return through handlerRecvMsg, and initView must run before initData because the pickers write
 * into views found in initView.
 */
package com.sellalia.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.bean.AutoRightBean;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.PermissionOpenBean;
import com.sellalia.bean.PermissionQueryBean;
import com.sellalia.net.MDBF;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.FileUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.MIniFile;
import com.sellalia.utils.STD;
import com.sellalia.view.OrderConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class AutoExerciseFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "AutoExerciseFragment";
    private RadioGroup rlTab;
    private ImageView ivCursor;
    /**
     * Left pixel offset that centres the cursor image within one tab; set in InitImageView and
     * read when checkedChangeListener is constructed.
     */
    private int offset = 0;
    /**
     * Cursor width in dp, converted to pixels before any position is computed.
     */
    private int cursorW = 60;
    /**
     * Index of the tab currently shown; -1 means no child fragment has been added yet.
     */
    private int currIndex = -1;
    private String[] tabTitles = new String[]{"持仓", "查询"};
    private List<BaseFragment> mFragments;
    private AutoExercisePositionFragment epFragment;
    private LinearLayout llAgree;
    private LinearLayout llMain;
    private TextView tvContent;
    private Button btnAgree;
    private TextView tvHyName;
    private LinearLayout llSettingWay;
    private TextView tvSettingWay;
    private LinearLayout llOperType;
    private TextView tvOperType;
    private LinearLayout llParm;
    private LinearLayout llClType;
    private TextView tvClType;
    private EditText etClValue;
    private TextView tvPercent;
    private EditText etNum;
    private Button btnSubmit;
    /**
     * Contract the form currently applies to; every request and the confirmation dialog read
     * market, gdzh and hydm from it.
     */
    private OrderQueryInfo mCurQueryInfo;
    private PopupWindow settingWayWindow;
    private PopupWindow operTypeWindow;
    private PopupWindow clTypeWindow;
    /**
     * The three positions below index into the matching SparseArray, not into its keys; they are
     * set by TvClickListener or loadAutoExerciseModfiyContent.
     */
    private int mCursettingWayPos = 0;
    private int mCurOperTypePos = 0;
    private int mCurClTypePos = 0;
    /**
     * Each array maps item index 0..n-1 to a label and a server key parsed from the INI file, so
     * valueAt(pos) and get(pos) give the same entry.
     */
    private SparseArray<KeyValue> operTypeArray = new SparseArray<>();
    private SparseArray<KeyValue> clTypeArray = new SparseArray<>();
    private SparseArray<KeyValue> setWayArray = new SparseArray<>();
    /**
     * Pixel width of one tab, screenW divided by the tab count.
     */
    private int tabWidth = 0;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ql_fragment_auto_exercise, container, false);
    }

    @Override
    public void initView() {
        //同意
        llAgree = (LinearLayout) rootView.findViewById(R.id.ll_agree);
        // The agreement block and the main form are shown one at a time, switched by
        // byPermissionShowPage or loadAutoExerciseContent.
        llMain = (LinearLayout) rootView.findViewById(R.id.ll_main);
        tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        btnAgree = (Button) rootView.findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(this);

        //主界面
        tvHyName = (TextView) rootView.findViewById(R.id.tv_hyName);
        llSettingWay = (LinearLayout) rootView.findViewById(R.id.ll_settingWay);
        llSettingWay.setOnClickListener(this);
        tvSettingWay = (TextView) rootView.findViewById(R.id.tv_settingWay);
        llOperType = (LinearLayout) rootView.findViewById(R.id.ll_operType);
        llOperType.setOnClickListener(this);
        tvOperType = (TextView) rootView.findViewById(R.id.tv_operType);
        llParm = (LinearLayout) rootView.findViewById(R.id.ll_parm);
        llClType = (LinearLayout) rootView.findViewById(R.id.ll_clType);
        llClType.setOnClickListener(this);
        tvClType = (TextView) rootView.findViewById(R.id.tv_clType);
        etClValue = (EditText) rootView.findViewById(R.id.et_clValue);
        tvPercent = (TextView) rootView.findViewById(R.id.tv_percent);
        etNum = (EditText) rootView.findViewById(R.id.et_num);
        btnSubmit = (Button) rootView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        rlTab = (RadioGroup) rootView.findViewById(R.id.rl_tab);
        // One colour selector is shared by all tab buttons, so the checked tab's text colour
        // follows its checked state.
        ColorStateList csl = getActivity().getBaseContext().getResources().getColorStateList(R.color.red_black_text_selector);
        int count = tabTitles.length;
        for (int i = 0; i < count; i++) {
            RadioButton tempButton = new RadioButton(mContext);
            // The view id equals the tab index, so checkedId in checkedChangeListener can be used
            // directly as an index into mFragments.
            tempButton.setId(i);
            tempButton.setButtonDrawable(android.R.color.transparent);
            tempButton.setGravity(Gravity.CENTER);
            tempButton.setText(tabTitles[i]);
            tempButton.setTextColor(csl);
            tempButton.setTextSize(18);
            // Each tab takes an equal share of the screen width; for example, 1080 px over two
            // tabs gives 540 px each.
            rlTab.addView(tempButton, screenW / count, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        initFragment();
        InitImageView();
        // The listener is created after InitImageView because its step field reads offset when it
        // is constructed.
        rlTab.setOnCheckedChangeListener(new checkedChangeListener());
    }

    @Override
    public void initData() {
        // Checking the first tab fires checkedChangeListener, which adds and shows the first child
        // fragment.
        View view = rlTab.getChildAt(0);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
        // The pickers are built here, after initView, because building them writes default labels
        // into tvSettingWay, tvOperType and tvClType.
        settingWayWindow = initConfigPopupWindow("szfs");
        operTypeWindow = initConfigPopupWindow("kzkg");
        clTypeWindow = initConfigPopupWindow("cllx");
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                // arg1 21 carries the permission query result used to choose between the agreement
                // page and the form.
                if (msg.arg1 == 21 && msg.obj instanceof MDBF) {
                    byPermissionShowPage((MDBF) msg.obj);
                } else if (msg.arg1 == 22 && msg.obj instanceof MDBF) {
                    // A reply to the open-permission request re-queries permissions so that the
                    // page is refreshed by the next 21 reply.
                    send_146_21();
                } else if (msg.arg1 == 231 && msg.obj instanceof MDBF) {
                    // A reply to the rule submission shows the tip text from field 19 of the first
                    // record.
                    MDBF mdbf = (MDBF) msg.obj;
                    mdbf.GotoFirst();
                    String tip = mdbf.GetFieldValueString(19);
                    showShortText(tip); //提示信息
                        // If the query tab is current, it is asked to reload its list; any
                        // exception here, such as currIndex still being -1, is caught and ignored.
                        try {
                            BaseFragment fragment = mFragments.get(currIndex);
                            if (!(fragment instanceof AutoExercisePositionFragment) && fragment instanceof AutoExerciseModifyFragment) {
                                ((AutoExerciseModifyFragment) fragment).send_146_232();
                            }
                        } catch (Exception e) {
                        }
                }
                break;
        }
    }

    private void InitImageView() {
        ivCursor = (ImageView) rootView.findViewById(R.id.cursor);
        tabWidth = screenW / tabTitles.length;
        // Centres the cursor in the first tab. For example, with tabWidth 540 and a 60 dp cursor
        // at 180 px, offset is (540 - 180) / 2 = 180.
        offset = (int) ((tabWidth - DensityUtils.dp2px(mContext, cursorW)) / 2);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ivCursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initFragment() {
        // List order must match tab order: index 0 is the holdings tab and index 1 is the query
        // tab.
        mFragments = new ArrayList<>();
        epFragment = AutoExercisePositionFragment.getInstance(this);
        AutoExerciseModifyFragment emFragment = AutoExerciseModifyFragment.getInstance(this);
        mFragments.add(epFragment);
        mFragments.add(emFragment);
    }

    public void send_146_21() {
        // The handler is registered before each request so the reply is delivered to this
        // fragment's handlerRecvMsg.
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        PermissionQueryBean bean = new PermissionQueryBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        mQlApp.mTradeqqNet.requestQueryPermission(bean);
    }

    /**
     * 根据权限查询显示页面
     *
     * @param mdbf
     */
    public void byPermissionShowPage(MDBF mdbf) {
        if (getActivity() != null) {
            int size = mdbf.GetRecNum();
            // Builds a map from market to its auto-exercise permission flag; when a market appears
            // twice, the last record wins.
            SparseIntArray array = new SparseIntArray();
            for (int i = 0; i < size; i++) {
                mdbf.Goto(i);
                int permissionFlag = mdbf.GetFieldValueINT(26);//自动行权权限标志
                int market = mdbf.GetFieldValueINT(7);//市场代码
                array.put(market, permissionFlag);
            }

            // Nothing changes unless the holdings tab has a non-empty list.
            if (epFragment.mQueryList != null && epFragment.mQueryList.size() > 0) {
                int curXqMarket = mCurQueryInfo.market;
                int permission = 0;
                L.d(TAG, "当前点击的自动行权市场:" + curXqMarket);
                // SparseIntArray.get returns 0 for a market missing from the reply, so that market
                // is treated as not permitted and the agreement page is shown.
                permission = array.get(curXqMarket);
                if (permission == 1) {
                    llAgree.setVisibility(View.GONE);
                    llMain.setVisibility(View.VISIBLE);
                } else {
                    llAgree.setVisibility(View.VISIBLE);
                    llMain.setVisibility(View.GONE);
                    // Market 1 loads the SH risk text and market 2 the SZ text; any other market
                    // leaves the previous text in place.
                    if (curXqMarket == 1) {
                        tvContent.setText(FileUtils.getFromAssets(getActivity(), "SHAutoRightRisk.txt"));
                    } else if (curXqMarket == 2) {
                        tvContent.setText(FileUtils.getFromAssets(getActivity(), "SZAutoRightRisk.txt"));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) { //同意
            send_146_22();
        } else if (id == R.id.btn_submit) { //提交
            // For delete or cancel operations, input checks are skipped and "0" and an empty
            // quantity are passed, because the dialog then omits the strategy lines.
            String operType = operTypeArray.valueAt(mCurOperTypePos).value;
            if (operType.contains("删除") || operType.contains("取消")) {//删除或取消
                showOrderConfirmDialog("0","");
                return;
            }
            String clValue = etClValue.getText().toString().trim();
            String num = etNum.getText().toString().trim();
            // A strategy value and a quantity are both required, checked in that order, before the
            // dialog opens.
            if (TextUtils.isEmpty(clValue)) {
                Toast.makeText(mContext, "请输入策略值", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(num)) {
                Toast.makeText(mContext, "请输入协议数量", Toast.LENGTH_SHORT).show();
                return;
            }
            showOrderConfirmDialog(clValue,num);
        } else if (id == R.id.ll_settingWay) {//设置方式
            // Each picker toggles: a tap closes it if it is open, otherwise shows it under its
            // row; a picker whose build failed is null and the tap does nothing.
            if (settingWayWindow != null && settingWayWindow.isShowing()) {
                settingWayWindow.dismiss();// 关闭
            } else if (settingWayWindow != null) {
                settingWayWindow.showAsDropDown(llSettingWay);
            }
        } else if (id == R.id.ll_operType) { //控制开关
            if (operTypeWindow != null && operTypeWindow.isShowing()) {
                operTypeWindow.dismiss();// 关闭
            } else if (operTypeWindow != null) {
                operTypeWindow.showAsDropDown(llOperType);
            }
        } else if (id == R.id.ll_clType) { //策略类型
            if (clTypeWindow != null && clTypeWindow.isShowing()) {
                clTypeWindow.dismiss();// 关闭
            } else if (clTypeWindow != null) {
                clTypeWindow.showAsDropDown(llClType);
            }
        }
    }

    private void send_146_22() {
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        PermissionOpenBean bean = new PermissionOpenBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        // The permission is opened for the market of the current contract, with the shareholder
        // account looked up for that market.
        bean.market = mCurQueryInfo.market;
        bean.gdzh = mQlApp.qqAccountInfo.getAccount(bean.market);
        mQlApp.mTradeqqNet.requestOpenPermission(bean);
    }

    /**
     * 加载自动行权数据
     */
    public void loadAutoExerciseContent(OrderQueryInfo info) {
        mCurQueryInfo = info;
        // The protocolSwitch entry in the AutoExercise section, defaulting to 0, decides whether a
        // permission check runs; otherwise the form is shown at once.
        int readInt = mQlApp.getTradMIniFile().ReadInt("AutoExercise", "protocolSwitch", 0);
        if (readInt == 1){//开启协议
            send_146_21();
        }else {
            llAgree.setVisibility(View.GONE);
            llMain.setVisibility(View.VISIBLE);
        }
        tvHyName.setText(info.hyName);
        // The inputs are cleared so values from the previous contract are not submitted for this
        // one.
        etClValue.setText("");
        etNum.setText("");
    }

    /**
     * 加载自动行权修改数据
     */
    public void loadAutoExerciseModfiyContent(OrderQueryInfo info) {
        mCurQueryInfo = info;
        tvHyName.setText(info.hyName);
        // Selects the setting-way entry whose server key equals info.setWay; if none matches, the
        // previous label and position stay.
        for (int i = 0; i < setWayArray.size(); i++) {
            KeyValue mValue = setWayArray.valueAt(i);
            if (mValue.key == info.setWay){
                tvSettingWay.setText(mValue.value);
                mCursettingWayPos = i;
                break;
            }
        }
        // The strategy type is restored the same way; the operation picker is not changed by this
        // method.
        for (int i = 0; i < clTypeArray.size(); i++) {
            KeyValue mValue = clTypeArray.valueAt(i);
            if (mValue.key == info.clType){
                tvClType.setText(mValue.value);
                mCurClTypePos = i;
                break;
            }
        }
        // Both inputs are filled from the existing rule so it can be edited and resubmitted.
        etClValue.setText(info.clValue);
        etNum.setText(info.wtNum);
    }

    private void send_146_231(String clValue, String num) {
        AutoRightBean bean = new AutoRightBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        bean.gdzh = mCurQueryInfo.gdzh;
        bean.hydm = mCurQueryInfo.hydm;
        bean.market = mCurQueryInfo.market;
        bean.hyType = mCurQueryInfo.hyType;
        // Selected positions are turned back into server keys here, so each picker must hold at
        // least one entry before this runs.
        bean.settingWay = setWayArray.valueAt(mCursettingWayPos).key;
        bean.controlSwitch = operTypeArray.valueAt(mCurOperTypePos).key;
        bean.clType = clTypeArray.valueAt(mCurClTypePos).key;
        bean.clValue = clValue;
        bean.xqNum = num;

        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        mQlApp.mTradeqqNet.requestAutoRight(bean);
    }

    /**
     * Row click handler for all three pickers; type picks the array and label to update, and
     * position is the row index.
     */
    private class TvClickListener implements View.OnClickListener {
        private int position;
        private String type;

        public TvClickListener(int pos, String type) {
            this.position = pos;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.equals(type, "szfs")) {
                mCursettingWayPos = position;
                tvSettingWay.setText(setWayArray.valueAt(position).value);
                if (settingWayWindow != null && settingWayWindow.isShowing()) {
                    settingWayWindow.dismiss();
                }
            } else if (TextUtils.equals(type, "kzkg")) {
                mCurOperTypePos = position;
                String operType = operTypeArray.valueAt(position).value;
                tvOperType.setText(operType);
                if (operTypeWindow != null && operTypeWindow.isShowing()) {
                    operTypeWindow.dismiss();
                }
                // Operations whose label contains delete or cancel hide the parameter block, since
                // those requests carry no strategy value or quantity.
                if (!operType.contains("删除") && !operType.contains("取消")) {//删除或取消
                    llParm.setVisibility(View.VISIBLE);
                }else {
                    llParm.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(type, "cllx")) {
                mCurClTypePos = position;
                String clType = clTypeArray.valueAt(position).value;
                tvClType.setText(clType);
                // A strategy type whose label contains "%" shows the percent sign after the value
                // input.
                if (clType.contains("%")) {
                    tvPercent.setVisibility(View.VISIBLE);
                }else {
                    tvPercent.setVisibility(View.GONE);
                }
                if (clTypeWindow != null && clTypeWindow.isShowing()) {
                    clTypeWindow.dismiss();
                }
            }
        }
    }

    /**
     * Builds one drop-down from the INI section named by type: "num" gives the count, and entries
     * filed1..filedN hold a label at position 1 and an integer key at position 2, separated by
     * commas.
     */
    private PopupWindow initConfigPopupWindow(String type) {
        PopupWindow mPopupWindow = null;
        try {
            MIniFile iniFile = mQlApp.getTradMIniFile();

            LinearLayout llView = new LinearLayout(mContext);
            llView.setOrientation(LinearLayout.VERTICAL);
            llView.setBackgroundResource(R.color.bg_red);

            int wayNum = iniFile.ReadInt(type, "num", 0);
            for (int i = 0; i < wayNum; i++) {
                String key = "filed" + (i + 1);
                String szfsLine = iniFile.ReadString(type, key, "");
                // An empty entry returns null at once, leaving the entries already read in the
                // array and no picker for that section.
                if (TextUtils.isEmpty(szfsLine) || szfsLine.length() <= 0) {
                    return null;
                }
                KeyValue mKeyValue = new KeyValue();
                mKeyValue.value = STD.GetValue(szfsLine, 1, ',');
                // A non-numeric key makes parseInt throw; the catch below logs it and the picker
                // becomes null.
                mKeyValue.key = Integer.parseInt(STD.GetValue(szfsLine, 2, ','));
                if (TextUtils.equals(type, "szfs")) {
                    setWayArray.put(i, mKeyValue);
                } else if (TextUtils.equals(type, "kzkg")) {
                    operTypeArray.put(i, mKeyValue);
                } else if (TextUtils.equals(type, "cllx")) {
                    clTypeArray.put(i, mKeyValue);
                }
                // The first entry is the default selection, matching the position fields' starting
                // value of 0.
                if (i == 0 && TextUtils.equals(type, "szfs")) {
                    tvSettingWay.setText(mKeyValue.value);
                } else if (i == 0 && TextUtils.equals(type, "kzkg")) {
                    tvOperType.setText(mKeyValue.value);
                } else if (i == 0 && TextUtils.equals(type, "cllx")) {
                    tvClType.setText(mKeyValue.value);
                    if (mKeyValue.value.contains("%")) {
                        tvPercent.setVisibility(View.VISIBLE);
                    } else {
                        tvPercent.setVisibility(View.GONE);
                    }
                }

                TextView tView = new TextView(mContext);
                tView.setPadding(0, 15, 0, 15);
                tView.setGravity(Gravity.CENTER);
                tView.setText(mKeyValue.value);
                tView.setTextSize(16);
                tView.setTextColor(getResources().getColor(android.R.color.white));
                tView.setOnClickListener(new TvClickListener(i, type));
                llView.addView(tView);

                // A 1 dp white divider goes between rows but not after the last one.
                if (i < wayNum - 1) {
                    LinearLayout view = new LinearLayout(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(mContext, 1));
                    params.setMargins(10, 0, 10, 0);
                    view.setLayoutParams(params);
                    view.setBackgroundColor(Color.WHITE);
                    llView.addView(view);
                }
            }

            ScrollView scrollView = new ScrollView(mContext);
            // The list is 40% of the screen wide; for example, 1080 px gives 432 px.
            scrollView.addView(llView, screenW * 4 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow = new PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // Outside touches and focus let the popup close when the user taps elsewhere, and the
            // transparent background set below is what lets these settings take effect.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopupWindow.setBackgroundDrawable(dw);
        } catch (Exception e) {
            L.e(TAG, e.toString());
            mPopupWindow = null;
        }
        return mPopupWindow;
    }

    private void showOrderConfirmDialog(String clValue, String num) {
        // With no contract selected, nothing is shown and no request can be sent.
        if (mCurQueryInfo != null) {
            ArrayList<String> orderContent = new ArrayList<>();
            Bundle args = new Bundle();
            orderContent.add("资金账号：" + mQlApp.qqAccountInfo.mBasicInfo.ZJZH);
            orderContent.add("股东账号：" + mCurQueryInfo.gdzh);
            // Any market other than 1 is labelled as the Shenzhen one.
            orderContent.add("市场类别：" + (mCurQueryInfo.market == 1 ? "上海期权" : "深圳期权"));
            orderContent.add("设置方式：" + setWayArray.valueAt(mCursettingWayPos).value);
            orderContent.add("合约类别：" + mCurQueryInfo.hyTypeName);
            // When the contract name equals the "all" label, only that label is shown; otherwise
            // the code is followed by the name in brackets.
            orderContent.add("合约代码：" + (TextUtils.equals(mCurQueryInfo.hyName, "全部") ? "全部" : mCurQueryInfo.hydm +
                    "(" + mCurQueryInfo.hyName + ")"));
            String operType = operTypeArray.valueAt(mCurOperTypePos).value;
            orderContent.add("操作类别：" + operType);
            // Strategy lines are added only for operations that are not delete or cancel, matching
            // the checks in onClick.
            if (!operType.contains("删除") && !operType.contains("取消")) {//删除或取消
                orderContent.add("策略类别：" + clTypeArray.valueAt(mCurClTypePos).value);
                orderContent.add("策略值：" + clValue);
                orderContent.add("协议数量：" + num);
            }
            args.putStringArrayList("order_content", orderContent);
            OrderConfirmDialog dialog = OrderConfirmDialog.getInstance(args);
            // The listener keeps the values entered when the dialog opened, so later edits do not
            // change what is sent.
            dialog.setOrderConfirmListerner(new OcListerner(clValue, num));
            dialog.show(getFragmentManager(), "orderConfirmDialog");
        }
    }

    private class OcListerner implements OrderConfirmDialog.OrderConfirmListerner {
        private String clValue;
        private String num;

        private OcListerner(String clValue, String num) {
            this.clValue = clValue;
            this.num = num;
        }

        @Override
        public void orderConfirm() {
            // The rule request is sent only after the user confirms; its reply comes back as arg1
            // 231.
            send_146_231(clValue, num);
        }
    }

    private class KeyValue {
        /**
         * value is the label shown to the user; key is the integer sent to the server.
         */
        public String value = "";
        public int key;
    }

    private class checkedChangeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * Distance between the cursor positions of adjacent tabs: offset * 2 + cursor width, which
         * equals tabWidth. For example, 180 * 2 + 180 = 540.
         */
        private int one = (int) (offset * 2 + DensityUtils.dp2px(mContext, cursorW));

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The cursor slides from the old tab to the new one; on the first check currIndex is
            // -1, so it starts one tab to the left and slides into tab 0.
            Animation animation = new TranslateAnimation(one * currIndex, one * checkedId, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivCursor.startAnimation(animation);
            // Re-checking the current tab only replays the animation.
            if (currIndex != checkedId) {
                FragmentTransaction trx = getChildFragmentManager().beginTransaction();
                // The old tab is hidden rather than removed, so its state survives switching.
                if (currIndex != -1) {
                    trx.hide((Fragment) mFragments.get(currIndex));
                }
                // Each child is added to fl_query once, on its first selection, and only shown
                // afterwards.
                if (!mFragments.get(checkedId).isAdded()) {
                    trx.add(R.id.fl_query, (Fragment) mFragments.get(checkedId));
                }
                trx.show((Fragment) mFragments.get(checkedId)).commit();
                currIndex = checkedId;
            }
        }
    }
}
