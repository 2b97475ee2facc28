/*
 * Lists the account's exercisable positions and passes the selected one to the exercise form. It
 * sends the position query on resume and each time it is shown again, but only when the static
 * mFragment is an ExerciseFragment. The reply with arg1 226 goes to loadQueryList, which rebuilds
 * mQueryList, marks the selected row and calls loadXqContent on that form. Tapping a row moves the
 * selection, refills the form and redraws; ItemConvert colours each row by the sign of its
 * floating profit and by whether it is selected. A starting selection can come from the activity
 * intent's "select_item" extra.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 持仓
 */
public class ExercisePositionFragment extends BaseQueryFragment {
    private static final String TAG = ExercisePositionFragment.class.getSimpleName();
    /**
     * Static and set by getInstance, so it is shared by all instances and the latest call wins.
     */
    private static BaseFragment mFragment;

    /**
     * Index in mQueryList of the highlighted row, or -1 for none; each reload resets it.
     */
    private int lastPos = -1;

    /**
     * The selected position; it starts as the intent extra and is replaced by the matching
     * reloaded item, so later reloads match by contract code and market.
     */
    private OrderQueryInfo mCurInfo = null;

    public List<OrderQueryInfo> mQueryList;

    public static ExercisePositionFragment getInstance(BaseFragment fragment){
        mFragment = fragment;
        ExercisePositionFragment epFragment = new ExercisePositionFragment();
        return epFragment;
    }

    @Override
    public void initData() {
        super.initData();

        // These headers label value1, value2 and value3, which loadQueryList sets for each row.
        tv1.setText("可用数量");
        tv2.setText("浮动盈亏");
        tv3.setText("行权盈亏");

        mListView.setOnItemClickListener(listener);

        Intent intent = getActivity().getIntent();
        if(intent!=null){
            // With no "select_item" extra this stays null, so the first row is selected on load.
            mCurInfo = (OrderQueryInfo) intent.getSerializableExtra("select_item");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mFragment instanceof ExerciseFragment){
            QueryExercisePosition();
        }
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        super.handlerRecvMsg(msg);
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 226 && msg.obj instanceof MDBF) {
                    loadQueryList((MDBF) msg.obj);
                }
                break;
        }
    }

    private void QueryExercisePosition() {
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        TradeBaseBean bean = new TradeBaseBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        mQlApp.mTradeqqNet.requestQueryExercisePosition(bean);
    }

    private void loadQueryList(MDBF mdbf) {
        if(getActivity() == null){
            return;
        }

        // Rows are rebuilt as new objects, so earlier isSelected flags and the old index are
        // dropped.
        lastPos = -1;

        mQueryList = new ArrayList<>();

        int num = mdbf.GetRecNum();
        for (int i = 0; i < num; i++) {
            mdbf.Goto(i);

            OrderQueryInfo item = new OrderQueryInfo();
            item.hyName = mdbf.GetFieldValueString(22).trim();
            item.kysl = mdbf.GetFieldValueString(31);
            // value1 to value3 copy kysl, fdyk and xqyk for the three displayed columns.
            item.value1 = item.kysl;
            item.fdyk = mdbf.GetFieldValueString(32);
            item.value2 = item.fdyk;
            item.xqyk = mdbf.GetFieldValueString(52);
            item.value3 = item.xqyk;
            item.hydm = mdbf.GetFieldValueString(20);
            item.hyType = mdbf.GetFieldValueString(23);
            item.hyTypeName = mdbf.GetFieldValueString(24);
            item.wtPrice = mdbf.GetFieldValueString(50);
            item.gdzh = mdbf.GetFieldValueString(5);
            item.market = mdbf.GetFieldValueINT(7);
            // Every row with the same contract code and market is marked; when several match,
            // lastPos and mCurInfo end on the last of them.
            if (mCurInfo != null
                    && TextUtils.equals(mCurInfo.hydm, item.hydm)
                    && mCurInfo.market == item.market) {
                item.isSelected = true;
                lastPos = i;
                // The fresh item replaces the old one, so the form gets the reloaded amounts.
                mCurInfo = item;
            }

            mQueryList.add(item);
        }

        // With a pre-selected item, the form is filled from mCurInfo, which is its matching row
        // when one was found. Without one, the first row is selected and shown. An empty list
        // leaves the form untouched.
        if(mQueryList.size()>0&&mFragment instanceof ExerciseFragment){
            if(mCurInfo != null){
                ((ExerciseFragment) mFragment).loadXqContent(mCurInfo);
            }else {
                ((ExerciseFragment) mFragment).loadXqContent(mQueryList.get(0));
                mQueryList.get(0).isSelected = true;
                lastPos = 0;
            }
        }
        adapter.replaceAll(mQueryList);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Tapping the row that is already selected does nothing.
            if (lastPos != arg2) {
                // The tapped row becomes the field mCurInfo, so a later reload keeps this
                // selection.
                mCurInfo = mQueryList.get(arg2);

                if(mFragment instanceof ExerciseFragment){
                    ((ExerciseFragment) mFragment).loadXqContent(mCurInfo);
                }

                mCurInfo.isSelected = true;

                // Clears the previous highlight; -1 means no row was highlighted.
                if (lastPos != -1) mQueryList.get(lastPos).isSelected = false;

                adapter.replaceAll(mQueryList);
                lastPos = arg2;
            }
        }
    };

    /**
     * 切换时的回调函数
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.i(TAG, "hidden:" + hidden);
        if (!hidden) {
            if(mFragment instanceof ExerciseFragment){
                QueryExercisePosition();
            }
        }
    }

    @Override
    public void ItemConvert(BaseAdapterHelper helper, OrderQueryInfo item) {
        // The colour comes from whether the fdyk text contains "-": "-12.5" is blue, while "3.0"
        // or "0" is red. A selected row uses white text on bg_red instead.
        if (item.fdyk.contains("-")) {
            ((TextView) helper.getView(R.id.tv_name)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#1467ba"));
            ((TextView) helper.getView(R.id.tv_1)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#1467ba"));
            ((TextView) helper.getView(R.id.tv_2)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#1467ba"));
            ((TextView) helper.getView(R.id.tv_3)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#1467ba"));
        } else {
            ((TextView) helper.getView(R.id.tv_name)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#a52424"));
            ((TextView) helper.getView(R.id.tv_1)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#a52424"));
            ((TextView) helper.getView(R.id.tv_2)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#a52424"));
            ((TextView) helper.getView(R.id.tv_3)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#a52424"));
        }

        helper.getView(R.id.ll_group).setBackgroundColor(item.isSelected ? getActivity().getResources().getColor(R.color.bg_red) : Color.WHITE);
    }
}
