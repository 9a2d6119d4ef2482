package com.valmezo.sipsdk;

/**
 * STAND-IN for the media engine's status callback (native library, not available here): SipSdkJni reports its
 * status codes through it.
 */
public interface MediaPlayListener {

	void onMediaPlayStatusChanged(int retCode);
}
