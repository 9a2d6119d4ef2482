package com.valmezo.netphone.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形（TYPE_CIRCLE）或圆角（TYPE_ROUND）图片：用 Xfermode 把图片裁成圆形或圆角矩形
 */
public class XCRoundImageViewByXfermode extends ImageView {

	public static final int TYPE_CIRCLE = 1;
	public static final int TYPE_ROUND = 2;

	private int type = TYPE_CIRCLE;
	private int roundBorderRadius = 10;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	public XCRoundImageViewByXfermode(Context context) {
		super(context);
	}

	public XCRoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setRoundBorderRadius(int roundBorderRadius) {
		this.roundBorderRadius = roundBorderRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(mask);
		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (type == TYPE_ROUND) {
			maskCanvas.drawRoundRect(new RectF(0, 0, w, h), roundBorderRadius, roundBorderRadius, maskPaint);
		} else {
			maskCanvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, maskPaint);
		}
		paint.setXfermode(xfermode);
		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		canvas.restoreToCount(layer);
		mask.recycle();
	}
}
