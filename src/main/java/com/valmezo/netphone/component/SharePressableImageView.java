/*
 * Stacks a centre-cropped ImageView under a clickable TextView, and both fill the frame. The top
 * layer's selector background shades the picture when pressed, and that layer receives the clicks.
 */
package com.valmezo.netphone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmezo.qnbutel.R;

/**
 * 可按压的图片：图片上盖一层透明视图，按下时变暗，点击事件设在这层视图上
 */
public class SharePressableImageView extends FrameLayout {

	/**
	 * Public so callers can set the picture here and attach click listeners to pressableTextview.
	 */
	public ImageView shareImageview;
	public TextView pressableTextview;

	public SharePressableImageView(Context context) {
		this(context, null);
	}

	public SharePressableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shareImageview = new ImageView(context);
		shareImageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(shareImageview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pressableTextview = new TextView(context);
		pressableTextview.setBackgroundResource(R.drawable.share_pressable_selector);
		pressableTextview.setClickable(true);
		// Added after the image so it is drawn on top and gets touch events first.
		addView(pressableTextview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
