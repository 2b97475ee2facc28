/*
 * Bottom-anchored price keypad that reports every change to one KbPriceClickListener as a text
 * plus a FOK flag. It works in two modes, tracked by isDigital: a preset price picked from a
 * button and held in text, or a typed number held in builder. onClick picks a preset and clears
 * builder; numClickListener and operationListener edit builder and report it; changeListener
 * relabels the current choice when the FOK checkbox toggles. A StockInfo, when given, fills the
 * tip line and supplies the decimal places and step that plus and minus use.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.StockInfo;
import com.sellalia.utils.NumConverter;

import java.math.BigDecimal;

public class PricePoupWindow extends PopupWindow implements View.OnClickListener {
    private View conentView;
    private KbPriceClickListener kbListener;
    /**
     * Buffer for the typed number, capped at seven characters by digit entry and by plus/minus;
     * when the popup opens in digit mode it is seeded with the previous text, so editing continues
     * from that value.
     */
    private StringBuilder builder = new StringBuilder();
    private CheckBox cbFok;
    private Context mContext;
    private boolean isSelectFok = false;
    /**
     * Last preset label, or the initial text; typed digits do not update it, which is why
     * changeListener copies builder into it while isDigital is set.
     */
    private String text = "";
    private boolean isDigital = false;
    /**
     * Decimal places for plus/minus results and an argument to the step conversion; it stays 1
     * when no StockInfo is passed.
     */
    private int unit = 1;

    public PricePoupWindow(Context context, String text, boolean selectFok, StockInfo stockInfo, boolean isDigital) {
        mContext = context;
        this.isDigital = isDigital;
        this.text = text;
        if (isDigital) {
            builder.append(text);
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        conentView = inflater.inflate(R.layout.ql_keyboard_price, null);

        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        conentView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initView(selectFok, stockInfo);
    }

    private void initView(boolean selectFok, StockInfo stockInfo) {
        TextView tvTip = (TextView) conentView.findViewById(R.id.tv_tip);
        if (stockInfo != null) {
            // priceTimes feeds both the tip's tick, upprice and downprice values and the
            // plus/minus scale; a null stockInfo leaves the layout's own tip text.
            unit = stockInfo.priceTimes;
            String tip = String.format(mContext.getResources().getString(R.string.ql_sjwt_keyboard_tip),
                    NumConverter.Int2Decimal(1, stockInfo.priceTimes, stockInfo.priceTimes),
                    NumConverter.Int2Decimal(stockInfo.upprice, stockInfo.priceTimes, stockInfo.priceTimes),
                    NumConverter.Int2Decimal(stockInfo.downprice, stockInfo.priceTimes, stockInfo.priceTimes));
            tvTip.setText(tip);
        }

        conentView.findViewById(R.id.btn_dsj).setOnClickListener(this);
        conentView.findViewById(R.id.btn_gdj).setOnClickListener(this);
        conentView.findViewById(R.id.btn_ztj).setOnClickListener(this);
        conentView.findViewById(R.id.btn_dtj).setOnClickListener(this);
        conentView.findViewById(R.id.btn_sjzx).setOnClickListener(this);
        conentView.findViewById(R.id.btn_sjfok).setOnClickListener(this);
        conentView.findViewById(R.id.btn_sjioc).setOnClickListener(this);
        cbFok = (CheckBox) conentView.findViewById(R.id.cb_fok);
        // The listener is attached before setChecked, so an initial true fires changeListener
        // here: it syncs isSelectFok and ends digit mode, and reports nothing because kbListener
        // cannot be set until construction ends.
        cbFok.setOnCheckedChangeListener(changeListener);
        cbFok.setChecked(selectFok);
        conentView.findViewById(R.id.btn_0).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_1).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_2).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_3).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_4).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_5).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_6).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_7).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_8).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.btn_9).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.iv_point).setOnClickListener(numClickListener);
        conentView.findViewById(R.id.iv_del).setOnClickListener(operationListener);
        conentView.findViewById(R.id.iv_plus).setOnClickListener(operationListener);
        conentView.findViewById(R.id.iv_minus).setOnClickListener(operationListener);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Any preset button leaves digit mode, so plus and minus do nothing until a digit is typed
        // again.
        isDigital = false;
        int id = v.getId();
        if (id == R.id.btn_dsj) {
            if (cbFok.isChecked()) {
                isSelectFok = true;
                text = "对手价F";
            } else {
                isSelectFok = false;
                text = "对手价";
            }
        } else if (id == R.id.btn_gdj) {
            if (cbFok.isChecked()) {
                isSelectFok = true;
                text = "挂单价F";
            } else {
                isSelectFok = false;
                text = "挂单价";
            }
        } else if (id == R.id.btn_ztj) {
            if (cbFok.isChecked()) {
                isSelectFok = true;
                text = "涨停价F";
            } else {
                isSelectFok = false;
                text = "涨停价";
            }
        } else if (id == R.id.btn_dtj) {
            if (cbFok.isChecked()) {
                isSelectFok = true;
                text = "跌停价F";
            } else {
                isSelectFok = false;
                text = "跌停价";
            }
        } else if (id == R.id.btn_sjzx) {
            // The three market buttons leave isSelectFok unchanged, so the flag reported with them
            // is the last value set by a price button or the checkbox.
            text = "市价转限";
        } else if (id == R.id.btn_sjfok) {
            text = "市价FOK";
        } else if (id == R.id.btn_sjioc) {
            text = "市价IOC";
        }
        // Clearing the buffer makes the next digit start a new number instead of extending the
        // previous entry.
        builder.delete(0, builder.length());
        if (null != kbListener) {
            kbListener.onClick(text, isSelectFok);
        }
    }

    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Toggling FOK on a numeric entry keeps the typed number as the text but still ends
            // digit mode, which disables plus and minus until the next digit is typed.
            if (isDigital) {
                text = builder.toString();
            }
            isDigital = false;
            isSelectFok = b;
            // contains matches both the plain label and its F-suffixed form, so each toggle flips
            // between the two; a number or a market label keeps its text, and only the reported
            // flag changes.
            if (text.contains("对手价")) {
                if (isSelectFok) {
                    text = "对手价F";
                } else {
                    text = "对手价";
                }
            } else if (text.contains("挂单价")) {
                if (isSelectFok) {
                    text = "挂单价F";
                } else {
                    text = "挂单价";
                }
            } else if (text.contains("涨停价")) {
                if (isSelectFok) {
                    text = "涨停价F";
                } else {
                    text = "涨停价";
                }
            } else if (text.contains("跌停价")) {
                if (isSelectFok) {
                    text = "跌停价F";
                } else {
                    text = "跌停价";
                }
            }
            if (null != kbListener) {
                kbListener.onClick(text, isSelectFok);
            }
        }
    };

    private View.OnClickListener numClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Seven characters is the cap: 1234.56 is full, and any further digit or point is
            // ignored without a report.
            if (builder.length() >= 7) {
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_0) {
                builder.append("0");
            } else if (id == R.id.btn_1) {
                builder.append("1");
            } else if (id == R.id.btn_2) {
                builder.append("2");
            } else if (id == R.id.btn_3) {
                builder.append("3");
            } else if (id == R.id.btn_4) {
                builder.append("4");
            } else if (id == R.id.btn_5) {
                builder.append("5");
            } else if (id == R.id.btn_6) {
                builder.append("6");
            } else if (id == R.id.btn_7) {
                builder.append("7");
            } else if (id == R.id.btn_8) {
                builder.append("8");
            } else if (id == R.id.btn_9) {
                builder.append("9");
            } else if (id == R.id.iv_point) {
                // A leading point and a second point are refused, so the entry stays a valid
                // number for new BigDecimal on plus or minus.
                if (builder.length() == 0 || builder.indexOf(".") >= 0) {
                    return;
                }
                builder.append(".");
            }
            // Typed entries are always reported with a false flag, whatever the checkbox shows.
            isDigital = true;
            if (null != kbListener) {
                kbListener.onClick(builder.toString(), false);
            }
        }
    };

    private View.OnClickListener operationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Delete works in any mode and still reports afterwards, so deleting after a preset
            // pick, when builder was cleared, reports an empty string.
            if (id == R.id.iv_del) {
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() -1);
                }
            } else if (id == R.id.iv_plus) {
                // Stepping applies only to a typed number; new BigDecimal accepts a trailing point
                // such as 12., so a half-typed value still parses.
                if (!isDigital || builder.length() == 0) {
                    return;
                }
                BigDecimal bd1 = new BigDecimal(builder.toString());
                // The step comes from NumConverter.Int2Decimal(1, unit, unit), the same conversion
                // used for the tick in the tip line.
                BigDecimal bd2 = new BigDecimal(NumConverter.Int2Decimal(1, unit, unit));
                // The result is rounded half-up to unit places; with unit 2, a sum of 12345.6
                // becomes 12345.60, eight characters, so it is refused, builder is kept and
                // nothing is reported.
                String result = bd1.add(bd2).setScale(unit, BigDecimal.ROUND_HALF_UP).toString();
                if (result.length() >= 7) {
                    return;
                }
                builder.replace(0, builder.length(), result);
            } else if (id == R.id.iv_minus) {
                if (!isDigital || builder.length() == 0) {
                    return;
                }

                BigDecimal bd3 = new BigDecimal(builder.toString());
                BigDecimal bd4 = new BigDecimal(NumConverter.Int2Decimal(1, unit, unit));
                // Follows the same rules as plus: a result of seven or more characters leaves
                // builder unchanged and returns before the listener is called.
                String result2 = bd3.subtract(bd4).setScale(unit, BigDecimal.ROUND_HALF_UP).toString();
                if (result2.length() >= 7) {
                    return;
                }
                builder.replace(0, builder.length(), result2);
            }
            // Reports the buffer with a false flag after a delete or an accepted step.
            if (null != kbListener) {
                kbListener.onClick(builder.toString(), false);
            }
        }
    };

    /**
     * 键盘点击监听器
     */
    public void setKbListener(KbPriceClickListener kbListener){
        this.kbListener = kbListener;
    }

    /**
     * 键盘点击监听器
     */
    public interface KbPriceClickListener {
        void onClick(String text, boolean isFok);
    }
}
