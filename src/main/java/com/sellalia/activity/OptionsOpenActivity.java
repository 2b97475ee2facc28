/*
 * Shows the user's option positions and an account money summary, refreshed from the trade network
 * object on every resume. onResume sends a money query and a position query; handlerRecvMsg takes
 * messages with what 100 whose arg1 is 217 or 218 and whose obj is an MDBF, then fills the summary
 * text views or rebuilds the adapter list. initData reads the column set from the "hycc" ini
 * section into requestKey, which drives both the header titles and each row's cells. The header
 * and every row's horizontal scroller are registered in mHScrollViews, so scrolling one scrolls
 * all. Tapping a row toggles its action bar through clickPos, and the bar's buttons open
 * SubMainActivity at a tab index or the detail screen.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.PositionInfo;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.bean.TradePosition;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.net.MDBF;
import com.sellalia.utils.HqFiledToObject;
import com.sellalia.utils.L;
import com.sellalia.utils.SPUtils;
import com.sellalia.utils.STD;
import com.sellalia.view.LinkageHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权持仓
 */
public class OptionsOpenActivity extends BaseActivity implements LinkageHScrollView.OnScrollViewListener {

    private final static String TAG = "OptionsOpenActivity";

    private TextView tvZzc;
    private TextView tvFdyk;
    private TextView tvZsz;
    private TextView tvYzybzj;
    private TextView tvKyzj;
    private TextView tvFxd;
    private LinearLayout llGroup;
    protected LinkageHScrollView lhsv;
    private ListView mListView;

    /**
     * Field keys of the visible columns, in ini order. Filled once in initData and read by both
     * the header loop and every row bind, so header titles and cells line up by index.
     */
    protected List<Integer> requestKey = new ArrayList<>();

    private QuickAdapter<PositionInfo> mAdapter;
    /**
     * Adapter position whose action bar (ll_show) is shown, or -1 for none, so at most one row is
     * expanded at a time.
     */
    private int clickPos = -1;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_options_open);
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("持仓");

        findViewById(R.id.tv_name).setBackgroundColor(getResources().getColor(R.color.bg_gray));

        tvZzc = (TextView) findViewById(R.id.tv_zzc);
        tvFdyk = (TextView) findViewById(R.id.tv_fdyk);
        tvZsz = (TextView) findViewById(R.id.tv_zsz);
        tvYzybzj = (TextView) findViewById(R.id.tv_yzybzj);
        tvKyzj = (TextView) findViewById(R.id.tv_kyzj);
        tvFxd = (TextView) findViewById(R.id.tv_fxd);

        llGroup = (LinearLayout) findViewById(R.id.ll_group);

        lhsv = (LinkageHScrollView) findViewById(R.id.lhsv);
        // The header scroller is registered first, so it follows the row scrollers and keeps the
        // titles aligned with the cells.
        addHViews(lhsv);

        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        iniFile = qlApp.getTradMIniFile();
        SparseArray<String> array = new SparseArray<String>();
        // The count "num" decides how many "filedN" entries are read, numbered from 1. When it is
        // 0 or missing, no columns are built. Each entry gives a title (item 1) and an integer
        // field key (item 2) when split on commas.
        int count = iniFile.ReadInt("hycc", "num", 0);
        for (int i = 0; i < count; i++) {
            String key = "filed" + (i + 1);
            String line = iniFile.ReadString("hycc", key, "");
            String wz = STD.GetValue(line, 1, ',');
            int xh = STD.GetValueInt(line, 2, ',');
            requestKey.add(xh);
            // Keyed by field key, so if two entries share a key the later title wins, while
            // requestKey still holds both.
            array.put(xh, wz);
        }
        // 分类标题
        for (Integer in : requestKey) {
            TextView tvItem = new TextView(mContext);
            // Every column is a fifth of the screen wide, the same width used for row cells, so
            // headers sit above their values.
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, LinearLayout.LayoutParams.MATCH_PARENT));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(array.get(in));
            tvItem.setTextColor(getResources().getColor(R.color.text_gray));
            tvItem.setTextSize(14);
            tvItem.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            llGroup.addView(tvItem);
        }

        mAdapter = new QuickAdapter<PositionInfo>(this, R.layout.ql_item_listview_optionsopen) {
            @Override
            protected void convert(BaseAdapterHelper helper, PositionInfo item) {

                LinearLayout llGroup = helper.getView(R.id.ll_group);
                // Rows are recycled, so cells from the previous bind are removed before filedNum
                // new ones are added.
                llGroup.removeAllViews();

                LinkageHScrollView lhsv = helper.getView(R.id.lhsv);
                // Each row's scroller joins mHScrollViews once; recycled rows reuse the same
                // view, so it is not added again on later binds.
                if (!mHScrollViews.contains(lhsv)) {
                    addHViews(lhsv);
                }

                int filedNum = requestKey.size();

                helper.setText(R.id.tv_name, item.hyName);

                // The name and the cells are coloured by the sign of the floating P&L text: a "-"
                // anywhere gives blue, otherwise red, and white when the item is selected.
                if (item.fdyk.contains("-")) {
                    //下跌 1467ba
                    ((TextView) helper.getView(R.id.tv_name)).setTextColor(
                            item.isSelected ? 0xffffffff : Color.parseColor("#1467ba"));
                } else {
                    // 上涨 a52424
                    ((TextView) helper.getView(R.id.tv_name)).setTextColor(
                            item.isSelected ? 0xffffffff : Color.parseColor("#a52424"));
                }
                for (int i = 0; i < filedNum; i++) {
                    TextView tvItem = new TextView(mContext);
                    tvItem.setLayoutParams(new LinearLayout.LayoutParams(screenW / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvItem.setGravity(Gravity.CENTER);

                    int key = requestKey.get(i);

                    // Each cell's text is looked up by the same field key that titled its header
                    // column.
                    tvItem.setText(HqFiledToObject.byKeyGetPositionValue(key, item));
                    if (item.fdyk.contains("-")) {
                        //下跌 1467ba
                        tvItem.setTextColor(item.isSelected ? 0xffffffff : Color.parseColor("#1467ba"));
                    } else {
                        // 上涨 a52424
                        tvItem.setTextColor(item.isSelected ? 0xffffffff : Color.parseColor("#a52424"));
                    }
                    llGroup.addView(tvItem);
                }

                // Visibility is set both ways on each bind because recycled views keep the
                // previous row's state.
                helper.getView(R.id.ll_show).setVisibility(clickPos == helper.getPosition() ? View.VISIBLE : View.GONE);

                // Listeners are rebuilt on every bind with the current position, so a recycled
                // view never acts on an older row's index.
                helper.getView(R.id.tv_name).setOnClickListener(new ItemClickListener(helper.getPosition()));
                helper.getView(R.id.ll_group).setOnClickListener(new ItemClickListener(helper.getPosition()));
                helper.getView(R.id.tv_order).setOnClickListener(new ClickListener(helper.getPosition()));
                helper.getView(R.id.tv_hq).setOnClickListener(new ClickListener(helper.getPosition()));
                helper.getView(R.id.tv_detail).setOnClickListener(new ClickListener(helper.getPosition()));
                helper.getView(R.id.tv_qp).setOnClickListener(new ClickListener(helper.getPosition()));

            }
        };

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void handlerRecvMsg(Message msg) {

        L.i(TAG, "what:" + msg.what + " arg1:" + msg.arg1);

        switch (msg.what) {
            case 100:
                // The type check guards the cast; a message with a matching arg1 but another obj
                // type is ignored.
                if (msg.arg1 == 218 && msg.obj instanceof MDBF) {
                    // [146,218]
                    MDBF mdbf = (MDBF) msg.obj;
                    loadPositionData(mdbf);
                } else if (msg.arg1 == 217 && msg.obj instanceof MDBF) {
                    // [146,217]
                    MDBF mdbf = (MDBF) msg.obj;
                    loadMoneyInfo(mdbf);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both queries are sent again on every resume, so figures refresh when returning from the
        // order or quote screens.
        send_146_217();
        send_146_218();
    }

    //[146,217] 资金查询
    public void send_146_217() {
        qlApp.mTradeqqNet.setMainHandler(mHandler);
        TradeBaseBean bean = new TradeBaseBean();
        bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
        qlApp.mTradeqqNet.requestQueryMoney(bean);
    }

    //[146,218] 个股持仓查询
    public void send_146_218() {
        L.i(TAG, "[146,218] 个股持仓查询");
        qlApp.mTradeqqNet.setMainHandler(mHandler);
        TradePosition bean = new TradePosition();
        bean.zjzh = qlApp.qqAccountInfo.mBasicInfo.ZJZH;
        bean.tradePwd = qlApp.qqAccountInfo.mBasicInfo.PassWord;
        qlApp.mTradeqqNet.requestQueryPosition(bean);
    }

    private void loadMoneyInfo(MDBF mdbf) {
        // 资产
        String zzc = mdbf.GetFieldValueString(24);
        // Empty fields show blank text, except risk degree, which shows "0.00%".
        tvZzc.setText(TextUtils.isEmpty(zzc) ? "" : zzc);
        // 浮动盈亏
        String fdyk = mdbf.GetFieldValueString(21);
        tvFdyk.setText(TextUtils.isEmpty(fdyk) ? "" : fdyk);
        int color;
        // An empty P&L counts as negative and is shown in blue.
        if (TextUtils.isEmpty(fdyk) || fdyk.contains("-")) {
            color = getResources().getColor(R.color.text_blue);
        } else {
            color = getResources().getColor(R.color.text_red);
        }
        tvFdyk.setTextColor(color);
        // 市值
        String zsz = mdbf.GetFieldValueString(25);
        tvZsz.setText(TextUtils.isEmpty(zsz) ? "" : zsz);
        // 已占用保证金
        String yzybzj = mdbf.GetFieldValueString(26);
        tvYzybzj.setText(TextUtils.isEmpty(yzybzj) ? "" : yzybzj);
        // 可用资金
        String kyzj = mdbf.GetFieldValueString(20);
        tvKyzj.setText(TextUtils.isEmpty(kyzj) ? "" : kyzj);
        // 风险度
        String fxd = mdbf.GetFieldValueString(53);
        tvFxd.setText(TextUtils.isEmpty(fxd) ? "0.00%" : fxd);
    }

    //加载数据
    public void loadPositionData(MDBF mdbf) {
        List<PositionInfo> mList = new ArrayList<PositionInfo>();

        // Each record is selected with Goto(i) before its fields are read by number, so the cursor
        // must move before each batch of reads.
        int num = mdbf.GetRecNum();
        for (int i = 0; i < num; i++) {
            mdbf.Goto(i);
            PositionInfo item = new PositionInfo();
            item.tradeMarket = mdbf.GetFieldValueINT(7);//市场代码
            item.gdzh = mdbf.GetFieldValueString(5);//股东账户
            item.hydm = mdbf.GetFieldValueString(20);//合约代码
            item.hyName = mdbf.GetFieldValueString(22).trim();//合约名称
            item.typeName = mdbf.GetFieldValueString(27);
            item.kysl = mdbf.GetFieldValueString(31);//可平数量
            item.fdyk = mdbf.GetFieldValueString(32);
            // Every row comes from the position reply, so the flag is set unconditionally.
            item.isHasPosition = true;
            item.type = mdbf.GetFieldValueINT(26);//买卖方向
            item.num = mdbf.GetFieldValueString(34);//实际持仓
            item.hyType = mdbf.GetFieldValueString(23);//合约分类
            //备兑相关
            item.bdFlag = mdbf.GetFieldValueINT(28);//备兑标志
            item.bdName = mdbf.GetFieldValueString(29);//备兑名称
            item.bdNum = mdbf.GetFieldValueString(54);
            // Field 34 feeds both num and sjcc.
            item.sjcc = mdbf.GetFieldValueString(34);//实际持仓
            item.cjsz = mdbf.GetFieldValueString(35);//成交市值
            item.CBJ = mdbf.GetFieldValueString(40);//成本价
            item.bzj = mdbf.GetFieldValueString(33);//保证金
            item.xqyk = mdbf.GetFieldValueString(52);
            item.totalloss = mdbf.GetFieldValueString(37);//合约总损益
            item.drpcyk = mdbf.GetFieldValueString(38);//当日盈亏
            item.ljpcyk = mdbf.GetFieldValueString(39);//累计盈亏

            mList.add(item);
        }
        // The whole list is swapped on each reply. clickPos is not reset, so the same position
        // index stays expanded after a refresh.
        mAdapter.replaceAll(mList);
    }

    /**
     * Does not check for duplicates; the row binder checks mHScrollViews itself before calling
     * this.
     */
    public void addHViews(final LinkageHScrollView hScrollView) {
        hScrollView.setOnScrollViewListener(this);
        mHScrollViews.add(hScrollView);
    }

    /**
     * Holds the header scroller plus one scroller per row view the ListView creates, and is never
     * cleared while the activity lives.
     */
    protected List<LinkageHScrollView> mHScrollViews = new ArrayList<LinkageHScrollView>();

    @Override
    public void onScrollChanged(LinkageHScrollView hScrollViewZx, int x, int y,
                                int oldx, int oldy) {
        // The new offset is mirrored to every other registered scroller. The source is skipped so
        // it is not told to scroll to where it already is.
        for (LinkageHScrollView scrollView : mHScrollViews) {
            if (hScrollViewZx != scrollView) {
                scrollView.smoothScrollTo(x, y);
            }

        }
    }

    private void entryOptionPage(Intent intent, PositionInfo info, int index) {
        ZxStockInfo hyInfo = new ZxStockInfo();
        hyInfo.name = info.hyName;
        // Market byte mapping: tradeMarket 1 becomes 18, and any other value becomes 19.
        hyInfo.market = (byte) (info.tradeMarket == 1 ? 18 : 19);
        hyInfo.zqdm = info.hydm;
        hyInfo.hytype = info.hyType;
        hyInfo.openType = info.type;
        //备兑相关
        hyInfo.bdFlag = info.bdFlag;

        // The contract is handed over as JSON in SPUtils under "hyinfo"; the intent itself only
        // carries sub_index.
        SPUtils.getInstance(mContext).putString("hyinfo", new Gson().toJson(hyInfo));
        intent.setClass(OptionsOpenActivity.this, SubMainActivity.class);
        intent.putExtra("sub_index", index);
        startActivity(intent);
    }

    private class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the expanded row collapses it, and tapping another row moves the bar there.
            // notifyDataSetChanged rebinds the rows so ll_show visibility follows.
            if (clickPos == position) {
                clickPos = -1;
            } else {
                clickPos = position;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private class ClickListener implements View.OnClickListener {

        private int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            PositionInfo mPositionInfo = mAdapter.getItem(position);
            int id = v.getId();
            // tv_order and tv_qp both open tab index 4, and tv_hq opens index 2. The detail button
            // instead passes the PositionInfo itself as the "options_detail" extra.
            if (id == R.id.tv_order) {//委托
                entryOptionPage(intent, mPositionInfo, 4);
            } else if (id == R.id.tv_hq) {//行情
                entryOptionPage(intent, mPositionInfo, 2);
            } else if (id == R.id.tv_detail) {//详情
                intent.putExtra("options_detail", mPositionInfo);
                intent.setClass(OptionsOpenActivity.this, OptionsDetailActivity.class);
                startActivity(intent);
            } else if (id == R.id.tv_qp) {//委托
                entryOptionPage(intent, mPositionInfo, 4);
            }
        }
    }
}
