package com.galnefen.connectevent.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

public class CommonUtil {

	private static final long DOUBLE_CLICK_MS = 1000;
	private static final SparseArray<Long> lastClicks = new SparseArray<Long>();

	/** "mm:ss", or "h:mm:ss" from an hour on. */
	public static String secToTime(int seconds) {
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}

	/** true when the control with this id was clicked less than a second ago. */
	public static boolean isFastDoubleClick(int id) {
		long now = SystemClock.elapsedRealtime();
		Long last = lastClicks.get(id);
		lastClicks.put(id, now);
		return last != null && now - last < DOUBLE_CLICK_MS;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The text cut to maxLength characters, with "..." when cut. */
	public static String getFormatString(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, maxLength) + "...";
	}
}
