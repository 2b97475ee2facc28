/*
 * Shows a bottom popup keypad for picking a lot count and, as soon as it is built, fetches and
 * displays two maximum openable amounts. Preset buttons set the count outright and the plus/minus
 * icons step it, and both paths report the new value through KbHandClickListener. The constructor
 * sends the buy query through the TradeQqNet with this popup's handler attached. When that reply
 * arrives, the handler fills the first label and only then sends the sell query, so the
 * buyLoadFinish flag alone decides which label each type-212 reply goes to.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.QuMaxAmount;
import com.sellalia.net.MDBF;
import com.sellalia.net.TradeQqNet;
import com.sellalia.utils.L;

public class HandPoupWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "HandPoupWindow";

    /**
     * Current lot count; the constructor overwrites this default with the caller's value, and both
     * click listeners change it before reporting it.
     */
    private int hand = 1;
    /**
     * False while the buy reply is awaited and true while the sell reply is awaited; the handler
     * flips it on each reply, so the two requests must be answered in the order they were sent.
     */
    private boolean buyLoadFinish = false;
    private TextView tvQlNum;
    private TextView tvYwNum;
    private TradeQqNet mTradeQqNet;
    /**
     * Kept as a field because the sell query is sent from the handler after the buy reply arrives,
     * not from the constructor.
     */
    private QuMaxAmount sell;
    private KbHandClickListener kbListener;
    /**
     * Maps each preset button id to its count, e.g. btn_15 sets 15; a view with any other id
     * leaves the count unchanged but still notifies the listener.
     */
    private View.OnClickListener numClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_1) {
                hand = 1;
            } else if (id == R.id.btn_2) {
                hand = 2;
            } else if (id == R.id.btn_3) {
                hand = 3;
            } else if (id == R.id.btn_4) {
                hand = 4;
            } else if (id == R.id.btn_5) {
                hand = 5;
            } else if (id == R.id.btn_10) {
                hand = 10;
            } else if (id == R.id.btn_15) {
                hand = 15;
            } else if (id == R.id.btn_20) {
                hand = 20;
            } else if (id == R.id.btn_50) {
                hand = 50;
            }

            if (kbListener != null) {
                kbListener.onClick(hand);
            }
        }
    };

    /**
     * Plus adds one with no upper bound; minus stops at 1.
     */
    private View.OnClickListener operationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_plus) {
                hand++;
            } else if (id == R.id.iv_minus) {
                // Returning here also skips the callback, so pressing minus at 1 notifies nobody.
                if (hand == 1) return;
                hand--;
            }

            if (kbListener != null) {
                kbListener.onClick(hand);
            }
        }
    };

    private View conentView;

    /*
     * 弹出框的初始化
     */
    public HandPoupWindow(Context context, int hand, TradeQqNet mTradeQqNet, QuMaxAmount buy, QuMaxAmount sell) {
        this.hand = hand;
        this.mTradeQqNet = mTradeQqNet;
        this.sell = sell;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.ql_keyboard_hand, null);

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable, together with the transparent background set below,
        // lets a tap outside or the back key close the popup.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(android.R.style.Animation_Dialog);

        conentView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must run before the query is sent, because the handler writes into the two labels looked
        // up here.
        initView();

        // The handler field is already built at this point, since field initializers run before
        // the constructor body, so a non-null handler is handed on.
        queryBuyMaxAmount(mTradeQqNet, buy);
    }

    private void initView() {
        tvQlNum = (TextView) conentView.findViewById(R.id.tv_qlNum);
        tvYwNum = (TextView) conentView.findViewById(R.id.tv_ywNum);
        conentView.findViewById(R.id.btn_1).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_2).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_3).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_4).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_5).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_10).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_15).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_20).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_50).setOnClickListener(numClickListener);

        conentView.findViewById(R.id.iv_plus).setOnClickListener(operationListener);
        conentView.findViewById(R.id.iv_minus).setOnClickListener(operationListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_dismiss) {
        }
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: calling it again while the popup is showing dismisses it instead.
        if (!this.isShowing()) {
            // 在底部显示popupwindow
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * 手数按钮点击监听器
     */
    public interface KbHandClickListener {
        void onClick(int hand);
    }

    /**
     * Only one listener is kept, and a later call replaces it; with none set, clicks still update
     * the count but report nothing.
     */
    public void setKbHandListener(KbHandClickListener kbListener) {
        this.kbListener = kbListener;
    }

    /**
     * Hands this popup's handler to the network object before sending; the reply is expected in
     * handleMessage with what 100 and arg1 212.
     */
    private void queryBuyMaxAmount(TradeQqNet mTradeQqNet, QuMaxAmount bean) {
        mTradeQqNet.setMainHandler(handler);
        L.d(TAG, "最大可开权利仓--->" + bean.toString());
        mTradeQqNet.Request_146_212(bean);
    }

    /**
     * Sends the same request type as the buy query, only with the sell bean; since nothing in the
     * reply marks which query it answers, handleMessage relies on buyLoadFinish.
     */
    private void querySellMaxAmount(TradeQqNet mTradeQqNet, QuMaxAmount bean) {
        mTradeQqNet.setMainHandler(handler);
        L.d(TAG, "最大可开义务仓--->" + bean.toString());
        mTradeQqNet.Request_146_212(bean);
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the popup and updates the labels on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            L.i(TAG, "最大可开权利仓--->what:" + msg.what + " arg1:" + msg.arg1);
            switch (msg.what) {
                // Only what 100 with arg1 212 carrying an MDBF is acted on; any other message is
                // logged and ignored.
                case 100:
                    if (msg.arg1 == 212) {
                        if (msg.obj instanceof MDBF) {
                            MDBF mdbf = (MDBF) msg.obj;
                            // Field 27 of the reply is shown as a string, without parsing.
                            String maxAmount = mdbf.GetFieldValueString(27);
                            // First reply fills the buy label and chains the sell query; the
                            // second fills the sell label and resets the flag, so a later buy
                            // reply is again treated as the first.
                            if (!buyLoadFinish) {
                                tvQlNum.setText("最大可开权利仓:" + maxAmount);
                                buyLoadFinish = true;
                                querySellMaxAmount(mTradeQqNet, sell);
                            } else {
                                tvYwNum.setText("最大可开义务仓:" + maxAmount);
                                buyLoadFinish = false;
                            }
                        }
                    }
                    break;
            }
        }
    };
}
