/*
 * Shows a bottom-anchored dialog built from a list of menu items: each item becomes a button
 * inflated into the menu layout in list order, and a tap closes the dialog before running that
 * item's listener. The cancel button only closes the dialog. The constructor only builds the
 * dialog; show must be called to display it.
 */
package com.valmezo.netphone.component;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valmezo.netphone.bean.BottomMenuItem;
import com.valmezo.qnbutel.R;

import java.util.List;

/**
 * 底部弹出菜单：一列菜单按钮和取消按钮，点击按钮后关闭
 */
public class BottomMenuWindow {

	private final Dialog dialog;

	public interface MenuClickedListener {
		void onMenuClicked();
	}

	public BottomMenuWindow(Activity activity, List<BottomMenuItem> items) {
		dialog = new Dialog(activity, R.style.CommonDialogStyle);
		dialog.setContentView(R.layout.bottom_menu_window);
		LinearLayout menuLayout = (LinearLayout) dialog.findViewById(R.id.bottom_menu_layout);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (final BottomMenuItem item : items) {
			Button btn = (Button) inflater.inflate(R.layout.bottom_menu_item, menuLayout, false);
			btn.setText(item.getBtnText());
			// A resource id of 0 keeps the background from the button layout.
			if (item.getBtnRes() != 0) {
				btn.setBackgroundResource(item.getBtnRes());
			}
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing first means a listener that opens another window or finishes the
					// page does not leave this menu showing.
					dismiss();
					if (item.getClickListener() != null) {
						item.getClickListener().onMenuClicked();
					}
				}
			});
			menuLayout.addView(btn);
		}
		dialog.findViewById(R.id.bottom_menu_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width and content height, so the menu spans the bottom edge of the screen.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
