/*
 * Draws a candlestick chart with a volume panel and three moving-average lines over the layout
 * provided by KLineBgView. loadKLineData stores the full bar list and calls showKLineDataInScreen.
 * That method picks the visible window counted back from the newest bar by moveNum, finds the
 * price and volume ranges, builds the left-axis labels, asks AnalyFunc for MA5, MA10 and MA20 over
 * the window, and requests a redraw. onDraw paints everything from that shared state. Touch
 * handling shifts the window one bar per drag step or resizes bars on a two-finger pinch,
 * recomputing the window each time.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sellalia.R;
import com.sellalia.bean.KLineData;
import com.sellalia.bean.KLineInfo;
import com.sellalia.bean.KLineMA;
import com.sellalia.constant.COLOR;
import com.sellalia.utils.AnalyFunc;
import com.sellalia.utils.L;
import com.sellalia.utils.NumConverter;

import java.util.ArrayList;
import java.util.List;

public class KLineView extends KLineBgView{
		
	private static final String TAG = KLineView.class.getSimpleName();
	
    //MA均线数据
    private List<KLineMA> MA10List;
    /**
     * All three lists are replaced together by showKLineDataInScreen and read by index, so entry i
     * is plotted at the centre of visible bar i. They stay null until data is loaded, which the
     * draw methods check.
     */
    private List<KLineMA> MA20List;
    private List<KLineMA> MA5List;
    //k线数据
    private List<KLineInfo> mTotalKLines = new ArrayList<KLineInfo>();
    /**
     * Visible slice of mTotalKLines, cleared and refilled on every window change. mTotalKLines is
     * assigned the loaded list itself, not a copy.
     */
    private List<KLineInfo> mShowKLines = new ArrayList<KLineInfo>();
    /**
     * The initial 27 is overwritten on the first window computation by how many bars of width
     * rectW plus rectSpacing fit in GRID_W, capped at the data size.
     */
    private int mshowKLineNum = 27;
    //上边界的最大值和最小值
    private int upMax = 0;
    /**
     * Price range of the visible bars (highest high, lowest low) in KLineInfo's integer price
     * units; every y position in the upper chart is derived from it.
     */
    private int upMin = 0;
    //下边界的最大值
    private long lowerMax = 0, lowerMin = 0;
    //柱体的宽度
    private float rectW = 20;
    //分割线的长度
    private float rectSpacing = 2;
    //价格显示小数点后的位数
    private int priceTimes;
    //放大缩小时的起始长度
    private double nLenStart = 0;
    /**
     * Seven labels: upMax minus zero to five steps of a sixth of the range, then upMin.
     * drawUperTitles draws nothing unless exactly seven exist.
     */
    private List<String> upLeft;// 上方左侧坐标
    //屏幕移动的历史记录
    private float downX, downY;
    //悬浮框
    private boolean isShowFloatDialog = false;
    //是否是单指
    private boolean isSiglePoint = false;
    //展示移动距离
    private int moveNum = 0;

    public KLineView(Context context) {
        super(context);
        initWidth(context);
    }

    public KLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidth(context);
    }

    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidth(context);
    }

    /**
     * Bar width and gap come from dimension resources so they follow screen density; the pinch
     * gesture later changes rectW in steps of 2.
     */
    private void initWidth(Context context){
        rectW = context.getResources().getDimension(R.dimen.SPACE_10);
        rectSpacing = context.getResources().getDimension(R.dimen.SPACE_1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base view draws first so the chart paints over it; MA lines come after the candles
        // so they sit on top, and the MA titles are drawn last.
        super.onDraw(canvas);
        drawUperTitles(canvas);
        drawKLine(canvas);
        drawVolume(canvas);
        drawMALine(canvas,MA5List,COLOR.KLINE_5);
        drawMALine(canvas,MA10List,COLOR.KLINE_10);
        drawMALine(canvas,MA20List,COLOR.KLINE_20);
        drawMATitle(canvas);
    }

    /**
     * 设置数据显示小数点后的位数
     * @param priceTimes
     */
    public void setPirceTimes(int priceTimes) {
        // priceTimes is passed to NumConverter.Int2Decimal as both arguments and only affects
        // label text. The axis labels are built in showKLineDataInScreen, so set this before
        // loading data.
        this.priceTimes = priceTimes;
    }

    /**
     * 显示K线基本数据
     * @param kLineData
     */
    public void loadKLineData(KLineData kLineData){
        // Null or empty data leaves the previous bars and window unchanged.
        if(kLineData == null) return;
        if(kLineData.mKLineInfos.size() == 0) return;
        // moveNum is kept, so a reload keeps the current scroll offset, which
        // showKLineDataInScreen clamps to the new size.
        mTotalKLines = kLineData.mKLineInfos;

        showKLineDataInScreen();
    }

    /***
     * 在屏幕上显示移动过程中的K线数据
     */
    private void showKLineDataInScreen(){
        if(mTotalKLines.size() == 0) return;
        // A negative offset aborts without rebuilding the window.
        if(moveNum < 0) return;

        // Example: GRID_W 600, rectW 10 and rectSpacing 1 give 54 bars; with only 40 bars of data
        // the count drops to 40 and the offset resets to 0.
        mshowKLineNum = (int)(GRID_W / (rectW + rectSpacing));
        int size = mTotalKLines.size();
        if(mshowKLineNum > size){
            moveNum = 0;
            mshowKLineNum = size;
        }

        // moveNum counts bars scrolled back from the newest one, and the clamp keeps startPos at
        // zero or above. Example: 100 bars, 54 shown, moveNum 10 gives startPos 36, so bars 36 to
        // 89 are shown.
        if(moveNum > size - mshowKLineNum) moveNum = size - mshowKLineNum;
        int startPos = size - mshowKLineNum - moveNum;

        L.i(TAG, "startPos:" + startPos + " moveNum:" + moveNum);

        if(startPos < 0) {
            return;
        }else{
            mShowKLines.clear();
            for(int i=startPos; i<mshowKLineNum+startPos && i<=size-1; i++) {
                mShowKLines.add(mTotalKLines.get(i));
            }
        }

        L.i(TAG, "一屏展示的K线数：" + mshowKLineNum);
        // Ranges start from the first visible bar and widen over every visible bar.
        upMax = mShowKLines.get(0).high;
        upMin = mShowKLines.get(0).low;
        lowerMax = mShowKLines.get(0).volume;
        for(KLineInfo info : mShowKLines){
            upMax = Math.max(upMax, info.high);
            upMin = Math.min(upMin, info.low);
            lowerMax = Math.max(lowerMax, (long)info.volume);
            lowerMin = Math.min(lowerMin, (long)info.volume);
        }

        // The range is split into six steps for the axis labels.
        int diff = NumConverter.divide(upMax - upMin, 6);
        upLeft = new ArrayList<String>();
        for (int i = 0; i <= 5; i++){
            upLeft.add(NumConverter.Int2Decimal(upMax - diff * i, priceTimes, priceTimes));
        }
        upLeft.add(NumConverter.Int2Decimal(upMin, priceTimes, priceTimes));

        // MA_DAY receives the whole list plus the window start and length rather than the visible
        // slice; when drawn, its result is indexed like mShowKLines.
        MA5List = AnalyFunc.MA_DAY(mTotalKLines,5,startPos,mshowKLineNum);
        MA10List = AnalyFunc.MA_DAY(mTotalKLines,10,startPos,mshowKLineNum);
        MA20List = AnalyFunc.MA_DAY(mTotalKLines,20,startPos,mshowKLineNum);

        // postInvalidate schedules onDraw and may be called from any thread.
        postInvalidate();
    }

    /**
     * 绘制上方左侧坐标
     * @param canvas
     */
	private void drawUperTitles(Canvas canvas) {
		// Labels are spaced latitudeSpacing apart from UPER_SPACE_H and right-aligned 6 px left of
		// the chart edge upCenterLeftSpacing. They are shifted by half the font height to sit on
		// each grid line.
		if (upLeft == null || upLeft.size() != 7)
			return;

		Paint textPaint = new Paint();
		textPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
		textPaint.setAntiAlias(true);
		float x, y;
		for (int i = 0; i < 7; i++) {
			x = upCenterLeftSpacing - getFontlength(textPaint, upLeft.get(i)) - 6;
			y = UPER_SPACE_H + latitudeSpacing * i + getFontHeight(textPaint)
					/ 2 - 6;
			textPaint.setColor(Color.GRAY);
			canvas.drawText(upLeft.get(i), x, y, textPaint);
		}
	}

    /**
     * 画K线数据
     * @param canvas
     */
    private void drawKLine(Canvas canvas){
        if(mShowKLines.size() == 0) {
            return;
        }

        float left, top, right, bottom;

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2f);
        linePaint.setStyle(Style.FILL);

        int i = 0;
        // Prices map linearly to y: upMax sits at UPER_SPACE_H and upMin at UPER_SPACE_H plus
        // UPER_CHART_H. If every visible bar has high equal to low, diff is taken as 1.
        int diff = Math.max(upMax - upMin, 1);
        float startX,startY,stopX,stopY;
        for(KLineInfo info : mShowKLines){
            // A bar that closes at or above its open uses the up colour, and its body runs from
            // close at the top to open at the bottom; otherwise the order is reversed.
            if(info.open <= info.close){
                linePaint.setColor(COLOR.KLINE_UP);
                top = UPER_SPACE_H + UPER_CHART_H / diff * (upMax - info.close);
                bottom = UPER_SPACE_H + UPER_CHART_H / diff * (upMax - info.open);
            }else{
                linePaint.setColor(COLOR.KLINE_DOWN);
                top = UPER_SPACE_H + UPER_CHART_H / diff * (upMax - info.open);
                bottom = UPER_SPACE_H + UPER_CHART_H / diff * (upMax - info.close);
            }
            // Bar i starts one gap after the previous bar. Example: rectW 10, gap 1, i 2 gives
            // left at edge plus 23 and right at edge plus 33.
            left = upCenterLeftSpacing + rectW * i + rectSpacing * (i+1);
            right = upCenterLeftSpacing + rectW * (i+1) + rectSpacing * (i+1);
            
            // Bodies whose open and close differ by less than 10 price units are drawn as a flat
            // line at the top price instead of a rectangle.
            if(info.open == info.close || Math.abs(info.open - info.close) < 10){
            	canvas.drawLine(left, top, right, top, linePaint);
            }else{
                canvas.drawRect(left,top,right,bottom,linePaint);
            }

            // The high-low wick is a vertical line at the bar's centre, half a width left of its
            // right edge.
            startX = right - rectW / 2;
            startY = (float)(UPER_SPACE_H + UPER_CHART_H / diff * (upMax - info.high));
            stopX = right - rectW / 2;
            stopY = (float)(UPER_SPACE_H + UPER_CHART_H / diff * (upMax - info.low));
            canvas.drawLine(startX, startY, stopX, stopY, linePaint);

            i++;
        }
    }

    /**
     * 绘制成交量
     * @param canvas
     */
    private void drawVolume(Canvas canvas){
    	if(mShowKLines.size() == 0)
    		return;
    	float left, top, right, bottom;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setStyle(Style.FILL);
        int i = 0;
        // Volume maps from lowerMax at CENTER_CHART_TOP down to CENTER_CHART_BOTTOM. A zero range
        // skips the whole panel, which also avoids dividing by zero.
        long diff = lowerMax - lowerMin;
        L.i(TAG, "最大成交量：" + lowerMax + "最小成交量：" + lowerMin + "diff: " + diff);
        if(diff == 0)
            return;
        for(KLineInfo info : mShowKLines){
            if(info.open <= info.close){
                paint.setColor(COLOR.KLINE_UP);
            }else {
                paint.setColor(COLOR.KLINE_DOWN);
            }
            // Each volume bar is filled from its scaled top down to the panel bottom, coloured
            // like its candle. It uses drawKLine's x positions so it lines up under that candle.
            top = CENTER_CHART_TOP + (float)(CENTER_CHART_H/diff * (lowerMax - info.volume));
            bottom = CENTER_CHART_BOTTOM;
            left = upCenterLeftSpacing + rectW * i + rectSpacing * (i+1);
            right = upCenterLeftSpacing + rectW * (i+1) + rectSpacing * (i+1);
            canvas.drawRect(left,top,right,bottom,paint);
            i++;
        }
    }
    
    /**
     * 绘制MA折线
     * @param canvas
     * @param MAList
     * @param color
     */
    private void drawMALine(Canvas canvas,List<KLineMA> MAList,int color){
    	if(MAList == null || MAList.size() == 0)
    		return;
    	// Uses the same price-to-y mapping and zero-range guard as drawKLine.
    	int diff = Math.max(upMax - upMin, 1);
    	Paint paint = new Paint();
    	// CornerPathEffect rounds the joints between segments with radius 2.
    	CornerPathEffect pathEffect2 = new CornerPathEffect(2);
        paint.setPathEffect(pathEffect2);
    	paint.setAntiAlias(true);
    	paint.setStyle(Style.STROKE);
    	paint.setStrokeWidth(2);
    	paint.setColor(color);
    	float x = 0,y = 0;
    	boolean isFirst = true;
    	int i = 0;
    	Path path = new Path();
    	for(KLineMA kLineMA : MAList){
            // x is the centre of bar i, the same position as the wick in drawKLine.
            x = upCenterLeftSpacing + rectW * (i+1) + rectSpacing * (i+1) - rectW/2;
            y = UPER_SPACE_H + UPER_CHART_H / diff * (upMax - kLineMA.MA);

            // Points flagged not to show, or lying outside the visible price range, are skipped
            // without breaking the path, so the next kept point joins straight to the previous
            // one. The first kept point starts the path.
            if (kLineMA.isShow && kLineMA.MA >= upMin && kLineMA.MA <= upMax) {
                if(isFirst){
                	path.moveTo(x, y);
                	isFirst = false;
                }else{
                	path.lineTo(x, y);
                }
            }
            i ++;
    	}
		canvas.drawPath(path, paint);
    }
    
    /**
     * 绘制MA日期标题
     * @param canvas
     */
    private void drawMATitle(Canvas canvas){
    	// Titles sit in one row in the header band above the chart. Each title shows the value
    	// found in its list at the last index of MA5List. Each is placed after the measured widths
    	// of the earlier titles plus 10 px gaps, and a title is dropped when its list is missing.
    	if(MA5List == null || MA5List.size() ==0 )
    		return;
    	float x,y;
    	Paint textPaint = new Paint();
    	textPaint.setColor(COLOR.KLINE_5);
    	textPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
    	textPaint.setAntiAlias(true);
    	x = upCenterLeftSpacing + 1;
    	y = (UPER_SPACE_H - getFontHeight(textPaint))/2 + DEFAULT_AXIS_TITLE_SIZE;
    	String MA5Text = "MA5: " + NumConverter.Int2Decimal(MA5List.get(MA5List.size()-1).MA,priceTimes,priceTimes);
    	canvas.drawText(MA5Text, x,  y, textPaint);
    	
    	if(MA10List == null || MA10List.size() ==0 )
    		return;
    	textPaint.setColor(COLOR.KLINE_10);
    	x = upCenterLeftSpacing + 1 + getFontlength(textPaint, MA5Text) + 10;
    	String MA10Text = "MA10: " + NumConverter.Int2Decimal(MA10List.get(MA5List.size()-1).MA,priceTimes,priceTimes);
    	canvas.drawText(MA10Text, x,  y, textPaint);
    	
    	if(MA20List == null || MA20List.size() ==0 )
    		return;
        textPaint.setColor(COLOR.KLINE_20);
    	x = upCenterLeftSpacing + 1 + getFontlength(textPaint, MA5Text) + getFontlength(textPaint, MA10Text) + 20;
    	String MA20Text = "MA20: " + NumConverter.Int2Decimal(MA20List.get(MA5List.size()-1).MA,priceTimes,priceTimes);
    	canvas.drawText(MA20Text, x,  y, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN records the anchor point and marks a possible tap and single-pointer mode. A
        // drag or a second pointer clears the tap flag.
        int nCnt = event.getPointerCount();

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            L.i(TAG, "ACTION_DOWN");
            downX = event.getX();
            downY = event.getY();
            isShowFloatDialog = true;
            isSiglePoint = true;
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            float moveX = event.getX();
            float moveY = event.getY();
            // Each move event more than 20 px from the anchor scrolls exactly one bar, whatever
            // the distance, then resets the anchor. Dragging right (positive length) shows older
            // bars, but only while the finger is right of the label column.
            if(Math.abs(moveX - downX) > 20 && isSiglePoint){
                isShowFloatDialog = false;
                L.i(TAG, "ACTION_MOVE");
                float moveLen = moveX - downX;
                downX = moveX;
                if(downX > upCenterLeftSpacing){
                    moveKLine(moveLen);
                }
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            L.i(TAG, "ACTION_UP");
            // Reached as a tap only when no drag or second pointer cleared the flag; it only logs.
            if(isShowFloatDialog){
                L.i(TAG, "显示悬浮框");
            }
        }else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == nCnt) {
            isShowFloatDialog = false;
            isSiglePoint = false;
            Point x1 = null, x2 = null;
            for (int i=0; i<nCnt; i++){
                float x = event.getX(i);
                float y = event.getY(i);
                if (x1 == null)
                    x1 = new Point((int) x, (int) y);
                else if (x2 == null)
                    x2 = new Point((int) x, (int) y);
            }

            // Distance between pointers 0 and 1. Example: 30 px and 40 px apart gives 50.
            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
            nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

        }else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == nCnt) {
            isShowFloatDialog = false;
            isSiglePoint = false;
            Point x1 = null, x2 = null;
            for (int i=0; i<nCnt; i++){
                float x = event.getX(i);
                float y = event.getY(i);
                if (x1 == null)
                    x1 = new Point((int) x, (int) y);
                else if (x2 == null)
                    x2 = new Point((int) x, (int) y);
            }

            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));

            double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

            // Comparing the end distance with the start distance picks the zoom. Spreading the
            // fingers grows rectW by 2 while it is at most 30; pinching shrinks it by 2 while it
            // is at least 4. Each change recomputes how many bars fit.
            if (nLenEnd > nLenStart) {
                L.i(TAG, "放大");
                if (rectW <= 30) {
                    rectW += 2;
                    showKLineDataInScreen();
                }
            } else {
                L.i(TAG, "缩小");
                if (rectW >= 4) {
                    rectW -= 2;
                    showKLineDataInScreen();
                }
            }
            L.i("rectW:" + rectW);
        }

            // Every event is consumed so the view keeps receiving the rest of the gesture.
            return true;
    }

    /***
     * 移动K线
     * @param moveLen 移动的距离
     */
    private void moveKLine(float moveLen) {
        L.i("moveNum:" + moveNum + " moveLen:" + moveLen);
        // A positive length steps one bar back in history, stopping where the oldest full screen
        // begins. A negative length steps toward the newest bar, stopping at zero.
        if (moveLen >= 0) {
            L.i("moveNum:" + moveNum + " total len:" + mTotalKLines.size() + " show len:" + mshowKLineNum);
            if (moveNum < mTotalKLines.size() - mshowKLineNum)
                moveNum ++;
        } else {
            if (moveNum <= 0)
                return;
            moveNum --;
        }


        if(moveNum >= 0) {
            showKLineDataInScreen();
        }
    }
}
