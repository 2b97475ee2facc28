/*
 * Lists the account's automatic-exercise settings and lets the user delete one. initData sets the
 * column headers, loads setting-way names from trade.cfg, then sends the [146,232] query. Its
 * reply, handled in handlerRecvMsg, rebuilds mQueryList, selects the first row and passes that row
 * to the parent AutoExerciseFragment. Tapping a row moves the highlight and passes that row to the
 * parent. Tapping a row's right icon opens a confirm dialog, and its confirm callback sends
 * [146,231] built from that row; the reply's tip is shown and the list is queried again. lastPos
 * and each item's isSelected flag together mark the one highlighted row.
 */
package com.sellalia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.bean.AutoRightBean;
import com.sellalia.bean.AutoRightQueryBean;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;
import com.sellalia.utils.MIniFile;
import com.sellalia.utils.STD;
import com.sellalia.view.OrderConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动行权修改Fragment
 */

public class AutoExerciseModifyFragment extends BaseQueryFragment {

    private final static String TAG = AutoExerciseModifyFragment.class.getSimpleName();

    /**
     * The parent is held in a static field, so each getInstance call replaces it for every
     * instance. Loads and row taps call into it only when it is an AutoExerciseFragment.
     */
    private static BaseFragment mFragment;
    public List<OrderQueryInfo> mQueryList = new ArrayList<>();
    /**
     * -1 means no row is highlighted. Each load resets it, and it becomes 0 once the first row is
     * auto-selected.
     */
    public int lastPos = -1;
    /**
     * Maps a setting-way code, as returned in each row, to the display name read from trade.cfg.
     * It is used only when building the delete confirmation.
     */
    private SparseArray<String> setWayArray = new SparseArray<>();

    public static AutoExerciseModifyFragment getInstance(BaseFragment baseFragment) {
        mFragment = baseFragment;
        AutoExerciseModifyFragment emFragment = new AutoExerciseModifyFragment();
        return emFragment;
    }

    @Override
    public void initData() {
        super.initData();
        tv1.setText("行权数量");
        tv2.setText("类别");
        tv3.setText("数值");
        mListView.setOnItemClickListener(listener);
        // Runs before the first query so setWayArray is filled by the time a confirm dialog looks
        // up a row's setting way.
        initSettingInfo();
        // The reply comes back to handlerRecvMsg with what 100 and arg1 232.
        send_146_232();
    }

    /**
     * Reads the "szfs" section of trade.cfg. "num" gives the count, and each "filedN" line is
     * "name,value", keyed by its integer value. The loop stops at the first missing line. Any
     * parse failure is logged and leaves whatever was already loaded.
     */
    private void initSettingInfo() {
        try {
            MIniFile iniFile = new MIniFile();
            String fileData = iniFile.getFromAssets(mContext, "trade.cfg");
            iniFile.setData(fileData);
            // When the "num" key is missing it defaults to 0, and no names are loaded.
            int wayNum = iniFile.ReadInt("szfs", "num", 0);
            for (int i = 0; i < wayNum; i++) {
                String key = "filed" + (i + 1);
                String szfsLine = iniFile.ReadString("szfs", key, "");
                String name;
                if (!TextUtils.isEmpty(szfsLine)) {
                    if (szfsLine.length() > 0) {
                        name = STD.GetValue(szfsLine, 1, ',');
                        String value = STD.GetValue(szfsLine, 2, ',');
                        // SparseArray keeps keys sorted, so entries are looked up by value, not
                        // by their line in the file. A
                        // duplicate value replaces the earlier name.
                        setWayArray.put(Integer.parseInt(value), name);
                    } else break;
                } else break;
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }

    /**
     * Selected rows get white text on bg_red; the others get blue text on white. The icon's click
     * listener is rebuilt on every bind, so a reused row view always carries its current position.
     */
    @Override
    public void ItemConvert(BaseAdapterHelper helper, OrderQueryInfo item) {
        ((TextView) helper.getView(R.id.tv_name)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#1467ba"));
        ((TextView) helper.getView(R.id.tv_1)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#1467ba"));
        ((TextView) helper.getView(R.id.tv_2)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#1467ba"));
        ((TextView) helper.getView(R.id.tv_3)).setTextColor(item.isSelected ? Color.WHITE : Color.parseColor("#1467ba"));
        helper.getView(R.id.ll_group).setBackgroundColor(item.isSelected ? getActivity().getResources().getColor(R.color.bg_red) : Color.WHITE);
        helper.getView(R.id.iv_right).setOnClickListener(new ClickListener(helper.getPosition()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-queries each time the fragment becomes visible again, which also resets the selection
        // to the first row.
        if (!hidden) send_146_232();
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        super.handlerRecvMsg(msg);
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                // arg1 tells which request this reply belongs to. Any other what value is left to
                // the base class alone.
                if (msg.arg1 == 232 && msg.obj instanceof MDBF) { // [146,232] 自动行权查询
                    loadQueryList((MDBF) msg.obj);
                } else if (msg.arg1 == 231 && msg.obj instanceof MDBF) { // [146,231] 自动行权设置
                    MDBF mdbf = (MDBF) msg.obj;
                    // Moves to the first record before reading field 19 as the result tip.
                    mdbf.GotoFirst();
                    String tip = mdbf.GetFieldValueString(19);
                    showShortText(tip);
                    // Queries again so the list shows the settings as they are after the change.
                    send_146_232();
                }
                break;
        }
    }

    /**
     * Sends the query with empty gdzh and hydm and market 0. Only the account and password come
     * from the logged-in account info.
     */
    public void send_146_232() {
        AutoRightQueryBean bean = new AutoRightQueryBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        bean.gdzh = "";
        bean.hydm = "";
        bean.market = 0;
        // The handler is set before the request so the reply is delivered to this fragment's
        // handlerRecvMsg.
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        mQlApp.mTradeqqNet.requestAutoRightQuery(bean);
    }

    private void loadQueryList(MDBF mdbf) {
        if (getActivity() != null) {
            // Clears the old selection, list and adapter before reading the new records.
            lastPos = -1;
            mQueryList.clear();
            if (adapter != null) adapter.clear();
            int num = mdbf.GetRecNum();
            for (int i = 0; i < num; i++) {
                mdbf.Goto(i);
                OrderQueryInfo item = new OrderQueryInfo();
                item.hyName = mdbf.GetFieldValueString(32).trim(); // 合约名称
                item.wtNum = mdbf.GetFieldValueString(25);         // 申报数量
                // value1 to value3 fill the three columns labelled in initData. value2 repeats
                // field 33, which is also clTypeName, and value3 repeats field 23, which is also
                // clValue.
                item.value1 = item.wtNum;
                item.value2 = mdbf.GetFieldValueString(33);        // 类别
                item.value3 = mdbf.GetFieldValueString(23);         // 数值
                item.hydm = mdbf.GetFieldValueString(20);          // 合约代码
                item.gdzh = mdbf.GetFieldValueString(5);           // 股东账户
                item.market = mdbf.GetFieldValueINT(7);            // 市场代码
                item.zqdm = mdbf.GetFieldValueString(21);          // 证券代码
                item.clType = mdbf.GetFieldValueINT(22);           // 策略类型
                item.clTypeName = mdbf.GetFieldValueString(33);    // 策略类型名称
                item.clValue = mdbf.GetFieldValueString(23);       // 策略值
                item.setWay = mdbf.GetFieldValueINT(30);           // 设置方式
                item.zqlbName = mdbf.GetFieldValueString(37);      // 证券类别名称
                item.hyType = mdbf.GetFieldValueString(28);        // 合约类型
                item.hyTypeName = mdbf.GetFieldValueString(36);    // 合约类别名称
                item.isShowBtn = true;                             // 删除 (iv_right)
                mQueryList.add(item);
            }
            // The adapter is refilled only in this branch. With zero rows, or a parent of another
            // type, the list stays as cleared above.
            if (mQueryList.size() > 0 && mFragment instanceof AutoExerciseFragment) {
                ((AutoExerciseFragment) mFragment).loadAutoExerciseModfiyContent(mQueryList.get(0));
                mQueryList.get(0).isSelected = true;
                lastPos = 0;
                adapter.replaceAll(mQueryList);
            }
        }
    }

    // [146,231] 自动行权设置
    private void send_146_231(final int pos) {
        // Every field comes from the row at pos when the request is sent. The strategy, contract
        // and setting way are copied from it unchanged.
        AutoRightBean bean = new AutoRightBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        bean.gdzh = mQueryList.get(pos).gdzh;
        bean.hydm = mQueryList.get(pos).hydm;
        bean.market = mQueryList.get(pos).market;
        bean.clType = mQueryList.get(pos).clType;
        bean.clValue = mQueryList.get(pos).clValue;
        // controlSwitch is always 0 in this request, unlike the copied row fields.
        bean.controlSwitch = 0;
        bean.hyType = mQueryList.get(pos).hyType;
        bean.settingWay = mQueryList.get(pos).setWay;
        L.d(TAG, "资金账号:" + bean.zjzh
                + " 股东账户:" + bean.gdzh + "  合约代码:" + bean.hydm
                + " 市场:" + bean.market + " 设置方式:" + bean.settingWay
                + " 合约类型:" + bean.hyType);
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        mQlApp.mTradeqqNet.requestAutoRight(bean);
    }

    /**
     * Shows the row's settings for the user to confirm deletion. The 231 request is sent only from
     * the dialog's confirm callback. Any exception, such as a stale position, is only logged and
     * no dialog appears.
     */
    private void showOrderConfirmDialog(final int pos) {
        try {
            OrderQueryInfo mDelInfo = mQueryList.get(pos);
            ArrayList<String> orderContent = new ArrayList<String>();
            Bundle args = new Bundle();
            orderContent.add("资金账号：" + mQlApp.qqAccountInfo.mBasicInfo.ZJZH);
            orderContent.add("股东账号：" + mDelInfo.gdzh);
            // A market value of 1 is shown as Shanghai options; any other value is shown as
            // Shenzhen options.
            orderContent.add("市场类别：" + (mDelInfo.market == 1 ? "上海期权" : "深圳期权"));
            // A code with no entry in setWayArray prints as "null".
            orderContent.add("设置方式：" + setWayArray.get(mDelInfo.setWay));
            orderContent.add("策略类别：" + mDelInfo.clTypeName);
            orderContent.add("策略值：" + mDelInfo.clValue);
            // A row named 全部 shows only that word. Other rows show the code followed by the name
            // in brackets, for example "10001234(name)".
            orderContent.add("合约代码：" + (TextUtils.equals(mDelInfo.hyName, "全部") ? "全部" : mDelInfo.hydm + "(" + mDelInfo.hyName + ")"));
            orderContent.add("操作类别：" + "删除设置");
            args.putStringArrayList("order_content", orderContent);
            OrderConfirmDialog dialog = OrderConfirmDialog.getInstance(args);
            // The listener keeps pos, so confirming deletes the same row the icon belonged to.
            dialog.setOrderConfirmListerner(new OcListerner(pos));
            dialog.show(getFragmentManager(), "orderConfirmDialog");
        } catch (Exception e) {
            L.i(TAG, e.toString());
        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the row that is already highlighted does nothing. Otherwise the new row is
            // marked, the old one is cleared when there was one, and the list is redrawn. For
            // example, with lastPos 0 and a tap on row 2, row 0 is cleared and lastPos becomes 2.
            if (lastPos != position) {
                OrderQueryInfo mCurInfo = mQueryList.get(position);
                if (mFragment instanceof AutoExerciseFragment)
                    ((AutoExerciseFragment) mFragment).loadAutoExerciseModfiyContent(mCurInfo);
                // 颜色刷新
                mCurInfo.isSelected = true;
                if (lastPos != -1) mQueryList.get(lastPos).isSelected = false;
                adapter.replaceAll(mQueryList);
                lastPos = position;
            }
        }
    };

    /**
     * Carries the row position from opening the dialog to its confirm callback. The request is
     * sent only when the user confirms.
     */
    private class OcListerner implements OrderConfirmDialog.OrderConfirmListerner {

        private int pos;

        private OcListerner(int pos) {
            this.pos = pos;
        }

        @Override
        public void orderConfirm() {
            send_146_231(pos);
        }
    }

    /**
     * Each row's right icon gets its own instance, bound to that row's position in ItemConvert.
     */
    private class ClickListener implements View.OnClickListener {

        private int pos;

        private ClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            showOrderConfirmDialog(pos);
        }
    }
}
