/*
 * Paints one fixed four-point polygon in translucent yellow over a white background, using
 * hard-coded pixel coordinates that do not change with the view's size.
 */
package com.sellalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MyRegionView extends View {

	public MyRegionView(Context context) {
		super(context);
	}

	public MyRegionView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyRegionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setBackgroundColor(Color.WHITE);
		Paint mField = new Paint();
		mField.setAntiAlias(true);
		Path mFieldPath = new Path();
		
		mFieldPath.moveTo(450f, 50f);
		mFieldPath.lineTo(350f, 30f);
		mFieldPath.lineTo(250f, 160f);
		mFieldPath.lineTo(50f, 450f);
		mFieldPath.close();
		// Alpha 200 of 255 leaves the fill about 78 percent opaque; close() joins (50, 450) back
		// to (450, 50), so the four points form one filled shape.
		mField.setARGB(200, 255, 215, 0);
		canvas.drawPath(mFieldPath, mField);
	}
}
