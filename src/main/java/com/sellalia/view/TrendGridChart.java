/*
 * Draws the empty grid behind an intraday trend chart: an upper box with three dashed vertical
 * lines and three horizontal lines, a lower box, and three time labels in the gap between the
 * boxes. The constructors load the text size and the three vertical gaps from dimension resources.
 * onDraw then recomputes every position from the current view size and stores the results in
 * fields such as MidLongitudeX and the chart tops and bottoms, which are public or protected for
 * code that draws on top. The draw helpers read those fields, so they must run after onDraw has
 * set them.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.sellalia.R;

/**
 * 用于走势图网格绘制
 */
public class TrendGridChart extends View {
    /**
     * 纵线数目
     */
    public final static int DEFAULT_LOGITUDE_NUM = 3;
    /**
     * 上区块横线数目
     */
    public final static int DEFAULT_UPER_LATITUDE_NUM = 3;
    /**
     * 下区块横线数目
     */
    protected final static int DEFAULT_LOWER_LATITUDE_NUM = 1;

    private final static int
            DEFAULT_LONGI_LAITUDE_COLOR = 0xff888888,
            DEFAULT_TIME_COLOR = 0xff888888,
            DEFAULT_AXIS_COLOR = 0xff888888;

    public final static int DEFAULT_BORDER_COLOR = 0xff888888;

    /**
     * Despite its constant-style name, this is a per-instance field that initTextSize overwrites
     * from R.dimen.text_coordinate.
     */
    public float DEFAULT_AXIS_TITLE_SIZE = 22;


    public final static int DEFAULT_BACKGROUD = android.R.color.white;

    /**
     * The outer vertical lines use 2-pixel dashes with 2-pixel gaps; the middle one uses 5 and 5.
     * Both patterns start at phase 1.
     */
    private final static PathEffect mDefaultDashEffect = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
    private final static PathEffect mMidDashEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);


    /**
     * Set on every onDraw from the view's width and height; they hold no meaningful values before
     * the first draw.
     */
    protected float longitudeSpacing, latitudeSpacing,
            leftSpacing, rightSpacing, mUperChart_H, mLowerChart_H;

    public float MidLongitudeX, UPER_CHART_TOP, UPER_CHART_BOTTOM, LOWER_CHART_TOP,
            LOWER_CHART_BOTTOM;

    /**
     * These defaults are replaced in every constructor, because each one calls initTextSize.
     */
    protected float UPER_SPACE_H = 20;
    protected float MID_SPACE_H = 40;
    protected float LOWER_SPACE_H = 40;

    public TrendGridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextSize(context);
    }

    public TrendGridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize(context);
    }

    public TrendGridChart(Context context) {
        super(context);
        initTextSize(context);
    }

    private void initTextSize(Context context) {
        DEFAULT_AXIS_TITLE_SIZE = context.getResources().getDimension(R.dimen.text_coordinate);
        UPER_SPACE_H = context.getResources().getDimension(R.dimen.SPACE_10);
        MID_SPACE_H = context.getResources().getDimension(R.dimen.SPACE_20);
        LOWER_SPACE_H = context.getResources().getDimension(R.dimen.SPACE_20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setBackgroundResource(DEFAULT_BACKGROUD);
        int height = this.getHeight();
        int width = this.getWidth();

        // Example: with width 600, leftSpacing and rightSpacing are 100 each, longitudeSpacing is
        // (600 - 200) / 4 = 100, and MidLongitudeX is 300. The three vertical lines then fall at
        // 200, 300 and 400.
        this.leftSpacing = width / 6.0F;
        this.rightSpacing = width / 6.0F;
        this.longitudeSpacing = (width - leftSpacing - rightSpacing) / 4;
        this.MidLongitudeX = leftSpacing + longitudeSpacing * 2;
        // After the three gaps are removed, the height is split into six bands: four for the upper
        // box and two for the lower one. With height 460 and gaps 20, 40 and 40, latitudeSpacing
        // is 60, UPER_CHART_BOTTOM is 1 + 20 + 240 = 261, LOWER_CHART_TOP is 460 - 1 - 120 - 40 =
        // 299 and LOWER_CHART_BOTTOM is 420.
        this.latitudeSpacing = (height - UPER_SPACE_H - MID_SPACE_H - LOWER_SPACE_H) / 6;

        this.mUperChart_H = latitudeSpacing * 4;
        this.mLowerChart_H = latitudeSpacing * 2;
        this.LOWER_CHART_TOP = height - 1 - latitudeSpacing * 2 - MID_SPACE_H;
        this.LOWER_CHART_BOTTOM = height - LOWER_SPACE_H;
        this.UPER_CHART_BOTTOM = 1 + UPER_SPACE_H + latitudeSpacing * 4;

        // Borders are drawn before the inner lines and the labels last, so later strokes paint
        // over earlier ones where they cross.
        drawBorders(canvas, height, width);
        drawDownBorders(canvas, height, width);
        drawLongitudes(canvas, height, longitudeSpacing);
        drawLatitudes(canvas, height, width, latitudeSpacing);
        drawTimeTitle(canvas);
    }


    /**
     * 外边框区域
     *
     * @param canvas
     * @param height
     * @param width
     */
    private void drawBorders(Canvas canvas, int height, int width) {
        // Draws a 2-pixel rectangle from UPER_SPACE_H down to UPER_CHART_BOTTOM, between the left
        // and right margins.
        Paint p = new Paint();
        p.setColor(DEFAULT_AXIS_COLOR);
        p.setStrokeWidth(2);

        canvas.drawLine(leftSpacing, UPER_SPACE_H, width - rightSpacing, UPER_SPACE_H, p);
        canvas.drawLine(leftSpacing, UPER_SPACE_H, leftSpacing, UPER_CHART_BOTTOM, p);

        canvas.drawLine(width - rightSpacing, UPER_CHART_BOTTOM, width - rightSpacing, UPER_SPACE_H, p);
        canvas.drawLine(width - rightSpacing, UPER_CHART_BOTTOM, leftSpacing, UPER_CHART_BOTTOM, p);
    }

    /**
     * Draws the same 2-pixel rectangle for the lower box, from LOWER_CHART_TOP to
     * LOWER_CHART_BOTTOM.
     */
    private void drawDownBorders(Canvas canvas, int height, int width) {
        Paint p = new Paint();
        p.setColor(DEFAULT_AXIS_COLOR);
        p.setStrokeWidth(2);

        canvas.drawLine(leftSpacing, LOWER_CHART_TOP, width - rightSpacing, LOWER_CHART_TOP, p);
        canvas.drawLine(leftSpacing, LOWER_CHART_TOP, leftSpacing, LOWER_CHART_BOTTOM, p);

        canvas.drawLine(width - rightSpacing, LOWER_CHART_BOTTOM, width - rightSpacing, LOWER_CHART_TOP, p);
        canvas.drawLine(width - rightSpacing, LOWER_CHART_BOTTOM, leftSpacing, LOWER_CHART_BOTTOM, p);
    }


    /**
     * 纵向虚线
     *
     * @param canvas
     * @param height
     * @param longitudeSpacing
     */
    private void drawLongitudes(Canvas canvas, int height, float longitudeSpacing) {
        Paint p = new Paint();
        p.setColor(DEFAULT_LONGI_LAITUDE_COLOR);

        // For i = 1 to 3, a line at leftSpacing + i * longitudeSpacing splits the upper box into
        // four columns; the middle line (i = 2) uses the longer dash.
        for (int i = 1; i <= DEFAULT_LOGITUDE_NUM; i++) {
            if (i == 2) {
                p.setPathEffect(mMidDashEffect);
            } else {
                p.setPathEffect(mDefaultDashEffect);
            }
            canvas.drawLine(leftSpacing + (i * longitudeSpacing),
                    UPER_SPACE_H, leftSpacing + (i * longitudeSpacing),
                    UPER_CHART_BOTTOM, p);
        }
    }

    /**
     * 横向实线
     *
     * @param canvas
     * @param height
     * @param width
     * @param latitudeSpacing
     */
    private void drawLatitudes(Canvas canvas, int height, int width, float latitudeSpacing) {
        Paint p = new Paint();
        // The lines sit at UPER_SPACE_H + i * latitudeSpacing and split the four-band upper box
        // into four rows; with spacing 60 and a top gap of 20 they fall at y = 80, 140 and 200.
        // The middle line is black and 2 pixels wide.
        for (int i = 1; i <= DEFAULT_UPER_LATITUDE_NUM; i++) {

            if (i == 2) {
                p.setStrokeWidth(2);
                p.setColor(android.graphics.Color.BLACK);
            } else {
                p.setStrokeWidth(1);
                p.setColor(DEFAULT_LONGI_LAITUDE_COLOR);
            }

            canvas.drawLine(leftSpacing, UPER_SPACE_H + (i * latitudeSpacing), width - rightSpacing, UPER_SPACE_H
                    + (i * latitudeSpacing), p);
        }
    }

    //时间轴
    private void drawTimeTitle(Canvas canvas) {

        Paint p = new Paint();
        p.setColor(DEFAULT_TIME_COLOR);
        p.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        p.setAntiAlias(true);

        // Centres the font height vertically in the middle gap below the upper box, then adds the
        // text size to move from the top of the text down to the baseline.
        float y = UPER_CHART_BOTTOM + ((MID_SPACE_H - getFontHeight(p)) / 2) + DEFAULT_AXIS_TITLE_SIZE;

        // "09:30" starts at the left edge, "11:30" is centred on the middle vertical line, and
        // "15:00" ends at leftSpacing + 4 * longitudeSpacing, which equals width - rightSpacing.
        canvas.drawText("09:30", leftSpacing + 1, y, p);
        String moneName = "11:30";
        canvas.drawText(moneName, leftSpacing + (longitudeSpacing * 2) - (getFontlength(p, moneName) / 2), y, p);
        String endName = "15:00";
        canvas.drawText(endName, leftSpacing + (longitudeSpacing * 4) - getFontlength(p, endName), y, p);

    }

    /**
     * @Title: getFontlength
     * @Description: 返回指定笔和指定字符串的长度
     */
    public float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * @return float
     * @Title: getFontHeight
     * @Description: 返回指定笔的文字高度
     */
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent adds both parts into the full line height; for
        // example, ascent -18 and descent 5 give 23.
        return fm.descent - fm.ascent;
    }

    /**
     * @return float
     * @Title: getFontLeading
     * @Description: 返回指定笔离文字顶部的基准距离
     */
    public float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Adds the font's extra leading to the distance from the baseline up to the top of the
        // text, since ascent is negative.
        return fm.leading - fm.ascent;
    }
}
