/*
 * Lists historical option exercise-assignment records over a date range, with columns taken from
 * the "lsxqbzp" section of the trade ini file. initData shows the radio group and checks its first
 * button, reads the column configuration into requestKey and FiledArray, builds header cells, then
 * sends the query. The query is sent again whenever the fragment is shown. The reply (what 100,
 * arg1 240) is an MDBF record set that loadQueryList copies into mInfos and the adapter, and
 * ItemConvert lays out each row's cells in requestKey order.
 */
package com.sellalia.fragment;

import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.TradeHistoryQueryBean;
import com.sellalia.net.MDBF;
import com.sellalia.utils.DateUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.STD;
import com.sellalia.view.LinkageHScrollView;

public class ExerciseAssignedHistoryFragment extends BaseOrderQueryFragment{
    private static final String TAG = ExerciseAssignedHistoryFragment.class.getSimpleName();

    private SparseArray<String> FiledArray;

    public static ExerciseAssignedHistoryFragment getInstance() {
        ExerciseAssignedHistoryFragment eahFragment = new ExerciseAssignedHistoryFragment();
        return eahFragment;
    }

    @Override
    public void initData() {
        super.initData();
        radioGroup.setVisibility(View.VISIBLE);
        View view = radioGroup.getChildAt(0);
        // Only a RadioButton child is checked; any other first child is left as it is.
        if(view instanceof RadioButton)
            ((RadioButton)view).setChecked(true);

        iniFile = mQlApp.getTradMIniFile();
        FiledArray = new SparseArray<>();

        //从配置文件读取要显示的字段
        int count = iniFile.ReadInt("lsxqbzp","num",0);
        for(int i=0;i<count;i++)
        {
            String key = "filed"+(i+1);
            String line = iniFile.ReadString("lsxqbzp",key,"");

            // Each config line is "header,fieldNumber", so "B,7" puts header B over field 7; a num
            // of 0 leaves the table without columns.
            String wz = STD.GetValue(line,1,',');
            int xh = STD.GetValueInt(line,2,',');

            requestKey.add(xh);
            FiledArray.put(xh,wz);
        }

        //创建listview的标题
        for(Integer in:requestKey)
        {
            TextView tvItem = new TextView(mContext);
            // Header cells are a fifth of the screen wide, matching the row cells built in
            // ItemConvert so the columns line up.
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW/5,ViewGroup.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(FiledArray.get(in));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            tvItem.setTextSize(14);
            tvItem.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            llGroup.addView(tvItem);
        }

        //查询数据
        QueryHistoryExerciseAssigned();
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        super.handlerRecvMsg(msg);

        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
        // Any reply ends the loading state, even one this switch ignores.
        rlBuffer.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        switch (msg.what) {
            case 100:
                // 行权指派历史查询
                if(msg.arg1 == 240) {
                    if(msg.obj instanceof MDBF){
                        loadQueryList((MDBF) msg.obj);
                    }
                }
                break;
        }
    }

    private void QueryHistoryExerciseAssigned() {
        // The range runs from the date DateUtils.getLastMonthDate(1, "yyyyMMdd") returns to the
        // current date from DateUtils.getCurDate, and both are sent as strings.
        String startDate = DateUtils.getLastMonthDate(1,"yyyyMMdd");
        String endDate = DateUtils.getCurDate();

        mQlApp.mTradeqqNet.setMainHandler(mHandler);

        TradeHistoryQueryBean bean = new TradeHistoryQueryBean();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        bean.startDate = startDate;
        bean.endDate = endDate;

        // The history bean, with its dates, goes through requestQueryExerciseAssigned, and the
        // reply is matched on arg1 240 in handlerRecvMsg.
        mQlApp.mTradeqqNet.requestQueryExerciseAssigned(bean);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden)
        {
            QueryHistoryExerciseAssigned();
        }
    }

    @Override
    public void ItemConvert(BaseAdapterHelper helper, OrderQueryInfo item) {
        LinearLayout llGroup = (LinearLayout) helper.getView(R.id.ll_group);
        // Reused row views are cleared first so each render holds exactly one cell per configured
        // column.
        llGroup.removeAllViews();

        LinkageHScrollView lhsv = (LinkageHScrollView) helper.getView(R.id.lhsv);
        addHViews(lhsv);

        //添加信息项
        int filedNum = requestKey.size();
        for(int i=0;i<filedNum;i++)
        {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvItem.setGravity(Gravity.CENTER);

            int color = mContext.getResources().getColor(R.color.text_black);
            int key = requestKey.get(i);

            tvItem.setTextColor(color);
            // Looks up each cell by field number in requestKey order, so the cells follow the
            // header order built in initData.
            tvItem.setText(item.FiledList.get(key));

            llGroup.addView(tvItem);
        }
    }

    private void loadQueryList(MDBF mdbf)
    {
        // A reply arriving after the fragment has detached is dropped, and the current list is
        // left unchanged.
        if(getActivity() == null)return;
        mInfos.clear();

        int num = mdbf.GetRecNum();
        for(int i=0;i<num;i++) {
            mdbf.Goto(i);
            OrderQueryInfo item = new OrderQueryInfo();
            // hyName is always read from field 26, independent of the configured columns.
            item.hyName = mdbf.GetFieldValueString(26).trim();

            item.FiledList.clear();
            // Reads each distinct configured field once per record into FiledList, keyed by field
            // number.
            for(int j =0;j<FiledArray.size();j++ )
            {
                int Key = FiledArray.keyAt(j);
                item.FiledList.put(Key,mdbf.GetFieldValueString(Key));
            }

            mInfos.add(item);
        }

        // Replaces the whole adapter contents, so records from an earlier query never remain.
        mAdapter.replaceAll(mInfos);
    }
}
