/*
 * Turns meeting SDK results into broadcasts that only this app's package receives. Each sendOn*
 * method builds an Intent whose action is the package name plus a fixed suffix, adds the result
 * code and payload as extras, and hands it to send. Receivers must register for the matching
 * get*ActionName value and read the same extra keys. For example,
 * SendCIVMUtil.onConveneMeetingBack reads "contextid", "code", "meetinfo" and "userlist". A null
 * context drops the result without any broadcast.
 */
package com.valmezo.sdk;

import android.content.Context;
import android.content.Intent;

import com.valmezo.netphone.bean.MeetingItemInfo;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;

/**
 * 会议SDK回调结果的应用内广播，action以包名开头
 */
public class MeetingBroadcastSender {

	/**
	 * Only suffixes are stored here; the full action is the package name plus the suffix, e.g.
	 * package a.b gives a.b.jmeeting.action.oninit.
	 */
	private static final String ACTION_ON_INIT = ".jmeeting.action.oninit";
	private static final String ACTION_ON_NOW_MEETING = ".jmeeting.action.onnowmeeting";
	private static final String ACTION_ON_CREATE_MEETING = ".jmeeting.action.oncreatemeeting";
	private static final String ACTION_ON_JOIN_MEETING = ".jmeeting.action.onjoinmeeting";

	public static String getOnInitActionName(Context context) {
		return context.getPackageName() + ACTION_ON_INIT;
	}

	public static String getOnNowMeetingActionName(Context context) {
		return context.getPackageName() + ACTION_ON_NOW_MEETING;
	}

	public static String getOnCreateMeetingActionName(Context context) {
		return context.getPackageName() + ACTION_ON_CREATE_MEETING;
	}

	public static String getOnJoinMeetingActionName(Context context) {
		return context.getPackageName() + ACTION_ON_JOIN_MEETING;
	}

	public static void sendOnInit(Context context, int code) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(getOnInitActionName(context));
		intent.putExtra("code", code);
		send(context, intent);
	}

	public static void sendOnNowMeeting(Context context, int code, ArrayList<MeetingItemInfo> list) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(getOnNowMeetingActionName(context));
		intent.putExtra("code", code);
		// The list travels as a Serializable extra under "data", so receivers read it with
		// getSerializableExtra.
		intent.putExtra("data", list);
		send(context, intent);
	}

	public static void sendOnCreateMeeting(Context context, int code, String contextId, MeetingItemInfo info,
			ArrayList<String> userlist) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(getOnCreateMeetingActionName(context));
		intent.putExtra("code", code);
		intent.putExtra("contextid", contextId);
		intent.putExtra("meetinfo", info);
		// A null userlist is sent as is. onConveneMeetingBack then falls back to inviting its own
		// number.
		intent.putStringArrayListExtra("userlist", userlist);
		send(context, intent);
	}

	public static void sendOnjoinMeeting(Context context, int code, String meetingId) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(getOnJoinMeetingActionName(context));
		intent.putExtra("code", code);
		intent.putExtra("meetingid", meetingId);
		send(context, intent);
	}

	private static void send(Context context, Intent intent) {
		LogUtil.d("会议广播 " + intent.getAction() + " code " + intent.getIntExtra("code", 0));
		// setPackage limits delivery to receivers inside this app, so a receiver elsewhere never
		// sees these results.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
