/*
 * Runs a logcat child process filtered to this process's pid and copies its output, on a
 * background thread, into a timestamped file on external storage. stop destroys the process, which
 * ends the copy loop. The singleton holds at most one such process at a time.
 */
package cn.obvolor.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.os.Environment;

/**
 * Writes this process's logcat into a file under the sdcard folder given by setLogDir.
 */
public class LogcatFileManager {

	private static final String TAG = "LogcatFileManager";
	private static LogcatFileManager instance;

	private String logDir = "";
	private Process process;

	public static synchronized LogcatFileManager getInstance() {
		if (instance == null) {
			instance = new LogcatFileManager();
		}
		return instance;
	}

	public void setLogDir(String dir) {
		// A null directory becomes empty, which places log files directly in the external storage
		// root.
		logDir = dir == null ? "" : dir;
	}

	public synchronized void start(String name) {
		// A second start while one is running is ignored, even with a different name.
		if (process != null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), logDir);
		if (!dir.exists() && !dir.mkdirs()) {
			CustomLog.e(TAG, "cannot create " + dir);
			return;
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		// The file name is the given name, an underscore, a 14-digit timestamp and .log.
		final File file = new File(dir, name + "_" + time + ".log");
		try {
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "--pid=" + android.os.Process.myPid() });
		} catch (IOException e) {
			CustomLog.e(TAG, "logcat not started: " + e.getMessage());
			return;
		}
		final InputStream in = process.getInputStream();
		Thread dumper = new Thread("logcat-" + name) {
			public void run() {
				byte[] buf = new byte[4096];
				FileOutputStream out = null;
				try {
					// Opened in append mode, so a repeated file name adds to the existing file.
					out = new FileOutputStream(file, true);
					int n;
					// read returns -1 once the destroyed process closes its output, which ends the
					// loop.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} catch (IOException e) {
					CustomLog.d(TAG, "logcat dump ended: " + e.getMessage());
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
				}
			}
		};
		dumper.start();
	}

	public synchronized void stop() {
		if (process != null) {
			// Destroying the process closes its pipe, so the dumper thread leaves its loop and
			// closes the file in its finally.
			process.destroy();
			process = null;
		}
	}
}
