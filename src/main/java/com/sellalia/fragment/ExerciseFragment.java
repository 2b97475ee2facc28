/*
 * Exercise screen: a form showing the chosen contract's name and a quantity field, above two tabs
 * whose child fragments are swapped inside fl_query. initView builds one RadioButton per tab
 * title, creates the children and places the cursor image; initData then checks the first tab,
 * which makes checkedChangeListener add and show the first child. The position child fills the
 * form through loadXqContent. Pressing OK parses the quantity and opens a confirmation dialog, and
 * confirming sends an order built from mCurQueryInfo through send_146_213. A reply with arg1 213
 * shows the order number in a toast.
 */
package com.sellalia.fragment;

import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.bean.OrderBean;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.L;
import com.sellalia.view.OrderConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 行权主界面
 */
public class ExerciseFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = ExerciseFragment.class.getSimpleName();

    private TextView tvName;
    private EditText etNum;
    private Button btnOk;

    private RadioGroup rlTab;
    private ImageView ivCursor;

    private List<BaseFragment> mFragments;

    private OrderQueryInfo mCurQueryInfo;

    private int offset = 0;
    /**
     * Cursor width in dp; it is converted to pixels with dp2px wherever it is used.
     */
    private int cursorW = 60;
    /**
     * -1 means no tab has been shown yet, so the first switch hides nothing.
     */
    private int currIndex = -1 ;
    private int tabWidth = 0;

    private String[] tabTitles = {"持仓","被指派"};

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ql_fragment_exercise, container, false);
    }

    @Override
    public void initView() {
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        etNum = (EditText) rootView.findViewById(R.id.et_num);
        btnOk = (Button) rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        //加载可滑动的Tab
        rlTab = (RadioGroup)rootView.findViewById(R.id.rl_tab);
        ColorStateList csl = getActivity().getBaseContext().getResources().getColorStateList((R.color.red_black_text_selector));

        int tabCount = tabTitles.length;
        for (int i=0; i<tabCount; i++) {
            RadioButton tempButton = new RadioButton(mContext);
            // Each tab's id is its index, so the checkedId seen by checkedChangeListener indexes
            // mFragments and sets the cursor position.
            tempButton.setId(i);
            tempButton.setButtonDrawable(android.R.color.transparent);
            tempButton.setGravity(Gravity.CENTER);
            tempButton.setText(tabTitles[i]);
            tempButton.setTextColor(csl);
            tempButton.setTextSize(18);

            // The tabs share the width equally, for example 540px each for two tabs on a 1080px
            // screen.
            rlTab.addView(tempButton, screenW/tabCount, RadioGroup.LayoutParams.MATCH_PARENT);
        }

        // InitImageView must set offset before the listener is created on the next line, because
        // the listener computes its step from offset once, when it is constructed.
        initFragment();
        InitImageView();

        rlTab.setOnCheckedChangeListener(new checkedChangeListener());
    }

    @Override
    public void initData() {
        // Checking the first button fires the listener set in initView, which adds and shows the
        // first child fragment.
        View view = rlTab.getChildAt(0);
        if (view instanceof RadioButton) {
            RadioButton tempButton = (RadioButton) view;
            tempButton.setChecked(true);
        }
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 213 && msg.obj instanceof String) {
                    String wtbh = (String) msg.obj;
                    Toast.makeText(mContext, "委托成功！委托编号：" + wtbh, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void InitImageView() {
        ivCursor = (ImageView) rootView.findViewById(R.id.cursor);

        tabWidth = screenW / tabTitles.length;
        // Centres the cursor in the first tab: with a 540px tab and 60dp equal to 180px, offset is
        // (540-180)/2 = 180.
        offset = (int) ((tabWidth - DensityUtils.dp2px(mContext, cursorW)) / 2.0f);

        /* 设置初始动画 */
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ivCursor.setImageMatrix(matrix);
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        // getInstance stores this fragment in a static field of the position fragment, which is
        // how that list calls loadXqContent.
        ExercisePositionFragment epFragment = ExercisePositionFragment.getInstance(this);
        ExerciseAssignedFragment eaFragment = new ExerciseAssignedFragment();
        mFragments.add(epFragment);
        mFragments.add(eaFragment);
    }

    /**
     * Clears the previous quantity and shows the available amount as a hint, for example kysl "5"
     * gives "可行权5手".
     */
    public void loadXqContent(OrderQueryInfo info){
        etNum.setText("");
        mCurQueryInfo = info;
        etNum.setHint("可行权"+info.kysl+"手");
        tvName.setText(info.hyName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            String wtNum = etNum.getText().toString().trim();
            // An empty field gets a prompt; input that parseInt rejects, such as "1.5" or a number
            // beyond the int range, throws and gets the error toast.
            if (TextUtils.isEmpty(wtNum)) {
                Toast.makeText(mContext, "请输入行权数量", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    showOrderConfirmDialog(Integer.parseInt(wtNum));
                } catch (Exception e) {
                    Toast.makeText(mContext, "请输入正确的行权数量", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void send_146_213(final int wtNum){
        // Nothing is sent until a position row has filled the form.
        if (mCurQueryInfo != null) {
            mQlApp.mTradeqqNet.setMainHandler(mHandler);

            OrderBean bean = new OrderBean();
            bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
            bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
            bean.gdzh = mCurQueryInfo.gdzh;//股东帐号
            bean.hydm = mCurQueryInfo.hydm;//合约代码
            bean.market = mCurQueryInfo.market;//市场代码
            bean.xqType = mCurQueryInfo.hyType;//行权类别
            bean.mmlb = 39;//买卖类别
            bean.wtPrice = mCurQueryInfo.wtPrice;//委托价格
            bean.wtNum = wtNum;
            mQlApp.mTradeqqNet.RequestXq_146_213(bean);
        }
    }

    /**
     * The order is not sent here; only OcListerner.orderConfirm sends it, after the user confirms
     * the dialog.
     */
    private void showOrderConfirmDialog(final int wtNum) {
        ArrayList<String> orderContent = new ArrayList<>();
        Bundle args = new Bundle();
        orderContent.add("资金账号：" + mQlApp.qqAccountInfo.mBasicInfo.ZJZH);
        orderContent.add("股东账号：" + mCurQueryInfo.gdzh);
        orderContent.add("合约代码：" + mCurQueryInfo.hydm + "(" + mCurQueryInfo.hyName + ")");
        orderContent.add("行权类型：" + mCurQueryInfo.hyTypeName);
        orderContent.add("行权价格：" + mCurQueryInfo.wtPrice);
        orderContent.add("行权数量：" + wtNum);
        args.putStringArrayList("order_content", orderContent);

        OrderConfirmDialog dialog = OrderConfirmDialog.getInstance(args);
        dialog.setOrderConfirmListerner(new OcListerner(wtNum));
        dialog.show(getFragmentManager(), "orderConfirmDialog");
    }

    private class OcListerner implements OrderConfirmDialog.OrderConfirmListerner {
        /**
         * The parsed quantity, carried from the OK press to the confirmation callback.
         */
        private int wtNum;

        private OcListerner(int wtNum) {
            this.wtNum = wtNum;
        }

        @Override
        public void orderConfirm() {
            send_146_213(wtNum);
        }
    }

    private class checkedChangeListener implements RadioGroup.OnCheckedChangeListener{
        /**
         * Distance between the cursor positions of neighbouring tabs: 180*2 + 180 = 540, one tab
         * width in the example above.
         */
        private int one = (int) (offset * 2 +  DensityUtils.dp2px(mContext,cursorW));

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Slides the cursor from the previous tab's position to the new one; on the first
            // switch currIndex is -1, so it starts one step to the left. With fill-after, the
            // cursor stays where the animation ends.
            Animation animation = new TranslateAnimation(one * currIndex, one * checkedId, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivCursor.startAnimation(animation);

            // 隐藏当前显示fragment，切换新的
            if (currIndex != checkedId) {
                // Hiding instead of removing keeps each child's state, and a child is added only
                // the first time; the children re-query in onHiddenChanged when they are shown
                // again.
                FragmentTransaction trx = getChildFragmentManager().beginTransaction();
                if(currIndex != -1){
                    trx.hide((Fragment) mFragments.get(currIndex));
                }
                if (!mFragments.get(checkedId).isAdded()) {
                    trx.add(R.id.fl_query, (Fragment) mFragments.get(checkedId));
                }
                trx.show((Fragment) mFragments.get(checkedId)).commit();

                currIndex = checkedId;
            }
        }
    }
}
