package com.galnefen.connectevent.utils;

import android.content.Context;
import android.media.AudioManager;

import com.galnefen.p2p.standard.service.P2PService;

/**
 * The audio mode of the device during and after a call.
 */
public class CallAudioPlayer {

	private static CallAudioPlayer instance;

	public static synchronized CallAudioPlayer getInstance() {
		if (instance == null) {
			instance = new CallAudioPlayer();
		}
		return instance;
	}

	/** AudioManager.MODE_NORMAL, MODE_IN_COMMUNICATION ... */
	public void setAudioMode(int mode) {
		((AudioManager) P2PService.context.getSystemService(Context.AUDIO_SERVICE)).setMode(mode);
	}
}
