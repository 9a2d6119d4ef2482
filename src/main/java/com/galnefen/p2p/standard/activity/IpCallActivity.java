/*
 * Shows one call while it is calling or ringing and relays the service's broadcasts about it.
 * onCreate reads the call through initCall, which TvConnectedActivity overrides, and closes at
 * once unless the shared CallingData status is 1. It then fills the views and registers
 * mCallReceiver for three package-prefixed actions. The receiver sends connect to onConnect,
 * stores the call record text, and sends disconnect to onDisconnect, which rebroadcasts both,
 * resets CallingData and finishes. The static callPageInRunning flag, set here and cleared when
 * the call ends, decides in onDestroy whether leaving the page hangs up.
 */
package com.galnefen.p2p.standard.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnefen.connectevent.base.CallingData;
import com.galnefen.p2p.standard.service.P2PService;
import com.galnefen.p2p.standard.utils.LogUtil;
import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.galnefen.p2p.standard.utils.OutCallUtil;
import com.galnefen.p2p.standard.utils.ResourceUtil;
import com.galnefen.p2p.standard.utils.StandardConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calling and incoming-call page: the number, answer (incoming) and hang up. Once a video call is connected it
 * opens VedioCallActivity; an audio call stays here. It hands the call's connect, record and end on to the
 * controller as the service would.
 */
public class IpCallActivity extends Activity {

	/**
	 * Extra names that initCall reads from the starting intent; TvConnectedActivity reads its own
	 * names instead.
	 */
	public static final String KEY_NUMBER = "number";
	public static final String KEY_NICKNAME = "nickname";
	/** 0 audio, 1 video, 2 audio and video */
	public static final String KEY_CALLTYPE = "calltype";
	public static final String KEY_CALLIN = "callin";

	/** A call page shows the call in progress, so the service sends the call's events to it. */
	public static boolean callPageInRunning = false;
	/** The Sid of the last call whose end a call page has handed on. */
	public static String mLastSid = null;

	protected String number;
	protected String nickname;
	protected int callType;
	protected boolean callIn;
	/**
	 * Set when a connected call that is not audio-only moves to VedioCallActivity, so onDestroy
	 * does not hang up a call that goes on in that page.
	 */
	private boolean toVideo = false;
	/**
	 * Last call record text received; kept until onDisconnect rebroadcasts it ahead of the
	 * disconnect event, and still null there if no record arrived.
	 */
	private String mCDR = null;
	private TextView stateTxt;
	private View answerBtn;

	/**
	 * Actions are matched through appAction, the same package-prefixed names used when
	 * registering, and the payload is always read from the KEY_BROADCAST_INTENT_DATA extra.
	 */
	private BroadcastReceiver mCallReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String data = intent.getStringExtra("KEY_BROADCAST_INTENT_DATA");
			LogUtil.d("action:" + action + " data:" + data);
			if (action.equals(appAction(StandardConstant.GALNEFEN_ANDROID_ON_CONNECT_START_IPCALLACTIVITY_ACTION))) {
				onConnect(data);
			} else if (action.equals(appAction(StandardConstant.GALNEFEN_ANDROID_ON_CDR_ACTIVITY_ACTION))) {
				mCDR = data;
			} else if (action.equals(appAction(StandardConstant.GALNEFEN_ANDROID_ON_DISCONNECT_FINISH_ACTIVITY_ACTION))) {
				onDisconnect(data);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getId("layout", "butelconnect_ipcall_view"));
		// initCall runs before callPageInRunning is set and before the receiver is registered, so
		// a page closed here leaves neither behind; onDestroy tells this case apart by stateTxt
		// still being null.
		if (!initCall(getIntent())) {
			finish();
			return;
		}
		callPageInRunning = true;
		((TextView) findViewById(getId("id", "ipcall_name"))).setText(TextUtils.isEmpty(nickname) ? number : nickname);
		((TextView) findViewById(getId("id", "ipcall_number"))).setText(number);
		stateTxt = (TextView) findViewById(getId("id", "ipcall_state"));
		stateTxt.setText(getId("string", callIn ? "butelconnect_ipcall_incoming" : "butelconnect_ipcall_calling"));
		answerBtn = findViewById(getId("id", "ipcall_answer"));
		// The answer button is shown only for incoming calls.
		answerBtn.setVisibility(callIn ? View.VISIBLE : View.GONE);
		answerBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing on the page changes here; the connected state is shown only when the
				// connect broadcast reaches onConnect.
				P2PService.engine.answer(false);
			}
		});
		findViewById(getId("id", "ipcall_hangup")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hanging up an incoming call whose status is not 2 marks it refused, so
				// onDisconnect does not then post a missed-call notice for it.
				if (callIn && CallingData.getStatus() != 2) {
					CallingData.setRefuse(true);
				}
				P2PService.engine.hangup(0);
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(appAction(StandardConstant.GALNEFEN_ANDROID_ON_CONNECT_START_IPCALLACTIVITY_ACTION));
		filter.addAction(appAction(StandardConstant.GALNEFEN_ANDROID_ON_CDR_ACTIVITY_ACTION));
		filter.addAction(appAction(StandardConstant.GALNEFEN_ANDROID_ON_DISCONNECT_FINISH_ACTIVITY_ACTION));
		// From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps away from this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mCallReceiver, filter);
		}
	}

	/** Takes the call from the intent the service gives; false when the call is no longer calling or ringing. */
	protected boolean initCall(Intent intent) {
		number = intent.getStringExtra(KEY_NUMBER);
		nickname = intent.getStringExtra(KEY_NICKNAME);
		// A missing call type defaults to 0, audio only, and a missing direction to outgoing.
		callType = intent.getIntExtra(KEY_CALLTYPE, 0);
		callIn = intent.getBooleanExtra(KEY_CALLIN, false);
		// Only status 1 keeps the page open; any other value, including the -1 written at the end
		// of a call, makes onCreate finish.
		return CallingData.getStatus() == 1;
	}

	private void onConnect(String msg) {
		// Types 1 and 2 both hand over to VedioCallActivity with the raw connect data; toVideo is
		// set before finish so onDestroy leaves the call up.
		if (callType != 0) {
			Intent intent = new Intent(this, VedioCallActivity.class);
			intent.putExtra("nickname", nickname);
			intent.putExtra("msg", msg);
			startActivity(intent);
			toVideo = true;
			finish();
		} else {
			stateTxt.setText(getId("string", "butelconnect_ipcall_connected"));
			answerBtn.setVisibility(View.GONE);
			// An audio call stays on this page, and the connect data is rebroadcast under the
			// package-prefixed event name.
			sendEvent("android.eventcb_galnefen_android_on_connect", msg);
		}
	}

	private void onDisconnect(String data) {
		// The record event goes out before the disconnect event; its data is null when no record
		// arrived.
		sendEvent("android.eventcb_galnefen_android_on_cdrnotify", mCDR);
		sendEvent("android.eventcb_galnefen_android_on_disconnect", data);
		try {
			// If the data is not JSON or has no Sid, the error is logged and mLastSid keeps its
			// previous value.
			mLastSid = new JSONObject(data).getString("Sid");
		} catch (JSONException e) {
			LogUtil.e("disconnect", e);
		}
		// An incoming call that never reached status 2 and was not refused here counts as
		// unanswered: a notice goes out with 101 for audio, 102 otherwise, and the call's type is
		// set to 2.
		if (callIn && CallingData.getStatus() != 2 && !CallingData.isRefuse()) {
			OutCallUtil.pushNotifacationForNoAnswer(1, callType == 0 ? 101 : 102, nickname, number);
			CallingData.setType(2);
		}
		// The end time is stamped before status -1 and the reset; clearing callPageInRunning
		// before finish stops onDestroy from hanging up a call that has already ended.
		CallingData.setEndtime(System.currentTimeMillis());
		CallingData.setStatus(-1);
		CallingData.reset(true);
		callPageInRunning = false;
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a page that merely leaves the foreground posts the ongoing-call notification;
		// onDestroy cancels it.
		if (!isFinishing()) {
			OutCallUtil.pushNotifacation(callType == 0 ? 101 : 102, callIn ? 1 : 0, nickname, number, getClass(), false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null stateTxt means onCreate finished early and never registered the receiver;
		// unregistering then would throw IllegalArgumentException.
		if (stateTxt == null) {
			return;
		}
		unregisterReceiver(mCallReceiver);
		NotificationUtil.cancelNotifacationById(NotificationUtil.NOTIFACATION_STYLE_CALL_ON);
		// Leaving the page any other way while the call is still running ends it with hangup(0).
		if (!toVideo && callPageInRunning) {
			callPageInRunning = false;
			P2PService.engine.hangup(0);
		}
	}

	private String appAction(String name) {
		// For package a.b and name x the action is a.b.x, so only this app's names match.
		return getPackageName() + "." + name;
	}

	private void sendEvent(String name, String data) {
		// The event is an implicit broadcast carrying data in the same extra the receiver reads;
		// the data may be null.
		Intent intent = new Intent(appAction(name));
		intent.putExtra("KEY_BROADCAST_INTENT_DATA", data);
		sendBroadcast(intent);
	}

	protected int getId(String typeName, String name) {
		return ResourceUtil.getIdByName(this, typeName, name);
	}
}
