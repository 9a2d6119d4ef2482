/*
 * Wraps the back button, title and right button found by id under a given root view, and lets an
 * activity set their text, clicks and visibility. setBack, enableBack and enableRightBtn make
 * their button visible.
 */
package com.valmezo.netphone.component;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmezo.qnbutel.R;

/**
 * 标题栏：界面布局中 title_bar 的返回按钮、标题和右侧按钮
 */
public class TitleBar {

	private final Activity mActivity;
	private final TextView backBtn;
	private final TextView titleTxt;
	private final TextView rightBtn;

	public TitleBar(Activity activity, View root) {
		mActivity = activity;
		// Each lookup is cast to TextView, so the views under these ids must be TextViews.
		backBtn = (TextView) root.findViewById(R.id.title_back);
		titleTxt = (TextView) root.findViewById(R.id.title_txt);
		rightBtn = (TextView) root.findViewById(R.id.title_right_btn);
	}

	public void setTitle(String title) {
		titleTxt.setText(title);
	}

	/**
	 * 显示返回按钮，点击关闭界面
	 */
	public void enableBack() {
		setBack(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	public void setBack(String text, View.OnClickListener listener) {
		// A null text keeps whatever label the layout already gives the button.
		if (text != null) {
			backBtn.setText(text);
		}
		backBtn.setOnClickListener(listener);
		backBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示右侧按钮
	 * @param text 按钮文字，可为空
	 * @param drawableRes 按钮图标，0为无
	 */
	public void enableRightBtn(String text, int drawableRes, View.OnClickListener listener) {
		rightBtn.setText(TextUtils.isEmpty(text) ? "" : text);
		// A drawable of 0 keeps the existing background, and an empty or null text clears the
		// label.
		if (drawableRes != 0) {
			rightBtn.setBackgroundResource(drawableRes);
		}
		rightBtn.setOnClickListener(listener);
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void setRightBtnVisibility(int visibility) {
		rightBtn.setVisibility(visibility);
	}
}
