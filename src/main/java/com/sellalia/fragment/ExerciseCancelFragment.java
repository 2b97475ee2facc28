/*
 * Lists exercise orders that can be cancelled and sends a cancel request for the row whose button
 * is tapped. initData reads the column definitions from section "xqcd" of the trade ini file into
 * requestKey and FiledArray, builds one header cell per column and sends the query. The reply
 * reaches handlerRecvMsg, where loadQueryList turns each MDBF record into an OrderQueryInfo
 * holding the configured field values, and ItemConvert draws each row in requestKey order. The
 * cancel reply shows the returned order number in a dialog.
 */
package com.sellalia.fragment;

import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.bean.DisEntrustBean;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.net.MDBF;
import com.sellalia.utils.L;
import com.sellalia.utils.STD;
import com.sellalia.view.LinkageHScrollView;

/**
 * @description 行权撤单
 */
public class ExerciseCancelFragment extends BaseOrderQueryFragment {
    private static final String TAG = "OrderCancelFragment";

    /**
     * Maps each configured field id to its column title; initData fills it, and the header and
     * loadQueryList read it.
     */
    private SparseArray<String> FiledArray;

    private int lastPos = -1;

    public static ExerciseCancelFragment getInstance() {
        ExerciseCancelFragment ecFragment = new ExerciseCancelFragment();
        return ecFragment;
    }

    @Override
    public void initData() {
        super.initData();

        iniFile = mQlApp.getTradMIniFile();
        FiledArray = new SparseArray<String>();
        // Each entry "filedN" is split at commas: the value at position 1 (as read by
        // STD.GetValue) is the title and the value at position 2 is the record field id, so a
        // count of 2 reads filed1 and filed2. With no "num" key the count is 0, so there are no
        // columns, but the query is still sent.
        int count = iniFile.ReadInt("xqcd", "num", 0);
        for (int i = 0; i < count; i++) {
            String key = "filed" + (i+1);
            String line = iniFile.ReadString("xqcd", key, "");
            String name = STD.GetValue(line, 1, ',');
            int FiledId = STD.GetValueInt(line, 2, ',');
            // requestKey keeps the config order and accepts a repeated id, while FiledArray keeps
            // one title per id, so a repeated id gives two header cells with the same title.
            requestKey.add(FiledId);
            FiledArray.put(FiledId, name);
        }

        for(Integer in: requestKey) {
            TextView tvItem = new TextView(mContext);
            // Each cell is a fifth of the screen wide, for example 216px on a 1080px screen, the
            // same width ItemConvert uses, so header and row cells line up.
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, LinearLayout.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledArray.get(in));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            tvItem.setTextSize(14);
            tvItem.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            llGroup.addView(tvItem);
        }

        QueryExerciseCancel();
    }

    @Override
    public void ItemConvert(BaseAdapterHelper helper, OrderQueryInfo item) {
        LinearLayout llGroup = helper.getView(R.id.ll_group);
        // Row views are recycled, so the old cells are removed first; without this each bind would
        // append another set of cells.
        llGroup.removeAllViews();

        LinkageHScrollView lhsv = helper.getView(R.id.lhsv);
        addHViews(lhsv);

        int FiledNum = requestKey.size();
        for (int i = 0; i < FiledNum; i++) {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvItem.setGravity(Gravity.CENTER);
            int color = mContext.getResources().getColor(R.color.text_black);
            int key = requestKey.get(i);
            tvItem.setTextColor(color);
            // Reads the value that loadQueryList stored under this field id, so the cell order
            // follows the header.
            tvItem.setText(item.FiledList.get(key));
            llGroup.addView(tvItem);
        }

        // A new listener on each bind captures this row's item, so a recycled view cancels the
        // item it currently shows.
        helper.getView(R.id.iv_right).setOnClickListener(new ClickOrderCancel(item));
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        super.handlerRecvMsg(msg);
        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        switch (msg.what) {
            case 100:
                // A query reply (arg1 237) hides the loading view and shows the list before
                // filling it; arg1 214 is the same value that sendDisEntrust passes with its
                // request.
                if (msg.arg1 == 237 && msg.obj instanceof MDBF) {
                    rlBuffer.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    MDBF mdbf = (MDBF) msg.obj;
                    loadQueryList(mdbf);
                } else if (msg.arg1 == 214 && msg.obj instanceof MDBF) {
                    String wtbh = ((MDBF) msg.obj).GetFieldValueString(20);
                    DialogShow("委托编号:" + wtbh);
                }
                break;
        }
    }

    private void QueryExerciseCancel() {
        // The shared network object sends replies to whichever handler was set last, and the other
        // exercise fragments also set theirs, so this must run before every request.
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        TradeBaseBean bean = new TradeBaseBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        mQlApp.mTradeqqNet.requestQueryExerciseCancel(bean);
    }

    private void loadQueryList(MDBF mdbf) {
        // A reply can arrive after the fragment has left its activity; returning here keeps the
        // adapter and resources from being touched.
        if(getActivity() == null){
            return;
        }

        // The list is rebuilt on each reply, so a re-query replaces the rows instead of appending
        // to them.
        mInfos.clear();

        int num = mdbf.GetRecNum();
        for (int i = 0; i < num; i++) {
            // Goto moves the record cursor, and the GetFieldValue calls below read the current
            // record.
            mdbf.Goto(i);

            OrderQueryInfo item = new OrderQueryInfo();
            item.hyName = mdbf.GetFieldValueString(26).trim();
            item.market = mdbf.GetFieldValueINT(7);
            item.wtbh = mdbf.GetFieldValueString(20);
            item.wtDate = mdbf.GetFieldValueString(21);
            item.FiledList.clear();
            // Every configured field id is copied, keyed by id, so ItemConvert can look the values
            // up in requestKey order.
            for (int j=0; j<FiledArray.size(); j++) {
                int fieldKey = FiledArray.keyAt(j);
                item.FiledList.put(fieldKey, mdbf.GetFieldValueString(fieldKey));
            }

            mInfos.add(item);
        }
        mAdapter.replaceAll(mInfos);
    }

    private class ItemClickListener implements View.OnClickListener {
        private int pos;

        public ItemClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            OrderQueryInfo mCurInfo = mInfos.get(pos);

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
            mAdapter.replaceAll(mInfos);
        }
    }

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

    /**
     * Identifies the order by the market, wtbh and wtDate that loadQueryList saved for the row.
     */
    private void sendDisEntrust(OrderQueryInfo info) {
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        DisEntrustBean bean = new DisEntrustBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        bean.tradeMarket = info.market;
        bean.wtbh = info.wtbh;
        bean.wtDate = info.wtDate;
        mQlApp.mTradeqqNet.requestDisEntrust(bean,214);
    }

    /**
     * 切换时的回调函数
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Queries again each time the fragment is shown, so the list is current when it returns to
        // view.
        if (!hidden) {
            QueryExerciseCancel();
        }
    }
}
