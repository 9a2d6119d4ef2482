/*
 * Draws one anti-aliased ring in the middle of the view. Its colour, alpha, stroke width and
 * radius come from the FamilyCircle styled attributes and can be changed through setters. The
 * setters only store values; the ring picks them up on the next draw, which startInvalidate
 * requests.
 */
package com.valmezo.netphone.ui.activity.onekeyvisit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.valmezo.qnbutel.R;

public class FamilyCircle extends View {
	private static final String TAG = "FamilyCircle";
	private int circleColor; // 圆环的颜色
	private float circleWidth;// 圆环的宽度
	private float radiusF;// 圆环的半径
	private int circleAlpha; // 圆环透明度

	private Paint paint = new Paint();

	public static final int STROKE = 0;
	public static final int FILL = 1;
	private int style;

	public int getCircleAlpha() {
		return circleAlpha;
	}

	public void setCircleAlpha(int circleAlpha) {
		this.circleAlpha = circleAlpha;
	}

	public FamilyCircle(Context context) {
		this(context, null);
	}

	public FamilyCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FamilyCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by index in the styleable array: 0 is the colour (default blue), 1
		// the alpha (default 255), 2 the stroke width and 4 the radius (both default 5 pixels),
		// and 5 an int defaulting to 0. The array is recycled once all of them are read.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FamilyCircle);
		 circleWidth = mTypedArray.getDimension(2, 5);
		 style = mTypedArray.getInt(5, 0);
		radiusF = mTypedArray.getDimension(4, 5);

		circleColor = mTypedArray.getColor(0, Color.BLUE);
		circleAlpha = mTypedArray.getInt(1, 255);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre is the view's own middle, so a 100 by 60 view draws around (50, 30). The
		// radius is truncated, so 12.7 becomes 12, and half the stroke lies outside that radius.
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		int radius = (int) radiusF;

		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(circleWidth);
		// Alpha is set after the colour because setColor also replaces the paint's alpha with the
		// colour's own.
		paint.setAlpha(circleAlpha);
		paint.setAntiAlias(true);
		canvas.drawCircle(centerX, centerY, radius, paint);
		Log.d(TAG, "centerX="+centerX+"|centerY="+centerY+"|radius="+radius);
	}

	/**
	 * 获取圆环的颜色
	 */
	public int getCricleColor() {
		return circleColor;
	}

	/**
	 * 设置圆环的颜色
	 */
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	/**
	 * 获取圆环的宽度
	 */
	public float getRoundWidth() {
		return circleWidth;
	}

	/**
	 * 设置圆环的宽度
	 */
	public void setRoundWidth(float roundWidth) {
		this.circleWidth = roundWidth;
	}

	/**
	 * 获取圆环的半径
	 */
	public float getRadiusF() {
		return radiusF;
	}

	/**
	 * 设置圆环的半径
	 */
	public void setRadiusF(float radiusF) {
		this.radiusF = radiusF;
	}

	public void startInvalidate() {
		invalidate();
	}
}
