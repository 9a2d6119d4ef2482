/*
 * Checks the log-upload task against the servers that TestEnv starts. It signs in, writes four
 * dated log files into the app's file directory, runs UploadLogFileAsyncTask on the shared
 * executor and waits for its toast. It then reads the first saved upload record, opens the zip at
 * the recorded URL and lists its entries. Only three of the four logs may be packed, the two
 * newest among them, and the local zip must be gone afterwards.
 */
package com.valmezo.netphone.asyncTask;

import static org.junit.Assert.*;

import android.app.Activity;

import com.valmezo.netphone.commom.ThreadPoolManger;
import com.valmezo.netphone.utils.FileService;
import com.valmezo.qnbutel.TestEnv;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.FileUpload;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UploadLogFileAsyncTaskTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	@Test
	public void newestThreeLogFilesZippedUploadedAndSaved() throws Exception {
		StandInServer s = TestEnv.startServers();
		try {
			TestEnv.signIn(s, "13800000001");
			File dir = new File(FileService.getFilePath());
			dir.mkdirs();
			// Each file's content is its own date string, so a packed entry can be told apart by
			// its name alone.
			for (String day : new String[] { "2015-01-09", "2015-01-10", "2015-01-11", "2016-01-02" }) {
				FileWriter w = new FileWriter(new File(dir, "Log" + day + ".txt"));
				w.write(day);
				w.close();
			}
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			new UploadLogFileAsyncTask(a).executeOnExecutor(ThreadPoolManger.THREAD_POOL_EXECUTOR);
			// Polls until the latest toast shows the expected text, the test's only signal that
			// zipping, upload and save have all finished.
			TestEnv.await(() -> "上传日志文件成功".equals(ShadowToast.getTextOfLatestToast()));

			// The record must carry the account's nube number rather than the mobile number used
			// for sign-in.
			assertEquals("60000001", FileUpload.saved(s).get(0).get("nubeNumber"));
			ZipInputStream zip = new ZipInputStream(new URL(FileUpload.saved(s).get(0).get("fileURL")).openStream());
			List<String> names = new ArrayList<String>();
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				names.add(e.getName());
			}
			zip.close();
			assertEquals(3, names.size());
			assertTrue(names.toString(), names.contains("Log2016-01-02.txt") && names.contains("Log2015-01-11.txt"));
			// The temporary zip in the log directory must be deleted once the upload is done.
			assertFalse(new File(dir, "zipFile.zip").exists());
		} finally {
			// Stopping in finally frees the servers even when an assertion fails.
			s.stop();
		}
	}
}
