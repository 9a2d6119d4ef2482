/*
 * Clips the image to a rounded rectangle the size of the view before normal drawing runs.
 */
package com.valmezo.netphone.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 setRound 设定的圆角半径（像素）裁剪绘制
 */
public class RoundCornerImageView extends ImageView {

	private int round = 0;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置圆角半径
	 * @param round 像素
	 */
	public void setRound(int round) {
		this.round = round;
		// Redraws so the new radius shows at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of 0 or less skips clipping, so the view draws like a plain ImageView.
		if (round > 0) {
			// The path is rebuilt on each draw so size changes take effect, while the path and
			// rect are reused fields to avoid allocating in onDraw.
			clipPath.reset();
			rect.set(0, 0, getWidth(), getHeight());
			clipPath.addRoundRect(rect, round, round, Path.Direction.CW);
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}
}
