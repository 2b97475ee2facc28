/*
 * Shows the open orders that can still be cancelled, and sends a cancel request for one order or
 * for all of them. initData reads the column list from the "hycd" section of the trade ini file
 * into requestKey and builds the header cells. onResume sends order query 222, and loadQueryList
 * turns its reply into OrderQueryInfo rows in mInfos, which ItemConvert draws one cell per
 * requestKey id. Tapping a row toggles its cancel button through lastPos. Cancel requests go out
 * with code 214; each reply either shows a dialog and re-queries, or, during a cancel-all batch,
 * counts allCancelNum down until a single re-query is sent.
 */
package com.sellalia.fragment;

import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.bean.DisEntrustBean;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.TradePosition;
import com.sellalia.net.MDBF;
import com.sellalia.utils.DialogUtils;
import com.sellalia.utils.HqFiledToObject;
import com.sellalia.utils.L;
import com.sellalia.utils.STD;
import com.sellalia.view.LinkageHScrollView;

/**
 * 撤单
 */
public class OrderCancelFragment extends BaseOrderQueryFragment {

    private static final String TAG = "OrderCancelFragment";
    /**
     * Position in mInfos of the row whose button was last toggled, or -1 for none. loadQueryList
     * resets it to -1 because positions from an older list no longer match the rebuilt one.
     */
    private int lastPos = -1;
    /**
     * Cancel replies (arg1 214, answers or errors) still due from a "cancel all" batch. Until they
     * are in, cancel replies pop no dialog and send no re-query; the last one sends a single
     * re-query. That stops a batch of n cancels from opening n dialogs and sending n refreshes.
     */
    private int allCancelNum = 0;

    public static OrderCancelFragment getInstance() {
        OrderCancelFragment ocFragment = new OrderCancelFragment();
        return ocFragment;
    }

    @Override
    public void initData() {
        super.initData();
        iniFile = mQlApp.getTradMIniFile();
        SparseArray<String> array = new SparseArray<>();
        // With the count missing, the default 0 leaves requestKey empty, so no header cells are
        // made.
        int count = iniFile.ReadInt("hycd", "num", 0);
        for (int i = 0; i < count; i++) {
            // Keys are numbered from 1, so a count of 3 reads filed1, filed2 and filed3.
            String key = "filed" + (i + 1);
            String line = iniFile.ReadString("hycd", key, "");
            // The value at index 1 of the comma-separated line becomes the header text, and the
            // value at index 2 becomes the field id.
            String wz = STD.GetValue(line, 1, ',');
            int xh = STD.GetValueInt(line, 2, ',');
            // The order of requestKey fixes the column order for the header here and for the row
            // cells in ItemConvert. A duplicate id is added twice, and SparseArray keeps only the
            // later text, so both columns show that text.
            requestKey.add(xh);
            array.put(xh, wz);
        }

        for (Integer fieldId : requestKey) {
            TextView tvItem = new TextView(mContext);
            // Each column is a fifth of the screen wide, so more than five columns run past the
            // screen width.
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, ViewGroup.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(array.get(fieldId));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            tvItem.setTextSize(14);
            tvItem.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            llGroup.addView(tvItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list each time the fragment resumes, without a progress dialog.
        send_order_query(false);
    }

    @Override
    public void ItemConvert(BaseAdapterHelper helper, OrderQueryInfo item) {
        LinearLayout llGroup = (LinearLayout) helper.getView(R.id.ll_group);
        // The row view may be reused, so old cells are removed before this item's cells are added.
        llGroup.removeAllViews();
        LinkageHScrollView lhsv = (LinkageHScrollView) helper.getView(R.id.lhsv);
        addHViews(lhsv);
        int filedNum = requestKey.size();
        for (int i = 0; i < filedNum; i++) {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvItem.setGravity(Gravity.CENTER);
            int color = mContext.getResources().getColor(R.color.text_black);
            int key = requestKey.get(i);
            tvItem.setTextColor(color);
            // Cell text comes from the same field id that the header column at this index uses,
            // which keeps header and cells aligned.
            tvItem.setText(HqFiledToObject.byKeyGetQueryValue(key, item));
            llGroup.addView(tvItem);
        }
        // Both the name cell and the field cells toggle the button. The listener keeps the
        // position, not the item, and reads mInfos when it is clicked.
        helper.getView(R.id.tv_name).setOnClickListener(new ItemClickListener(helper.getPosition()));
        llGroup.setOnClickListener(new ItemClickListener(helper.getPosition()));
        // The cancel button keeps the item itself and sends one cancel request at once, with no
        // confirmation.
        helper.getView(R.id.iv_right).setOnClickListener(new ClickOrderCancel(item));
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        super.handlerRecvMsg(msg);
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 222 && msg.obj instanceof MDBF) {    //查询成功
                    rlBuffer.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    MDBF mdbf = (MDBF) msg.obj;
                    loadQueryList(mdbf);
                } else if (msg.arg1 == 214 && msg.obj instanceof MDBF) {  //撤单成功
                    MDBF mDBF = (MDBF) msg.obj;
                    String wtbh = mDBF.GetFieldValueString(20);
                    // With no batch pending this is a single cancel, so it shows the returned wtbh
                    // and refreshes. Inside a batch, only the reply that brings the counter to
                    // zero refreshes: with 3 sent, replies take it 3→2→1→0, and the third sends
                    // the query.
                    if (allCancelNum == 0) {
                        DialogShow("委托编号:" + wtbh);
                        send_order_query(false);
                    } else if (--allCancelNum == 0) send_order_query(false);
                }
                break;
            case 102:
                pb.setVisibility(View.GONE);
                // Error replies to cancels also count toward the batch, so a batch that ends on an
                // error still refreshes once. The allCancelNum > 0 test keeps single cancels from
                // pushing the counter below zero.
                if (msg.arg1 == 214 && allCancelNum > 0 && --allCancelNum == 0) send_order_query(false);
                if (msg.obj instanceof String) {
                    String errString = (String) msg.obj;
                    // An error saying the result set has no records empties the list, so rows from
                    // an earlier reply do not stay on screen.
                    if (errString.contains("结果集没有记录")) {
                        if (mAdapter != null) {
                            mInfos.clear();
                            mAdapter.replaceAll(mInfos);
                        }
                    }
                }
                break;
        }
    }

    public void send_order_query(boolean isShowDialog) {
        if (isShowDialog)
            showProgressDialog("正在刷新数据...");
        // The handler is set before each request so that replies reach handlerRecvMsg here.
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        TradePosition bean = new TradePosition();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        // 222 is the code that handlerRecvMsg matches in msg.arg1 to treat a reply as the list.
        mQlApp.mTradeqqNet.requestOrderQuery(bean, 222);
    }

    /**
     * **加载查询列表**
     */
    private void loadQueryList(MDBF mdbf) {
        // The list is rebuilt from scratch on each reply rather than appended to.
        mInfos.clear();
        lastPos = -1;
        int num = mdbf.GetRecNum();
        for (int i = 0; i < num; i++) {
            // Goto moves the record cursor, so every field read below refers to record i.
            mdbf.Goto(i);
            OrderQueryInfo item = new OrderQueryInfo();
            item.hyName = mdbf.GetFieldValueString(26);
            item.kp = mdbf.GetFieldValueString(30);
            item.wtPrice = mdbf.GetFieldValueString(39);
            item.wtNum = mdbf.GetFieldValueString(38);
            item.market = mdbf.GetFieldValueINT(7);
            item.wtbh = mdbf.GetFieldValueString(20);
            item.wtDate = mdbf.GetFieldValueString(21);
            item.wtTime = mdbf.GetFieldValueString(23);
            item.ycd = mdbf.GetFieldValueString(46);
            mInfos.add(item);
        }
        mAdapter.replaceAll(mInfos);
    }

    /**
     * 委托撤单
     */
    private void sendDisEntrust(OrderQueryInfo info) {
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        DisEntrustBean bean = new DisEntrustBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        // Market, wtbh and wtDate come from the record as last queried, and together they identify
        // the order to cancel.
        bean.tradeMarket = info.market;
        bean.wtbh = info.wtbh;
        bean.wtDate = info.wtDate;
        // 214 is the code that the cancel branches of handlerRecvMsg match in msg.arg1.
        mQlApp.mTradeqqNet.requestDisEntrust(bean, 214);
    }

    /**
     * 全部撤单
     */
    public void cancelAllEntrust() {
        // A null or empty list shows a message instead of the confirmation.
        if (mInfos == null || mInfos.size() == 0) {
            DialogShow("无单可撤!");
            return;
        }
        DialogShow("提示", "您确定撤销所有?", false);
        dialogUtils.setonClick(new DialogUtils.ICoallBack() {
            @Override
            public void onClickBtnYes() {
                // One request is sent per row, and only then is allCancelNum set to the row count:
                // 4 rows give 4, so the handler waits for 4 cancel replies.
                for (OrderQueryInfo info : mInfos) {
                    sendDisEntrust(info);
                }
                allCancelNum = mInfos.size();
                DialogShow("全部撤单已发送!");
            }

            @Override
            public void onClickBtnCancel() {
                dialogUtils.dismiss();
            }
        });

    }


    /**
     * 点击撤单委托
     */
    private class ClickOrderCancel implements View.OnClickListener {

        private OrderQueryInfo info;

        public ClickOrderCancel(OrderQueryInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            sendDisEntrust(info);
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private int pos;

        public ItemClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            // pos is the position recorded when the row was bound, used here as an index into
            // mInfos.
            OrderQueryInfo mCurInfo = mInfos.get(pos);
            // Tapping the same row again flips its button; tapping another row shows its button
            // and hides the previous row's. For example, taps on rows 2, 2, 5 turn row 2 on, then
            // row 2 off, then row 5 on and row 2 off.
            if (lastPos == pos) {
                if (mCurInfo.isShowBtn) {
                    mCurInfo.isShowBtn = false;
                } else {
                    mCurInfo.isShowBtn = true;
                }
            } else {
                mCurInfo.isShowBtn = true;
                if (lastPos != -1) {
                    mInfos.get(lastPos).isShowBtn = false;
                }
            }
            lastPos = pos;
            // Pushes the same list back to the adapter so the changed isShowBtn flags are redrawn.
            mAdapter.replaceAll(mInfos);
        }
    }
}
