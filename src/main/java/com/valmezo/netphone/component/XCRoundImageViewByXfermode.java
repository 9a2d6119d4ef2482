/*
 * Draws the ImageView's content clipped either to a centred circle or, for TYPE_ROUND, to a
 * rounded rectangle covering the whole view. The setters store the shape settings and request a
 * redraw.
 */
package com.valmezo.netphone.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形（TYPE_CIRCLE）或圆角（TYPE_ROUND）图片：按圆形或圆角矩形裁剪绘制
 */
public class XCRoundImageViewByXfermode extends ImageView {

	public static final int TYPE_CIRCLE = 1;
	public static final int TYPE_ROUND = 2;

	private int type = TYPE_CIRCLE;
	/**
	 * Corner radius in pixels, used for both x and y, and read only when type is TYPE_ROUND.
	 */
	private int roundBorderRadius = 10;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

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
		clipPath.reset();
		if (type == TYPE_ROUND) {
			rect.set(0, 0, w, h);
			clipPath.addRoundRect(rect, roundBorderRadius, roundBorderRadius, Path.Direction.CW);
		} else {
			clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
