/*
 * Shows a list of menu rows taken from a static list that a caller must set through setMenuInfo
 * before starting the activity. onCreate inflates one row per MenuInfo, giving it the entry's text
 * and left icon. Tapping a row closes the menu and then calls that entry's listener, and tapping
 * the root closes it.
 */
package com.valmezo.netphone.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.qnbutel.R;

import java.util.List;

/**
 * 弹出菜单：菜单项由setMenuInfo在启动前传入，点击某项先关闭菜单再执行该项的点击事件，点击菜单外关闭
 */
public class PopDialogActivity extends BaseActivity {

	/**
	 * The list is static, so it outlives the activity and stays in place across launches until it
	 * is replaced. A launch without a fresh setMenuInfo shows the earlier menu, or no rows if none
	 * was ever set.
	 */
	private static List<MenuInfo> mMenuInfo;

	public static void setMenuInfo(List<MenuInfo> menuInfo) {
		mMenuInfo = menuInfo;
	}

	public static class MenuInfo {
		public int iconRes;
		public String text;
		public View.OnClickListener listener;

		public MenuInfo(int iconRes, String text, View.OnClickListener listener) {
			this.iconRes = iconRes;
			this.text = text;
			this.listener = listener;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_dialog_activity);
		findViewById(R.id.pop_dialog_root).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout menu = (LinearLayout) findViewById(R.id.pop_menu_layout);
		// With no list, only the tap-to-close handler is wired and the menu stays empty.
		if (mMenuInfo == null) {
			return;
		}
		for (final MenuInfo info : mMenuInfo) {
			TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.pop_dialog_item, menu, false);
			item.setText(info.text);
			// The icon is drawn to the left of the text, and 0 in the other slots means no
			// drawable there.
			item.setCompoundDrawablesWithIntrinsicBounds(info.iconRes, 0, 0, 0);
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// finish() only marks the activity to close, so the listener still runs right
					// after it with the tapped row as its view.
					finish();
					if (info.listener != null) {
						info.listener.onClick(v);
					}
				}
			});
			menu.addView(item);
		}
	}
}
