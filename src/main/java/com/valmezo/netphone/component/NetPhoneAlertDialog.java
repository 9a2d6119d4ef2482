/*
 * Collects up to two labelled choices and shows them through BottomMenuWindow, first above second;
 * a choice not added is left out, and adding one again replaces it.
 */
package com.valmezo.netphone.component;

import android.app.Activity;

import com.valmezo.netphone.bean.BottomMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 两个按钮的底部选择框
 */
public class NetPhoneAlertDialog {

	private final Activity mActivity;
	private BottomMenuItem first = null;
	private BottomMenuItem second = null;

	public NetPhoneAlertDialog(Activity activity) {
		mActivity = activity;
	}

	public void addButtonFirst(BottomMenuWindow.MenuClickedListener listener, String text) {
		// Resource 0 keeps the default button background.
		first = new BottomMenuItem(0, text, listener);
	}

	public void addButtonSecond(BottomMenuWindow.MenuClickedListener listener, String text) {
		second = new BottomMenuItem(0, text, listener);
	}

	public void show() {
		List<BottomMenuItem> items = new ArrayList<BottomMenuItem>();
		if (first != null) {
			items.add(first);
		}
		if (second != null) {
			items.add(second);
		}
		new BottomMenuWindow(mActivity, items).show();
	}
}
