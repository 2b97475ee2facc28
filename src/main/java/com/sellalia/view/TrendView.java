/*
 * Draws an intraday chart over the grid from TrendGridChart. The upper area holds a price line, an
 * average line and a gradient fill under the price, and the lower area holds one volume bar per
 * minute and a holding line, with axis labels on both sides. setRealStock rebuilds the five upper
 * labels from the quote's high, low and yesterday price and may append or replace the last minute,
 * while setTrendData stores the history and builds the lower labels. drawLines parses the upper
 * labels back into price bounds, so no lines appear until setRealStock has run. Drawing also
 * publishes mNowCurX and mCurTrendInfo, which TrendLayout reads to clamp touches and fill its
 * popup.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sellalia.bean.StockInfo;
import com.sellalia.bean.TrendData;
import com.sellalia.bean.TrendInfo;
import com.sellalia.constant.COLOR;
import com.sellalia.utils.DateUtils;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrendView extends TrendGridChart {

    private static final String TAG = "TrendView";

    private List<String> upLeft;      // 上方的左边标题
    private List<String> upRight;     // 上方的右边标题
    private List<String> lowerLeft;   // 下方的左边标题
    private List<String> lowerRight;  // 下方的右边标题

    private TrendData mTrendData;
    /**
     * Implied decimals of integer prices, copied from the quote in loadTrendConstant.
     */
    private int priceTimes;
    private int market;  // 市场代号

    /**
     * Touch line state, written only by setShowLine.
     */
    private boolean isShowLine = false;
    private float downX = 0;

    public float mNowCurX;    // 走势线最后一个点的坐标
    public TrendInfo mCurTrendInfo = null;  // 当前点的信息

    public TrendView(Context context) {
        super(context);
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters: the grid comes first, then labels, lines and volume, and the touch line last
     * so it sits on top; drawLines also refreshes mNowCurX before drawMoveLine runs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制网格
        super.onDraw(canvas);
        // 绘制上半部标题
        drawUperTitles(canvas);
        // 绘制下半部标题
        drawLowerTitles(canvas);
        // 绘制线
        drawLines(canvas);
        // 绘制持仓量和成交量线、柱状
        drawCcLineAndVolume(canvas);

        if (isShowLine) {
            // 绘制触摸线
            drawMoveLine(canvas);
        }
    }

    private void drawUperTitles(Canvas canvas) {
        if (null == upLeft || upLeft.size() != 5)
            return;
        
        Paint p = new Paint();
        p.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        p.setAntiAlias(true);
        for (int i = 0; i < 5; i++) {
            // Left labels are right-aligned 6 px left of the chart edge, one per grid line, spaced
            // latitudeSpacing apart going down from UPER_SPACE_H; right labels start 6 px past the
            // right edge.
            float x = this.leftSpacing - getFontlength(p, upLeft.get(i)) - 6;
            float y = this.UPER_SPACE_H + latitudeSpacing * i + getFontHeight(p) / 2.0F - 6;

            // Rows 0 and 1 lie above yesterday's price, row 2 is yesterday and rows 3 and 4 lie
            // below; the right-side percentage reuses the same colour.
            if (i >= 0 && i < 2) {
                p.setColor(COLOR.PRICE_UP);
            } else if (i == 2) {
                p.setColor(Color.BLACK);
            } else {
                p.setColor(COLOR.PRICE_DOWN);
            }
            canvas.drawText(upLeft.get(i), x, y, p);

            float x2 = getWidth() - this.rightSpacing + 6;
            float y2 = this.UPER_SPACE_H + latitudeSpacing * i + getFontHeight(p) / 2.0F - 6;
            // upRight gets no check of its own; loadTrendConstant always fills it together with
            // upLeft.
            canvas.drawText(upRight.get(i), x2, y2, p);
        }
    }

    private void drawLowerTitles(Canvas canvas) {
        if (null == lowerLeft || lowerLeft.size() != 3)
            return;

        Paint p = new Paint();
        p.setColor(COLOR.TREND_BLUE);
        p.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        p.setAntiAlias(true);
        // The third left label is the empty string, so only the max and half volume show text.
        for (int i = 0; i < 3; i++) {
            float x = this.leftSpacing - getFontlength(p, lowerLeft.get(i)) - 6;
            float y = this.LOWER_CHART_TOP + latitudeSpacing * i + getFontHeight(p) / 2.0F - 6;
            canvas.drawText(lowerLeft.get(i), x, y, p);
        }

        if (null == lowerRight || lowerRight.size() != 3)
            return;

        // 最大持仓量不为0时才绘制右边持仓量标题
        if(!TextUtils.equals(lowerRight.get(0), "0")) {
            p.setColor(Color.BLACK);
            // Only the max and middle holding are drawn; the minimum at index 2 is used only for
            // scaling.
            for (int i = 0; i < 2; i++) {
                float x = getWidth() - this.rightSpacing + 6;
                float y = this.LOWER_CHART_TOP + latitudeSpacing * i + getFontHeight(p) / 2.0F - 6;
                canvas.drawText(lowerRight.get(i), x, y, p);
            }
        }
    }

    /**
     * postInvalidate lets this be called off the UI thread. The lower labels are rebuilt from the
     * new history, but an empty history keeps the previous ones.
     */
    public void setTrendData(TrendData trendData, int market) {
        this.mTrendData = trendData;
        this.market = market;
        loadLowerData(this.mTrendData);
        postInvalidate();
    }

    public void setRealStock(StockInfo realStock) {
        if (null == realStock)
            return;

        // The upper labels and priceTimes are refreshed from every quote, even one that then adds
        // no point.
        loadTrendConstant(realStock);

        // hqtime is read as an HHMMSS integer; from 150000 on, the quote changes no point and no
        // redraw is requested here.
        if (realStock.hqtime >= 150000)
            return;

        TrendInfo curTrendInfo = new TrendInfo();
        curTrendInfo.now = realStock.now;
        curTrendInfo.average = realStock.average;
        curTrendInfo.volume = realStock.realvol;
        // Markets 1 and 2 plot volume_s, which the trend history gives in lots.
        if (this.market == 1 || this.market == 2)
            curTrendInfo.volume_s = (int) (realStock.realvol / realStock.VOLUNIT);
        curTrendInfo.lb = realStock.lb;
        curTrendInfo.amount = 0L;
        curTrendInfo.ccl = realStock.cc;
        L.d(TAG, "走势推送 行情时间:" + realStock.hqtime);
        // With no history there is nothing to update, and this return also skips the redraw.
        if (null == mTrendData || mTrendData.mTrendInfos == null)
            return;

        int size = mTrendData.mTrendInfos.size();
        // The first quote at or after 93000 on an empty history starts the line at the 09:30 slot.
        if (size == 0 && realStock.hqtime >= 93000) {
            // 第一笔推送
            curTrendInfo.hqTime = "09:30";
            mTrendData.mTrendInfos.add(curTrendInfo);
        } else if (size > 0 && ((realStock.hqtime > 93000 && realStock.hqtime < 113000)
                || (realStock.hqtime >= 130000 && realStock.hqtime <= 150000))) {

            String tempTime = mTrendData.mTrendInfos.get(size - 1).hqTime;
            L.d(TAG, "size：" + size + "历史走势最后一点的时间:" + tempTime);
            if (TextUtils.isEmpty(tempTime) || !tempTime.contains(":"))
                return;

            try {
                String hqTime = tempTime.replace(":", "");

                // 将09:35转成935
                if (hqTime.startsWith("0"))
                    hqTime = hqTime.substring(1);

                L.d(TAG, "行情时间:" + hqTime);
                // A last-point time of 09:35 becomes "935" and then 93500, the same HHMMSS form as
                // hqtime.
                int lastPoint = Integer.parseInt(hqTime) * 100;
                L.d(TAG, "行情时间:" + lastPoint);
                // A quote older than the last point is dropped without a redraw.
                if (realStock.hqtime - lastPoint < 0)
                    return;

                // The difference is taken in HHMMSS digits, so it stays under 60 within the same
                // minute: 93542 - 93500 = 42 replaces the last point, while 93601 - 93500 = 101
                // appends a new one.
                if (realStock.hqtime - lastPoint < 60) {
                    L.d(TAG, "替换最后一点走势");
                    // 推送时间与最后一个点在同一分钟内，替换最后一点的走势
                    curTrendInfo.hqTime = DateUtils.timeToString(realStock.hqtime).substring(0, 5);
                    mTrendData.mTrendInfos.remove(size - 1);
                    mTrendData.mTrendInfos.add(curTrendInfo);
                } else {
                    L.d(TAG, "新增一点走势");
                    // 新增一点走势
                    curTrendInfo.hqTime = DateUtils.timeToString(realStock.hqtime).substring(0, 5);
                    mTrendData.mTrendInfos.add(curTrendInfo);
                }
            } catch (Exception e) {
                return;
            }
        }

        L.d(TAG, "更新走势");
        postInvalidate();
    }

    // 绘制线
    private void drawLines(Canvas canvas) {
        if (null == mTrendData ||
                mTrendData.mTrendInfos == null ||
                mTrendData.mTrendInfos.size() == 0 ||
                null == upLeft ||
                upLeft.size() != 5)
        {
            return;
        }

        // The top and bottom labels are parsed back and multiplied by 10^priceTimes to return to
        // integer price units; for example "12.34" with priceTimes 2 gives 1234.
        float realMax = (float) (Float.parseFloat(upLeft.get(0)) * Math.pow(10, priceTimes));
        float realMin = (float) (Float.parseFloat(upLeft.get(4)) * Math.pow(10, priceTimes));

        Path cpath = new Path();
        Path path = new Path();
        Path aPath = new Path();
        int i = 0;
        float x = 0;
        float y = 0;
        float ay;
        for (TrendInfo info : mTrendData.mTrendInfos) {
            // x steps longitudeSpacing / 60 per point, so each point is one minute and one grid
            // column holds 60 of them. y maps realMax to UPER_SPACE_H and realMin to mUperChart_H
            // below it.
            x = this.leftSpacing + this.longitudeSpacing
                    / 60.0F * i;
            y = this.UPER_SPACE_H + mUperChart_H / (realMax - realMin)
                    * (realMax - info.now);
            // Averages are scaled by 10^4, so dividing by 10^(4 - priceTimes) brings them to price
            // units: with priceTimes 2, 123400 becomes 1234.
            ay = (float) (this.UPER_SPACE_H + mUperChart_H / (realMax - realMin)
                    * (realMax - info.average
                            / Math.pow(10, 4 - priceTimes)));

            if (i == 0) {
                path.moveTo(x, y);
                cpath.moveTo(x, y);
                aPath.moveTo(x, ay);
            } else {
                path.lineTo(x, y);
                cpath.lineTo(x, y);
                aPath.lineTo(x, ay);
            }
            i++;
        }
        // The last x is kept for TrendLayout to clamp touches; with no points, the early return
        // leaves the previous value.
        mNowCurX = x;

        // 走势下方的渐变填充区域
        cpath.lineTo(mNowCurX, this.UPER_CHART_BOTTOM);
        cpath.lineTo(this.leftSpacing, this.UPER_CHART_BOTTOM);
        cpath.close();
        Paint paint1 = new Paint();
        paint1.setStrokeWidth(1F);
        paint1.setAlpha(95);
        // The gradient runs vertically over one chart height starting at y 0 and mirrors beyond
        // it; drawing the fill first keeps both lines above it.
        Shader mShader = new LinearGradient(0, 0, 0, (this.UPER_CHART_BOTTOM - this.UPER_CHART_TOP),
                new int[]{Color.parseColor("#F9E1E1"), Color.parseColor("#E7A1A3")}, null, Shader.TileMode.MIRROR);
        paint1.setShader(mShader);
        canvas.drawPath(cpath, paint1);

        // 均价线
        Paint paint2 = new Paint();
        CornerPathEffect effect2 = new CornerPathEffect(2);
        paint2.setPathEffect(effect2);
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(2);
        paint2.setColor(COLOR.TREND_YELLOW);
        canvas.drawPath(aPath, paint2);

        // 走势颜线
        Paint paint = new Paint();
        CornerPathEffect effect = new CornerPathEffect(2);
        paint.setPathEffect(effect);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(COLOR.TREND_RED);
        canvas.drawPath(path, paint);
    }

    private void drawCcLineAndVolume(Canvas canvas) {
        if (null == mTrendData || mTrendData.mTrendInfos == null ||
                mTrendData.mTrendInfos.size() == 0 ||
                null == this.lowerLeft ||
                this.lowerLeft.size() != 3)
        {
            return;
        }

        // Volume bars scale from v1, the max volume, at the top of the lower chart down to 0 at
        // its bottom.
        float v1 = Float.parseFloat(this.lowerLeft.get(0));
        if (null == this.lowerRight || this.lowerRight.size() != 3)
            return;

        // 持仓量的最大值和最小值
        float cc1 = Float.parseFloat(lowerRight.get(0));
        float cc2 = Float.parseFloat(lowerRight.get(2));

        Paint paint = new Paint();
        CornerPathEffect effect = new CornerPathEffect(2);
        paint.setPathEffect(effect);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(COLOR.TREND_BLUE);

        Path cci = new Path();

        int i = 0;
        float x = 0, y1 = 0, y2 = 0;
        boolean IsTitle = false;  // 市场为1或2时使用volume_s
        // Markets 1 and 2 plot volume_s, the same field that loadLowerData took the maximum from.
        if (this.market == 1 || this.market == 2) {
            IsTitle = true;
        }
        for (TrendInfo info : mTrendData.mTrendInfos) {
            x = this.leftSpacing + this.longitudeSpacing
                    / 60.0F * i;
            y1 = this.LOWER_CHART_TOP + mLowerChart_H / (v1 - 0)
                    * (v1 - (IsTitle ? info.volume_s : info.volume));
            // One vertical bar per minute, from its volume height down to the lower chart's
            // bottom.
            canvas.drawLine(x, y1, x, this.LOWER_CHART_BOTTOM, paint);

            // Holding maps cc1, the max, to LOWER_CHART_TOP and cc2, the min, to the bottom of
            // mLowerChart_H.
            y2 = this.LOWER_CHART_TOP + mLowerChart_H / (cc1 - cc2)
                    * (cc1 - info.ccl);
            if (i == 0) {
                cci.moveTo(x, y2);
            } else {
                cci.lineTo(x, y2);
            }
            i++;
        }

        // The holding path is drawn after all bars so it lies on top.
        paint.setColor(Color.BLACK);
        canvas.drawPath(cci, paint);
    }

    private void loadTrendConstant(StockInfo realStock) {
        this.upLeft = new ArrayList<>();
        // The axis is symmetric around yesterday, using the larger of the rise to the high and the
        // drop to the low. For example, with yesterday 1000, high 1050 and low 980, tmp1 = 50 wins
        // and the labels are 1050, 1025, 1000, 975, 950 in integer units before Int2Decimal
        // formats them.
        int tmp1 = realStock.high - realStock.yesterday;
        int tmp2 = realStock.yesterday - realStock.low;

        priceTimes = realStock.priceTimes;
        if (tmp1 >= tmp2) {
            int tmp11 = NumConverter.divide(tmp1, 2);
            this.upLeft.add(NumConverter.Int2Decimal(realStock.high, realStock.priceTimes, realStock.priceTimes));
            this.upLeft.add(NumConverter.Int2Decimal(NumConverter.add(realStock.yesterday, tmp11), realStock.priceTimes, realStock.priceTimes));
            this.upLeft.add(NumConverter.Int2Decimal(realStock.yesterday, realStock.priceTimes, realStock.priceTimes));
            this.upLeft.add(NumConverter.Int2Decimal(NumConverter.sub(realStock.yesterday, tmp11), realStock.priceTimes, realStock.priceTimes));
            this.upLeft.add(NumConverter.Int2Decimal(NumConverter.sub(realStock.yesterday, tmp1), realStock.priceTimes, realStock.priceTimes));
        } else {
            int tmp12 = NumConverter.divide(tmp2, 2);
            this.upLeft.add(NumConverter.Int2Decimal(NumConverter.add(realStock.yesterday, tmp2), realStock.priceTimes, realStock.priceTimes));
            this.upLeft.add(NumConverter.Int2Decimal(NumConverter.add(realStock.yesterday, tmp12), realStock.priceTimes, realStock.priceTimes));
            this.upLeft.add(NumConverter.Int2Decimal(realStock.yesterday, realStock.priceTimes, realStock.priceTimes));
            this.upLeft.add(NumConverter.Int2Decimal(NumConverter.sub(realStock.yesterday, tmp12), realStock.priceTimes, realStock.priceTimes));
            this.upLeft.add(NumConverter.Int2Decimal(realStock.low, realStock.priceTimes, realStock.priceTimes));
        }

        this.upRight = new ArrayList<>();
        // Right labels are percentages against yesterday; the middle row is fixed at 0.00%.
        this.upRight.add(byLeftGetRightCoordinates(0));
        this.upRight.add(byLeftGetRightCoordinates(1));
        this.upRight.add("0.00%");
        this.upRight.add(byLeftGetRightCoordinates(3));
        this.upRight.add(byLeftGetRightCoordinates(4));
    }

    private String byLeftGetRightCoordinates(int pos) {
        String value = "";
        if (this.upLeft == null || this.upLeft.size() != 5)
            return value;

        // Labels are parsed back from strings, so the percentages follow the formatted prices.
        double v1 = (Float.valueOf(this.upLeft.get(pos))).floatValue();
        double v2 = (Float.valueOf(this.upLeft.get(2))).floatValue();

        double result = v1 - v2;
        BigDecimal bd1 = new BigDecimal(result);
        BigDecimal bd2 = new BigDecimal(v2);
        try {
            BigDecimal Percentage = bd1.multiply(new BigDecimal(100));
            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP with two decimals: 10.50 against 10.00
            // gives (0.50 * 100) / 10.00 = 5.00%.
            BigDecimal actual = Percentage.divide(bd2, 2, 4);
            value = actual.toString() + "%";
        } catch (Exception e) {
            value = "0.0" + "%";
        }

        return value;
    }

    private void loadLowerData(TrendData trendData) {
        if (null == trendData || trendData.mTrendInfos.size() == 0)
            return;

        TrendInfo fInfo = trendData.mTrendInfos.get(0);
        // Max volume uses the same market switch as drawing, volume_s for markets 1 and 2, and is
        // seeded from the first point.
        long maxVolume = this.market == 1 || this.market == 2
                ? fInfo.volume_s
                : fInfo.volume;
        long maxCC = fInfo.ccl;
        long minCC = fInfo.ccl;
        for (TrendInfo info : trendData.mTrendInfos) {
            maxVolume = Math.max(maxVolume, this.market == 1 || this.market == 2
                    ? info.volume_s
                    : info.volume);
        }

        for (TrendInfo info : trendData.mTrendInfos) {
            maxCC = Math.max(maxCC, info.ccl);
            minCC = Math.min(minCC, info.ccl);
        }

        // Left labels are the max, half the max and an empty third; right labels are the max, the
        // max minus half the range, and the min. For example, holding from 300 to 500 gives 500,
        // 400, 300.
        this.lowerLeft = new ArrayList<>();
        this.lowerLeft.add(String.valueOf(maxVolume));
        this.lowerLeft.add(String.valueOf(NumConverter.divide(maxVolume, 2)));
        this.lowerLeft.add("");

        this.lowerRight = new ArrayList<>();
        this.lowerRight.add(String.valueOf(maxCC));
        this.lowerRight.add(String.valueOf(maxCC - NumConverter.divide((maxCC - minCC), 2)));
        this.lowerRight.add(String.valueOf(minCC));
    }

    private void drawMoveLine(Canvas canvas) {
        if (mTrendData == null || mTrendData.mTrendInfos.size() == 0)
            return;

        int mCurPos;
        // Touch x is mapped to a minute index over 241 slots spread across the chart width and
        // then truncated: 100 px into a 482 px wide chart gives 50.
        mCurPos = (int) ((downX - leftSpacing)
                * 241.0F
                / (getWidth() - rightSpacing - leftSpacing));
        L.i(TAG, "当前按下241分钟的 第几分钟" + mCurPos);
        // Outside the available points nothing is drawn and mCurTrendInfo keeps its last value.
        if (mCurPos < 0 || mCurPos >= mTrendData.mTrendInfos.size()) {
            return;
        }

        Paint p = new Paint();
        p.setStrokeWidth(2); //线的粗细
        p.setColor(Color.BLACK);
        // The vertical line follows the finger, while the dot is placed on the minute's own x, so
        // the two can sit slightly apart.
        canvas.drawLine(downX, UPER_SPACE_H, downX, UPER_CHART_BOTTOM, p);

        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(1); //线的粗细
        p.setColor(Color.RED);

        float realMax = (float) (Float.parseFloat(upLeft.get(0)) * Math.pow(10, priceTimes));
        float realMin = (float) (Float.parseFloat(upLeft.get(4)) * Math.pow(10, priceTimes));
        float cx, cy;
        cx = leftSpacing + longitudeSpacing / 60.0F * mCurPos;
        // Publishes the selected point for TrendLayout's popup.
        mCurTrendInfo = mTrendData.mTrendInfos.get(mCurPos);
        cy = UPER_SPACE_H + mUperChart_H / (realMax - realMin) * (realMax - mCurTrendInfo.now);

        // A filled dot of radius 5 inside a ring of radius 10, both drawn with the same red paint.
        canvas.drawCircle(cx, cy, 5, p);

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2);
        canvas.drawCircle(cx, cy, 10, p);
    }

    /**
     * Called from TrendLayout's touch handler on the UI thread, so invalidate is enough here.
     */
    public void setShowLine(boolean isShowLine, float downX) {
        this.isShowLine = isShowLine;
        this.downX = downX;
        invalidate();
    }
}
