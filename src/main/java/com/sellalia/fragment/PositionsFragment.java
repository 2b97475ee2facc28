/*
 * Shows the account's open contract positions in a horizontally scrolling table and lets a tap on
 * a row switch the order screen to that contract. initData reads column keys and titles from the
 * "hycc" section of the trade ini file into requestKey and builds the header row. onResume sends a
 * position query when trade login is set and the fragment is visible. mHandler receives the reply,
 * and loadPositionData fills mPositionInfos, marks a preselected row and hands it to the static
 * OrderContractFragment. ItemClickListener moves the selection afterwards, and lastPos plus each
 * item's isSelected flag hold the one selected row that both paths share.
 */
package com.sellalia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.bean.PositionInfo;
import com.sellalia.bean.TradePosition;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.MDBF;
import com.sellalia.utils.HqFiledToObject;
import com.sellalia.utils.L;
import com.sellalia.utils.SPUtils;
import com.sellalia.utils.STD;
import com.sellalia.view.LinkageHScrollView;

public class PositionsFragment extends BasePrositionFragment {
    private static final String TAG = "PositionsFragment";

    /**
     * Static, so every PositionsFragment shares it and each getInstance call overwrites it; it may
     * be null, and every use in this class checks for that first.
     */
    private static OrderContractFragment mFragment;// 下单页面切换合约的fragment

    private String selectHyName;// 选中的合约名字
    /**
     * -1 means no row is selected; otherwise it is an index into mPositionInfos, reset on each
     * loadPositionData.
     */
    private int lastPos = -1;// 上一次刷新选中的条目的位置
    /**
     * Stays -1 when the "bdflag" argument is absent; together with openType it decides whether
     * preselection also matches direction and type or only the name.
     */
    private int bdFlag = -1;//买卖方向
    private int openType = -1;//操作类型

    /**
     * The Bundle is expected to carry "hyname", "bdflag" and "opentype", which initData reads.
     */
    public static PositionsFragment getInstance(OrderContractFragment orderFragment, Bundle args) {
        PositionsFragment positionFragment = new PositionsFragment();
        positionFragment.setArguments(args);
        mFragment = orderFragment;
        return positionFragment;
    }

    @Override
    public void initData() {
        super.initData();

        selectHyName = getArguments().getString("hyname", "");
        bdFlag = getArguments().getInt("bdflag", -1);
        openType = getArguments().getInt("opentype", -1);

        iniFile = mQlApp.getTradMIniFile();
        SparseArray<String> array = new SparseArray<>();
        // A missing or zero "num" gives no columns at all; entries are read as "filed1" up to
        // "filed<num>".
        int count = iniFile.ReadInt("hycc", "num", 0);
        for (int i = 0; i < count; i++) {
            String key = "filed" + (i + 1);
            String line = iniFile.ReadString("hycc", key, "");
            // Each line is split on ',' through STD: field 1 becomes the column title and field 2
            // the integer key.
            String wz = STD.GetValue(line, 1, ',');
            int xh = STD.GetValueInt(line, 2, ',');
            // requestKey keeps config order and sets the column order for both the header and each
            // row; a repeated key adds two columns, and both show the later line's title because
            // array.put overwrites.
            requestKey.add(xh);
            array.put(xh, wz);
        }
        // 根据requestKey布局列表标题
        for (Integer in : requestKey) {
            TextView tvItem = new TextView(mContext);
            // Same width as the row cells built in ItemConvert, so titles line up with values; on
            // a 1080 px wide screen each column is 216 px.
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, LinearLayout.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(array.get(in));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            tvItem.setTextSize(14);
            tvItem.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            llGroup.addView(tvItem);
        }
    }

    @Override
    public void ItemConvert(BaseAdapterHelper helper, PositionInfo item) {
        LinearLayout llGroup = helper.getView(R.id.ll_group);
        // Row views are recycled by the adapter, so the previous row's cells are cleared first;
        // otherwise cells would pile up on every bind.
        llGroup.removeAllViews();
        // 布局伸缩列表数据
        LinkageHScrollView lhsv = helper.getView(R.id.lhsv);
        addHViews(lhsv);

        int filedNum = requestKey.size();

        helper.setText(R.id.tv_name, item.hyName);
        // Text color depends only on whether the fdyk string contains "-": "-12.5" gets #1467ba
        // and "30" gets #a52424, while a selected row uses opaque white text on bg_red.
        if (item.fdyk.contains("-")) {
            helper.<TextView>getView(R.id.tv_name).setTextColor(item.isSelected ? 0xffffffff : Color.parseColor("#1467ba"));
        } else {
            helper.<TextView>getView(R.id.tv_name).setTextColor(item.isSelected ? 0xffffffff : Color.parseColor("#a52424"));
        }
        // 添加子条目
        for (int index = 0; index < filedNum; index++) {
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvItem.setGravity(Gravity.CENTER);

            int key = requestKey.get(index);
            // Each cell's value comes from HqFiledToObject using the same key at the same index as
            // the header, so cells stay under their titles.
            tvItem.setText(HqFiledToObject.byKeyGetPositionValue(key, item));
            if (item.fdyk.contains("-")) {
                tvItem.setTextColor(item.isSelected ? 0xffffffff : Color.parseColor("#1467ba"));
            } else {
                tvItem.setTextColor(item.isSelected ? 0xffffffff : Color.parseColor("#a52424"));
            }
            llGroup.addView(tvItem);
        }

        helper.getView(R.id.tv_name).setBackgroundColor(item.isSelected ? getActivity().getResources().getColor(R.color.bg_red) : 0xffffffff);
        helper.getView(R.id.ll_group).setBackgroundColor(item.isSelected ? getActivity().getResources().getColor(R.color.bg_red) : 0xffffffff);

        // The listener captures the adapter position at bind time; onClick uses it to index
        // mPositionInfos, which matches because the adapter is always refilled from that same
        // list.
        helper.getView(R.id.tv_name).setOnClickListener(new ItemClickListener(helper.getPosition()));
        helper.getView(R.id.ll_group).setOnClickListener(new ItemClickListener(helper.getPosition()));
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG, "是否隐藏:" + isHidden());
        // The query is skipped while trade login is off or the fragment is hidden, so the list
        // keeps its last data.
        if (mQlApp.isTradeLogin && !isHidden()) {
            send_146_218();
        }
    }

    public void send_146_218() {
        L.i(TAG, "[146,218] 个股持仓查询");
        // 设置主Handler
        mQlApp.mTradeqqNet.setMainHandler(mHandler);
        TradePosition bean = new TradePosition();
        bean.zjzh = mQlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = mQlApp.qqAccountInfo.mBasicInfo.PassWord;
        mQlApp.mTradeqqNet.requestQueryPosition(bean);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);
            // what 100 carries results, split by arg1: 218 refills the list and 217 is passed to
            // the order fragment's loadSubTitle; what 102 hides the progress bar and gives the
            // order fragment an empty PositionInfo.
            switch (msg.what) {
                case 100:
                    if (msg.arg1 == 218) {
                        if (msg.obj instanceof MDBF) {
                            // The buffer view is hidden and the list shown only once an MDBF reply
                            // arrives.
                            rlBuffer.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            MDBF mdbf = (MDBF) msg.obj;
                            loadPositionData(mdbf);
                        }
                    } else if (msg.arg1 == 217) {
                        if (msg.obj instanceof MDBF && mFragment != null) {
                            MDBF mdbf = (MDBF) msg.obj;
                            mFragment.loadSubTitle(mdbf);
                        }
                    }
                    break;
                case 102:
                    pb.setVisibility(View.GONE);
                    if (mFragment != null) {
                        mFragment.loadPositionInfo(new PositionInfo());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 列表数据填充
     */
    public void loadPositionData(MDBF mdbf) {
        // Without an activity the reply is dropped and the list is left untouched.
        if (getActivity() == null) {
            return;
        }

        mPositionInfos.clear();
        lastPos = -1;
        // Stays an empty PositionInfo when no row matches, so the order fragment still receives an
        // object.
        PositionInfo info = new PositionInfo();
        int num = mdbf.GetRecNum();
        for (int i = 0; i < num; i++) {
            // Every GetField call below reads a column by number from the record Goto has just
            // made current.
            mdbf.Goto(i);// 变换当前行定位到第i行记录

            PositionInfo item = new PositionInfo();
            item.tradeMarket = mdbf.GetFieldValueINT(7);//交易市场
            item.gdzh = mdbf.GetFieldValueString(5);//股东帐户
            item.hydm = mdbf.GetFieldValueString(20);//合约代码
            item.hyName = mdbf.GetFieldValueString(22).trim();//合约名称
            item.typeName = mdbf.GetFieldValueString(27);
            item.kysl = mdbf.GetFieldValueString(31);//可用数量
            item.fdyk = mdbf.GetFieldValueString(32);//浮动盈亏
            item.isHasPosition = true;
            item.type = mdbf.GetFieldValueINT(26);//操作类型
            item.num = mdbf.GetFieldValueString(34);
            item.hyType = mdbf.GetFieldValueString(23);//合约类型
            item.bdFlag = mdbf.GetFieldValueINT(28);//买卖方向
            item.bdName = mdbf.GetFieldValueString(29);//买卖名称
            item.bdNum = mdbf.GetFieldValueString(54);
            mPositionInfos.add(item);

            // With both bdFlag and openType at -1, the first row whose hyName equals selectHyName
            // is selected; with both set, name, bdFlag and type must all match. If only one of
            // them is -1, neither branch fires and nothing is preselected. Example: two "X" rows
            // with bdFlag 1/type 0 and bdFlag 2/type 0, and arguments 1 and 0, select the first.
            if (TextUtils.equals(selectHyName, item.hyName) && lastPos == -1 && bdFlag == -1 && openType == -1) {
                info = item;
                info.isSelected = true;
                lastPos = i;
            } else if (TextUtils.equals(selectHyName, item.hyName) && lastPos == -1 && bdFlag != -1 && openType != -1
                    && item.bdFlag == bdFlag && item.type == openType) {
                info = item;
                info.isSelected = true;
                lastPos = i;
            }
        }
        // The adapter is refilled after the loop so the chosen row is drawn with its isSelected
        // state.
        mAdapter.replaceAll(mPositionInfos);

        if (mFragment != null) {
            mFragment.loadPositionInfo(info);
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap on the row that is already selected does nothing.
            if (lastPos != position) {
                PositionInfo curInfo = mPositionInfos.get(position);
                // 切换合约
                if (PositionsFragment.mFragment != null && PositionsFragment.mFragment.tvContract != null) {
                    PositionsFragment.mFragment.tvContract.setText(curInfo.hyName);
                    // tradeMarket 1 maps to 18 and any other value maps to 19; hyInfo.market below
                    // uses the same mapping.
                    PositionsFragment.mFragment.hyMarket = curInfo.tradeMarket == 1 ? 18 : 19;
                    // 获取合约行情数据
                    PositionsFragment.mFragment.sendRequest_145_10(curInfo.hydm);
                    // 进到方法里 取到合约的其它数据
                    PositionsFragment.mFragment.loadPositionInfo(curInfo);

                    PositionsFragment.mFragment.setcheck();

                    // 模拟自选数据
                    ZxStockInfo hyInfo = new ZxStockInfo();
                    hyInfo.name = curInfo.hyName;
                    hyInfo.market = (byte) (curInfo.tradeMarket == 1 ? 18 : 19);
                    hyInfo.zqdm = curInfo.hydm;
                    hyInfo.hytype = curInfo.hyType;
                    // The tapped contract is saved as JSON under "hyinfo" so it can be read back
                    // as a ZxStockInfo.
                    SPUtils.getInstance(PositionsFragment.this.mContext).putString("hyinfo", new Gson().toJson(hyInfo));
                    // 判断是否已经添加自选
                    boolean isAdded = false;
                    // Linear scan of the app's mZxStockInfos, comparing each zqdm with the
                    // contract's hydm; the result goes to SettingZx only when the host is a
                    // SubMainActivity with an mrFragment.
                    for (ZxStockInfo info : PositionsFragment.this.mQlApp.mZxStockInfos) {
                        if (TextUtils.equals(info.zqdm, curInfo.hydm)) {
                            isAdded = true;
                            break;
                        }
                    }
                    if (PositionsFragment.this.getActivity() instanceof SubMainActivity) {
                        SubMainActivity mActivity = (SubMainActivity) PositionsFragment.this.getActivity();
                        if (mActivity != null && mActivity.mrFragment != null) {
                            mActivity.mrFragment.SettingZx(isAdded);
                        }
                    }
                }

                // The selection moves whether or not the order fragment was updated above;
                // selectHyName keeps the name for matching on the next loadPositionData.
                curInfo.isSelected = true;
                selectHyName = curInfo.hyName;
                if (lastPos != -1) {
                    mPositionInfos.get(lastPos).isSelected = false;
                }
                lastPos = position;
                mAdapter.replaceAll(mPositionInfos);
            }
        }
    }
}
