package com.umeng.analytics;

import android.content.Context;

/**
 * STAND-IN for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry here serves.
 * Analytics records nothing. The online parameters come from the system properties "umeng.<key>" (empty when unset).
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return System.getProperty("umeng." + key, "");
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void reportError(Context context, String error) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
