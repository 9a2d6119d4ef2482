package a_vcard.android.util;

/**
 * STAND-IN for the android-vcard library's copy of android.util.Log, which no registry here serves;
 * hands on to android.util.Log.
 */
public class Log {

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}
}
