/*
 * Lists the option positions used for automatic exercise and passes the chosen one to the parent
 * AutoExerciseFragment. initData and every reshow send the [146,218] position query, but only when
 * the parent is an AutoExerciseFragment. The reply rebuilds mQueryList, auto-selects the first row
 * and calls the parent's loadAutoExerciseContent. [146,21] permission replies that reach this
 * handler are forwarded to the parent's byPermissionShowPage. Row taps move the highlight tracked
 * by lastPos and isSelected.
 */
package com.sellalia.fragment;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.TradePosition;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动行权持仓Fragment
 */

public class AutoExercisePositionFragment extends BaseQueryFragment {

    private final static String TAG = AutoExercisePositionFragment.class.getSimpleName();

    /**
     * Static, so the most recent getInstance call sets the parent for every instance.
     */
    private static BaseFragment mFragment;
    /**
     * Null until the first position reply arrives. Each reply replaces it with a new list instead
     * of clearing the old one.
     */
    public List<OrderQueryInfo> mQueryList;
    private int lastPos = -1;

    public static AutoExercisePositionFragment getInstance(BaseFragment baseFragment) {
        mFragment = baseFragment;
        AutoExercisePositionFragment epFragment = new AutoExercisePositionFragment();
        return epFragment;
    }

    @Override
    public void initData() {
        super.initData();
        tv1.setText("可用数量");
        tv2.setText("浮动盈亏");
        tv3.setText("行权盈亏");
        mListView.setOnItemClickListener(listener);
        if (mFragment instanceof AutoExerciseFragment) send_146_218();
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        super.handlerRecvMsg(msg);
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 218 && msg.obj instanceof MDBF) { // [146,218] 个股持仓查询
                    loadQueryList((MDBF) msg.obj);
                } else if (msg.arg1 == 21) { // [146,21] 权限查询
                    if (mFragment instanceof AutoExerciseFragment && msg.obj instanceof MDBF) {
                        ((AutoExerciseFragment) mFragment).byPermissionShowPage((MDBF) msg.obj);
                    }
                }
                break;
        }
    }

    private void loadQueryList(MDBF mdbf) {
        if (getActivity() != null) {
            lastPos = -1;
            mQueryList = new ArrayList<>();
            int num = mdbf.GetRecNum();
            for (int i = 0; i < num; i++) {
                mdbf.Goto(i);
                OrderQueryInfo item = new OrderQueryInfo();
                // Only the contract name is trimmed; the other fields are stored as returned.
                item.hyName = mdbf.GetFieldValueString(22).trim(); // 合约名称
                item.kysl = mdbf.GetFieldValueString(31);   // 可用数量
                item.value1 = item.kysl;
                item.fdyk = mdbf.GetFieldValueString(32);   // 浮动盈亏
                item.value2 = item.fdyk;
                item.xqyk = mdbf.GetFieldValueString(52);   // 行权盈亏
                item.value3 = item.xqyk;
                item.hydm = mdbf.GetFieldValueString(20);   // 合约代码
                item.wtPrice = mdbf.GetFieldValueString(50);// 委托价格
                item.gdzh = mdbf.GetFieldValueString(5);    // 股东账户
                item.market = mdbf.GetFieldValueINT(7);     // 市场代码
                item.hyType = mdbf.GetFieldValueString(23); // 合约类型
                item.hyTypeName = mdbf.GetFieldValueString(24); // 合约类别名称
                mQueryList.add(item);
            }
            // Fills the adapter before the selection step, so the rows show even when the list is
            // empty or the parent is not an AutoExerciseFragment. The second replaceAll redraws
            // them with row 0 highlighted.
            adapter.replaceAll(mQueryList);
            if (mQueryList.size() > 0 && mFragment instanceof AutoExerciseFragment) {
                ((AutoExerciseFragment) mFragment).loadAutoExerciseContent(mQueryList.get(0));
                mQueryList.get(0).isSelected = true;
                lastPos = 0;
                adapter.replaceAll(mQueryList);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.i(TAG, "hidden:" + hidden);
        if (!hidden) {
            if (mFragment instanceof AutoExerciseFragment) send_146_218();
        }
    }

    @Override
    public void ItemConvert(BaseAdapterHelper helper, OrderQueryInfo item) {
        // A floating P&L containing "-" is drawn in blue, and any other value in red. A selected
        // row is white on bg_red in both cases.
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

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the highlighted row again does nothing. Otherwise the parent gets the new
            // row, the old highlight is cleared when lastPos is not -1, and the list is redrawn.
            if (lastPos != position) {
                OrderQueryInfo mCurInfo = mQueryList.get(position);
                if (mFragment instanceof AutoExerciseFragment)
                    ((AutoExerciseFragment) mFragment).loadAutoExerciseContent(mCurInfo);
                // 颜色刷新
                mCurInfo.isSelected = true;
                if (lastPos != -1) mQueryList.get(lastPos).isSelected = false;
                adapter.replaceAll(mQueryList);
                lastPos = position;
            }
        }
    };

    public void send_146_218() {
        L.i(TAG, "[146,218] 个股持仓查询");
        // The handler is set first so the 218 reply reaches handlerRecvMsg.
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        TradePosition bean = new TradePosition();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        bean.flag = 2;
        mQlApp.mTradeqqNet.requestQueryPosition(bean);
    }
}
