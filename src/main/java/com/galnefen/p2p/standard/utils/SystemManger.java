package com.galnefen.p2p.standard.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

/**
 * Keeps the device awake during a call (the screen goes off when the proximity sensor is covered) and pauses
 * other audio.
 */
public class SystemManger {

	private AudioManager audioManager;
	private PowerManager.WakeLock wakeLock;
	private PowerManager.WakeLock screenOffWakeLock;

	public SystemManger(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "galnefen:call");
		wakeLock.acquire();
		if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
			screenOffWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "galnefen:proximity");
			screenOffWakeLock.acquire();
		}
	}

	/** true: takes the audio focus, so music players pause; false: gives it back. */
	public void pauseMusic(boolean pause) {
		if (pause) {
			audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} else {
			audioManager.abandonAudioFocus(null);
		}
	}

	public void releaseScreenOffWakeLock() {
		if (screenOffWakeLock != null && screenOffWakeLock.isHeld()) {
			screenOffWakeLock.release();
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
