/*
 * Stacks a TrendView chart and a translucent black popup list in one FrameLayout, and turns
 * presses and drags over the chart's upper area into a vertical line plus a readout for that
 * minute. setRealStock records the reference price and decimal scale used to colour and format the
 * readout, then passes the quote to the chart, while setTrendData passes the history on. On each
 * DOWN or MOVE, onTouchEvent decides whether the touch lies inside the price area and tells
 * TrendView where to draw its line. ShowPoupInfo then rebuilds six label/value rows from the
 * TrendInfo that TrendView last selected while drawing.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockItemData;
import com.sellalia.bean.TrendData;
import com.sellalia.utils.CommonUtils;
import com.sellalia.utils.NumConverter;
import com.sellalia.utils.STD;

import java.util.ArrayList;
import java.util.List;

public class TrendLayout extends FrameLayout {
    public final static String TAG = "TrendLayout";

    private TrendView mTrendView;
    private LinearLayout mPoupLayout;
    /**
     * Kept as a field because ShowPoupInfo edits its margin and gravity and sets it back, moving
     * the popup without new params.
     */
    private FrameLayout.LayoutParams lp;

    private QuickAdapter<PoupItem> mAdapter;

    private float downX = 0;
    /**
     * downY is only updated on ACTION_DOWN, so during a drag the vertical bound is still tested
     * against the press point.
     */
    private float downY = 0;
    /**
     * Whether the touch falls inside the price area; it drives both the popup's visibility and
     * TrendView's line.
     */
    private boolean isShowPoup = false;
    private List<PoupItem> poupItems = new ArrayList<>();

    /**
     * Reference price the readout colours prices against, and the implied decimals of integer
     * prices; both are set only by setRealStock and stay 0 until a quote arrives.
     */
    public int comparePrice;
    public int priceTimes;

    public TrendLayout(Context context) {
        this(context, null);
    }

    public TrendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 走势图
        mTrendView = new TrendView(context);
        addView(mTrendView);

        // 弹出框
        mPoupLayout = new LinearLayout(context);
        mPoupLayout.removeAllViews();
        mPoupLayout.setOrientation(LinearLayout.VERTICAL);
        // Width comes from a dimension resource, and height wraps the rows.
        int width = (int) context.getResources().getDimension(R.dimen.popupinfo_width);
        lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        mPoupLayout.setLayoutParams(lp);

        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        // Disabled so its rows don't react to presses; the list only displays.
        listView.setEnabled(false);
        // Each row puts the label in tv_key and the value's text and colour in tv_value.
        mAdapter = new QuickAdapter<PoupItem>(context, R.layout.ql_view_trend_popup) {
            @Override
            protected void convert(BaseAdapterHelper helper, PoupItem item) {
                helper.setText(R.id.tv_key, item.key);
                TextView tvValue = (TextView) helper.getView(R.id.tv_value);
                tvValue.setText(item.Value.stockItem);
                tvValue.setTextColor(item.Value.colorId);
            }
        };

        listView.setAdapter(mAdapter);
        mPoupLayout.addView(listView);

        mPoupLayout.setBackgroundColor(Color.BLACK);
        // An alpha of 200 out of 255 leaves the black background partly see-through.
        mPoupLayout.getBackground().setAlpha(200);
        // Hidden until a touch lands in the price area.
        mPoupLayout.setVisibility(View.GONE);
        addView(mPoupLayout);
    }

    public void setTrendData(TrendData trendData, int market) {
        if(mTrendView != null) {
            mTrendView.setTrendData(trendData, market);
        }
    }

    public void setRealStock(StockInfo realStock) {
        if(mTrendView != null && realStock != null) {
            // Markets 1 and 2 compare against yesterday; every other market compares against
            // ZRJSJ.
            comparePrice = realStock.market == 1 || realStock.market == 2 ? realStock.yesterday : realStock.ZRJSJ;
            priceTimes = realStock.priceTimes;
            mTrendView.setRealStock(realStock);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mTrendView != null) {
            // Only DOWN and MOVE are handled, so on UP or CANCEL the line and popup stay where the
            // last move left them.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();

                    // The touch counts as inside when it lies between the chart's left and right
                    // margins and strictly between the upper chart's top and bottom. An x past
                    // mNowCurX, the last plotted minute, is pulled back to it, so the line never
                    // goes beyond the data.
                    if (downX > mTrendView.leftSpacing
                        && downX < getWidth() - mTrendView.rightSpacing
                        && downY < mTrendView.UPER_CHART_BOTTOM
                        && downY > mTrendView.UPER_CHART_TOP) {
                        isShowPoup = true;
                        if (downX > mTrendView.mNowCurX) {
                            downX = mTrendView.mNowCurX;
                        }
                    } else {
                        isShowPoup = false;
                    }

                    mTrendView.setShowLine(isShowPoup, downX);
                    ShowPoupInfo();

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only x follows the drag; the vertical test reuses downY from the press.
                    downX = event.getX();

                    if (downX > mTrendView.leftSpacing
                        && downX < getWidth() - mTrendView.rightSpacing
                        && downY < mTrendView.UPER_CHART_BOTTOM
                        && downY > mTrendView.UPER_CHART_TOP) {
                        isShowPoup = true;
                        if (downX > mTrendView.mNowCurX) {
                            downX = mTrendView.mNowCurX;
                        }
                    } else {
                        isShowPoup = false;
                    }

                    mTrendView.setShowLine(isShowPoup, downX);
                    ShowPoupInfo();

                    break;
            }
            // Consuming every event, DOWN included, is what lets this view receive the MOVE events
            // that follow.
            return true;
        }

        return false;
    }

    public void ShowPoupInfo(){
        // mCurTrendInfo is set by TrendView.drawMoveLine while drawing, not by setShowLine, so the
        // rows show the point picked at the most recent draw. Until a draw has picked one, nothing
        // here runs and the popup keeps its previous visibility.
        if(mTrendView != null && mTrendView.mCurTrendInfo != null) {
            mPoupLayout.setVisibility(isShowPoup ? View.VISIBLE : View.GONE);
            // The top edge lines up with the upper chart's top spacing.
            lp.setMargins(0, (int) mTrendView.UPER_SPACE_H, 0, 0);
            // The popup goes to the side opposite the finger: a touch right of the middle
            // longitude puts it on the left, otherwise it goes on the right.
            if (downX > mTrendView.MidLongitudeX) {
                lp.gravity = Gravity.LEFT;
            } else {
                lp.gravity = Gravity.RIGHT;
            }
            mPoupLayout.setLayoutParams(lp);

            poupItems.clear();

            StockItemData dateItem = new StockItemData(mTrendView.mCurTrendInfo.hqTime, Color.WHITE);
            // The average passes 4 where the price passes priceTimes, matching drawLines, which
            // treats averages as scaled by 10^4 rather than 10^priceTimes.
            StockItemData nowItem = STD.getStockItemByPrice(mTrendView.mCurTrendInfo.now, comparePrice, priceTimes, priceTimes);
            StockItemData aveItem = STD.getStockItemByPrice(mTrendView.mCurTrendInfo.average, comparePrice, 4, priceTimes);
            // Fields that are not prices get fixed colours instead of being compared with
            // comparePrice.
            StockItemData volItem = new StockItemData(CommonUtils.limitStringWidth(mTrendView.mCurTrendInfo.volume, 1), Color.YELLOW);
            StockItemData lbItem = new StockItemData(NumConverter.Int2Decimal(mTrendView.mCurTrendInfo.lb, 4, 2), Color.YELLOW);
            StockItemData turnItem = new StockItemData(CommonUtils.limitStringWidth(mTrendView.mCurTrendInfo.amount, 100), Color.WHITE);

            // The order of these adds is the order of the rows on screen.
            poupItems.add(new PoupItem("时间", dateItem));
            poupItems.add(new PoupItem("最新", nowItem));
            poupItems.add(new PoupItem("均价", aveItem));
            poupItems.add(new PoupItem("成交", volItem));
            poupItems.add(new PoupItem("量比", lbItem));
            poupItems.add(new PoupItem("金额", turnItem));

            mAdapter.replaceAll(poupItems);
        }
    }

    /**
     * Inner non-static class; one popup row pairing a label with its formatted text and colour.
     */
    public class PoupItem {
        public String key;
        public StockItemData Value;

        public PoupItem(String key, StockItemData Value) {
            this.key = key;
            this.Value = Value;
        }
    }
}
