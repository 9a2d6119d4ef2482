package cn.obvolor.dep;

/**
 * STAND-IN for the native screen-share host agent (it takes a PC's shared screen on the command and data ports and
 * hands it to the speaking device), which is a device library not available here. No PC can connect here, so no
 * share starts and no callback is called: StopCurrSharing has nothing to stop.
 */
public class ScreenSharingHostAgentJNI {

	private static volatile boolean started;

	public static int setUserCallBack(CBInterface cb) {
		return cb == null ? -1 : 0;
	}

	public static void resetUserCallBack(CBInterface cb) {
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
