/*
 * Hosts a chart view inside a focusable frame. initOption wraps a new KLineView in a vertical
 * LinearLayout and adds it as a child, and DismissInfo removes an optional detail view layered
 * over it. Touch events go to FrameLayout unchanged.
 */
package com.sellalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellalia.app.QlMobileApp;
import com.sellalia.bean.KLineInfo;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.TrendData;

import java.util.ArrayList;

public class KLineLayout extends FrameLayout {

    private KLineView kView;
    private StockInfo stockInfo; // 设定报价详细数据
    private StockInfo stockInfo_old = new StockInfo();
    private Context kContext;
    private int kCycle; // 日k,周k,月k,1分钟,5分钟,30分钟,60分钟
    public static final int K_SCALE = 3; // 缩放
    public static final int K_SCROLL = 4; // 移动滚动
    public static final int K_POPUP_RULE = 5;
    public int k_Index;// 当前K线个数
    public boolean PopInfoFlag;// 弹出详细信息是否已经显示
    private View PopInfo;
    public int flag_move_showing = 0;// 1为放大缩小，2为移动(K线形态)，3为移动（分时图），4为移动（分时图中的均线上）
    public int flag_position_showing = 0;// 1为左边离开 ， 2为右边离开
    private int kPopupViewWidth = 0; // 设定详细框宽度
    private static final int POSITION_LEFT = 1;
    private static final int POSITION_RIGHT = 2;
    private TrendData mTrendData; // 分时数据
    private ArrayList<KLineInfo> kLineInfo = new ArrayList<KLineInfo>();
    private QlMobileApp mQlApp;
    public static String TAG = KLineLayout.class.getSimpleName();

    /**
     * Chains to the two-argument constructor, so initOption runs exactly once whichever
     * constructor is used.
     */
    public KLineLayout(Context context) {
        this(context, null);
    }

    public KLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOption(context);
    }

    public KLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOption(context);
    }

    /**
     * Both focus flags are set so the layout can take focus by touch as well as by keys; the app
     * singleton is fetched once here and kept.
     */
    public void initOption(Context context) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        mQlApp = QlMobileApp.getInstance();
        kContext = context;
        LinearLayout layoutmain = new LinearLayout(context);
        layoutmain.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams klp = new FrameLayout.LayoutParams(-2, -2);
        // k线部分综合布局View
        kView = new KLineView(context);
        layoutmain.addView(kView, klp);
        addView(layoutmain);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Does nothing when no detail view is present; otherwise removes it, clears the reference and
     * resets PopInfoFlag, so a repeated call is a no-op.
     */
    public void DismissInfo() {
        if (PopInfo != null) {
            this.removeView(PopInfo);
            PopInfo = null;
            PopInfoFlag = false;
        }
    }
}
