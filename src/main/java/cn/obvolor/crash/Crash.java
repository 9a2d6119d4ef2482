/*
 * Installs itself as the default uncaught-exception handler. On a crash it writes the thread name
 * and stack trace to a timestamped text file, then passes the crash to the handler it replaced.
 * setDir may be called any time before a crash; dir defaults to the storage root.
 */
package cn.obvolor.crash;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.os.Environment;

import cn.obvolor.log.CustomLog;

/**
 * Writes an uncaught exception's stack trace into a file under the sdcard folder given by setDir, then hands the
 * exception on to the handler that was there before.
 */
public class Crash implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "Crash";

	private String dir = "";
	private String name;
	private Thread.UncaughtExceptionHandler previous;

	public void setDir(String dir) {
		this.dir = dir == null ? "" : dir;
	}

	public void init(Context context, String name) {
		this.name = name;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when this handler is already installed keeps previous from pointing at itself,
		// which would make chaining recurse forever.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		// The result of mkdirs is not checked; if the folder is missing, FileWriter throws and the
		// catch logs it.
		folder.mkdirs();
		try {
			PrintWriter out = new PrintWriter(new FileWriter(new File(folder, name + "_crash_" + time + ".txt")));
			out.println("thread: " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			CustomLog.e(TAG, "crash not written: " + e.getMessage());
		}
		// Chaining runs even when writing failed; with no previous handler, the method simply
		// returns.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
