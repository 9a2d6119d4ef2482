package com.galnefen.p2p.standard.utils;

import android.util.Log;

import com.galnefen.connectevent.base.CommonConstant;

/**
 * Log of the call library, tagged with CommonConstant.LOG_ROOT; each line starts with the calling class and method.
 */
public class LogUtil {

	public static void d(String msg) {
		Log.d(CommonConstant.LOG_ROOT, caller() + msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(CommonConstant.LOG_ROOT, caller() + msg, tr);
	}

	public static void begin(String msg) {
		Log.d(CommonConstant.LOG_ROOT, caller() + "begin " + msg);
	}

	public static void end(String msg) {
		Log.d(CommonConstant.LOG_ROOT, caller() + "end " + msg);
	}

	private static String caller() {
		StackTraceElement e = new Throwable().getStackTrace()[2];
		String cls = e.getClassName();
		return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + ": ";
	}
}
