/*
 * A plain TextView subclass that adds no behaviour beyond the two standard constructors.
 */
package com.valmezo.netphone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字控件（关于界面的应用信息）
 */
public class XTextView extends TextView {

	public XTextView(Context context) {
		super(context);
	}

	public XTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
