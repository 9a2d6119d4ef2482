package com.valmezo.sipsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.obvolor.log.CustomLog;

/**
 * STAND-IN for the native media engine (audio/video send and receive, GL rendering, screen-share stream), which is a
 * device library not available here. It carries no media: it accepts the calls MediaPlaySDK and MediaView make,
 * answers with the values they check, and reports on its own thread, through the MediaPlayListener, the status codes
 * the engine sends: 1/2 after initmediaplay (init ok / failed), 5 or 7 after startspeak on mic 1 or 2. Like the
 * engine it is one per process: every listener set since the last removeMeidaPlayListener gets every report
 * (MediaPlaySDK acts only on the init and speak codes of the operation it has pending). releasemediaplay reports
 * nothing: the SDK that releases has stopped listening before, and a release code would end the media of any other
 * SDK of the process as if its own release had been done.
 */
public class SipSdkJni {

	private static final String TAG = "SipSdkJni";

	/** the engine's receive port for interjection (插话) video */
	private static final int INTERPOSE_RECV_PORT = 8060;

	private static final List<MediaPlayListener> listeners = new CopyOnWriteArrayList<MediaPlayListener>();

	private static final ExecutorService reporter = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SipSdkJni-callback");
			t.setDaemon(true);
			return t;
		}
	});

	private static volatile boolean interposeSending;

	private static final List<String> interposeReceiving = new CopyOnWriteArrayList<String>();

	public static void initJni() {
	}

	public static void SetInitParam(String logCfgPath, String logFileOutPath, String libPath) {
	}

	public static void setMediaPlayListener(MediaPlayListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeMeidaPlayListener() {
		listeners.clear();
	}

	public static int initmediaplay(String localIp, int videoRecvPort, int chipPort, int mic1AudioPort,
			int mic2AudioPort, String rcUrl, String token, String meetingId, String accountId, int mic2Static,
			int isAutoGain, int agentRecvPort, int agentSendPort, int previewWidth, int previewHeight) {
		CustomLog.d(TAG, "initmediaplay meeting " + meetingId + " account " + accountId);
		if (isEmpty(meetingId) || isEmpty(accountId)) {
			return -1;
		}
		report(previewWidth > 0 && previewHeight > 0 ? 1 : 2);
		return 0;
	}

	public static void releasemediaplay() {
		interposeSending = false;
		interposeReceiving.clear();
	}

	public static void SetNetInfo(String localIp, int netType, int speed, int rssi) {
	}

	/** @return the mic id on success */
	public static int startview(Object surface, int micId) {
		return isMic(micId) ? micId : -1;
	}

	public static int stopview(int micId) {
		return isMic(micId) ? 0 : -1;
	}

	/** @return the mic id; the result follows as status 5 (mic 1) or 7 (mic 2) */
	public static int startspeak(int micId) {
		if (!isMic(micId)) {
			return -1;
		}
		report(micId == 1 ? 5 : 7);
		return micId;
	}

	public static int stopspeak(int micId) {
		return isMic(micId) ? 0 : -1;
	}

	public static int reStartspeak(int micId) {
		return isMic(micId) ? micId : -1;
	}

	public static int startShareDoc(int micId, int width, int height) {
		return isMic(micId) ? 0 : -1;
	}

	public static int stopShareDoc(int micId) {
		return isMic(micId) ? 0 : -1;
	}

	public static int pushFrame(int type, byte[] data, int offset, int isCamera, int length) {
		return data == null ? -1 : 0;
	}

	public static int RemoteStopSpeak(int micId) {
		return isMic(micId) ? 0 : -1;
	}

	public static int RemoteSpeakerOpenVideo(int micId) {
		return isMic(micId) ? 0 : -1;
	}

	public static int RemoteSpeakerCloseVideo(int micId) {
		return isMic(micId) ? 0 : -1;
	}

	public static int AudioModeOn() {
		return 0;
	}

	public static int AudioModeOff() {
		return 0;
	}

	public static int GetInterposeRecvPort() {
		return INTERPOSE_RECV_PORT;
	}

	public static int StartInterposeSend() {
		interposeSending = true;
		return 0;
	}

	public static int StopInterposeSend() {
		if (!interposeSending) {
			return -1;
		}
		interposeSending = false;
		return 0;
	}

	public static int StartInterposeRecv(String accountId) {
		if (isEmpty(accountId)) {
			return -1;
		}
		interposeReceiving.add(accountId);
		return 0;
	}

	public static int StopInterposeRecv(String accountId) {
		return interposeReceiving.remove(accountId) ? 0 : -1;
	}

	public static void SurfaceCreated(int width, int height) {
	}

	public static void SurfaceChanged(int width, int height) {
	}

	public static void OpenGLRenderInit(int width, int height, int renderId) {
	}

	public static void DrawFrame(int renderId) {
	}

	private static void report(final int code) {
		reporter.execute(new Runnable() {
			@Override
			public void run() {
				for (MediaPlayListener l : listeners) {
					l.onMediaPlayStatusChanged(code);
				}
			}
		});
	}

	private static boolean isMic(int micId) {
		return micId == 1 || micId == 2;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
