/*
 * Creates a call engine when the service starts and passes each engine event through a main-looper
 * handler, so onEngineEvent and startActivity always run on the main thread. onEngineEvent updates
 * the shared CallingData record and picks the broadcast action. Most binder methods just forward
 * to the engine. newCall and SetIncommingCallInfo also fill CallingData and callType, and post a
 * call-page intent through the same handler. The static engine is set in onCreate and cleared in
 * onDestroy, and checkInit reports whether it is set.
 */
package com.galnefen.p2p.standard.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galnefen.connectevent.base.CallingData;
import com.galnefen.p2p.standard.activity.IpCallActivity;
import com.galnefen.p2p.standard.imp.myaidl.AgentManager;
import com.galnefen.p2p.standard.utils.LogUtil;
import com.galnefen.p2p.standard.utils.StandardConstant;
import com.galnefen.sipengine.CallEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call service, bound by GalnefenP2PAgentController with the app's package name as action. It drives the call
 * engine, serves AgentManager, and reports the engine's events as <pkg>.android.eventcb_galnefen_android_<event>
 * broadcasts (KEY_BROADCAST_INTENT_DATA). While a call page runs (IpCallActivity.callPageInRunning) the call's
 * connect, record, disconnect and remote-camera notices go to the page as <pkg>.app_galnefen_android_on_* broadcasts
 * instead, and the page hands them on.
 */
public class P2PService extends Service {

	/**
	 * Set to the application context in onCreate; onDestroy leaves it as is.
	 */
	public static Context context = null;
	/** The engine of this device, for the call pages. */
	public static CallEngine engine = null;

	/**
	 * Main-looper handler: the two call-page codes carry an Intent in obj, and every other code
	 * carries a String[] of event name and data.
	 */
	private Handler handler;
	/** The call type of the call in progress. */
	private int callType;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Call-page messages carry the Intent built by showCallPage; starting it here
				// keeps startActivity on the main thread even when a binder thread asked for it.
				if (msg.what == StandardConstant.GALNEFEN_ANDROID_MAKECALL_START_IPCALLACTIVITY
						|| msg.what == StandardConstant.GALNEFEN_ANDROID_SET_INCOMING_CALL_INFO) {
					startActivity((Intent) msg.obj);
				} else {
					// Element 0 is the engine's event name and element 1 its JSON data, as packed
					// by the listener below.
					String[] event = (String[]) msg.obj;
					onEngineEvent(event[0], event[1]);
				}
			}
		};
		engine = new CallEngine(new CallEngine.Listener() {
			public void onEvent(String event, String data) {
				// The engine may call back on its own thread, so each event is queued as a message
				// with what 0. The looper then handles events one at a time in the order they were
				// posted.
				handler.obtainMessage(0, new String[] { event, data }).sendToTarget();
			}
		});
		// init runs only after the listener is installed, so no event can be raised before the
		// handler exists.
		engine.init();
		LogUtil.d("P2PService created");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The engine is released before the static is nulled, so call pages reading
		// P2PService.engine see null only once release has returned.
		engine.release();
		engine = null;
		LogUtil.d("P2PService destroyed");
	}

	private void onEngineEvent(String event, String data) {
		String page = null;
		// On an incoming or monitor call, CallingData is reset before szCallerNum is read. A JSON
		// error is only logged and stops the steps partway, and callType then keeps its previous
		// value.
		if ("on_newcall".equals(event) || "on_new_monitorcall".equals(event)) {
			try {
				JSONObject call = new JSONObject(data);
				CallingData.reset(false);
				CallingData.setNumber(call.getString("szCallerNum"));
				CallingData.setType(1);
				CallingData.setStatus(1);
				CallingData.setMonitorX1("on_new_monitorcall".equals(event));
				callType = call.getInt("CallType");
			} catch (JSONException e) {
				LogUtil.e("newcall", e);
			}
		} else if ("on_connect".equals(event)) {
			// Connecting sets status 2, which the disconnect branch below checks. The video format
			// falls back to 0 when the data has no readable mediaFormat.
			CallingData.setStatus(2);
			CallingData.setConnectedtime(System.currentTimeMillis());
			CallingData.setVideoformat(mediaFormat(data));
			page = StandardConstant.GALNEFEN_ANDROID_ON_CONNECT_START_IPCALLACTIVITY_ACTION;
		} else if ("on_cdrnotify".equals(event)) {
			page = StandardConstant.GALNEFEN_ANDROID_ON_CDR_ACTIVITY_ACTION;
		} else if ("on_disconnect".equals(event)) {
			CallingData.setEndtime(System.currentTimeMillis());
			// When no call page is running, the service closes the record itself: a type-1 call
			// that never reached status 2 becomes type 2, and status becomes -1. For example, a
			// call that rang with type 1 and status 1 and was hung up unanswered ends as type 2
			// with status -1. With a page running, only the end time is set here.
			if (!IpCallActivity.callPageInRunning) {
				if (CallingData.getStatus() != 2 && CallingData.getType() == 1) {
					CallingData.setType(2);
				}
				CallingData.setStatus(-1);
			}
			page = StandardConstant.GALNEFEN_ANDROID_ON_DISCONNECT_FINISH_ACTIVITY_ACTION;
		} else if ("on_remotecameraenabled".equals(event)) {
			page = StandardConstant.GALNEFEN_ANDROID_ON_REMOTECAMERAENABLED_APP;
		}
		// Only connect, CDR, disconnect and remote-camera events have a page action, and it is
		// used only while the page runs. For example, on_connect with the page open goes out under
		// the connect page action; with no page it goes out as
		// android.eventcb_galnefen_android_on_connect. on_newcall always takes the generic name.
		if (page != null && IpCallActivity.callPageInRunning) {
			broadcast(page, data);
		} else {
			broadcast("android.eventcb_galnefen_android_" + event, data);
		}
	}

	/**
	 * Returns 0 when the data is not valid JSON or has no integer mediaFormat.
	 */
	private static int mediaFormat(String data) {
		try {
			return new JSONObject(data).getInt("mediaFormat");
		} catch (JSONException e) {
			return 0;
		}
	}

	private void broadcast(String action, String data) {
		// The package-name prefix keeps these actions apart from other apps' broadcasts.
		Intent intent = new Intent(getPackageName() + "." + action);
		intent.putExtra("KEY_BROADCAST_INTENT_DATA", data);
		sendBroadcast(intent);
	}

	/** The call page, for an outgoing call or for the call ringing here. */
	private void showCallPage(int what, String number, String nickname, int callType, boolean callIn) {
		Intent intent = new Intent(this, IpCallActivity.class);
		// The service has no activity task of its own, so the page must start in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(IpCallActivity.KEY_NUMBER, number);
		intent.putExtra(IpCallActivity.KEY_NICKNAME, nickname);
		intent.putExtra(IpCallActivity.KEY_CALLTYPE, callType);
		intent.putExtra(IpCallActivity.KEY_CALLIN, callIn);
		// Posted instead of started here because binder calls arrive on binder threads.
		handler.obtainMessage(what, intent).sendToTarget();
	}

	private int newCall(String dstnum, int calltype, String dstnickname, String cad, boolean monitor,
			boolean isPopOutboundUI) {
		// CallingData and callType change only when makeCall returns OK; any other code is
		// returned unchanged and the previous record stays.
		int re = engine.makeCall(dstnum, calltype, cad, monitor);
		if (re == CallEngine.OK) {
			CallingData.reset(false);
			CallingData.setNumber(dstnum);
			CallingData.setStatus(1);
			CallingData.setMonitorX1(monitor);
			callType = calltype;
			// The outgoing call page opens only on request; callIn false marks it as outgoing.
			if (isPopOutboundUI) {
				showCallPage(StandardConstant.GALNEFEN_ANDROID_MAKECALL_START_IPCALLACTIVITY, dstnum, dstnickname,
						calltype, false);
			}
		}
		return re;
	}

	/**
	 * Binder methods run on binder threads and call the engine directly, while engine events reach
	 * the service through the handler.
	 */
	private final AgentManager.Stub binder = new AgentManager.Stub() {

		public boolean checkInit() {
			// False before onCreate and after onDestroy, when engine is null.
			return engine != null;
		}

		public int EnableAutoRefuseIncomingCall(boolean isEnable, int reason) {
			return engine.enableAutoRefuse(isEnable, reason);
		}

		public String GetStatus() {
			return engine.status();
		}

		public int GetAutoRefuseIncomingCallStatus() {
			return engine.autoRefuseStatus();
		}

		public int SetEchoTail(int timeMs) {
			return engine.set("echoTail", timeMs);
		}

		public int SetGpsInfo(float longitude, float latitude, float high) {
			// Joined as longitude,latitude,high; for example 116.5, 39.5 and 50 give
			// "116.5,39.5,50.0".
			return engine.set("gps", longitude + "," + latitude + "," + high);
		}

		public int LoginWithToken(String appkey, String token, String nubeNum, String nickName,
				String userUniqueIdentifier) {
			// Only the number, token and nickname reach the engine.
			return engine.loginWithToken(nubeNum, token, nickName);
		}

		public int Login(String appkey, String nubeNum, String password, String nickName, String userUniqueIdentifier) {
			return engine.login(nubeNum, password, nickName);
		}

		public int Logout() {
			return engine.logout();
		}

		public int MakeCall(String dstnum, int calltype, String dstnickname, String cad, boolean isPopOutboundUI,
				String calleePhotoUrl, String OutboundRingFileUrl) {
			// Always a non-monitor call; the page opens only if isPopOutboundUI is set.
			return newCall(dstnum, calltype, dstnickname, cad, false, isPopOutboundUI);
		}

		public int AnswerCall(boolean isCloseCameraAnswer) {
			return engine.answer(isCloseCameraAnswer);
		}

		public int HangupCall(int reason) {
			return engine.hangup(reason);
		}

		public int MonitorCall(String DstId, int calltype, String cad) {
			// Monitor calls get no nickname and never open a page.
			return newCall(DstId, calltype, null, cad, true, false);
		}

		public int AnswerMonitorCall() {
			return engine.answer(false);
		}

		public int SetIncommingCallInfo(String RingFileUrl, String CallerPhotoUrl, String callerRemarkName) {
			// Works only while CallingData still holds a ringing incoming call, with type 1 and
			// status 1 as set by on_newcall. Once on_connect sets status 2, or a page-less
			// disconnect sets -1, the call returns NO_CALL. An empty remark name falls back to the
			// caller's number.
			if (CallingData.getType() != 1 || CallingData.getStatus() != 1) {
				return CallEngine.NO_CALL;
			}
			showCallPage(StandardConstant.GALNEFEN_ANDROID_SET_INCOMING_CALL_INFO, CallingData.getNumber(),
					TextUtils.isEmpty(callerRemarkName) ? CallingData.getNumber() : callerRemarkName, callType, true);
			return CallEngine.OK;
		}

		public int releaseAgent(String accessNube, String guid) {
			return engine.releaseAgent(accessNube, guid);
		}

		public String occupyingAgent(String accessNum, String cad, int TimeOutSec) {
			return engine.occupyingAgent(accessNum);
		}

		public int setForceMedia(int open, int param) {
			// Sent as "open,param"; for example, 1 and 0 give "1,0".
			return engine.set("forceMedia", open + "," + param);
		}

		public int DetectDevice(boolean test) {
			return engine.detectDevice(test);
		}

		public int GalnefenForceDetectUpload(int detectBw) {
			return engine.forceDetectUpload(detectBw);
		}

		public int SendOnlineNotify(String dstNum, String NotifyInfo) {
			return engine.sendOnlineNotify(dstNum, NotifyInfo);
		}

		public String IM_Upload(String filePath, int timeOutSec) {
			return engine.upload(filePath);
		}

		public String IM_SendMessageComb(String msgType, String title, String recvs, int recvsLen, String text,
				String filePath, int upLoadFilTimeOutSec, int durationSec, String extendinfo) {
			// The combined form passes the file path and no thumbnail; IM_SendMessage below does
			// the reverse.
			return engine.sendMessage(msgType, title, recvs, text, null, durationSec, extendinfo, filePath);
		}

		public String IM_SendMessage(String msgType, String title, String recvs, int recvsLen, String msg,
				String thumurl, int durationSec, String extendinfo) {
			return engine.sendMessage(msgType, title, recvs, msg, thumurl, durationSec, extendinfo, null);
		}

		public int IM_CheckMsg() {
			return engine.checkMsg();
		}

		public int SendShortMsg(int dstNum, String msg) {
			// The numeric destination is sent as its decimal string.
			return engine.sendShortMsg(String.valueOf(dstNum), msg);
		}

		public int GroupCreate(String strGroupName, String strHeadUrl, String strUserList) {
			// Every group call passes one operation code and up to three strings, with unused
			// slots null.
			return engine.group(CallEngine.GROUP_CREATE, strGroupName, strHeadUrl, strUserList);
		}

		public int GroupUpdate(String strGroupID, String strGroupName, String strHeadUrl) {
			return engine.group(CallEngine.GROUP_UPDATE, strGroupID, strGroupName, strHeadUrl);
		}

		public int GroupAddUsers(String strGroupID, String strUserList) {
			return engine.group(CallEngine.GROUP_ADD, strGroupID, strUserList, null);
		}

		public int GroupDelUsers(String strGroupID, String strUserList) {
			return engine.group(CallEngine.GROUP_DEL, strGroupID, strUserList, null);
		}

		public int GroupQuit(String strGroupID, String strNewOwnerNube) {
			return engine.group(CallEngine.GROUP_QUIT, strGroupID, strNewOwnerNube, null);
		}

		public int GroupDelete(String strGroupID) {
			return engine.group(CallEngine.GROUP_DELETE, strGroupID, null, null);
		}

		public int GroupQueryDetail(String strGroupID) {
			return engine.group(CallEngine.GROUP_DETAIL, strGroupID, null, null);
		}

		public int GroupGetAll() {
			return engine.group(CallEngine.GROUP_ALL, null, null, null);
		}

		public String GroupSendMsg(String msgType, String groupId, String text, String thumUrl, int sec,
				String extendsinfo) {
			return engine.groupSendMsg(msgType, groupId, text, thumUrl, sec, extendsinfo, null);
		}

		public String GroupSendMsgComb(String msgType, String groupId, String text, String filePath,
				int upLoadFilTimeOutSec, int durationSec, String extendsinfo) {
			// Like IM_SendMessageComb, the file path goes in the last slot and the thumbnail slot
			// is null.
			return engine.groupSendMsg(msgType, groupId, text, null, durationSec, extendsinfo, filePath);
		}

		// No media: nothing to record or to take a picture of.
		public String MixRecordFile(String filePath) {
			return null;
		}

		public int StopMixRecord() {
			// These media methods never reach the engine; each returns the same NO_CALL code as
			// SetIncommingCallInfo does when no call is ringing.
			return CallEngine.NO_CALL;
		}

		public int TakePicture(int width, int height, String filePath) {
			return CallEngine.NO_CALL;
		}

		public int StartRecord(int type, boolean isMix, String filePath) {
			return CallEngine.NO_CALL;
		}

		public int StopRecord(int type) {
			return CallEngine.NO_CALL;
		}
	};
}
