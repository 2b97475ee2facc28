/*
 * First step of a multi-step flow. The user picks an entry from the app's menu list, chooses one
 * of three radio options and presses a button to continue. The choices are written to fields of
 * mQlApp.trade. On resume the fragment selects the first menu entry and requests positions for its
 * market. The reply is stored in mQlApp.lstStock, and the held quantity for the chosen name is
 * shown. A popup list of menu names lets the user switch entries, which stores the new name and
 * code and requests positions again.
 */
package com.sellalia.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.activity.CheckListener;
import com.sellalia.bean.StockPos;
import com.sellalia.bean.StockPosition;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.net.MDBF;

import java.util.ArrayList;
import java.util.List;

public class BbwyStepOneFragment extends BaseFragment implements View.OnClickListener{

    private Button btnBbwyone;
    private RadioButton rbNo,rbKz,rbKd;
    private TextView tvETF,tvKYG;

    private PopupWindow ETFPopupWindow;
    LinearLayout llView = null;
    ArrayAdapter<String> adapter;

    private String ETF;
    private String CODE;
    /**
     * Sent with the position request; onResume and item clicks replace it with the selected
     * entry's market.
     */
    private int market = 1;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused. BaseFragment.onCreateView still calls initView and
        // initData after this returns, so those run on every view creation, while initClick runs
        // only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ql_fragment_bbwy_stepone, container, false);
            initView();
            initClick();
            initData();
        }

        // A view can have only one parent, and the cached view may still be attached to its old
        // container, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        return rootView;

    }

    @Override
    public void initView() {
        btnBbwyone = (Button) rootView.findViewById(R.id.btn_bbwyone);
        rbNo = (RadioButton) rootView.findViewById(R.id.rb_bbwyone_no);
        rbKz = (RadioButton) rootView.findViewById(R.id.rb_bbwyone_kz);
        rbKd = (RadioButton) rootView.findViewById(R.id.rb_bbwyone_kd);

        tvETF = (TextView) rootView.findViewById(R.id.tv_50ETF);
        tvKYG = (TextView) rootView.findViewById(R.id.tv_KYG);
    }

    @Override
    public void initData() {
        // A null value or "0" checks rbNo, "1" checks rbKz and "2" checks rbKd; any other value
        // leaves the radios unchanged.
        if(mQlApp.trade.BBWY_ONE_IsChe == null){
            rbNo.setChecked(true);
        }
        else{
            if("0".equals(mQlApp.trade.BBWY_ONE_IsChe)){
                rbNo.setChecked(true);
            }
            else if("1".equals(mQlApp.trade.BBWY_ONE_IsChe)){
                rbKz.setChecked(true);
            }
            else if("2".equals(mQlApp.trade.BBWY_ONE_IsChe)){
                rbKd.setChecked(true);
            }
        }
    }

    public void initClick() {
        btnBbwyone.setOnClickListener(this);
        tvETF.setOnClickListener(this);
        tvKYG.setOnClickListener(this);
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        switch(msg.what){
            case 100:
                // Only what 100 with arg1 10 is handled; every other message is ignored here.
                if(msg.arg1 == 10)
                {
                    MDBF mdbf = (MDBF)msg.obj;
                    // getActivity is null once the fragment is detached, and the reply is then
                    // dropped.
                    if (getActivity() !=null) {
                        if(mdbf != null)
                        {
                            // Each record is selected with Goto and read by field index into a
                            // StockPosition. For example, 3 records give a list of 3 that replaces
                            // mQlApp.lstStock.
                            final int num = mdbf.GetRecNum();
                            List<StockPosition> lst = new ArrayList<StockPosition>();
                            for (int i = 0; i < num; i++)
                            {
                                StockPosition stock = new StockPosition();
                                mdbf.Goto(i);
                                stock.Account = mdbf.GetFieldValueString(1);
                                stock.Name = mdbf.GetFieldValueString(9);
                                stock.HaveNum = mdbf.GetFieldValueINT(37);
                                stock.Zxj = mdbf.GetFieldValueString(24);
                                stock.Ccjj = mdbf.GetFieldValueString(23);
                                stock.Scdm = mdbf.GetFieldValueINT(7);
                                stock.Zqdm = mdbf.GetFieldValueString(8);
                                stock.cjsz = mdbf.GetFieldValueString(25);
                                stock.totalloss = mdbf.GetFieldValueString(26);
                                stock.Cbj =mdbf.GetFieldValueString(34);
                                lst.add(stock);
                            }
                            mQlApp.lstStock = lst;
                        }
                        // With a null reply the previous lstStock is kept and shown again if it is
                        // not empty.
                        if(mQlApp.lstStock.size()>0)
                        {
                            DisplayHaveNum(mQlApp.lstStock);
                        }
                    }
                }
                break;
        }
    }

    private void DisplayHaveNum(List<StockPosition> lstStock)
    {
        // Reads mQlApp.lstStock rather than the parameter; both callers pass that same list.
        for (StockPosition s:mQlApp.lstStock)
        {
            if(s == null || TextUtils.isEmpty(ETF)){
                continue;
            }
            if(ETF.equals(s.Name.trim()))
            {
                tvKYG.setText(s.HaveNum+"");
                mQlApp.trade.BBWY_ONE_Have = s.HaveNum;
                break;
            }
            else
            {
                // Each non-matching entry resets the value to 0, and only a match ends the loop.
                // For entries [A, B] with ETF equal to B's name, A writes 0 and then B writes its
                // HaveNum. With no match the result is 0.
                tvKYG.setText(0+"");
                mQlApp.trade.BBWY_ONE_Have = 0;
            }
        }
    }

    /**
     * 存储
     */
    private void SavaGpStock()
    {
        mQlApp.trade.BBWY_ONE_ETF = ETF;
        mQlApp.trade.BBWY_ONE_CODE = CODE;
    }

    private void sendRequest_146_10() {
        // Puts this fragment's handler on the shared network object so the reply reaches
        // handlerRecvMsg.
        mQlApp.mTradegpNet.setMainHandler(mHandler);
        StockPos bean = new StockPos();
        bean.zjzh = mQlApp.gpAccountInfo.mBasicInfo.ZJZH;
        bean.Pwd = mQlApp.gpAccountInfo.mBasicInfo.PassWord;
        bean.start = 0;
        bean.market =market;
        bean.num = 50;
        mQlApp.mTradegpNet.Request_146_10(bean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection goes back to the first entry below, so its market is queried.
        if (mQlApp.mTMenu.menuList.size() > 0) market = mQlApp.mTMenu.menuList.get(0).market;
        if (mQlApp.isGpLogin) {
            sendRequest_146_10();
        }

        // The Handler binds to the looper of the thread running onResume, so the runnable runs
        // there 10 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mQlApp.mTMenu.menuList.size()>0){
                    tvETF.setText(mQlApp.mTMenu.menuList.get(0).name + "("+mQlApp.mTMenu.menuList.get(0).code+")");
                    // The selection resets to entry 0 on every resume, replacing any earlier
                    // choice made in the popup.
                    mQlApp.position = 0;
                    ETF = mQlApp.mTMenu.menuList.get(0).name.trim();
                    CODE = mQlApp.mTMenu.menuList.get(0).code.trim();
                    market = mQlApp.mTMenu.menuList.get(0).market;

                    SavaGpStock();
                    // Rebuilt on each resume because onPause discards the popup.
                    initETFPopupWindow(0);
                }
            }
        },10);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ETFPopupWindow != null) {
            ETFPopupWindow.dismiss();
            // With the reference cleared, clicks on tvETF do nothing until onResume builds a new
            // popup.
            ETFPopupWindow = null;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.btn_bbwyone){
            // Hosts that implement CheckListener are told click(1); other hosts are not notified.
            if (getActivity() instanceof CheckListener)
                ((CheckListener)getActivity()).click(1);

            for(int i = 0;i < 3;i++){
                if (rbNo.isChecked()) {
                    SpPut("0");
                } else if (rbKz.isChecked()) {
                    SpPut("1");
                } else if (rbKd.isChecked()) {
                    SpPut("2");
                }
            }
        }
        else if(viewId == R.id.tv_50ETF){
            // Toggles the popup: hides it when showing, otherwise opens it below tvETF.
            if(ETFPopupWindow != null){
                if(ETFPopupWindow.isShowing())
                {
                    ETFPopupWindow.dismiss();
                }
                else
                {
                    ETFPopupWindow.showAsDropDown(tvETF);
                }
            }
        }
    }

    public void SpPut(String isck) {
        mQlApp.trade.BBWY_ONE_IsChe = isck;
    }

    private void initETFPopupWindow(int pos)
    {
        llView = new LinearLayout(mContext);
        if(mQlApp.mTMenu.menuList.size()>0){
            List<String> arrlst = new ArrayList<String>();
            // Names are added in menuList order, so a clicked position indexes menuList directly.
            for(TypeTmenu item: mQlApp.mTMenu.menuList){
                arrlst.add(item.name);
            }

            final View conview = LayoutInflater.from(mContext).inflate(R.layout.ql_bbwy_powin_list, null);
            final ListView lst = (ListView) conview.findViewById(R.id.list_bbwy_powin);
            adapter = new ArrayAdapter<String>(mContext, R.layout.ql_bbwy_powin, arrlst);
            lst.setAdapter(adapter);
            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Selecting an item changes name, code and market, and positions are fetched
                    // again for the chosen market.
                    mQlApp.position = position;
                    tvETF.setText(mQlApp.mTMenu.menuList.get(position).name + "("+mQlApp.mTMenu.menuList.get(position).code+")");
                    ETF = mQlApp.mTMenu.menuList.get(position).name.trim();
                    CODE = mQlApp.mTMenu.menuList.get(position).code.trim();
                    market = mQlApp.mTMenu.menuList.get(position).market;
                    if (mQlApp.isGpLogin) {
                        sendRequest_146_10();
                    }

                    SavaGpStock();

                    if (ETFPopupWindow != null && ETFPopupWindow.isShowing()) {
                        ETFPopupWindow.dismiss();
                    }
                    // Shows the quantity from the list already held; when the new reply arrives as
                    // what 100 with arg1 10, handlerRecvMsg calls DisplayHaveNum again.
                    DisplayHaveNum(mQlApp.lstStock);
                }
            });
            // Takes tvETF's current width, which is 0 until the view has been laid out.
            ETFPopupWindow = new PopupWindow(conview, tvETF.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            ETFPopupWindow.setOutsideTouchable(true);
            // Together with setOutsideTouchable and the transparent background, lets a touch
            // outside the popup or the back key dismiss it.
            ETFPopupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00);
            ETFPopupWindow.setBackgroundDrawable(dw);
        }
    }
}
