package com.valmezo.netphone.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.umeng.analytics.MobclickAgent;

/**
 * 应用日志，错误日志同时记下，待上报友盟
 */
public class LogUtil {

	private static final String TAG = "NetPhone";
	private static final String TAG_JMEETING = "JMeetingManager";
	private static final int MAX_EVENTS = 50;
	private static final List<String> errorEvents = new ArrayList<String>();

	public static void d(String msg) {
		Log.d(TAG, callerName() + " " + msg);
	}

	public static void d(String tag, String method, String msg) {
		Log.d(tag, method + " " + msg);
	}

	public static void i(String tag, String method, String sep, String what, String msg) {
		Log.i(tag, method + " " + sep + what + " " + msg);
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, callerName() + " " + msg, e);
		addEvent(msg, e);
	}

	public static void e(String tag, String method, String msg, Throwable e) {
		Log.e(tag, method + " " + msg, e);
		addEvent(tag + " " + method + " " + msg, e);
	}

	public static void begin(String msg) {
		Log.i(TAG, callerName() + " #begin " + msg);
	}

	public static void end(String msg) {
		Log.i(TAG, callerName() + " #end " + msg);
	}

	public static void testD_JMeetingManager(String msg) {
		Log.d(TAG_JMEETING, msg);
	}

	/**
	 * 把记下的错误日志上报友盟，并清空
	 */
	public static void removeEventToUmeng() {
		List<String> events;
		synchronized (errorEvents) {
			events = new ArrayList<String>(errorEvents);
			errorEvents.clear();
		}
		for (String event : events) {
			MobclickAgent.reportError(null, event);
		}
	}

	private static void addEvent(String msg, Throwable e) {
		synchronized (errorEvents) {
			if (errorEvents.size() >= MAX_EVENTS) {
				errorEvents.remove(0);
			}
			errorEvents.add(msg + (e == null ? "" : " " + Log.getStackTraceString(e)));
		}
	}

	private static String callerName() {
		StackTraceElement[] st = new Throwable().getStackTrace();
		if (st.length > 2) {
			String cls = st[2].getClassName();
			return cls.substring(cls.lastIndexOf('.') + 1) + "." + st[2].getMethodName();
		}
		return "";
	}
}
