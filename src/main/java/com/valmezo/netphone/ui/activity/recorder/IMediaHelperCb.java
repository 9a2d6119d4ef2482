package com.valmezo.netphone.ui.activity.recorder;

/**
 * Events of MediaHelper3: EVT_RECORD_END (8) is sent from the record thread when recording stops.
 */
public interface IMediaHelperCb {

	public static final int EVT_RECORD_END = 8;

	public void notifyEvt(int evt, Object data);
}
