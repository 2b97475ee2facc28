/*
 * Draws the empty grid behind a stacked chart: a bordered upper box split into six rows by dashed
 * lines, a bordered center box with one dashed midline, and a lower band with no lines. On each
 * onDraw, initGridData recomputes every band position from the current size and stores it in
 * fields, several of them public static. The drawing methods then read those fields, so
 * initGridData must run before any of them. Because the static positions are shared by all
 * instances, they hold the values of whichever view drew last.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.sellalia.R;

public class KLineBgView extends View {

    /***  k线图控制变量 ***/
    public float DEFAULT_AXIS_TITLE_SIZE = 22;
    //k线图背景颜色
    public static final int DEFAULT_BACKGROUD = android.R.color.white;
    //k线图表格颜色
    public static final int DEFAULT_BORDER_COLOR = Color.GRAY;
    //k线图表格线间隔位置
    public static float LOWER_CHART_BOTTOM;//下部图的底部位置

    protected float GRID_W;//k线图表格宽度

    protected float upCenterLeftSpacing;//上部K线图左空余间隔
    protected float lowLeftSpacing;//下部图左空余间隔
    protected float UC_RightSpacing = 10;//k线图右空余间隔
    protected float latitudeSpacing;//k线图表格除中间间隔外的横间隔
    protected float longitudeSpacing;//k线图表格除左右两边间隔外的纵间隔
    public int viewHeight;//当前View的高
    public int viewWidth;//当前View的宽

    public static final int DEFAULT_UPER_LATITUDE_NUM = 5;//K线图上部分除顶部和底部外的横线数
    protected static final int DEFAULT_CENTER_LATITUDE_NUM = 2;//中部图的横线数
    protected static final int DEFAULT_LOWER_LATITUDE_NUM = 1;//下部图的横线数

    protected static final float ML_SPACE_H = 2; //中底部K线图间隔
    protected static final float LOWER_SPACE_H = 0; //下部K线边距
    protected static final float LOW_RightSpacing = 0; //下部K线边距
    /**
     * The top and middle gaps start with these pixel values but are reloaded from dimension
     * resources in initTextSize; ML_SPACE_H and LOWER_SPACE_H stay fixed.
     */
    protected float UPER_SPACE_H = 50; //上部K线边距
    protected float MID_SPACE_H = 40; //中部K线边距

    /**
     * Dash pattern of 8 px on and 8 px off, starting 1 px into the pattern; shared by every dashed
     * line in this view.
     */
    private static final PathEffect mDefaultDashEffect = new DashPathEffect(new float[] { 8F, 8F, 8F, 8F }, 1.0F);
    private static final int DEFAULT_LONGI_LAITUDE_COLOR = Color.GRAY;

    //定义K线图等的位置
    public static float UPER_CHART_TOP;//上部分表格的顶部位置
    public static float UPER_CHART_BOTTOM;//上部分表格的底部位置
    public static float UPER_CHART_H;//上部分表格的高度
    public static float CENTER_CHART_TOP;//中部分表格的顶部位置
    public static float CENTER_CHART_BOTTOM;//中部分表格的底部位置
    public static float CENTER_CHART_H;//中部分表格的高度
    public static float LOWER_CHART_TOP;//下部分表格的顶部位置

    public KLineBgView(Context context) {
        super(context);
        initTextSize(context);
    }

    public KLineBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize(context);
    }

    public KLineBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        initTextSize(context);
    }

    /**
     * Replaces the axis text size, the right gap and the top and middle gaps with dimension
     * resources, which getDimension returns in pixels for the device density.
     */
    private void initTextSize(Context context) {
        DEFAULT_AXIS_TITLE_SIZE = context.getResources().getDimension(R.dimen.text_coordinate);
        UC_RightSpacing = context.getResources().getDimension(R.dimen.SPACE_5);
        UPER_SPACE_H = context.getResources().getDimension(R.dimen.SPACE_25);
        MID_SPACE_H = context.getResources().getDimension(R.dimen.SPACE_20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundResource(DEFAULT_BACKGROUD);//根据自己的需要设置View的背景颜色
        // Positions depend on the current size, so they are recomputed before every draw rather
        // than once.
        initGridData();
        drawBorders(canvas);
        drawCenterBorders(canvas);
        drawDownBorders(canvas);
    }

    /**
     * 初始化K线图的尺寸
     */
    public void initGridData(){
        viewHeight = getHeight();
        viewWidth = getWidth();
        // The left eighth of the width is kept free beside the upper and center boxes, e.g. 100 px
        // on an 800 px view.
        upCenterLeftSpacing = viewWidth/8.0F;//上部分K线表格和表格左边空隙
        lowLeftSpacing  = 0 ;//下部
        // With an 800 px view and a 10 px right gap, this gives 800 - 100 - 10 = 690 px.
        GRID_W	= viewWidth - upCenterLeftSpacing - UC_RightSpacing;//表格的宽度
        // The height left after the four gaps is split into 11 equal rows: 6 for the upper box, 3
        // for the center and 2 for the lower band. With a 1000 px height and gaps of 50, 40, 2 and
        // 0, a row is 908 / 11 ≈ 82.5 px; before layout the height is 0, so the result is
        // negative.
        latitudeSpacing = (viewHeight - UPER_SPACE_H - MID_SPACE_H -ML_SPACE_H -LOWER_SPACE_H)/((DEFAULT_UPER_LATITUDE_NUM+1)+(DEFAULT_CENTER_LATITUDE_NUM+1)+(DEFAULT_LOWER_LATITUDE_NUM+1));//k线图表格除中间间隔外的横间隔
        UPER_CHART_TOP = UPER_SPACE_H;
        UPER_CHART_H = latitudeSpacing*(DEFAULT_UPER_LATITUDE_NUM+1);
        // Traced with those numbers: the upper box spans 50 to about 545.3, the center box 585.3
        // to 832.9, and the lower band 834.9 to exactly 1000, since rows and gaps add up to the
        // full height.
        UPER_CHART_BOTTOM = UPER_SPACE_H + latitudeSpacing*(DEFAULT_UPER_LATITUDE_NUM+1);
        CENTER_CHART_H = latitudeSpacing*(DEFAULT_CENTER_LATITUDE_NUM+1);
        CENTER_CHART_TOP = UPER_CHART_BOTTOM + MID_SPACE_H;
        CENTER_CHART_BOTTOM = CENTER_CHART_TOP + latitudeSpacing*(1+DEFAULT_CENTER_LATITUDE_NUM);
        LOWER_CHART_TOP = CENTER_CHART_BOTTOM +ML_SPACE_H;
        LOWER_CHART_BOTTOM = LOWER_CHART_TOP + latitudeSpacing*(1+DEFAULT_LOWER_LATITUDE_NUM);
    }

    /**
     * 画k线图表格周围线(上下左右)
     */
    private void drawBorders(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(DEFAULT_BORDER_COLOR);//设置线条颜色
        paint.setStrokeWidth(2);//设置线条线宽（单位px）

        // Four solid 2 px lines form the top, left, right and bottom edges of the upper box,
        // between the left and right gaps.
        canvas.drawLine(upCenterLeftSpacing,UPER_SPACE_H,(viewWidth-UC_RightSpacing) ,UPER_SPACE_H, paint);
        canvas.drawLine(upCenterLeftSpacing, UPER_SPACE_H, upCenterLeftSpacing, UPER_CHART_BOTTOM, paint);
        canvas.drawLine((viewWidth-UC_RightSpacing), UPER_CHART_BOTTOM, (viewWidth-UC_RightSpacing),UPER_SPACE_H, paint);
        canvas.drawLine((viewWidth-UC_RightSpacing), UPER_CHART_BOTTOM, upCenterLeftSpacing, UPER_CHART_BOTTOM, paint);
        drawLatitudes(canvas);
    }

    /**
     * 画纬线
     */
    private void drawLatitudes(Canvas canvas) {
        final Paint paint = new Paint();
        paint.setColor(DEFAULT_LONGI_LAITUDE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setPathEffect(mDefaultDashEffect);
        // i runs from 1 to 5, placing lines one to five rows below the top; this separates the six
        // rows without redrawing the top and bottom edges dashed.
        for (int i = 1; i <= DEFAULT_UPER_LATITUDE_NUM; i++) {
            float startX = upCenterLeftSpacing;
            float startY = latitudeSpacing*i+ UPER_SPACE_H;
            float stopX = viewWidth - UC_RightSpacing;
            float stopY = latitudeSpacing*i +UPER_SPACE_H;
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    private void drawCenterBorders(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(DEFAULT_BORDER_COLOR);//设置线条颜色
        paint.setStrokeWidth(2);//设置线条线宽（单位px）

        canvas.drawLine(upCenterLeftSpacing,CENTER_CHART_TOP,(viewWidth-UC_RightSpacing),CENTER_CHART_TOP, paint);
        canvas.drawLine(upCenterLeftSpacing, CENTER_CHART_TOP, upCenterLeftSpacing,CENTER_CHART_BOTTOM, paint);
        canvas.drawLine((viewWidth-UC_RightSpacing), CENTER_CHART_TOP, (viewWidth -UC_RightSpacing) , CENTER_CHART_BOTTOM, paint);
        canvas.drawLine(upCenterLeftSpacing, CENTER_CHART_BOTTOM, viewWidth -UC_RightSpacing, CENTER_CHART_BOTTOM, paint);

        // Reset clears the border colour and 2 px width before the dashed style is set, so the
        // midline is drawn with the default hairline width.
        paint.reset();
        // dash line
        paint.setAntiAlias(true);
        paint.setColor(DEFAULT_LONGI_LAITUDE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(mDefaultDashEffect);

        float startX = upCenterLeftSpacing;
        // The center box holds three rows, so its midline sits 1.5 rows below its top, e.g. 585.3
        // + 123.8 ≈ 709.1.
        float startY = CENTER_CHART_TOP + latitudeSpacing*(DEFAULT_CENTER_LATITUDE_NUM+1)/2;
        float stopX  = viewWidth - UC_RightSpacing;
        float stopY	 = CENTER_CHART_TOP + latitudeSpacing*(DEFAULT_CENTER_LATITUDE_NUM+1)/2;
        canvas.drawLine(startX, startY, stopX , stopY, paint);
    }

    private void drawDownBorders(Canvas canvas) {
    }

    /**
     * 获取字符串的宽度，即长度：px
     * @param paint
     * @param str
     * @return
     */
    public float getFontlength(Paint paint, String str) {
        // Returns the width in pixels of str as drawn with the paint's current typeface and size.
        return paint.measureText(str);
    }

    /**
     * 获取字体的高度：px
     * @param paint
     * @return
     */
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative above the baseline, so subtracting it adds its size: an ascent of -20
        // and a descent of 5 give 25.
        return fm.descent-fm.ascent;
    }

    /**
     * 获取字体的行距加上升高度：px
     * @param paint
     * @return
     */
    public float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With a leading of 0 and an ascent of -20 this returns 20, the space above the baseline
        // plus any extra line spacing.
        return fm.leading- fm.ascent;
    }



}
