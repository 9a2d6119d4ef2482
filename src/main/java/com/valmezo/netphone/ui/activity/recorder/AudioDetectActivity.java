package com.valmezo.netphone.ui.activity.recorder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.qnbutel.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 声音检测: plays the test tones through MediaHelper3 while recording the microphone, then looks
 * for the echo of the marker tones in the recording. The delay of the first loud frame is the echo
 * tail. Opened from the main screen's prompt ("NetPhoneGuideActivity", which starts at once) and
 * from settings ("SettingFragment") through CommonConstant.ToAudioDetectKEY.
 */
public class AudioDetectActivity extends BaseActivity implements IMediaHelperCb {

	public static final String FROM_MAIN_PROMPT = "NetPhoneGuideActivity";
	public static final String RECORD_FILE_NAME = "asyRecord.pcm";

	/** NG reasons: nothing recorded, or the tones were not heard. */
	public static final String NG_NO_RECORD = "1";
	public static final String NG_NO_ECHO = "2";

	/** Mean absolute sample value of a 20 ms frame that counts as sound (about -40 dBFS). */
	private static final int LOUD_LEVEL = 330;
	private static final int FRAME_BYTES = 320;

	private TextView stateText;
	private Button startBtn;
	private boolean detecting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_detect_layout);
		TitleBar tb = getTitleBar();
		tb.enableBack();
		tb.setTitle(getString(R.string.audio_detect_title));
		stateText = (TextView) findViewById(R.id.audio_detect_state);
		startBtn = (Button) findViewById(R.id.audio_detect_start_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDetect();
			}
		});
		String from = getIntent().getStringExtra(CommonConstant.ToAudioDetectKEY);
		logD("声音检测 from:" + from);
		if (savedInstanceState == null && FROM_MAIN_PROMPT.equals(from)) {
			startDetect();
		}
	}

	private void startDetect() {
		if (detecting) {
			return;
		}
		detecting = true;
		startBtn.setEnabled(false);
		stateText.setText(R.string.audio_detect_running);
		MediaHelper3 helper = MediaHelper3.instance(getApplicationContext());
		helper.setCallback(this);
		helper.syncPlayAndRecord(new File(getFilesDir(), RECORD_FILE_NAME).getAbsolutePath());
	}

	/**
	 * Sent on the record thread before it closes the file: the judgement waits for that thread to
	 * end, then stores the result and shows it.
	 */
	@Override
	public void notifyEvt(int evt, Object data) {
		if (evt != EVT_RECORD_END) {
			return;
		}
		final Thread recordThread = Thread.currentThread();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					recordThread.join();
				} catch (InterruptedException e) {
					logE("声音检测等待录音结束", e);
				}
				final boolean ok = saveResult(new File(getFilesDir(), RECORD_FILE_NAME));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						detecting = false;
						startBtn.setEnabled(true);
						stateText.setText(ok ? R.string.audio_detect_ok : R.string.audio_detect_ng);
					}
				});
			}
		}).start();
	}

	/**
	 * Judges the recording and stores the result; the recording is marked for upload either way.
	 */
	private boolean saveResult(File record) {
		DaoPreference pre = NetPhoneApplication.getPreference();
		int echoTail = -1;
		String reason = NG_NO_RECORD;
		try {
			echoTail = findEchoTail(record);
			reason = echoTail < 0 ? NG_NO_ECHO : "0";
		} catch (IOException e) {
			logE("读取录音文件失败", e);
		}
		logD("声音检测 reason:" + reason + " echoTail:" + echoTail);
		pre.setKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_NG_REASON, reason);
		if (echoTail >= 0) {
			pre.setKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_OK, "1");
			pre.setKeyValue(DaoPreference.PrefType.KEY_ECHO_TAIL, echoTail + "");
		} else {
			int ngTimes = Integer.parseInt(pre.getKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_NG_TIMES, "0"));
			pre.setKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_OK, "0");
			pre.setKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_NG_TIMES, (ngTimes + 1) + "");
		}
		pre.setKeyValue(DaoPreference.PrefType.AUDIO_DETECT_UPLOAD_SUCCESS, "false");
		return echoTail >= 0;
	}

	/**
	 * The recording starts at the marker tones, so the start of the first frame loud enough to be
	 * their echo, in ms, is the echo tail; -1 when no frame is. IOException when nothing was
	 * recorded.
	 */
	private static int findEchoTail(File record) throws IOException {
		if (!record.exists() || record.length() < FRAME_BYTES) {
			throw new IOException("no recording: " + record);
		}
		InputStream in = new BufferedInputStream(new FileInputStream(record));
		try {
			byte[] frame = new byte[FRAME_BYTES];
			for (int n = 0; readFrame(in, frame); n++) {
				long sum = 0;
				for (int i = 0; i < FRAME_BYTES; i += 2) {
					sum += Math.abs((short) ((frame[i] & 0xff) | (frame[i + 1] << 8)));
				}
				if (sum / (FRAME_BYTES / 2) >= LOUD_LEVEL) {
					return n * 20;
				}
			}
			return -1;
		} finally {
			in.close();
		}
	}

	private static boolean readFrame(InputStream in, byte[] frame) throws IOException {
		int off = 0;
		while (off < frame.length) {
			int n = in.read(frame, off, frame.length - off);
			if (n < 0) {
				return false;
			}
			off += n;
		}
		return true;
	}
}
