/*
 * A clickable view that flips a boolean on each click and shows one of two caller-set background
 * resources for the current state. It reports real state changes to an optional listener.
 */
package com.valmezo.netphone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关，以开、关两张背景显示状态
 */
public class SwitchButton extends View {

	private boolean checked = false;
	/**
	 * 0 means not set, and updateBackground then leaves the current background as it is.
	 */
	private int onBackground = 0;
	private int offBackground = 0;
	private OnCheckedChangeListener listener = null;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton view, boolean isChecked);
	}

	public SwitchButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnBackgroundResource(int resId) {
		onBackground = resId;
		updateBackground();
	}

	public void setOffBackgroundResource(int resId) {
		offBackground = resId;
		updateBackground();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		listener = l;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * 状态改变时通知监听者
	 */
	public void setChecked(boolean isChecked) {
		// Setting the same state again returns early, so the listener fires only on an actual
		// change and not on repeated calls.
		if (checked == isChecked) {
			return;
		}
		checked = isChecked;
		updateBackground();
		if (listener != null) {
			listener.onCheckedChanged(this, checked);
		}
	}

	@Override
	public boolean performClick() {
		// The state is toggled before super runs, so any OnClickListener called from super already
		// sees the new value.
		setChecked(!checked);
		return super.performClick();
	}

	private void updateBackground() {
		int res = checked ? onBackground : offBackground;
		if (res != 0) {
			setBackgroundResource(res);
		}
	}
}
