package com.galnefen.p2p.standard.activity;

import android.content.Intent;
import android.widget.Toast;

import com.galnefen.p2p.standard.imp.GalnefenP2PAgentController;
import com.galnefen.p2p.standard.utils.OutCallUtilForTv;

/**
 * The TV build's call page, started by OutCallUtilForTv with the number, the call type (101 audio, 102 video) and
 * the direction; for an outgoing call it places the call itself.
 */
public class TvConnectedActivity extends IpCallActivity {

	@Override
	protected boolean initCall(Intent intent) {
		number = intent.getStringExtra(OutCallUtilForTv.CALL_NUMBER);
		nickname = intent.getStringExtra(OutCallUtilForTv.EXTERNAL_MAKE_CALL_NAME);
		callType = intent.getIntExtra(OutCallUtilForTv.CALL_TYPE, 102) == 101 ? 0 : 2;
		callIn = intent.getIntExtra(OutCallUtilForTv.CALL_STATE_TYPE, OutCallUtilForTv.CALL_OUT) == OutCallUtilForTv.CALL_IN;
		if (callIn) {
			return true;
		}
		int re = GalnefenP2PAgentController.instance().MakeCall(number, callType, nickname, "", false, null, null);
		if (re != 0) {
			Toast.makeText(this, getString(getId("string", "butelconnect_ipcall_failed")) + " " + re, Toast.LENGTH_SHORT).show();
		}
		return re == 0;
	}
}
