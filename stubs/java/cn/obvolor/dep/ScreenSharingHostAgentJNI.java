package cn.obvolor.dep;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the native screen-share host agent (it takes a PC's shared screen on the command and data ports and
 * hands it to the speaking device), which is a device library not available here. No PC can connect here, so no
 * share starts and the callbacks are only kept: StopCurrSharing has nothing to stop.
 */
public class ScreenSharingHostAgentJNI {

	private static final List<CBInterface> callbacks = new CopyOnWriteArrayList<CBInterface>();

	private static volatile boolean started;

	public static int setUserCallBack(CBInterface cb) {
		if (cb == null) {
			return -1;
		}
		callbacks.add(cb);
		return 0;
	}

	public static void resetUserCallBack(CBInterface cb) {
		callbacks.remove(cb);
	}

	public static int StartSsHostAgent(String accountId, String localIp, int cmdPort, int dataPort, String cfgPath,
			String logPath) {
		if (accountId == null || accountId.length() == 0) {
			return -1;
		}
		started = true;
		return 0;
	}

	public static int StopSsHostAgent() {
		if (!started) {
			return -1;
		}
		started = false;
		return 0;
	}

	public static void StopCurrSharing() {
	}

	public static void setSpeak(boolean isSpeaking) {
	}
}
