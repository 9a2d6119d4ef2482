package com.valmezo.netphone.ui.activity.recorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.ui.activity.GalnefenSettingSetActivity;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import standin.FileUpload;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AudioDetectTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	/**
	 * The device's speaker and microphone: with echo, what the app writes to an AudioTrack is played from when it is
	 * written (or when the sound before it ends) and heard by the microphone DELAY ms later; without, the microphone
	 * hears silence. Reads give one 20 ms frame each in real time, as a microphone does.
	 */
	static class Room implements ShadowAudioRecord.AudioRecordSource, ShadowAudioTrack.OnAudioDataWrittenListener {
		/**
		 * Delay in ms between playback and the microphone hearing it; at 16 bytes per ms the echo
		 * lands 3200 bytes after the play position.
		 */
		static final int DELAY = 200;
		private final boolean echo;
		/**
		 * Microphone timeline in bytes, 16 per ms from the start; it begins as 10000 ms of silence
		 * and grows when echoed sound would run past its end.
		 */
		private byte[] heard = new byte[16 * 10000];
		/**
		 * Wall-clock ms of the first now() call, 0 until then; the speaker and the microphone both
		 * time from it.
		 */
		private long start;
		/**
		 * Byte position where the last written sound stops playing, so a write made before then is
		 * queued after it.
		 */
		private int played;
		/**
		 * Bytes handed to the microphone so far, which is also the timeline position of the next
		 * read.
		 */
		private int read;

		Room(boolean echo) {
			this.echo = echo;
			ShadowAudioRecord.setSource(this);
			ShadowAudioTrack.addAudioDataListener(this);
		}

		/**
		 * Elapsed time as a byte position at 16 per ms; the first call from either side starts the
		 * clock, and 100 ms later it returns 1600.
		 */
		private synchronized int now() {
			if (start == 0) {
				start = System.currentTimeMillis();
			}
			return (int) (System.currentTimeMillis() - start) * 16;
		}

		@Override
		public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
			// Sound plays from now, or from the end of earlier sound if that is later: with played
			// at 2000 and now at 1600, a 320-byte write plays from 2000 and played becomes 2320.
			int at = Math.max(now(), played);
			played = at + data.length;
			if (echo) {
				// Grows the timeline to hold the end of the echo, played plus 3200 bytes, keeping
				// what is already there.
				heard = Arrays.copyOf(heard, Math.max(heard.length, played + DELAY * 16));
				// Places the sound DELAY ms after its play start; in the example above it fills
				// bytes 5200 to 5520.
				System.arraycopy(data, 0, heard, at + DELAY * 16, data.length);
			}
		}

		@Override
		public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
			now();
			read += size;
			try {
				// Paces reads to real time by sleeping until the clock reaches the end of this
				// read: after ten 320-byte reads, read is 3200 (200 ms), so at 150 ms elapsed it
				// sleeps 50 ms. The sleep happens outside the lock, so writes can go on meanwhile.
				Thread.sleep(Math.max(read / 16 - (now() / 16), 0));
			} catch (InterruptedException e) {
				return 0;
			}
			synchronized (this) {
				// Zeroes the whole requested range first, so any part past the end of heard reads
				// as silence.
				Arrays.fill(b, off, off + size, (byte) 0);
				// Copies heard[read - size, read), clipped at the end of heard; once read is past
				// that end, the length is clamped to 0.
				System.arraycopy(heard, read - size, b, off, Math.max(Math.min(size, heard.length - read + size), 0));
			}
			return size;
		}
	}

	private Room room;
	private Application app;
	private DaoPreference pre;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pre = NetPhoneApplication.getPreference();
		// Each test starts undetected with no failures; the upload flag starts as true, so a test
		// can see a new result set it to false.
		pre.setKeyValue(PrefType.HAS_AUDIO_DETECTED_OK, "0");
		pre.setKeyValue(PrefType.HAS_AUDIO_DETECTED_NG_TIMES, "0");
		pre.setKeyValue(PrefType.AUDIO_DETECT_UPLOAD_SUCCESS, "true");
	}

	@After
	public void tearDown() {
		if (room != null) {
			ShadowAudioTrack.removeAudioDataListener(room);
		}
		// Removes the microphone source so no later test reads from this Room.
		ShadowAudioRecord.clearSource();
	}

	/**
	 * Robolectric records started activities without creating them; this takes the next recorded
	 * intent, checks it targets cls, then builds and sets up that activity from it.
	 */
	private Activity next(Class<?> cls) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls.asSubclass(Activity.class), i).setup().get();
	}

	/**
	 * Returns the showing dialog whose message is the detection prompt text, or null if there is
	 * none.
	 */
	private Dialog prompt() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) d.findViewById(R.id.tv_message);
			if (d.isShowing() && message != null && message.getText().toString().equals(app.getString(R.string.audio_detect_dialog))) {
				return d;
			}
		}
		return null;
	}

	private static boolean logged(StandInServer s, String path) {
		synchronized (s) {
			return s.log.contains(path);
		}
	}

	private void awaitResult(Activity detect, int text) throws InterruptedException {
		final TextView state = (TextView) detect.findViewById(R.id.audio_detect_state);
		final String want = detect.getString(text);
		// Waits for either final result, not only the wanted one, so a wrong outcome fails on the
		// assertion below instead of timing out.
		TestEnv.await(() -> state.getText().toString().equals(detect.getString(R.string.audio_detect_ok))
				|| state.getText().toString().equals(detect.getString(R.string.audio_detect_ng)));
		assertEquals(want, state.getText().toString());
	}

	@Test
	public void fromSettingsPassesWithEchoAndFailsInSilence() throws Exception {
		ActivityController<GalnefenSettingSetActivity> settings = Robolectric.buildActivity(GalnefenSettingSetActivity.class).setup();
		TextView detectState = (TextView) settings.get().findViewById(R.id.detect_state);
		assertEquals(app.getString(R.string.galnefen_setting_set_dectect_nok), detectState.getText().toString());
		settings.get().findViewById(R.id.detect_layout).performClick();
		Activity detect = next(AudioDetectActivity.class);
		assertEquals("SettingFragment", detect.getIntent().getStringExtra(CommonConstant.ToAudioDetectKEY));

		// The Room must exist before the start press so the recorder reads from it.
		room = new Room(true);
		detect.findViewById(R.id.audio_detect_start_btn).performClick();
		awaitResult(detect, R.string.audio_detect_ok);
		assertEquals("1", pre.getKeyValue(PrefType.HAS_AUDIO_DETECTED_OK, ""));
		assertEquals("0", pre.getKeyValue(PrefType.HAS_AUDIO_DETECTED_NG_REASON, ""));
		int tail = Integer.parseInt(pre.getKeyValue(PrefType.KEY_ECHO_TAIL, ""));
		// The measured echo tail must fall within 100 ms of the Room's 200 ms delay.
		assertTrue("echo tail " + tail, tail >= Room.DELAY - 100 && tail <= Room.DELAY + 100);
		assertEquals("false", pre.getKeyValue(PrefType.AUDIO_DETECT_UPLOAD_SUCCESS, ""));
		// Pausing and resuming the settings page makes it show the stored result, now as an empty
		// state text.
		settings.pause().resume();
		assertEquals("", detectState.getText().toString());

		// Detaches the echoing Room first; otherwise it would keep receiving writes as a second
		// listener.
		ShadowAudioTrack.removeAudioDataListener(room);
		room = new Room(false);
		detect.findViewById(R.id.audio_detect_start_btn).performClick();
		awaitResult(detect, R.string.audio_detect_ng);
		assertEquals("0", pre.getKeyValue(PrefType.HAS_AUDIO_DETECTED_OK, ""));
		assertEquals(AudioDetectActivity.NG_NO_ECHO, pre.getKeyValue(PrefType.HAS_AUDIO_DETECTED_NG_REASON, ""));
		assertEquals("1", pre.getKeyValue(PrefType.HAS_AUDIO_DETECTED_NG_TIMES, ""));
	}

	@Test
	public void fromMainPromptFailsThenRecordingUploadedOnResumeRetriedAfterFailure() throws Exception {
		StandInServer s = TestEnv.startServers();
		try {
			TestEnv.signIn(s, "13800000001");
			String logUrl = pre.getKeyValue(PrefType.LOG_UPLOAD_SERVER_URL, "");
			pre.setKeyValue(PrefType.LOG_UPLOAD_SERVER_URL, s.url("/down/"));
			ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
			Dialog prompt = prompt();
			room = new Room(false);
			prompt.findViewById(R.id.btn_dialog_ok).performClick();
			Activity detect = next(AudioDetectActivity.class);
			awaitResult(detect, R.string.audio_detect_ng);
			assertEquals("1", pre.getKeyValue(PrefType.HAS_AUDIO_DETECTED_NG_TIMES, ""));

			main.pause().resume();
			// Waits until the wrong address was requested and no AsyncTask pool thread is still
			// active, then idles the looper so the task's result is delivered before the failure
			// is checked.
			TestEnv.await(() -> logged(s, "/down/Interface/saveFileURL.html")
					&& ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("false", pre.getKeyValue(PrefType.AUDIO_DETECT_UPLOAD_SUCCESS, ""));
			assertTrue(FileUpload.saved(s).isEmpty());

			// Restores the earlier address; the next resume retries the upload, and this time it
			// succeeds.
			pre.setKeyValue(PrefType.LOG_UPLOAD_SERVER_URL, logUrl);
			main.pause().resume();
			TestEnv.await(() -> "true".equals(pre.getKeyValue(PrefType.AUDIO_DETECT_UPLOAD_SUCCESS, "")));
			String info = FileUpload.saved(s).get(0).get("fileURL");
			assertTrue(info, info.startsWith("(Tag:AudioDetect;Ret:2;Device:"));
			// 15 is the length of ")RecordFileUrl:", so url is everything after it.
			String url = info.substring(info.indexOf(")RecordFileUrl:") + 15);
			byte[] recorded = Files.readAllBytes(new File(detect.getFilesDir(), AudioDetectActivity.RECORD_FILE_NAME).toPath());
			assertTrue(recorded.length > 0);
			// What the server serves at that address must equal the recording stored in the app's
			// files directory.
			assertArrayEquals(recorded, new URL(url).openStream().readAllBytes());
		} finally {
			s.stop();
		}
	}

	@Test
	public void noPromptAfterFiveFailuresOrWithTheModelsEchoTailFromUmeng() throws Exception {
		StandInServer s = TestEnv.startServers();
		String umeng = "umeng.echoTail:" + Build.MODEL.toUpperCase();
		try {
			TestEnv.signIn(s, "13800000001");
			// With five failures already counted, the main screen shows no prompt.
			pre.setKeyValue(PrefType.HAS_AUDIO_DETECTED_NG_TIMES, "5");
			Robolectric.buildActivity(MainFragmentActivity.class).setup();
			assertNull(prompt());

			pre.setKeyValue(PrefType.HAS_AUDIO_DETECTED_NG_TIMES, "0");
			// With an echo tail for this device model given as a system property, the main screen
			// shows no prompt and stores a pass and that tail without any run.
			System.setProperty(umeng, "160");
			Robolectric.buildActivity(MainFragmentActivity.class).setup();
			assertNull(prompt());
			assertEquals("1", pre.getKeyValue(PrefType.HAS_AUDIO_DETECTED_OK, ""));
			assertEquals("160", pre.getKeyValue(PrefType.KEY_ECHO_TAIL, ""));
		} finally {
			// Cleared so the property does not carry over into later tests in the same process.
			System.clearProperty(umeng);
			s.stop();
		}
	}
}
