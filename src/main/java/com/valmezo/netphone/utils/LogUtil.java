package com.valmezo.netphone.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.umeng.analytics.MobclickAgent;

/**
 * 应用日志：写入logcat和日志目录下的按天日志文件 Log<yyyy-MM-dd>.txt，错误日志同时记下，待上报友盟
 */
public class LogUtil {

	private static final String TAG = "NetPhone";
	private static final String TAG_JMEETING = "JMeetingManager";
	private static final int MAX_EVENTS = 50;
	private static final List<String> errorEvents = new ArrayList<String>();
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

	public static void d(String msg) {
		msg = callerName() + " " + msg;
		Log.d(TAG, msg);
		write("D", TAG, msg);
	}

	public static void d(String tag, String method, String msg) {
		msg = method + " " + msg;
		Log.d(tag, msg);
		write("D", tag, msg);
	}

	public static void i(String tag, String method, String sep, String what, String msg) {
		msg = method + " " + sep + what + " " + msg;
		Log.i(tag, msg);
		write("I", tag, msg);
	}

	public static void e(String msg, Throwable e) {
		String text = callerName() + " " + msg;
		Log.e(TAG, text, e);
		write("E", TAG, text + "\n" + Log.getStackTraceString(e));
		addEvent(msg, e);
	}

	public static void e(String tag, String method, String msg, Throwable e) {
		Log.e(tag, method + " " + msg, e);
		write("E", tag, method + " " + msg + "\n" + Log.getStackTraceString(e));
		addEvent(tag + " " + method + " " + msg, e);
	}

	public static void begin(String msg) {
		msg = callerName() + " #begin " + msg;
		Log.i(TAG, msg);
		write("I", TAG, msg);
	}

	public static void end(String msg) {
		msg = callerName() + " #end " + msg;
		Log.i(TAG, msg);
		write("I", TAG, msg);
	}

	public static void testD_JMeetingManager(String msg) {
		Log.d(TAG_JMEETING, msg);
		write("D", TAG_JMEETING, msg);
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

	private static synchronized void write(String level, String tag, String msg) {
		Date now = new Date();
		File dir = new File(FileService.getFilePath());
		FileWriter out = null;
		try {
			dir.mkdirs();
			out = new FileWriter(new File(dir, "Log" + DAY.format(now) + ".txt"), true);
			out.write(TIME.format(now) + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.w(TAG, "日志文件写入失败: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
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
