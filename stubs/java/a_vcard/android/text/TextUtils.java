package a_vcard.android.text;

/**
 * STAND-IN for the android-vcard library's copy of android.text.TextUtils, which no registry here serves;
 * hands on to android.text.TextUtils.
 */
public class TextUtils {

	public static boolean isEmpty(CharSequence str) {
		return android.text.TextUtils.isEmpty(str);
	}
}
