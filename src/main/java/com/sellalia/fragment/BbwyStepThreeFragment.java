/*
 * Third step of a multi-step strategy flow. It reads the strategy type ("0" to "3") and the
 * underlying code saved by earlier steps in the shared mQlApp.trade state, relabels the first
 * radio row to suit the strategy, and restores earlier choices. When a code is present it requests
 * the underlying's quote and an option list for the expiry picked by the period choice.
 * handlerRecvMsg receives both replies: the quote fills the DetailsBean, and the list drives
 * BeiDuiData, which picks one "购" entry and stores its prices in the same DetailsBean. The Next
 * button writes both choices back into mQlApp.trade and hands control to the activity's
 * CheckListener with step 3.
 */
package com.sellalia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.activity.CheckListener;
import com.sellalia.bean.DetailsBean;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockListData;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.net.HqNetProcess;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BbwyStepThreeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "TAG";
    private TextView tv_bbwythree_bj,tv_bbwythree_qx;
    private RadioButton rbBbwyBj0, rbBbwyBj1, rbBbwyBj2,rbBbwyBj3;
    private RadioButton rbBbwyYue0, rbBbwyYue1, rbBbwyYue2,rbBbwyYue3;
    private Button btnBbwyThrNext;
    private ImageView ivBbwyKx;
    /**
     * Key list passed with the 145/27 request; it is loaded from spUtils in initView, before the
     * request goes out.
     */
    private List<Integer> requestKey;
    /**
     * StrategyDetails chooses both the labels in initDetails and the ratio table in BenjinValue;
     * TrandZqdm being empty turns off both the requests and the Next button.
     */
    private String StrategyDetails, TrandZqdm;
    /**
     * Shared result object: LoadStock fills the stock-side fields and BeiDuiData fills OptionXqj
     * and OptionXj.
     */
    private DetailsBean details = new DetailsBean();
    private StockInfo stockInfo;
    /**
     * Replaced with each 145/27 reply; the selection methods index into its mStockInfos with
     * positions found while scanning it.
     */
    private StockListData mListData = new StockListData();
    /**
     * Field rather than local, so it holds the value computed for the last entry scanned by
     * whichever method ran most recently.
     */
    Double bfhao = 0.0;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_bbwy_stepthree, container, false);

        // Order matters: initView reads StrategyDetails and TrandZqdm from mQlApp.trade, which
        // both initData's restore and the request check below depend on.
        initView();
        initClick();
        initData();
        // The underlying's quote (145/10) and its option list (145/27) feed the strategy maths.
        if (!TextUtils.isEmpty(TrandZqdm)) {
            // The handler is registered before the requests so that both replies reach
            // handlerRecvMsg.
            mQlApp.mHqNet.setMainHandler(mHandler);
            HqNetProcess.request_hq_10(mQlApp.mHqNet, mQlApp.mTMenu.menuList.get(mQlApp.position).market, TrandZqdm);
            sendRequest_145_27(mQlApp.position);
        }
        return rootView;
    }

    @Override
    public void initView() {
        rbBbwyBj0 = (RadioButton) rootView.findViewById(R.id.rb_bbwythree_0);
        rbBbwyBj1 = (RadioButton) rootView.findViewById(R.id.rb_bbwythree_1);
        rbBbwyBj2 = (RadioButton) rootView.findViewById(R.id.rb_bbwythree_2);
        rbBbwyBj3 = (RadioButton) rootView.findViewById(R.id.rb_bbwythree_3);

        rbBbwyYue0 = (RadioButton) rootView.findViewById(R.id.rb_bbwythryue_0);
        rbBbwyYue1 = (RadioButton) rootView.findViewById(R.id.rb_bbwythryue_1);
        rbBbwyYue2 = (RadioButton) rootView.findViewById(R.id.rb_bbwythryue_2);
        rbBbwyYue3 = (RadioButton) rootView.findViewById(R.id.rb_bbwythryue_3);

        tv_bbwythree_bj=(TextView) rootView.findViewById(R.id.tv_bbwythree_bj);
        tv_bbwythree_qx=(TextView) rootView.findViewById(R.id.tv_bbwythree_qx);

        btnBbwyThrNext = (Button) rootView.findViewById(R.id.btn_bbwythr_next);

        ivBbwyKx = (ImageView) rootView.findViewById(R.id.iv_bbwythr_kexuan);


        ivBbwyKx.setVisibility(View.GONE);
        // Values come from the earlier steps' shared trade state, not from fragment arguments, so
        // they reflect whatever those steps last stored.
        StrategyDetails = mQlApp.trade.BBWY_TWO_StrategyDetails;
        TrandZqdm = mQlApp.trade.BBWY_ONE_CODE;

        requestKey = mQlApp.spUtils.loadTxbjFiledArray();
        initDetails();
    }

    /**
     * The stored selection strings are always "80%" to "95%" whatever the labels say; for strategy
     * "1" the buttons read 2%, 5%, 8% and 10% but still map to those same strings by position.
     */
    private void initDetails() {
        if ("0".equals(StrategyDetails)) {
            tv_bbwythree_bj.setText("您打算保住多少股票本金:");
            tv_bbwythree_qx.setText("您预计持有该股票的期限:");
            rbBbwyBj0.setText("80%");
            rbBbwyBj1.setText("85%");
            rbBbwyBj2.setText("90%");
            rbBbwyBj3.setText("95%");
            rbBbwyBj3.setVisibility(View.VISIBLE);
        } else if ("1".equals(StrategyDetails)) {
            tv_bbwythree_bj.setText("摊薄标的限价成本:");
            tv_bbwythree_qx.setText("您预计持有该标的期限:");
            rbBbwyBj0.setText("2%");
            rbBbwyBj1.setText("5%");
            rbBbwyBj2.setText("8%");
            rbBbwyBj3.setText("10%");
            rbBbwyBj3.setVisibility(View.VISIBLE);
        } else if ( "2".equals(StrategyDetails)) {
            tv_bbwythree_bj.setText("看涨意愿:");
            tv_bbwythree_qx.setText("您预计上涨会持续多久:");
            rbBbwyBj0.setText("强烈");
            rbBbwyBj1.setText("一般");
            // Strategies "2" and "3" start with the middle option checked, so the Next check
            // passes for this row without a tap.
            rbBbwyBj1.setChecked(true);
            rbBbwyBj2.setText("较弱");
            rbBbwyBj3.setText("");
            // Only three strength options exist here, so the fourth button is hidden; a restored
            // "95%" would still check it in initData.
            rbBbwyBj3.setVisibility(View.GONE);
        } else if ( "3".equals(StrategyDetails)) {
            tv_bbwythree_bj.setText("看跌意愿:");
            tv_bbwythree_qx.setText("您预计下跌会持续多久:");
            rbBbwyBj0.setText("强烈");
            rbBbwyBj1.setText("一般");
            rbBbwyBj1.setChecked(true);
            rbBbwyBj2.setText("较弱");
            rbBbwyBj3.setText("");
            rbBbwyBj3.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Restores by matching the saved strings; the period row is restored only when a ratio has
        // been saved, and an unknown string leaves both rows as initDetails set them.
        if (mQlApp.trade.BBWY_THR_Bengjin != null) {
            if ("80%".equals(mQlApp.trade.BBWY_THR_Bengjin)) {
                rbBbwyBj0.setChecked(true);
            } else if ("85%".equals(mQlApp.trade.BBWY_THR_Bengjin)) {
                rbBbwyBj1.setChecked(true);
            } else if ("90%".equals(mQlApp.trade.BBWY_THR_Bengjin)) {
                rbBbwyBj2.setChecked(true);
            } else if ("95%".equals(mQlApp.trade.BBWY_THR_Bengjin)) {
                rbBbwyBj3.setChecked(true);
            }

            if ("0-1个月".equals(mQlApp.trade.BBWY_THR_QiXian)) {
                rbBbwyYue0.setChecked(true);
            } else if ("1-2个月".equals(mQlApp.trade.BBWY_THR_QiXian)) {
                rbBbwyYue1.setChecked(true);
            } else if ("2-5个月".equals(mQlApp.trade.BBWY_THR_QiXian)) {
                rbBbwyYue2.setChecked(true);
            } else if ("5个月".equals(mQlApp.trade.BBWY_THR_QiXian)) {
                rbBbwyYue3.setChecked(true);
            }
        }
    }

    /**
     * 发送第三步请求 145号 27子功能号
     */
    private void sendRequest_145_27(int mCurStockPos) {
        // The shared stock list is emptied before the option request is sent.
        mQlApp.mStockInfos.clear();
        TypeTmenu mTmenu = new TypeTmenu();

        mTmenu.market = mQlApp.mTMenu.menuList.get(mCurStockPos).market;
        mTmenu.code = mQlApp.mTMenu.menuList.get(mCurStockPos).code;
        // Maps the saved period to an expiry index 0 to 3. An unset or unknown period falls back
        // to 0, the first date, which is the case on a first visit before Next has stored
        // anything.
        int yue = 0;
        if ("0-1个月".equals(mQlApp.trade.BBWY_THR_QiXian)) {
            yue = 0;
        } else if ("1-2个月".equals(mQlApp.trade.BBWY_THR_QiXian)) {
            yue = 1;
        } else if ("2-5个月".equals(mQlApp.trade.BBWY_THR_QiXian)) {
            yue = 2;
        } else if ("5个月".equals(mQlApp.trade.BBWY_THR_QiXian)) {
            yue = 3;
        }
        // dateList of the selected menu entry must hold at least yue + 1 dates, or get throws.
        mTmenu.date = mQlApp.mTMenu.menuList.get(mCurStockPos).dateList.get(yue);
        mTmenu.startPos = 0;
        mTmenu.num = -1;

        L.e("BbwyStepThreeFragment", "MTMENU:" + (int) mTmenu.market + "//" + mTmenu.code + "//" + mTmenu.date);
        mQlApp.mHqNet.setMainHandler(mHandler);
        HqNetProcess.request_hq_27(mQlApp.mHqNet, mTmenu, requestKey);
    }

    public void initClick() {
        btnBbwyThrNext.setOnClickListener(this);
    }

    @Override
    public void handlerRecvMsg(Message msg) {
        // Both replies arrive as what 100, and arg1 tells them apart: 10 carries the underlying's
        // StockInfo and 27 the option StockListData.
        switch (msg.what) {
            case 100:
                if (msg.arg1 == 10) {
                    if (msg.obj instanceof StockInfo) {
                        stockInfo = (StockInfo) msg.obj;
                        LoadStock(stockInfo);
                    }
                } else if (msg.arg1 == 27) {
                    if (msg.obj instanceof StockListData) {
                        mListData = (StockListData) msg.obj;
                        // The list is only evaluated while the fragment is attached and the reply
                        // holds at least one entry; otherwise mListData is replaced but details
                        // keeps its option fields.
                        if (getActivity() != null) {
                            if (mListData.mStockInfos.size() > 0) {
                                getDate();
                            }
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * 加载单个股票信息
     */
    private void LoadStock(StockInfo stockInfo) {
        // Strike and expiry are blanked here; the option-side fields are filled later by
        // BeiDuiData on the same details object.
        details.StockName = stockInfo.zqmc;
        details.StockXqj = "";
        details.StockXqrq = "";
        details.StockXj = NumConverter.DoubleDecimal(stockInfo.now, stockInfo.priceTimes, stockInfo.priceTimes);
        // The quantity is taken from what step one stored, not from the quote.
        details.StockSl = mQlApp.trade.BBWY_ONE_Have;
    }

    @Override
    public void onClick(View v) {
        // Each flag turns false only when no button in its row is checked, and that blocks the
        // step change.
        boolean isTrans_Bengjin = true, isTrans_QiXian = true;
        switch (v.getId()) {
            case R.id.btn_bbwythr_next:

                // With no underlying code the click does nothing: nothing is stored and no message
                // is shown.
                if (!TextUtils.isEmpty(TrandZqdm)) {

                    // The ratio is stored before the period is checked, so a click with only the
                    // ratio row chosen still overwrites BBWY_THR_Bengjin while the toast stops the
                    // advance.
                    if (rbBbwyBj0.isChecked()) {
                        mQlApp.trade.BBWY_THR_Bengjin = "80%";
                    } else if (rbBbwyBj1.isChecked()) {
                        mQlApp.trade.BBWY_THR_Bengjin = "85%";
                    } else if (rbBbwyBj2.isChecked()) {
                        mQlApp.trade.BBWY_THR_Bengjin = "90%";
                    } else if (rbBbwyBj3.isChecked()) {
                        mQlApp.trade.BBWY_THR_Bengjin = "95%";
                    } else {
                        isTrans_Bengjin = false;
                    }

                    if (rbBbwyYue0.isChecked()) {
                        mQlApp.trade.BBWY_THR_QiXian = "0-1个月";
                    } else if (rbBbwyYue1.isChecked()) {
                        mQlApp.trade.BBWY_THR_QiXian = "1-2个月";
                    } else if (rbBbwyYue2.isChecked()) {
                        mQlApp.trade.BBWY_THR_QiXian = "2-5个月";
                    } else if (rbBbwyYue3.isChecked()) {
                        mQlApp.trade.BBWY_THR_QiXian = "5个月";
                    } else {
                        isTrans_QiXian = false;
                    }

                    // click(3) goes only to an activity that implements CheckListener; any other
                    // host ignores a valid selection.
                    if (isTrans_Bengjin && isTrans_QiXian) {
                        if (getActivity() instanceof CheckListener) {
                            ((CheckListener) getActivity()).click(3);
                        }
                    } else {
                        Toast.makeText(mContext, "请选择保本比例和股票期限", Toast.LENGTH_SHORT).show();
                    }

                }

                break;

        }
    }

    /**
     * 比对纳入股票
     */

    private void getDate() {
        // Only BeiDuiData runs for a 145/27 reply; the format built here is not passed on.
        DecimalFormat format = new DecimalFormat("#0.00");
        BeiDuiData();
    }

    /**
     * 买入认购
     */
    private void MrrgData() {
        double A_zhi;
        double B_zhi;
        double hyzjx, hynew;
        // A_zhi is the underlying's current price taken from details, so LoadStock must have run
        // first.
        A_zhi = details.StockXj;
        boolean isCL = true;
        int pon = 0;
        List<Double> outlstmin = new ArrayList<Double>();//匹配度
        List<Integer> outlstpon = new ArrayList<Integer>();
        // Array size matches the whole list, so slots for entries without "购" stay 0 and take part
        // in the sort.
        int[] array = new int[mListData.mStockInfos.size()];
        for (int k = 0; k < mListData.mStockInfos.size(); k++) {
            if (mListData.mStockInfos.get(k).zqmc_qq.indexOf("购") != -1) {

                array[k] = mListData.mStockInfos.get(k).zxj;
            }

        }
        int temp;
        for (int i = 0; i < array.length - 1; i++) {
            for (int j = 0; j < array.length - i - 1; j++) {
                if (array[j] < array[j + 1]) {
                    temp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                }
            }
        }

        // B_zhi adds the gap between the two largest zxj values to the largest, e.g. a sorted
        // array of 3000, 2800, 2500 gives JiaCha 200 and B_zhi 3200.
        double JiaCha = array[0] - array[1];
        B_zhi = array[0] + JiaCha;

        for (int k = 0; k < mListData.mStockInfos.size(); k++) {
            if (mListData.mStockInfos.get(k).zqmc_qq.indexOf("购") != -1) {

                double NewZxj = NumConverter.DoubleDecimal(mListData.mStockInfos.get(k).zxj, mListData.mStockInfos.get(k).xsws, mListData.mStockInfos.get(k).xsws);
                hyzjx = NumConverter.DoubleDecimal(mListData.mStockInfos.get(k).zxj, mListData.mStockInfos.get(k).xsws, mListData.mStockInfos.get(k).xsws);

                // An entry counts when its converted zxj lies strictly between the stock price and
                // B_zhi.
                if (B_zhi > NewZxj && NewZxj > A_zhi) {
                    L.e("TJRESS:", "bfhao：" + bfhao + "//" + mListData.mStockInfos.get(k).zxj + "//" + mListData.mStockInfos.get(k).now + "//" + k);
                    isCL = true;
                } else {
                    isCL = false;
                }
            }
        }
        if (isCL) {
            if (outlstmin != null && outlstpon != null) {
                int b = maxListMin(outlstmin);
                pon = outlstpon.get(b);
                L.e(TAG, "lstpon:" + pon);
            }
        } else {
            Toast.makeText(getActivity(), "该策略不存在", Toast.LENGTH_SHORT).show();
        }
        hyzjx = NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).zxj, mListData.mStockInfos.get(pon).xsws, mListData.mStockInfos.get(pon).xsws);
        hynew = NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).now, mListData.mStockInfos.get(pon).xsws, mListData.mStockInfos.get(pon).xsws);
        details.OptionXqj = hyzjx;
        details.OptionXj = hynew;
        L.e(TAG, "hyzjx//hynew:" + hyzjx + "//" + hynew + "//" + pon);
    }

    /**
     * 比对数据
     */
    private void BeiDuiData() {
        // The ratio from BenjinValue feeds C_Zhi below but does not affect which entry is picked.
        Double num;

        {

            num = BenjinValue();
        }
        double hyzjx, hynew;
        hynew = 0.0;
        hyzjx = 0.0;
        double C_Zhi = num * details.StockXj;
        boolean isCL = false;
        // pon starts at 1; with no match the method returns after showing the message.
        int pon = 1;
        List<Double> outlstmin = new ArrayList<Double>();//匹配度
        List<Integer> outlstpon = new ArrayList<Integer>();

        for (int i = 0; i < mListData.mStockInfos.size(); i++) {
            // Only entries whose zqmc_qq contains "购" are scored; every such entry is kept, so
            // isCL is true as soon as one exists.
            if (mListData.mStockInfos.get(i).zqmc_qq.indexOf("购") != -1) {
                hynew = NumConverter.DoubleDecimal(mListData.mStockInfos.get(i).now, mListData.mStockInfos.get(i).xsws, mListData.mStockInfos.get(i).xsws);
                hyzjx = NumConverter.DoubleDecimal(mListData.mStockInfos.get(i).zxj, mListData.mStockInfos.get(i).xsws, mListData.mStockInfos.get(i).xsws);
                // Simplifies to (hyzjx - hynew) / StockXj: with StockXj 10.00, hyzjx 10.50 and
                // hynew 0.30 it is 1 - (-0.2 / 10) = 1.02.
                bfhao = 1 - (details.StockXj - hyzjx + hynew) / details.StockXj;
                L.e("TJRESS:", "bfhao：" + bfhao + "//" + mListData.mStockInfos.get(i).zxj + "//" + mListData.mStockInfos.get(i).now + "//" + i);
                outlstmin.add(bfhao);
                outlstpon.add(i);
                isCL = true;
            }
        }
        if (isCL) {
            if (outlstmin != null && outlstpon != null) {
                // outlstpon maps a position in the score list back to an index in mStockInfos,
                // because entries without "购" are skipped.
                int b = minListMin(outlstmin);
                pon = outlstpon.get(b);
                L.e(TAG, "lstpon:" + pon);
            }
        } else {
            Toast.makeText(getActivity(), "该策略不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // Prices are read again from the chosen entry, since the loop left hyzjx and hynew at the
        // last scanned entry's values.
        hyzjx = NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).zxj, mListData.mStockInfos.get(pon).xsws, mListData.mStockInfos.get(pon).xsws);
        hynew = NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).now, mListData.mStockInfos.get(pon).xsws, mListData.mStockInfos.get(pon).xsws);
        details.OptionXqj = hyzjx;
        details.OptionXj = hynew;
        L.e(TAG, "hyzjx//hynew:" + hyzjx + "//" + hynew + "//" + pon + "||" + details.StockXj);
    }


    /**
     * 认购当价
     */
    private void RengguDangjia() {
        // Scores "沽" entries with the same formula as BeiDuiData, keeps those whose score reaches
        // the BenjinValue ratio, and picks the lowest one kept.
        Double num;
        {

            num = BenjinValue();
        }

        double hyzjx, hynew;
        hynew = 0.0;
        hyzjx = 0.0;

        boolean isCL = true;
        int pon = 1;
        List<Double> outlstmin = new ArrayList<Double>();//匹配度
        List<Integer> outlstpon = new ArrayList<Integer>();

        for (int i = 0; i < mListData.mStockInfos.size(); i++) {
            if (mListData.mStockInfos.get(i).zqmc_qq.indexOf("沽") != -1) {
                hynew = NumConverter.DoubleDecimal(mListData.mStockInfos.get(i).now, mListData.mStockInfos.get(i).xsws, mListData.mStockInfos.get(i).xsws);
                hyzjx = NumConverter.DoubleDecimal(mListData.mStockInfos.get(i).zxj, mListData.mStockInfos.get(i).xsws, mListData.mStockInfos.get(i).xsws);
                bfhao = 1 - (details.StockXj - hyzjx + hynew) / details.StockXj;
                // With a ratio of 0.90, an entry scoring 0.93 is kept and one scoring 0.88 is not.
                if (bfhao >= num) {

                    L.e("TJRESS:", "bfhao：" + bfhao + "//" + mListData.mStockInfos.get(i).zxj + "//" + mListData.mStockInfos.get(i).now + "//" + i);
                    outlstmin.add(bfhao);
                    outlstpon.add(i);
                    isCL = true;
                } else {
                    isCL = false;
                }
            }
        }
        if (isCL) {
            if (outlstmin != null && outlstpon != null) {
                int b = minListMin(outlstmin);
                pon = outlstpon.get(b);
                L.e(TAG, "lstpon:" + pon);
            }
        } else {
            Toast.makeText(getActivity(), "该策略不存在", Toast.LENGTH_SHORT).show();
        }
        hyzjx = NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).zxj, mListData.mStockInfos.get(pon).xsws, mListData.mStockInfos.get(pon).xsws);
        hynew = NumConverter.DoubleDecimal(mListData.mStockInfos.get(pon).now, mListData.mStockInfos.get(pon).xsws, mListData.mStockInfos.get(pon).xsws);
        details.OptionXqj = hyzjx;
        details.OptionXj = hynew;
        L.e(TAG, "hyzjx//hynew:" + hyzjx + "//" + hynew + "//" + pon);
    }


    /**
     * 获取最小值所在位置
     */
    private int minListMin(List<Double> lstmin) {
        // Returns the index of the first smallest value, because ties fail the strict test: for
        // 0.9, 0.7, 0.7 it returns 1. The list must not be empty, since get(0) runs first.
        int pon = 0;
        Double temp = lstmin.get(0);
        for (int i = 0; i < lstmin.size(); i++) {
            if (lstmin.get(i) < temp) {
                temp = lstmin.get(i);
                pon = i;
            }
        }
        return pon;
    }

    private int maxListMin(List<Double> lstmin) {
        // Mirror of minListMin: returns the index of the first largest value, e.g. 0.5, 0.8, 0.8
        // gives 1, and it needs at least one element.
        int pon = 0;
        Double temp = lstmin.get(0);
        for (int i = 0; i < lstmin.size(); i++) {
            if (lstmin.get(i) > temp) {
                temp = lstmin.get(i);
                pon = i;
            }
        }
        return pon;
    }

    /**
     * 冒泡排序法
     */
    private void Maopao(Double lstmin[]) {
        // Sorts the array in place into ascending order by swapping neighbours; after pass i the
        // largest i + 1 values sit at the end.
        for (int i = 0; i < lstmin.length - 1; i++) {
            for (int k = 0; k < lstmin.length - 1 - i; k++) {
                if (lstmin[k] > lstmin[k + 1]) {
                    Double temp = lstmin[k + 1];
                    lstmin[k + 1] = lstmin[k];
                    lstmin[k] = temp;
                }
            }
        }
    }

    /**
     * 计算本金百分比
     */
    private double BenjinValue() {
        // Turns the stored string into a ratio by both selection and strategy: "90%" gives 0.90
        // for strategy "0" and 0.08 for "1". Strategies "2" and "3", an unset selection and an
        // unknown string all give 0.
        double num = 0;
        if ("80%".equals(mQlApp.trade.BBWY_THR_Bengjin)) {
            if (("0").equals(StrategyDetails)) {
                num = 0.80;
            } else if (("1").equals(StrategyDetails)) {
                num = 0.02;
            }

        } else if ("85%".equals(mQlApp.trade.BBWY_THR_Bengjin)) {
            if (("0").equals(StrategyDetails)) {
                num = 0.85;
            } else if (("1").equals(StrategyDetails)) {
                num = 0.05;
            }
        } else if ("90%".equals(mQlApp.trade.BBWY_THR_Bengjin)) {
            if (("0").equals(StrategyDetails)) {
                num = 0.90;
            } else if (("1").equals(StrategyDetails)) {
                num = 0.08;
            }
        } else if ("95%".equals(mQlApp.trade.BBWY_THR_Bengjin)) {
            if (("0").equals(StrategyDetails)) {
                num = 0.95;
            } else if (("1").equals(StrategyDetails)) {
                num = 0.10;
            }
        }
        L.e(TAG, "本金百分比：" + num);
        return num;
    }

}
