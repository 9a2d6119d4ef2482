/*
 * Process-wide crash handler: init installs the singleton as the default handler and remembers the
 * previous one, and each uncaught exception is logged and then passed on to it.
 */
package com.valmezo.netphone.commom;

import android.content.Context;

import com.valmezo.netphone.utils.LogUtil;

/**
 * 崩溃日志收集：未捕获的异常写入日志文件后，交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would save this handler as its own predecessor, and
		// uncaughtException would call itself forever.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e("程序异常退出，线程:" + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
