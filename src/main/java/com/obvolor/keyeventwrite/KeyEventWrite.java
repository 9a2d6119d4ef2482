package com.obvolor.keyeventwrite;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.os.Environment;

/**
 * Appends the key events of a meeting ("<code>_<ok|fail>_<accountId>_<text>"), one line each with its time, to
 * keyevent.txt under the sdcard folder named by PATH.
 */
public class KeyEventWrite {

	public static final String PATH = "com.valmezo.netphoneip/keyevent";

	public static synchronized boolean write(String event) {
		File dir = new File(Environment.getExternalStorageDirectory(), PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		FileWriter out = null;
		try {
			out = new FileWriter(new File(dir, "keyevent.txt"), true);
			out.write(time + " " + event + "\n");
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
