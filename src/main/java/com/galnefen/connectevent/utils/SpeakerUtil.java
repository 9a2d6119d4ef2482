package com.galnefen.connectevent.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * The call volume and the speaker. The volume found when a call screen opens is kept, and set again when the
 * speaker is turned off at its end.
 */
public class SpeakerUtil {

	private static int savedVolume = -1;

	private static AudioManager audio(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static int getMaxCallVolume(Context context) {
		return audio(context).getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
	}

	public static int getCurrentVolume(Context context) {
		return audio(context).getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}

	public static void getAndSaveCurrVolume(Context context) {
		savedVolume = getCurrentVolume(context);
	}

	public static void setSpeakerOnOrOff(Context context, boolean on) {
		AudioManager am = audio(context);
		am.setSpeakerphoneOn(on);
		if (!on && savedVolume >= 0) {
			am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
			savedVolume = -1;
		}
	}

	/** One step up or down. */
	public static void setCallVolume(Context context, boolean up) {
		audio(context).adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
				up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
	}

	public static void setCallVolume(Context context, int volume) {
		audio(context).setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
	}
}
