/*
 * Bridges the app to a separate calling service reached over AIDL, in both directions. Requests go
 * out through wrapper methods that forward each call to the AgentManager binder. When the binder
 * is missing, init has not succeeded, the session check fails or the call throws RemoteException,
 * these wrappers return a code instead. Results come back as broadcasts: InsideReceiver turns each
 * package-prefixed action into an event id and posts it, with its raw payload, to agentHandler.
 * The handler parses the payload and calls the external callback when isStandard is true or the
 * internal one otherwise; group events go to the group callback. Shared static flags (isConn,
 * serviceHasInit, hasLogined) and a self-repeating 10-second poll keep connection and login state
 * in step, and SetAppContext must run before any binding.
 */
package com.galnefen.p2p.standard.imp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.galnefen.connectevent.base.CommonConstant;
import com.galnefen.p2p.standard.api.IGroupGalnefenP2PAgentCB_V1_0;
import com.galnefen.p2p.standard.api.IInternalGalnefenP2PAgentCB_V1_0;
import com.galnefen.p2p.standard.api.IStandardGalnefenP2PAgentCb;
import com.galnefen.p2p.standard.imp.myaidl.AgentManager;
import com.galnefen.p2p.standard.utils.ConfUtil;
import com.galnefen.p2p.standard.utils.LogUtil;
import com.galnefen.p2p.standard.utils.StandardConstant;
import com.galnefen.p2p.standard.utils.TransUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost all state is static, so every instance() shares one binding, one callback pair and one
 * login flag; instance methods only read that shared state.
 */
public class GalnefenP2PAgentController {
	/**
	 * Negative codes returned by the wrappers in place of a remote result. SERVICE_IS_NOT_READY
	 * means isServiceAPIUsefull failed, AIDL_ERROR means the remote call threw RemoteException,
	 * and NOT_LOGIN means islogNotOK reported no usable session.
	 */
	public final static int AIDL_ERROR = -98;
	public final static int NOT_LOGIN = -97;
	public final static int SERVICE_IS_NOT_READY = -99;

	/**
	 * Callback used while isStandard is false. It is public so InsideReceiver can test it directly
	 * when a stop-service broadcast arrives.
	 */
	public static IInternalGalnefenP2PAgentCB_V1_0 agentIntenalCB;

	/**
	 * Callback used while isStandard is true; SetExternalCB assigns it and switches the mode in
	 * the same call.
	 */
	private static IStandardGalnefenP2PAgentCb agentExtenalCB = null;

	/**
	 * Receives the group operate and group event notifications whatever isStandard says; events
	 * for it are dropped or sent to reflection when it is null.
	 */
	private static IGroupGalnefenP2PAgentCB_V1_0 iGroupCB = null;
	/** 是否是标准对外接口 */
	private static boolean isStandard = false;
	/**
	 * True from onServiceConnected until onServiceDisconnected, stopUnbindService or a failed poll
	 * clears it; startBindRemoteService does nothing while it is true.
	 */
	private static boolean isConn = false;
	/**
	 * Set by SetAppContext; startBindRemoteService, stopUnbindService and sendBroadcase all use
	 * it, so SetAppContext must run before any of them.
	 */
	public static Context context = null;

	/**
	 * Becomes true only when the service reports success, either through the init broadcast
	 * carrying "0" or through the checkInit poll; isServiceAPIUsefull requires it, so every
	 * wrapper returns a not-ready code until then.
	 */
	private static boolean serviceHasInit = false;

	/** 是否已经成功提交了login */
	private static boolean hasLogined = false;

	public final static String appkey = null;
	/**
	 * Binder proxy to the remote service, null until onServiceConnected and set back to null on
	 * disconnect or stopUnbindService; the poll rebinds whenever it finds it null.
	 */
	private static AgentManager agentManager;

	/**
	 * Kept by inLogin; the plain login result case in agentHandler passes this token to OnEvent.
	 */
	public static String token;
	public static String nickName;
	public static String nubeNum;
	public static String userUniqueIdentifier;

	/** 检查服务初始化状态的消息 */
	private static final int MSG_CHECK_INIT = 0;
	/** 10秒轮询检查 */
	private static final int MSG_CHECK_INIT_TIMER = 10000;

	/**
	 * 切到主线程的共有的handler
	 */
	public static Handler agentHandler = new Handler() {
		// Runs each posted event on the Looper this Handler was created on; because no Looper is
		// passed, that is the Looper of the thread that first loaded the class. msg.what is the
		// event id and msg.obj the payload string, replaced by the text "null" when absent so the
		// log line always has a value.
		@Override
		public void handleMessage(Message msg) {
			String Msg = null;
			if (msg.obj != null) {
				Msg = (String) msg.obj;
			} else {
				Msg = "null";
			}

			// The event id is logged as text through TransUtils before dispatch; ids with no case
			// reach default and are ignored.
			int eventId = msg.what;
			LogUtil.d(TransUtils.TransEventId2Str(eventId) + " [" + Msg + "]");
			switch (eventId) {
			case MSG_CHECK_INIT: {
				// The next poll is queued before any check below, so polling keeps its 10-second
				// rhythm even when a check returns early or throws. Pending polls are removed only
				// by stopUnbindService and by onServiceConnected, which queues a new one at once.
				agentHandler.sendEmptyMessageDelayed(MSG_CHECK_INIT, MSG_CHECK_INIT_TIMER);
				// No binder yet, so another bind is tried; startBindRemoteService ignores the call
				// while isConn is still true.
				if (agentManager == null) {
					startBindRemoteService();
				} else {
					try {
						// Asks the service whether it is initialised. If it is not while a login
						// was recorded, the active callback receives OnLogin(-555) and hasLogined
						// is cleared, so a lost login is reported once and not on every poll.
						serviceHasInit = agentManager.checkInit();
						if (!serviceHasInit && hasLogined) {
							if (isStandard) {
								agentExtenalCB.OnLogin(-555);
							} else {
								agentIntenalCB.OnLogin(-555);
							}
							hasLogined = false;
						}
						LogUtil.d("checkInit=" + serviceHasInit);
					} catch (RemoteException e) {
						// A failed remote call is treated as a lost service. Init is marked false,
						// a recorded login is reported as OnLogin(-555), isConn is cleared, and
						// then a fresh bind is attempted, which the cleared isConn allows.
						serviceHasInit = false;
						if (!serviceHasInit && hasLogined) {
							if (isStandard) {
								agentExtenalCB.OnLogin(-555);
							} else {
								agentIntenalCB.OnLogin(-555);
							}
							hasLogined = false;
						}
						isConn = false;
						startBindRemoteService();
						e.printStackTrace();
					}
				}
			}
				break;
			// Token login result; the payload is JSON with reason and token. In standard mode,
			// reasons 2114 and -3001 are both reported as OnLogin(2114) followed by OnEvent(1,
			// token), and hasLogined is left alone. Any other reason is passed on unchanged, and
			// hasLogined becomes true only for 0. For example {"reason":-3001,"token":"t"} yields
			// OnLogin(2114) then OnEvent(1,"t").
			case StandardConstant.GALNEFEN_ANDROID_ON_LOGIN_WITH_TOKEN: {
				// login result with token
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					// A payload that is not valid JSON leaves onLoginJson null, and the event is
					// dropped after the stack trace.
					JSONObject onLoginJson = null;
					try {
						onLoginJson = new JSONObject(Msg);
					} catch (JSONException e) {
						LogUtil.d("onLogoutJson error exception");
						e.printStackTrace();
					}
					if (onLoginJson == null) {
						return;
					}
					// optInt and optString return 0 and an empty string for missing keys, so a
					// payload without reason is handled exactly like a successful login with
					// reason 0.
					int reason = onLoginJson.optInt("reason");
					String token = onLoginJson.optString("token");
					if (reason == 2114 || reason == -3001) {
						agentExtenalCB.OnLogin(2114);
						agentExtenalCB.OnEvent(1, token);
					} else {
						if (reason == 0) {
							hasLogined = true;
						} else {
							hasLogined = false;
						}
						agentExtenalCB.OnLogin(reason);
					}

				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					JSONObject onLoginJson = null;
					try {
						onLoginJson = new JSONObject(Msg);
					} catch (JSONException e) {
						LogUtil.d("onLogoutJson error exception");
						e.printStackTrace();
					}
					if (onLoginJson == null) {
						return;
					}
					int reason = onLoginJson.optInt("reason");
					String token = onLoginJson.optString("token");
					// Internal mode orders this differently. For 2114 or -3001, OnEvent(1, token)
					// fires first. OnLogin then gets the original reason, and hasLogined is
					// cleared because neither value is 0.
					if (reason == 2114 || reason == -3001) {
						agentIntenalCB.OnEvent(1, token);
					}
					if (reason == 0) {
						hasLogined = true;
					} else {
						hasLogined = false;
					}
					agentIntenalCB.OnLogin(reason);
				}
			}
				break;
			// Init result as a plain integer string, forwarded only in internal mode and ignored
			// in standard mode. InsideReceiver has already set serviceHasInit from the same value
			// before posting it.
			case StandardConstant.GALNEFEN_ANDROID_ON_INTI: {
				// service init result
				if (!isStandard) {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					// The payload must be a decimal integer string here, since Integer.parseInt is
					// applied to it directly.
					int reason = Integer.parseInt(Msg);
					agentIntenalCB.OnInit(reason);
				}

			}
				break;
			// Logout result as an integer string. Only reason 0 clears hasLogined; any other value
			// leaves the login flag as it was, and the callback gets the reason either way.
			case StandardConstant.GALNEFEN_ANDROID_ON_LOGOUT:
				// logout result
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					int reason = Integer.parseInt(Msg);
					if (reason == 0) {
						hasLogined = false;
					}
					agentExtenalCB.OnLogout(reason);
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					int reason = Integer.parseInt(Msg);
					if (reason == 0) {
						hasLogined = false;
					}
					agentIntenalCB.OnLogout(reason);
				}
				break;
			// Plain login result as an integer string. Unlike the token case, OnEvent receives the
			// static token stored by inLogin, not a value from the payload. After a login through
			// exLogin, it gets whatever an earlier inLogin stored, or null if none ran.
			case StandardConstant.GALNEFEN_ANDROID_ON_LOGIN:
				// login result
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					int reason = Integer.parseInt(Msg);
					if (reason == 2114 || reason == -3001) {
						agentExtenalCB.OnLogin(2114);
						agentExtenalCB.OnEvent(1, token);
					} else {
						if (reason == 0) {
							hasLogined = true;
						} else {
							hasLogined = false;
						}
						LogUtil.d("---"+Msg);
						agentExtenalCB.OnLogin(reason);
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					int reason = Integer.parseInt(Msg);
					// Here internal mode matches standard mode: 2114 and -3001 become
					// OnLogin(2114) plus OnEvent(1, token), and hasLogined is not touched.
					if (reason == 2114 || reason == -3001) {
						agentIntenalCB.OnLogin(2114);
						agentIntenalCB.OnEvent(1, token);
					} else {
						if (reason == 0) {
							hasLogined = true;
						} else {
							hasLogined = false;
						}
						agentIntenalCB.OnLogin(reason);
					}
				}
				break;
			// Incoming call. getString and getInt throw on a missing key, so a missing callback, a
			// non-JSON payload or any absent field sends the raw payload to the ConfUtil-named
			// method through reflection instead, with event id 1.
			case StandardConstant.GALNEFEN_ANDROID_ON_NEWCALL:
				// new incoming call
				if (isStandard) {
					if (agentExtenalCB == null) {
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 1, Msg);
						return;
					}

					try {
						JSONObject data = new JSONObject(Msg);
						String szCallerNum = data.getString("szCallerNum");
						String szCallerNickname = data.getString("szCallerNickname");
						String Sid = data.getString("Sid");

						int CallType = data.getInt("CallType");
						String szExtendSignalInfo = data.getString("szExtendSignalInfo");
						LogUtil.d("--OnNewCall--" + data.toString());
						agentExtenalCB.OnNewcall(szCallerNum, szCallerNickname, Sid, CallType, szExtendSignalInfo);

					} catch (Exception e) {
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 1, Msg);
						e.printStackTrace();
					}

				} else {
					if (agentIntenalCB == null) {
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 1, Msg);
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String szCallerNum = data.getString("szCallerNum");
						String szCallerNickname = data.getString("szCallerNickname");
						String Sid = data.getString("Sid");

						int CallType = data.getInt("CallType");
						String szExtendSignalInfo = data.getString("szExtendSignalInfo");
						LogUtil.d("--OnNewCall--" + data.toString());
						agentIntenalCB.OnNewcall(szCallerNum, szCallerNickname, Sid, CallType, szExtendSignalInfo);
					} catch (Exception e) {
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 1, Msg);
						e.printStackTrace();
					}

				}
				break;
			// Monitor call, delivered only to the internal callback whatever the mode. The
			// fallback is the same as for a new call, again with event id 1.
			case StandardConstant.GALNEFEN_ANDROID_ON_NEW_MONITORCALL:
				// new monitor call
				if (agentIntenalCB == null) {
					reflection(ConfUtil._mClass, ConfUtil._mMethod, 1, Msg);
					return;
				}
				try {
					JSONObject data = new JSONObject(Msg);
					String szCallerNum = data.getString("szCallerNum");
					String szCallerNickname = data.getString("szCallerNickname");
					String Sid = data.getString("Sid");

					int CallType = data.getInt("CallType");
					String szExtendSignalInfo = data.getString("szExtendSignalInfo");
					LogUtil.d("--OnNewMonitorCall--" + data.toString());
					agentIntenalCB.OnNewMonitorCall(szCallerNum, szCallerNickname, Sid, CallType, szExtendSignalInfo);
				} catch (Exception e) {
					reflection(ConfUtil._mClass, ConfUtil._mMethod, 1, Msg);
					e.printStackTrace();
				}

				break;

			// Short message arrival, internal callback only, with reflection event id 4 when the
			// callback is missing or parsing fails.
			case StandardConstant.GALNEFEN_ANDROID_ON_NEW_SHORT_MSG_ARRIVE:
				// new short message arrived
				if (agentIntenalCB == null) {
					LogUtil.d("handler agentIntenalCB==null");
					reflection(ConfUtil._mClass, ConfUtil._mMethod, 4, Msg);
					return;
				}
				try {
					JSONObject data = new JSONObject(Msg);
					String sender = "";
					// An absent sender or msg key throws and takes the fallback path, while a
					// present but empty value is passed to the callback as null.
					if (data.getString("sender").equals("")) {
						sender = null;
					} else {
						sender = data.getString("sender");
					}
					String msgstr = "";
					if (data.getString("msg").equals("")) {
						msgstr = null;
					} else {
						msgstr = data.getString("msg");
					}
					LogUtil.d("--NEWSHORTMSGARRIVE--" + data.toString());
					if (agentIntenalCB != null) {
						agentIntenalCB.OnNewShortMsgArrive(sender, msgstr);
					}
				} catch (Exception e) {
					reflection(ConfUtil._mClass, ConfUtil._mMethod, 4, Msg);
					e.printStackTrace();
				}
				break;
			// Call connected; mediaFormat and Sid are both required. A parse failure is only
			// printed: no callback runs, and this case has no reflection path.
			case StandardConstant.GALNEFEN_ANDROID_ON_CONNECT:
				// call connected
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						int mediaFormat = data.getInt("mediaFormat");
						String Sid = data.getString("Sid");

						LogUtil.d("ON_GROUP_OPERATE_CALLBACK:" + data.toString());
						agentExtenalCB.OnConnect(mediaFormat, Sid);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						int mediaFormat = data.getInt("mediaFormat");
						String Sid = data.getString("Sid");

						LogUtil.d("ON_GROUP_OPERATE_CALLBACK:" + data.toString());
						agentIntenalCB.OnConnect(mediaFormat, Sid);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			// Call disconnected. optInt and optString are used, so a missing nReason arrives as 0
			// and a missing Sid as an empty string instead of the event being dropped.
			case StandardConstant.GALNEFEN_ANDROID_ON_DISCONNECT:
				// call disconnected
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						int nReason = data.optInt("nReason");
						String Sid = data.optString("Sid");

						LogUtil.d("GALNEFEN_ANDROID_ON_DISCONNECT:" + data.toString());
						agentExtenalCB.OnDisconnect(nReason, Sid);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						int nReason = data.optInt("nReason");
						String Sid = data.optString("Sid");

						LogUtil.d("GALNEFEN_ANDROID_ON_DISCONNECT:" + data.toString());
						agentIntenalCB.OnDisconnect(nReason, Sid);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			// Outgoing-call queue position; accessNum and pos are required, and a missing one
			// drops the event after the stack trace.
			case StandardConstant.GALNEFEN_ANDROID_ON_SYSACDQUEUE:
				// make call queue position
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String accessNum = data.getString("accessNum");
						int pos = data.getInt("pos");

						agentExtenalCB.OnMakeCallQueuePos(accessNum, pos);
					} catch (Exception e) {

						e.printStackTrace();
					}

				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String accessNum = data.getString("accessNum");
						int pos = data.getInt("pos");

						agentIntenalCB.OnMakeCallQueuePos(accessNum, pos);
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
				break;
			// Queue position while occupying an agent; with no callback for the current mode the
			// event is dropped silently, without the usual log line.
			case StandardConstant.GALNEFEN_ANDROID_ON_ASYNACDQUEUE:
				// occupying agent queue position

				if (isStandard) {
					if (agentExtenalCB != null) {
						try {
							JSONObject data = new JSONObject(Msg);
							String accessNum = data.getString("accessNum");
							int pos = data.getInt("pos");

							agentExtenalCB.OnOccupyingAgentQueuePos(accessNum, pos);
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				} else {
					if (agentIntenalCB != null) {
						try {
							JSONObject data = new JSONObject(Msg);
							String accessNum = data.getString("accessNum");
							int pos = data.getInt("pos");

							agentIntenalCB.OnOccupyingAgentQueuePos(accessNum, pos);
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				}

				break;
			// Occupying-agent result. The initial values never reach a callback, because getString
			// or getInt throws on any missing key before the mode check runs.
			case StandardConstant.GALNEFEN_ANDROID_ON_OCCUPYINGAGENT: {
				// occupying agent result
				LogUtil.d("=====GALNEFEN_ANDROID_ON_OCCUPYINGAGENT");
				String guid = null;
				int reason = -1;
				String agentNum = null;

				try {
					JSONObject data = new JSONObject(Msg);
					guid = data.getString("guid");
					reason = data.getInt("reason");
					agentNum = data.getString("agentNum");

					if (isStandard) {
						LogUtil.d("=====isStandard GALNEFEN_ANDROID_ON_OCCUPYINGAGENT");
						if (agentExtenalCB != null) {
							agentExtenalCB.OnOccupyingAgent(guid, reason, agentNum);
						}
					} else {
						LogUtil.d("=====isNotStandard GALNEFEN_ANDROID_ON_OCCUPYINGAGENT");
						if (agentIntenalCB != null) {
							agentIntenalCB.OnOccupyingAgent(guid, reason, agentNum);
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
				break;
			// Agent disconnect result. Parsing comes before the mode check, so a bad payload is
			// dropped in either mode, and a missing callback is skipped without logging.
			case StandardConstant.GALNEFEN_ANDROID_ON_AGENTDISCONNECT:
				// agent disconnected
				try {
					JSONObject data = new JSONObject(Msg);
					String guid0 = data.getString("guid");
					int reason0 = data.getInt("reason");
					String agentNum0 = data.getString("agentNum");

					if (isStandard) {
						if (agentExtenalCB != null) {
							agentExtenalCB.OnAgentDisconnect(guid0, reason0, agentNum0);
						}
					} else {
						if (agentIntenalCB != null) {
							agentIntenalCB.OnAgentDisconnect(guid0, reason0, agentNum0);
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;

			// Permitted-user call. A missing callback only logs, and a parse failure is only
			// printed; there is no reflection path here.
			case StandardConstant.GALNEFEN_ANDROID_ON_NEWPERMITUSERCALL:
				// new permitted user call
				try {
					JSONObject data = new JSONObject(Msg);
					String guid0 = data.getString("guid");
					String agentNum0 = data.getString("agentNum");
					int callType0 = data.getInt("callType");

					if (isStandard) {
						if (agentExtenalCB == null) {
							LogUtil.d("handler agentExtenalCB==null");
							return;
						}
						agentExtenalCB.OnNewPermitUserCall(guid0, agentNum0, callType0);
					} else {
						if (agentIntenalCB == null) {
							LogUtil.d("handler agentIntenalCB==null");
							return;
						}
						agentIntenalCB.OnNewPermitUserCall(guid0, agentNum0, callType0);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			// Same shape and handling as the permitted-user case, calling OnNewUnPermitUserCall
			// with guid, agentNum and callType.
			case StandardConstant.GALNEFEN_ANDROID_ON_NEWUNPERMITUSERCALL:
				// new unpermitted user call
				try {
					JSONObject data = new JSONObject(Msg);
					String guid0 = data.getString("guid");
					String agentNum0 = data.getString("agentNum");
					int callType0 = data.getInt("callType");

					if (isStandard) {
						if (agentExtenalCB == null) {
							LogUtil.d("handler agentExtenalCB==null");
							return;
						}
						agentExtenalCB.OnNewUnPermitUserCall(guid0, agentNum0, callType0);
					} else {
						if (agentIntenalCB == null) {
							LogUtil.d("handler agentIntenalCB==null");
							return;
						}
						agentIntenalCB.OnNewUnPermitUserCall(guid0, agentNum0, callType0);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				break;

			// Call detail record: the payload is passed through as raw text with no JSON parsing,
			// so any format the service sends reaches the callback unchanged.
			case StandardConstant.GALNEFEN_ANDROID_ON_CDRNOTIFY:
				// call detail record notification
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}

					agentExtenalCB.OnCdrNotify(Msg);
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					agentIntenalCB.OnCdrNotify(Msg);
				}
				break;
			// Upload result; seqid and urlJson must both be present, and an empty value for either
			// reaches OnIM_Upload as null.
			case StandardConstant.GALNEFEN_ANDROID_ON_UPLOADFILE:
				// file upload result
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String seqid = "";
						if (data.getString("seqid").equals("")) {
							seqid = null;
						} else {
							seqid = data.getString("seqid");
						}
						String urlJson = "";
						if (data.getString("urlJson").equals("")) {
							urlJson = null;
						} else {
							urlJson = data.getString("urlJson");
						}
						LogUtil.d("--OnIM_Upload--" + data.toString());
						agentExtenalCB.OnIM_Upload(seqid, urlJson);
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String seqid = "";
						if (data.getString("seqid").equals("")) {
							seqid = null;
						} else {
							seqid = data.getString("seqid");
						}
						String urlJson = "";
						if (data.getString("urlJson").equals("")) {
							urlJson = null;
						} else {
							urlJson = data.getString("urlJson");
						}
						LogUtil.d("--OnIM_Upload--" + data.toString());
						agentIntenalCB.OnIM_Upload(seqid, urlJson);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
			// New IM message. Nine string keys must be present; each empty value is passed on as
			// null. durationSec and serverTime are read as numbers. A missing callback or any
			// parse failure hands the raw payload to reflection with event id 2.
			case StandardConstant.GALNEFEN_ANDROID_ON_NEWMESSAGE:
				// new IM message arrived
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 2, Msg);
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgType = "";
						if (data.getString("msgType").equals("")) {
							msgType = null;
						} else {
							msgType = data.getString("msgType");
						}
						String title = "";
						if (data.getString("title").equals("")) {
							title = null;
						} else {
							title = data.getString("title");
						}
						String sender = "";
						if (data.getString("sender").equals("")) {
							sender = null;
						} else {
							sender = data.getString("sender");
						}
						String msgId = "";
						if (data.getString("msgId").equals("")) {
							msgId = null;
						} else {
							msgId = data.getString("msgId");
						}
						String text = "";
						if (data.getString("text").equals("")) {
							text = null;
						} else {
							text = data.getString("text");
						}
						String thumUrl = "";
						if (data.getString("thumUrl").equals("")) {
							thumUrl = null;
						} else {
							thumUrl = data.getString("thumUrl");
						}
						String nickName = "";
						if (data.getString("nickName").equals("")) {
							nickName = null;
						} else {
							nickName = data.getString("nickName");
						}
						String sendTime = "";
						if (data.getString("sendTime").equals("")) {
							sendTime = null;
						} else {
							sendTime = data.getString("sendTime");
						}
						String appExtendInfo = "";
						if (data.getString("appExtendInfo").equals("")) {
							appExtendInfo = null;
						} else {
							appExtendInfo = data.getString("appExtendInfo");
						}
						// org.json coerces numeric strings for getInt and getLong, so "15" works
						// as well as 15; a non-numeric value throws and triggers the reflection
						// path.
						int durationSec = data.getInt("durationSec");
						long serverTime = data.getLong("serverTime");
						LogUtil.d("--ON_NEWMESSAGE_ARRIVE--" + data.toString());
						if (agentExtenalCB != null) {
							agentExtenalCB.OnIM_NewMsgArrive(msgType, title, sender, msgId, text, thumUrl, nickName,
									sendTime, durationSec, serverTime, appExtendInfo);
						}
					} catch (Exception e) {

						e.printStackTrace();
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 2, Msg);
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 2, Msg);
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgType = "";
						if (data.getString("msgType").equals("")) {
							msgType = null;
						} else {
							msgType = data.getString("msgType");
						}
						String title = "";
						if (data.getString("title").equals("")) {
							title = null;
						} else {
							title = data.getString("title");
						}
						String sender = "";
						if (data.getString("sender").equals("")) {
							sender = null;
						} else {
							sender = data.getString("sender");
						}
						String msgId = "";
						if (data.getString("msgId").equals("")) {
							msgId = null;
						} else {
							msgId = data.getString("msgId");
						}
						String text = "";
						if (data.getString("text").equals("")) {
							text = null;
						} else {
							text = data.getString("text");
						}
						String thumUrl = "";
						if (data.getString("thumUrl").equals("")) {
							thumUrl = null;
						} else {
							thumUrl = data.getString("thumUrl");
						}
						String nickName = "";
						if (data.getString("nickName").equals("")) {
							nickName = null;
						} else {
							nickName = data.getString("nickName");
						}
						String sendTime = "";
						if (data.getString("sendTime").equals("")) {
							sendTime = null;
						} else {
							sendTime = data.getString("sendTime");
						}
						String appExtendInfo = "";
						if (data.getString("appExtendInfo").equals("")) {
							appExtendInfo = null;
						} else {
							appExtendInfo = data.getString("appExtendInfo");
						}
						int durationSec = data.getInt("durationSec");
						long serverTime = data.getLong("serverTime");
						LogUtil.d("--ON_NEWMESSAGE_ARRIVE--" + data.toString());
						if (agentIntenalCB != null) {
							agentIntenalCB.OnIM_NewMsgArrive(msgType, title, sender, msgId, text, thumUrl, nickName,
									sendTime, durationSec, serverTime, appExtendInfo);
						}
					} catch (Exception e) {

						e.printStackTrace();
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 2, Msg);
					}
				}
				break;
			// Message send result: msgid string, with empty becoming null, plus required result
			// int and servertime long.
			case StandardConstant.GALNEFEN_ANDROID_ON_SENDMESSAGE:
				// IM message send result
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgid = "";
						if (data.getString("msgid").equals("")) {
							msgid = null;
						} else {
							msgid = data.getString("msgid");
						}
						int result = data.getInt("result");
						long servertime = data.getLong("servertime");

						LogUtil.d("--SENDMESSAGE--" + data.toString());
						if (agentExtenalCB != null) {
							agentExtenalCB.OnIM_SendMessage(msgid, result, servertime);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgid = "";
						if (data.getString("msgid").equals("")) {
							msgid = null;
						} else {
							msgid = data.getString("msgid");
						}
						int result = data.getInt("result");
						long servertime = data.getLong("servertime");

						LogUtil.d("--SENDMESSAGE--" + data.toString());
						if (agentIntenalCB != null) {
							agentIntenalCB.OnIM_SendMessage(msgid, result, servertime);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
			// Online-notify send result; reason and seqId must both be integers or the event is
			// dropped after the stack trace.
			case StandardConstant.GALNEFEN_ANDROID_ON_SENDONLINENOTIFY:
				// online notify send result
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						int reason = data.getInt("reason");
						int seqId = data.getInt("seqId");

						LogUtil.d("--ON_SENDONLINENOTIFY--" + data.toString());
						if (agentExtenalCB != null) {
							agentExtenalCB.OnSendOnlineNotify(reason, seqId);
						} else {
							LogUtil.d("agentIntenalCB == null");
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						int reason = data.getInt("reason");
						int seqId = data.getInt("seqId");

						LogUtil.d("--ON_SENDONLINENOTIFY--" + data.toString());
						if (agentIntenalCB != null) {
							agentIntenalCB.OnSendOnlineNotify(reason, seqId);
						} else {
							LogUtil.d("agentIntenalCB == null");
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
			// Incoming online notify, with reflection event id 3. The ConfUtil target is logged
			// first, so a failed reflection call can be matched to the class and method it tried.
			case StandardConstant.GALNEFEN_ANDROID_ON_NEWONLINENOTIFY:
				// new online notify arrived
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						LogUtil.d(ConfUtil._mClass + "  " + ConfUtil._mMethod);
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 3, Msg);
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String sender = "";
						if (data.getString("sender").equals("")) {
							sender = null;
						} else {
							sender = data.getString("sender");
						}
						String msgstr = "";
						if (data.getString("msg").equals("")) {
							msgstr = null;
						} else {
							msgstr = data.getString("msg");
						}
						LogUtil.d("--OnNewOnlineNotify--" + data.toString());
						if (agentExtenalCB != null) {
							agentExtenalCB.OnNewOnlineNotify(sender, msgstr);
						}
					} catch (Exception e) {
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 3, Msg);
						e.printStackTrace();
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						LogUtil.d(ConfUtil._mClass + "  " + ConfUtil._mMethod);
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 3, Msg);
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String sender = "";
						if (data.getString("sender").equals("")) {
							sender = null;
						} else {
							sender = data.getString("sender");
						}
						String msgstr = "";
						if (data.getString("msg").equals("")) {
							msgstr = null;
						} else {
							msgstr = data.getString("msg");
						}
						LogUtil.d("--OnNewOnlineNotify--" + data.toString());
						if (agentIntenalCB != null) {
							agentIntenalCB.OnNewOnlineNotify(sender, msgstr);
						}
					} catch (Exception e) {
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 3, Msg);
						e.printStackTrace();
					}
				}
				break;
			// Combined message send result, read with the same keys and rules as the plain send
			// result but passed to OnIM_SendMessageComb.
			case StandardConstant.GALNEFEN_ANDROID_ON_SENDMESSAGECOMB:
				// combined IM message send result
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgid = "";
						if (data.getString("msgid").equals("")) {
							msgid = null;
						} else {
							msgid = data.getString("msgid");
						}

						int result = data.getInt("result");
						long servertime = data.getLong("servertime");

						LogUtil.d("--SENDMESSAGECOMB--" + data.toString());
						if (agentExtenalCB != null) {
							agentExtenalCB.OnIM_SendMessageComb(msgid, result, servertime);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgid = "";
						if (data.getString("msgid").equals("")) {
							msgid = null;
						} else {
							msgid = data.getString("msgid");
						}

						int result = data.getInt("result");
						long servertime = data.getLong("servertime");

						LogUtil.d("--SENDMESSAGECOMB--" + data.toString());
						if (agentIntenalCB != null) {
							agentIntenalCB.OnIM_SendMessageComb(msgid, result, servertime);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
			// Upload progress: seqid, with empty becoming null, and an integer percent.
			case StandardConstant.GALNEFEN_ANDROID_ON_UPLOADFILEPROCESS:
				// file upload progress
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String seqid = "";
						if (data.getString("seqid").equals("")) {
							seqid = null;
						} else {
							seqid = data.getString("seqid");
						}
						int percent = data.getInt("percent");

						if (agentExtenalCB != null) {
							agentExtenalCB.OnIM_UpLoadFileProcess(seqid, percent);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String seqid = "";
						if (data.getString("seqid").equals("")) {
							seqid = null;
						} else {
							seqid = data.getString("seqid");
						}
						int percent = data.getInt("percent");

						if (agentIntenalCB != null) {
							agentIntenalCB.OnIM_UpLoadFileProcess(seqid, percent);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
			// Group operation result, sent to iGroupCB only, whatever the mode. cbJson empty
			// becomes null; reason, subOperateId and seqId are required integers.
			case StandardConstant.GALNEFEN_ANDROID_ON_GROUP_OPERATE_CALLBACK:
				// group operation callback
				if (iGroupCB == null) {
					LogUtil.d("handler iGroupCB==null");
					return;
				}
				try {
					JSONObject data = new JSONObject(Msg);
					int reason = data.getInt("reason");
					int subOperateId = data.getInt("subOperateId");

					String cbJson = "";
					if (data.getString("cbJson").equals("")) {
						cbJson = null;
					} else {
						cbJson = data.getString("cbJson");
					}

					int seqId = data.getInt("seqId");
					LogUtil.d("ON_GROUP_OPERATE_CALLBACK:" + data.toString());
					if (iGroupCB != null) {
						iGroupCB.OnGroupOperateCallBack(reason, subOperateId, cbJson, seqId);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			// Group event notification, also for iGroupCB only. A missing group callback or a bad
			// payload uses reflection with event id 5.
			case StandardConstant.GALNEFEN_ANDROID_ON_GROUP_EVENT_NOTIFY:
				// group event notification
				if (iGroupCB == null) {
					LogUtil.d("handler iGroupCB==null");
					reflection(ConfUtil._mClass, ConfUtil._mMethod, 5, Msg);
					return;
				}
				try {
					JSONObject data = new JSONObject(Msg);
					int subEventID = data.getInt("subEventID");

					String eventJson = "";
					if (data.getString("eventJson").equals("")) {
						eventJson = null;
					} else {
						eventJson = data.getString("eventJson");
					}
					int seqId = data.getInt("seqId");
					LogUtil.d("--GROUP_EVENT_NOTIFY--" + data.toString());
					if (iGroupCB != null) {
						iGroupCB.OnNewGroupEventNotify(subEventID, eventJson, seqId);
					}
				} catch (Exception e) {
					reflection(ConfUtil._mClass, ConfUtil._mMethod, 5, Msg);
					e.printStackTrace();
				}
				break;
			// Group send result. The keys are read as msgId, reason, serverTime, but the callback
			// takes them as msgId, serverTime, reason.
			case StandardConstant.GALNEFEN_ANDROID_ON_GROUP_MGR_SENDMESSAGE:
				// group message send result
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgId = "";
						if (data.getString("msgId").equals("")) {
							msgId = null;
						} else {
							msgId = data.getString("msgId");
						}
						int reason = data.getInt("reason");
						long serverTime = data.getLong("serverTime");
						LogUtil.d("--GROUPSENDMESSAGE--" + data.toString());
						if (agentExtenalCB != null) {
							agentExtenalCB.OnGroupSendMsg(msgId, serverTime, reason);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgId = "";
						if (data.getString("msgId").equals("")) {
							msgId = null;
						} else {
							msgId = data.getString("msgId");
						}
						int reason = data.getInt("reason");
						long serverTime = data.getLong("serverTime");
						LogUtil.d("--GROUPSENDMESSAGE--" + data.toString());
						if (agentIntenalCB != null) {
							agentIntenalCB.OnGroupSendMsg(msgId, serverTime, reason);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
				break;
			// Combined group send result, with the same keys and the same argument order as the
			// plain group send.
			case StandardConstant.GALNEFEN_ANDROID_ON_GROUP_MGR_SENDMESSAGE_COMB:
				// combined group message send result
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgId = "";
						if (data.getString("msgId").equals("")) {
							msgId = null;
						} else {
							msgId = data.getString("msgId");
						}
						int reason = data.getInt("reason");
						long serverTime = data.getLong("serverTime");
						LogUtil.d("--GROUPSENDMESSAGECOMB--" + data.toString());
						if (agentExtenalCB != null) {
							agentExtenalCB.OnGroupSendMsgComb(msgId, serverTime, reason);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						return;
					}
					try {
						JSONObject data = new JSONObject(Msg);
						String msgId = "";
						if (data.getString("msgId").equals("")) {
							msgId = null;
						} else {
							msgId = data.getString("msgId");
						}
						int reason = data.getInt("reason");
						long serverTime = data.getLong("serverTime");
						LogUtil.d("--GROUPSENDMESSAGECOMB--" + data.toString());
						if (agentIntenalCB != null) {
							agentIntenalCB.OnGroupSendMsgComb(msgId, serverTime, reason);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
				break;
			// New group message. It is handled like the IM message case but adds groupId and has
			// no title; the reflection event id is 6.
			case StandardConstant.GALNEFEN_ANDROID_ON_GROUP_NEW_MESSAGE_ARRIVE:
				// new group message arrived
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("handler agentExtenalCB==null");
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 6, Msg);
						return;
					}
					try {

						JSONObject data = new JSONObject(Msg);
						String msgType = "";
						if (data.getString("msgType").equals("")) {
							msgType = null;
						} else {
							msgType = data.getString("msgType");
						}
						String sender = "";
						if (data.getString("sender").equals("")) {
							sender = null;
						} else {
							sender = data.getString("sender");
						}
						String msgId = "";
						if (data.getString("msgId").equals("")) {
							msgId = null;
						} else {
							msgId = data.getString("msgId");
						}
						String text = "";
						if (data.getString("text").equals("")) {
							text = null;
						} else {
							text = data.getString("text");
						}
						String thumUrl = "";
						if (data.getString("thumUrl").equals("")) {
							thumUrl = null;
						} else {
							thumUrl = data.getString("thumUrl");
						}
						String nickName = "";
						if (data.getString("nickName").equals("")) {
							nickName = null;
						} else {
							nickName = data.getString("nickName");
						}
						String sendTime = "";
						if (data.getString("sendTime").equals("")) {
							sendTime = null;
						} else {
							sendTime = data.getString("sendTime");
						}
						int durationSec = data.getInt("durationSec");
						String groupId = "";
						if (data.getString("groupId").equals("")) {
							groupId = null;
						} else {
							groupId = data.getString("groupId");
						}
						String appExtendInfo = "";
						if (data.getString("appExtendInfo").equals("")) {
							appExtendInfo = null;
						} else {
							appExtendInfo = data.getString("appExtendInfo");
						}
						long serverTime = data.getLong("serverTime");
						LogUtil.d("--ON_GROUP_NEW_MESSAGE_ARRIVE--" + data.toString());
						if (agentExtenalCB != null) {
							agentExtenalCB.OnGroupNewMsgArrive(msgType, sender, msgId, text, thumUrl, nickName,
									sendTime, durationSec, groupId, serverTime, appExtendInfo);
						}

					} catch (Exception e) {
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 6, Msg);
						e.printStackTrace();
					}

				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("handler agentIntenalCB==null");
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 6, Msg);
						return;
					}
					try {

						JSONObject data = new JSONObject(Msg);
						String msgType = "";
						if (data.getString("msgType").equals("")) {
							msgType = null;
						} else {
							msgType = data.getString("msgType");
						}
						String sender = "";
						if (data.getString("sender").equals("")) {
							sender = null;
						} else {
							sender = data.getString("sender");
						}
						String msgId = "";
						if (data.getString("msgId").equals("")) {
							msgId = null;
						} else {
							msgId = data.getString("msgId");
						}
						String text = "";
						if (data.getString("text").equals("")) {
							text = null;
						} else {
							text = data.getString("text");
						}
						String thumUrl = "";
						if (data.getString("thumUrl").equals("")) {
							thumUrl = null;
						} else {
							thumUrl = data.getString("thumUrl");
						}
						String nickName = "";
						if (data.getString("nickName").equals("")) {
							nickName = null;
						} else {
							nickName = data.getString("nickName");
						}
						String sendTime = "";
						if (data.getString("sendTime").equals("")) {
							sendTime = null;
						} else {
							sendTime = data.getString("sendTime");
						}
						int durationSec = data.getInt("durationSec");
						String groupId = "";
						if (data.getString("groupId").equals("")) {
							groupId = null;
						} else {
							groupId = data.getString("groupId");
						}
						String appExtendInfo = "";
						if (data.getString("appExtendInfo").equals("")) {
							appExtendInfo = null;
						} else {
							appExtendInfo = data.getString("appExtendInfo");
						}
						long serverTime = data.getLong("serverTime");
						LogUtil.d("--ON_GROUP_NEW_MESSAGE_ARRIVE--" + data.toString());
						if (agentIntenalCB != null) {
							agentIntenalCB.OnGroupNewMsgArrive(msgType, sender, msgId, text, thumUrl, nickName,
									sendTime, durationSec, groupId, serverTime, appExtendInfo);
						}

					} catch (Exception e) {
						reflection(ConfUtil._mClass, ConfUtil._mMethod, 6, Msg);
						e.printStackTrace();
					}

				}

				break;
			// Bandwidth detection result; upBw and downBw are parsed before the mode check, so a
			// bad payload is dropped in either mode.
			case StandardConstant.GALNEFEN_ANDROID_FORCEDETECTBW:
				// forced bandwidth detection result
				try {
					JSONObject data = new JSONObject(Msg);
					int upBw = data.getInt("upBw");
					int downBw = data.getInt("downBw");
					if (isStandard) {
						if (agentExtenalCB == null) {
							LogUtil.d("handler agentExtenalCB==null");
							return;
						}
						agentExtenalCB.OnForceDetectBW(upBw, downBw);
					} else {
						if (agentIntenalCB == null) {
							LogUtil.d("handler agentIntenalCB==null");
							return;
						}
						agentIntenalCB.OnForceDetectBW(upBw, downBw);

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			// Short message send result, internal callback only; seqId and result must be
			// integers.
			case StandardConstant.GALNEFEN_ANDROID_ON_SEND_SHORT_MSG:
				// short message send result
				if (agentIntenalCB == null) {
					LogUtil.d("handler agentIntenalCB==null");
					return;
				}
				try {
					JSONObject data = new JSONObject(Msg);
					int seqId = data.getInt("seqId");
					int result = data.getInt("result");
					LogUtil.d("--SENDSHORTMSG--" + data.toString());
					if (agentIntenalCB != null) {
						agentIntenalCB.OnSendShortMsg(seqId, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Statistics action, internal only. The id comes from key eventId, and a missing data
			// key becomes an empty string instead of dropping the event.
			case StandardConstant.GALNEFEN_ANDROID_ON_UMENG_ACTION:
				// statistics action
				if (agentIntenalCB == null) {
					LogUtil.d("handler agentIntenalCB==null");
					return;
				}
				try {
					JSONObject data = new JSONObject(Msg);
					int umengEventId = data.getInt("eventId");
					String umengData = data.optString("data");
					agentIntenalCB.OnUMengAction(umengEventId, umengData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The alarm payload goes as raw text to the internal callback. A missing callback, or
			// an exception thrown by the callback itself, sends it through reflection with event
			// id 7.
			case StandardConstant.GALNEFEN_ANDROID_ON_X_ONE_ALARM:
				// X1 alarm notification
				if (agentIntenalCB == null) {
					reflection(ConfUtil._mClass, ConfUtil._mMethod, 7, Msg);
					return;
				}
				try {
					agentIntenalCB.X1AlarmNotify(Msg);

				} catch (Exception e) {
					e.printStackTrace();
					reflection(ConfUtil._mClass, ConfUtil._mMethod, 7, Msg);
				}
				break;
			// Network quality notification, internal only, carrying a required integer reason.
			case StandardConstant.GALNEFEN_ANDROID_ON_NETQOSNOTIFY:
				// network QoS notification
				if (agentIntenalCB == null) {
					LogUtil.d("handler agentIntenalCB==null");
					return;
				}
				try {
					JSONObject data = new JSONObject(Msg);
					int reason = data.getInt("reason");
					agentIntenalCB.OnNetQosNotify(reason);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Restart request: the payload is ignored and only the internal callback is called.
			case StandardConstant.GALNEFEN_ANDROID_ON_APPRESTART_MSG:
				// app restart request
				if (agentIntenalCB == null) {
					LogUtil.d("handler agentIntenalCB==null");
					return;
				}
				try {
					if (agentIntenalCB != null) {
						agentIntenalCB.OnReStart();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Device detection result: a required deviceInfo string, sent to whichever callback
			// the mode selects.
			case StandardConstant.GALNEFEN_ANDROID_DETECT_DEVICE:
				// device detection result
				try {
					JSONObject data = new JSONObject(Msg);
					String deviceInfo = data.getString("deviceInfo");
					if (isStandard) {
						if (agentExtenalCB == null) {
							LogUtil.d("handler agentExtenalCB==null");
							return;
						}
						agentExtenalCB.OnDetectDevice(deviceInfo);
					} else {
						if (agentIntenalCB == null) {
							LogUtil.d("handler agentIntenalCB==null");
							return;
						}
						agentIntenalCB.OnDetectDevice(deviceInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Created lazily by instance(); getService returns it as it stands, so it is null until
	 * instance() has run once.
	 */
	private static GalnefenP2PAgentController cs = null;

	/**
	 * Must run before binding or broadcasting, because those methods use context directly. It also
	 * sets the shared log root to the app package name.
	 */
	public static void SetAppContext(Context cont) {
		context = cont;
		CommonConstant.LOG_ROOT=context.getPackageName();
		LogUtil.d("---SetAppContext");
	}

	/**
	 * Creates the single controller on the first call and then keeps returning it; the object
	 * holds no data of its own beyond the static state.
	 */
	public static GalnefenP2PAgentController instance() {
		if (cs == null) {
			cs = new GalnefenP2PAgentController();
		}
		return cs;

	}

	/** 以本应用包名为action和package的远程服务Intent */
	private static Intent getIntentRemoteService(Context context) {
		// Action and package are both the app's own package name, so the Intent resolves only to a
		// service in this package that declares that action. With a null context the Intent stays
		// empty.
		Intent mIntent = new Intent();
		if (context != null) {
			mIntent.setAction(context.getPackageName());
			mIntent.setPackage(context.getPackageName());
		}
		return mIntent;

	}

	/** 启动远程通话服务，并bind到该服务上 */
	public static void startBindRemoteService() {
		// Skipped while already connected. The service is started before it is bound, so it stays
		// running after an unbind until stopUnbindService stops it. A recorded login is reported
		// as OnLogin(-555) and cleared, since the binding is being rebuilt.
		if (!isConn) {
			LogUtil.d("before startService");
			context.startService(getIntentRemoteService(context));
			LogUtil.d("end startService");
			boolean success = context.bindService(getIntentRemoteService(context), serviceConnection,
					Context.BIND_AUTO_CREATE);
			LogUtil.d("bindService success=" + success);
			LogUtil.d("version---StdV3.4.1.6aEvent_2.4.1.18_SDK3.9.1.6");
			if (hasLogined) {
				(isStandard ? agentExtenalCB : agentIntenalCB).OnLogin(-555);
				hasLogined = false;
			}
		}
	}

	/**
	 * Both branches leave the same reset state. When isConn is false the connection may never have
	 * been bound, so the IllegalArgumentException from unbindService is logged and ignored, and
	 * stopService still runs. Pending polls are removed last, so no rebind follows the stop.
	 */
	public static void stopUnbindService() {
		LogUtil.d("isConn=" + isConn);
		if (isConn) {
			context.unbindService(serviceConnection);

			context.stopService(getIntentRemoteService(context));
			isConn = false;
			serviceHasInit = false;
			hasLogined = false;

			agentManager = null;
		} else {
			try {
				context.unbindService(serviceConnection);
			} catch (IllegalArgumentException e) {
				LogUtil.d("unbindService not bound");
			}
			context.stopService(getIntentRemoteService(context));
			isConn = false;
			serviceHasInit = false;
			hasLogined = false;

			agentManager = null;
		}
		LogUtil.d("stopUnbindService() return");
		agentHandler.removeMessages(MSG_CHECK_INIT);
	}

	public static GalnefenP2PAgentController getService() {
		return cs;
	}

	/**
	 * Selects internal mode. Whichever of SetInternalCB and SetExternalCB runs last decides which
	 * callback receives events; both references stay stored.
	 */
	public static void SetInternalCB(IInternalGalnefenP2PAgentCB_V1_0 iicb) {
		LogUtil.d("SetInternalCB agentIntenalCB=" + iicb);
		agentIntenalCB = iicb;
		isStandard = false;
	}

	public static void SetExternalCB(IStandardGalnefenP2PAgentCb iecb) {
		isStandard = true;
		LogUtil.d("isStandard = " + isStandard);
		agentExtenalCB = iecb;
	}

	/**
	 * Independent of the mode: only the group operate and group event cases read this callback.
	 */
	public static void SetGroupCB(IGroupGalnefenP2PAgentCB_V1_0 igcb) {
		iGroupCB = igcb;
	}

	/**
	 * Gate for every wrapper: the binder must exist and init must have succeeded. If either is
	 * missing, the caller returns SERVICE_IS_NOT_READY, "-99", a JSON error or null, depending on
	 * its return type.
	 */
	private boolean isServiceAPIUsefull() {
		LogUtil.d("serviceHasInit=" + serviceHasInit + " agentManager=" + agentManager);
		if (serviceHasInit && agentManager != null)
			return true;
		else
			return false;
	}

	/**
	 * Android calls these methods on the main thread when the binding is made or the service
	 * process goes away.
	 */
	private static ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Pending polls are dropped here and one poll is posted at once below, so the
			// 10-second cycle restarts from the moment of connection.
			agentHandler.removeMessages(MSG_CHECK_INIT);
			isConn = true;
			LogUtil.d("---onServiceConnected");
			// asInterface wraps the binder; if the result is null it is only logged and no poll is
			// posted.
			agentManager = AgentManager.Stub.asInterface(service);
			if (hasLogined) {
				(isStandard ? agentExtenalCB : agentIntenalCB).OnLogin(-555);
				hasLogined = false;
			}
			if (agentManager == null) {
				LogUtil.d("serviceConnection failed,agentManager==null");
			} else {
				LogUtil.d("serviceConnection success agentManager!=null");
				agentHandler.sendEmptyMessage(MSG_CHECK_INIT);
				// Auto-refuse of incoming calls is switched off on every connection. The result
				// starts as AIDL_ERROR, keeps that value if the call throws, and is only logged.
				int result = -98;
				try {

					result = agentManager.EnableAutoRefuseIncomingCall(false, -1);
				} catch (RemoteException e) {
					LogUtil.d("ServiceConnection,EnableAutoRefuseIncomingCall=" + e.toString());
					e.printStackTrace();
					LogUtil.d("aidl调用异常");
				}
				LogUtil.d("ServiceConnection,EnableAutoRefuseIncomingCall[" + "result=" + result + "]");
			}
		}

		// The service process went away: all connection state is cleared and a recorded login is
		// reported as OnLogin(-555). No rebind is requested here; the still-running poll finds
		// agentManager null and calls startBindRemoteService.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtil.d("---onServiceDisconnected");
			LogUtil.d("onServiceDisconnected连接远程电话服务失败");
			isConn = false;
			serviceHasInit = false;

			agentManager = null;
			if (hasLogined) {
				(isStandard ? agentExtenalCB : agentIntenalCB).OnLogin(-555);
				hasLogined = false;
			}
		}

	};

	/**
	 * Token login. The credentials go into the static fields first, even when the service is not
	 * ready, and LoginWithToken is then called. hasLogined is set only by the login result events
	 * in agentHandler, never by this return code.
	 */
	public int inLogin(String appkey, String token, String nubeNum, String nickName, String userUniqueIdentifier) {
		this.token = token;
		this.nubeNum = nubeNum;
		this.nickName = nickName;
		this.userUniqueIdentifier = userUniqueIdentifier;

		LogUtil.d("inLogin[appkey=" + appkey + " ," + "token=***" + " ," + "nubeNum=" + nubeNum + " ," + "nickName="
				+ nickName + " ," + "userUniqueIdentifier=" + userUniqueIdentifier);
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			try {
				re = agentManager.LoginWithToken(appkey, token, nubeNum, nickName, userUniqueIdentifier);
			} catch (RemoteException e) {
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			LogUtil.d("controller-Login=" + re);
		}
		return re;
	}

	/**
	 * Password login. Nothing is stored here, so the plain login result case later passes whatever
	 * static token an earlier inLogin left. The password is masked in the log.
	 */
	public int exLogin(String appkey, String nubeNum, String password, String nickName, String userUniqueIdentifier) {
		LogUtil.d("[" + appkey + " " + nubeNum + " " + "***" + " " + nickName + " " + userUniqueIdentifier + "]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			try {
				re = agentManager.Login(appkey, nubeNum, password, nickName, userUniqueIdentifier);
			} catch (RemoteException e) {
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			LogUtil.d("controller-Login=" + re);
		}
		return re;
	}

	/**
	 * Releases an agent; only readiness is checked, not the session.
	 */
	public int exReleaseAgent(String accessNube, String guid) {
		LogUtil.d("[" + accessNube + " " + guid + "]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			try {
				re = agentManager.releaseAgent(accessNube, guid);
			} catch (RemoteException e) {
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			LogUtil.d("controller-Login=" + re);
		}
		return re;
	}

	/**
	 * String counterpart of the int wrappers: "-99" when not ready, "-98" on RemoteException,
	 * otherwise whatever occupyingAgent returns.
	 */
	public String exOccupyingAgent(String accessNum, String cad, int TimeOutSec) {
		LogUtil.d("[" + accessNum + " " + cad + TimeOutSec + "]");
		String re = "-99";
		if (isServiceAPIUsefull()) {
			try {
				re = agentManager.occupyingAgent(accessNum, cad, TimeOutSec);
			} catch (RemoteException e) {
				re = "-98";
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			LogUtil.d("controller-Login=" + re);
		}
		return re;
	}

	/**
	 * Only submits the logout; hasLogined is cleared later, when the logout event reports reason
	 * 0.
	 */
	public int Logout() {
		LogUtil.d("[ Logout() ]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			try {
				re = agentManager.Logout();
			} catch (RemoteException e) {
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			LogUtil.d("Logout=" + re);
		}
		return re;
	}

	/**
	 * Hang-up needs only a ready service, with no session check; reason is forwarded as given.
	 */
	public int HangupCall(int reason) {
		LogUtil.d("[" + reason + "]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			try {
				re = agentManager.HangupCall(reason);
			} catch (RemoteException e) {
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			LogUtil.d("controller-HangupCall=" + re);
		}
		return re;
	}

	/**
	 * Wrappers that need a session call islogNotOK only after readiness passes, so a not-ready
	 * service returns SERVICE_IS_NOT_READY before any status query is made.
	 */
	public int MonitorCall(String dstNum, int callType, String cad) {
		LogUtil.d("[" + dstNum + " " + callType + " " + cad + "]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			if (islogNotOK()) {
				re = NOT_LOGIN;
			} else {
				try {
					re = agentManager.MonitorCall(dstNum, callType, cad);
				} catch (RemoteException e) {
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
				}
				LogUtil.d("controller-HangupCall=" + re);
			}
		}
		return re;
	}

	/**
	 * Answering a monitor call requires both readiness and a connStatus of 3 or 4.
	 */
	public int AnswerMonitorCall() {
		LogUtil.d("[ AnswerMonitorCall() ]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			if (islogNotOK()) {
				re = NOT_LOGIN;
			} else {
				try {
					re = agentManager.AnswerMonitorCall();
				} catch (RemoteException e) {
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
				}
				LogUtil.d("controller-AnswerMonitorCall=" + re);
			}
		}

		return re;
	}

	/**
	 * 设置强制使用媒体质量
	 *
	 * @param enabled 是否强制
	 * @param encFormat 强制使用的质量
	 * @return 0 成功/负数 错误
	 */
	public int setForceMedia(int enabled, int encFormat) {
		LogUtil.d("[ AnswerMonitorCall() ]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			if (islogNotOK()) {
				re = NOT_LOGIN;
			} else {
				try {
					re = agentManager.setForceMedia(enabled, encFormat);
				} catch (RemoteException e) {
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
				}
				LogUtil.d("controller-AnswerMonitorCall=" + re);
			}
		}
		return re;
	}

	public int DetectDevice(boolean isDetectBW) {
		LogUtil.d("[ DetectDevice() ]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			if (islogNotOK()) {
				re = NOT_LOGIN;
			} else {
				try {
					re = agentManager.DetectDevice(isDetectBW);
				} catch (RemoteException e) {
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
				}
				LogUtil.d("controller-DetectDevice=" + re);
			}
		}
		return re;
	}

	/**
	 * Returns the raw status JSON from the service, or null when the service is not ready or the
	 * call throws.
	 */
	public String GetStatus() {
		LogUtil.d("[ GetStatus() ]");
		String re = null;
		if (isServiceAPIUsefull()) {
			try {
				re = agentManager.GetStatus();
			} catch (RemoteException e) {
				re = null;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			LogUtil.d("controller-GetStatus=" + re);
		}

		return re;
	}

	/**
	 * Extracts callStatus from the GetStatus JSON. If the remote call throws, ret stays an empty
	 * string, parsing it fails, and AIDL_ERROR survives as the result. If the JSON lacks
	 * callStatus, the 0 set beforehand is returned. Example: {"callStatus":2} gives 2.
	 */
	public int GetCallStatus() {
		LogUtil.d("[ GetCallStatus() ]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			re = 0;
			String ret = "";
			try {
				ret = agentManager.GetStatus();
			} catch (RemoteException e) {
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			try {
				re = (new JSONObject(ret)).getInt("callStatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.d("controller-GetCallStatus=" + re);
		}
		return re;
	}

	/**
	 * Same steps as GetCallStatus, but for connStatus; islogNotOK relies on this value, including
	 * the 0, -98 and -99 outcomes.
	 */
	public int GetConnStatus() {
		LogUtil.d("[ GetConnStatus() ]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			re = 0;
			String ret = "";
			try {
				ret = agentManager.GetStatus();
			} catch (RemoteException e) {
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			try {
				re = (new JSONObject(ret)).getInt("connStatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.d("controller-GetConnStatus=" + re);
		}
		return re;
	}

	/**
	 * Coordinates are forwarded as floats and logged; only readiness is checked.
	 */
	public int SetGpsInfo(float longitude, float latitude, float high) {
		LogUtil.d("[ SetGpsInfo() ]");
		int ret = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			try {
				LogUtil.d("longitude =" + longitude + "latitude = " + latitude + "high= " + high);
				ret = agentManager.SetGpsInfo(longitude, latitude, high);
			} catch (RemoteException e) {
				ret = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			LogUtil.d("controller-SetGpsInfo=" + ret);
		}
		return ret;
	}

	/**
	 * Reads the auto-refuse state from the service; onServiceConnected switches auto-refuse off on
	 * every connection.
	 */
	public int GetAutoRefuseIncomingCallStatus() {
		LogUtil.d("[ GetAutoRefuseIncomingCallStatus() ]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			if (islogNotOK()) {
				re = NOT_LOGIN;
			} else {
				try {
					re = agentManager.GetAutoRefuseIncomingCallStatus();
				} catch (RemoteException e) {
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
				}
				LogUtil.d("controller-GetMeetingStatus=" + re);
			}
		}
		return re;
	}

	public int SendOnlineNotify(String dstNum, String NotifyInfo) {
		LogUtil.d("[" + dstNum + " " + NotifyInfo + "]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			if (islogNotOK()) {
				re = NOT_LOGIN;
			} else {
				try {
					re = agentManager.SendOnlineNotify(dstNum, NotifyInfo);
				} catch (RemoteException e) {
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
				}
				LogUtil.d("controller-SendOnlineNotify=" + re);
			}
		}
		return re;
	}

	/**
	 * Returns JSON with result and reason. A remote result of 6 or more characters counts as
	 * success and comes back as result with reason 0; anything shorter is parsed as an integer
	 * code, and null becomes 55. For example "abcdef" gives {"result":"abcdef","reason":0}, while
	 * "-7" gives {"result":"","reason":-7}.
	 */
	public String IM_Upload(String filePath, int timeOutSec) {
		LogUtil.d("[" + filePath + " " + timeOutSec + "]");
		String re = "";
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return getJsonString("result", re, "reason", SERVICE_IS_NOT_READY);
		} else {
			if (islogNotOK()) {
				return getJsonString("result", re, "reason", NOT_LOGIN);
			} else {
				try {
					re = agentManager.IM_Upload(filePath, timeOutSec);
				} catch (RemoteException e) {
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
					return getJsonString("result", "", "reason", AIDL_ERROR);
				}
				LogUtil.d("controller-IM_Upload=" + re);
				// A shorter result must be numeric text, because it goes straight to
				// Integer.parseInt.
				if (re != null && re.length() >= 6) {
					return getJsonString("result", re, "reason", 0);
				} else {
					if (re == null)
						re = "55";
					return getJsonString("result", "", "reason", Integer.parseInt(re));
				}
			}
		}
	}

	/**
	 * recvs must hold at least one element: recvs[0] is read for the log line and for the
	 * single-recipient case.
	 */
	public String IM_SendMessageComb(String msgType, String title, String[] recvs, int recvsLen, String text,
			String filePath, int upLoadFilTimeOutSec, int durationSec, String extendinfo) {
		LogUtil.d("[" + msgType + " " + title + " " + recvs[0] + " " + recvsLen + " " + text + " " + filePath + " "
				+ upLoadFilTimeOutSec + " " + durationSec + "]");
		String re = "";
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return getJsonString("result", re, "reason", SERVICE_IS_NOT_READY);
		} else {
			if (islogNotOK()) {
				return getJsonString("result", re, "reason", NOT_LOGIN);
			} else {
				String all = "";
				// Several recipients are joined with semicolons and the trailing one is cut off,
				// so {"a","b","c"} becomes "a;b;c". recvsLen is passed through unchanged and is
				// not compared with recvs.length.
				if (recvs.length > 1) {
					for (int i = 0; i < recvs.length; i++) {
						all = all + recvs[i] + ";";
					}
					all = all.substring(0, all.length() - 1);
				} else {
					all = recvs[0];
				}
				try {
					re = agentManager.IM_SendMessageComb(msgType, title, all, recvsLen, text, filePath,
							upLoadFilTimeOutSec, durationSec, extendinfo);
				} catch (RemoteException e) {
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
					return getJsonString("result", "", "reason", AIDL_ERROR);
				}
				LogUtil.d("controller-IM_SendMessageComb=" + re);
				if (re != null && re.length() >= 6) {
					return getJsonString("result", re, "reason", 0);
				} else {
					if (re == null)
						re = "55";
					return getJsonString("result", "", "reason", Integer.parseInt(re));
				}
			}
		}
	}

	/**
	 * The result is 0 when the remote call completes and AIDL_ERROR when it throws; no session
	 * check is made.
	 */
	public int SetEchoTail(int timeMs) {
		LogUtil.d("[" + timeMs + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			return SERVICE_IS_NOT_READY;
		} else {
			re = 0;
			try {
				agentManager.SetEchoTail(timeMs);
			} catch (RemoteException e) {
				LogUtil.d("SetEchoTail=" + e.toString());
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
				e.printStackTrace();
			}
			return re;
		}
	}

	/**
	 * Each group wrapper follows the same order: readiness first, then the session check, then the
	 * remote call, with AIDL_ERROR on RemoteException.
	 */
	public int GroupCreate(String strGroupName, String strHeadUrl, String strUserList) {
		LogUtil.d("[" + strGroupName + " " + strHeadUrl + " " + strUserList + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.GroupCreate(strGroupName, strHeadUrl, strUserList);
				} catch (RemoteException e) {
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
				}
				return re;
			}
		}
	}

	public int GroupUpdate(String strGroupID, String strGroupName, String strHeadUrl) {
		LogUtil.d("[" + strGroupID + " " + strGroupName + " " + strHeadUrl + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.GroupUpdate(strGroupID, strGroupName, strHeadUrl);
				} catch (RemoteException e) {
					LogUtil.d("GroupUpdate=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	public int GroupAddUsers(String strGroupID, String strUserList) {
		LogUtil.d("[" + strGroupID + " " + strUserList + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.GroupAddUsers(strGroupID, strUserList);
				} catch (RemoteException e) {
					LogUtil.d("GroupAddUsers=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	public int GroupDelUsers(String strGroupID, String strUserList) {
		LogUtil.d("[" + strGroupID + " " + strUserList + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.GroupDelUsers(strGroupID, strUserList);
				} catch (RemoteException e) {
					LogUtil.d("GroupDelUsers=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	public int GroupQuit(String strGroupID, String strNewOwnerNube) {
		LogUtil.d("[" + strGroupID + " " + strNewOwnerNube + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.GroupQuit(strGroupID, strNewOwnerNube);
				} catch (RemoteException e) {
					LogUtil.d("GroupQuit=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	public int GroupDelete(String strGroupID) {
		LogUtil.d("[" + strGroupID + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.GroupDelete(strGroupID);
				} catch (RemoteException e) {
					LogUtil.d("GroupDelete=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	public int GroupQueryDetail(String strGroupID) {
		LogUtil.d("[" + strGroupID + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.GroupQueryDetail(strGroupID);
				} catch (RemoteException e) {
					LogUtil.d("GroupQueryDetail=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	public int GroupGetAll() {
		LogUtil.d("[ GroupGetAll() ]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.GroupGetAll();
				} catch (RemoteException e) {
					LogUtil.d("GroupGetAll=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	/**
	 * Returns true unless connStatus is 3 or 4. It queries the service twice through
	 * GetConnStatus, and every failure value (-99, -98, or 0 from a missing key) counts as no
	 * session.
	 */
	private boolean islogNotOK() {
		return !((instance().GetConnStatus() == 3) || (instance().GetConnStatus() == 4));
	}

	/**
	 * Here a RemoteException sets re to null, so the caller gets reason 55 rather than AIDL_ERROR.
	 * Other results follow the 6-character rule.
	 */
	public String GroupSendMsg(String msgType, String groupId, String text, String thumUrl, int sec,
			String extendsinfo) {
		LogUtil.d("[" + msgType + " " + groupId + " " + text + " " + thumUrl + "]");
		String re = "";
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return getJsonString("result", re, "reason", SERVICE_IS_NOT_READY);
		} else {
			if (islogNotOK()) {
				return getJsonString("result", re, "reason", NOT_LOGIN);
			} else {
				try {
					re = agentManager.GroupSendMsg(msgType, groupId, text, thumUrl, sec, extendsinfo);
				} catch (RemoteException e) {
					LogUtil.d("GroupSendMsg=" + e.toString());
					e.printStackTrace();
					re = null;
					LogUtil.d("aidl调用异常");
				}
				if (re != null && re.length() >= 6) {
					return getJsonString("result", re, "reason", 0);
				} else {
					if (re == null)
						re = "55";
					return getJsonString("result", "", "reason", Integer.parseInt(re));
				}
			}
		}
	}

	/**
	 * A RemoteException returns AIDL_ERROR at once here, unlike GroupSendMsg; other results follow
	 * the 6-character rule and the 55 default.
	 */
	public String GroupSendMsgComb(String msgType, String groupId, String text, String filePath,
			int upLoadFilTimeOutSec, int durationSec, String extendsinfo) {
		LogUtil.d("[" + msgType + " " + groupId + " " + text + " " + filePath + " " + upLoadFilTimeOutSec + " "
				+ durationSec + "]");
		String re = "";
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return getJsonString("result", re, "reason", SERVICE_IS_NOT_READY);
		} else {
			if (islogNotOK()) {
				return getJsonString("result", re, "reason", NOT_LOGIN);
			} else {
				try {
					re = agentManager.GroupSendMsgComb(msgType, groupId, text, filePath, upLoadFilTimeOutSec,
							durationSec, extendsinfo);
				} catch (RemoteException e) {
					LogUtil.d("GroupSendMsgComb=" + e.toString());
					e.printStackTrace();
					LogUtil.d("aidl调用异常");
					return getJsonString("result", "", "reason", AIDL_ERROR);
				}
				if (re != null && re.length() >= 6) {
					return getJsonString("result", re, "reason", 0);
				} else {
					if (re == null)
						re = "55";
					return getJsonString("result", "", "reason", Integer.parseInt(re));
				}
			}
		}
	}

	/**
	 * Returns the remote string directly, or null when not ready or on RemoteException; no session
	 * check is made.
	 */
	public String MixRecordFile(String filePath) {
		LogUtil.d("[" + filePath + "]");
		String re = null;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return null;
		} else {
			try {
				re = agentManager.MixRecordFile(filePath);
			} catch (RemoteException e) {
				LogUtil.d("GroupSendMsg=" + e.toString());
				e.printStackTrace();
				re = null;
				LogUtil.d("aidl调用异常");
			}
			return re;
		}
	}

	/**
	 * Like MixRecordFile, this needs only a ready service, with AIDL_ERROR on RemoteException.
	 */
	public int StopMixRecord() {
		LogUtil.d("[ StopMixRecord() ]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			try {
				re = agentManager.StopMixRecord();
			} catch (RemoteException e) {
				LogUtil.d("StopMixRecord=" + e.toString());
				e.printStackTrace();
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
			}
			return re;
		}
	}

	/**
	 * The picture and recording wrappers check readiness and then the session before the remote
	 * call; their arguments are passed through unchanged.
	 */
	public int TakePicture(int seqNum, int type, String filePath) {
		LogUtil.d("[" + seqNum + " " + type + " " + filePath + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.TakePicture(seqNum, type, filePath);
				} catch (RemoteException e) {
					LogUtil.d("TakePicture=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	public int StartRecord(int type, boolean hasSound, String filePath) {
		LogUtil.d("[" + type + " " + hasSound + " " + filePath + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.StartRecord(type, hasSound, filePath);
				} catch (RemoteException e) {
					LogUtil.d("TakePicture=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	public int StopRecord(int type) {
		LogUtil.d("[" + type + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.StopRecord(type);
				} catch (RemoteException e) {
					LogUtil.d("StopRecord=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	/**
	 * Outgoing calls need only a ready service; there is no session check here, unlike AnswerCall.
	 */
	public int MakeCall(String dstnum, int calltype, String dstnickname, String cad, boolean isPopOutboundUI,
			String calleePhotoUrl, String OutboundRingFileUrl) {
		LogUtil.d("MakeCall[" + dstnum + " " + calltype + " " + dstnickname + " " + cad + " " + isPopOutboundUI + " "
				+ calleePhotoUrl + " " + OutboundRingFileUrl + "]");

		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			try {
				re = agentManager.MakeCall(dstnum, calltype, dstnickname, cad, isPopOutboundUI, calleePhotoUrl,
						OutboundRingFileUrl);
			} catch (RemoteException e) {
				LogUtil.d("MakeCall=" + e.toString());
				e.printStackTrace();
				re = AIDL_ERROR;
				LogUtil.d("aidl调用异常");
			}
		}
		return re;
	}

	public int AnswerCall(boolean isCloseCameraAnswer) {
		LogUtil.d("[" + isCloseCameraAnswer + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.AnswerCall(isCloseCameraAnswer);
				} catch (RemoteException e) {
					LogUtil.d("AnswerCall=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	/**
	 * Calls the same remote method that onServiceConnected uses with false and -1, but this
	 * wrapper also requires the session check.
	 */
	public int EnableAutoRefuseIncomingCall(boolean isEnable, int reason) {
		LogUtil.d("[" + isEnable + " " + reason + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.EnableAutoRefuseIncomingCall(isEnable, reason);
				} catch (RemoteException e) {
					LogUtil.d("EnableAutoRefuseIncomingCall=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	/**
	 * recvs must be non-empty. Recipients are joined with semicolons as in IM_SendMessageComb, and
	 * the result follows the same 6-character rule and 55 default.
	 */
	public String IM_SendMessage(String msgType, String title, String[] recvs, int recvsLen, String text,
			String thumUrl, int sec, String extendinfo) {
		LogUtil.d("[" + msgType + " " + title + " " + recvs[0] + " " + recvsLen + " " + text + " " + thumUrl + " " + sec
				+ " " + extendinfo + "]");
		String re = "";
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return getJsonString("result", re, "reason", SERVICE_IS_NOT_READY);
		} else {
			if (islogNotOK()) {
				return getJsonString("result", re, "reason", NOT_LOGIN);
			} else {
				String all = "";
				if (recvs.length > 1) {
					for (int i = 0; i < recvs.length; i++) {
						all = all + recvs[i] + ";";
					}
					all = all.substring(0, all.length() - 1);
				} else {
					all = recvs[0];
				}
				try {
					re = agentManager.IM_SendMessage(msgType, title, all, recvsLen, text, thumUrl, sec, extendinfo);
				} catch (RemoteException e) {
					LogUtil.d("AnswerCall=" + e.toString());
					e.printStackTrace();
					LogUtil.d("aidl调用异常");
					return getJsonString("result", "", "reason", AIDL_ERROR);
				}
				if (re != null && re.length() >= 6) {
					return getJsonString("result", re, "reason", 0);
				} else {
					if (re == null)
						re = "55";
					return getJsonString("result", "", "reason", Integer.parseInt(re));
				}
			}
		}
	}

	/**
	 * Builds a two-key JSON object and returns it as text; for example ("result", "", "reason",
	 * -99) gives {"result":"","reason":-99}.
	 */
	private String getJsonString(String key1, Object value1, String key2, Object value2) {
		JSONObject myJson = new JSONObject();
		try {
			myJson.put(key1, value1);
			myJson.put(key2, value2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myJson.toString();
	}

	/**
	 * 设置来电显示信息
	 * 
	 * @param RingFileUrl
	 *            来电铃声文件路径
	 * @param callerPhotoUrl
	 *            来电显示照片路径
	 * @param callerRemarkName
	 *            来电显示备注名
	 */
	public int SetIncommingCallInfo(String RingFileUrl, String callerPhotoUrl, String callerRemarkName) {
		LogUtil.d("[" + RingFileUrl + " " + callerPhotoUrl + " " + callerRemarkName + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.SetIncommingCallInfo(RingFileUrl, callerPhotoUrl, callerRemarkName);
				} catch (RemoteException e) {
					LogUtil.d("SetIncommingCallInfo=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	/**
	 * dstNum is an int here, unlike the string numbers taken by the other send methods.
	 */
	public int SendShortMsg(int dstNum, String msg) {
		LogUtil.d("[" + dstNum + " " + msg + "]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			LogUtil.d("");
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.SendShortMsg(dstNum, msg);
				} catch (RemoteException e) {
					LogUtil.d("SendShortMsg=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	/**
	 * 强制做上行带宽探测
	 */
	public int GalnefenForceDetectUpload(int detectBw) {
		LogUtil.d("[" + detectBw + " ]");
		int re = SERVICE_IS_NOT_READY;
		if (isServiceAPIUsefull()) {
			if (islogNotOK()) {
				re = NOT_LOGIN;
			} else {
				try {
					re = agentManager.GalnefenForceDetectUpload(detectBw);
				} catch (RemoteException e) {
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
					e.printStackTrace();
				}
				LogUtil.d("controller-GalnefenForceDetectUpload=" + re);
			}
		}
		return re;
	}

	/**
	 * 检查是否有未接消息
	 */
	public int CheckMsg() {
		LogUtil.d("[ CheckMsg() ]");
		int re = SERVICE_IS_NOT_READY;
		if (!isServiceAPIUsefull()) {
			return SERVICE_IS_NOT_READY;
		} else {
			if (islogNotOK()) {
				return NOT_LOGIN;
			} else {
				try {
					re = agentManager.IM_CheckMsg();
				} catch (RemoteException e) {
					LogUtil.d("CheckMsg=" + e.toString());
					e.printStackTrace();
					re = AIDL_ERROR;
					LogUtil.d("aidl调用异常");
				}
				return re;
			}
		}
	}

	/**
	 * Wraps an event id and its payload in a Message for agentHandler, so the callbacks run on the
	 * handler's Looper rather than inside onReceive.
	 */
	public static void sendMessage(int mywhat, String myobj) {
		android.os.Message msg = new android.os.Message();
		msg.what = mywhat;
		msg.obj = myobj;
		agentHandler.sendMessage(msg);
	}

	/**
	 * Fallback used when a callback is missing or parsing fails. It loads the named class, creates
	 * a new instance through its no-argument constructor, and calls its public (int, String)
	 * method with the event id and raw payload. A class that fails to load leaves demo null, so
	 * the second block throws; every failure is only logged.
	 */
	private static void reflection(String classFullName, String methodName, int parma1eventid, String param2json) {
		Class<?> demo = null;
		try {
			demo = Class.forName(classFullName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 调用方法
			Method method = demo.getMethod(methodName, new Class[] { int.class, String.class });
			method.invoke(demo.newInstance(), parma1eventid, param2json);
			LogUtil.d("使用回調引用失敗，改為使用反射，回調事件eventid=" + parma1eventid);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("反射失敗---" + e.toString());
		}
	}

	/**
	 * Sends an ordered broadcast carrying the payload under KEY_BROADCAST_INTENT_DATA when it is
	 * not null; without a context it only logs.
	 */
	public static void sendBroadcase(String actionStr, String data) {
		LogUtil.d("actionStr=" + actionStr + "  data=" + data);
		Intent intent = new Intent();
		intent.setAction(actionStr);
		if (data != null) {
			intent.putExtra("KEY_BROADCAST_INTENT_DATA", data);
		}
		if (context == null) {
			LogUtil.d("");
		} else {
			context.sendOrderedBroadcast(intent, null);
		}
	}

	/**
	 * Receives the service's event broadcasts. Each action is the app package name plus a fixed
	 * suffix and becomes a handler message carrying the raw KEY_BROADCAST_INTENT_DATA string. Only
	 * the stop-service action has no package prefix.
	 */
	public static class InsideReceiver extends BroadcastReceiver {
		/**
		 * Called once per broadcast; the action is matched by exact string comparison, and an
		 * action that matches no branch is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String OnReceiveData = intent.getStringExtra("KEY_BROADCAST_INTENT_DATA");
			String ActionName = intent.getAction();
			LogUtil.d("onReceive,Action[" + ActionName + "],Data[" + OnReceiveData + "]");
			// The init result is relayed to the app as packageName.app.oninit. serviceHasInit is
			// then set true only for "0", before the callback check, so the flag updates even when
			// no callback is registered.
			if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_inti")) {

				sendBroadcase(context.getPackageName() + ".app.oninit", OnReceiveData);
				if (OnReceiveData.equals("0")) {
					serviceHasInit = true;
					LogUtil.d("---serviceHasInit=true");
				} else {
					serviceHasInit = false;
					LogUtil.d("---serviceHasInit=false");
				}
				// Only the init and plain login events are dropped here when the active callback
				// is missing; other events are posted and checked in agentHandler, where several
				// fall back to reflection.
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("GalnefenP2PAgentController.agentExtenalCB==null");
						return;
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("GalnefenP2PAgentController.agentIntenalCB==null");
						return;
					}
				}
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_INTI, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_login_token")) {
				// The token login result is posted without a callback check; agentHandler checks
				// the callback itself.
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_LOGIN_WITH_TOKEN, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_login")) {
				if (isStandard) {
					if (agentExtenalCB == null) {
						LogUtil.d("GalnefenP2PAgentController.agentExtenalCB==null");
						return;
					}
				} else {
					if (agentIntenalCB == null) {
						LogUtil.d("GalnefenP2PAgentController.agentIntenalCB==null");
						return;
					}
				}
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_LOGIN, OnReceiveData);

			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_logout")) {

				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_LOGOUT, OnReceiveData);

			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_ring")) {
				// ring event is not forwarded

			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_connect")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_CONNECT, OnReceiveData);

			}

			else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_disconnect")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_DISCONNECT, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_cdrnotify")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_CDRNOTIFY, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_newcall")) {
				// ConfUtil.initConf is called before this and several other events, including
				// every event whose handler may use reflection with ConfUtil._mClass and _mMethod.
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_NEWCALL, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_new_monitorcall")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_NEW_MONITORCALL, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_getagentstatus")) {
				// agent status event is not forwarded
			} else if (ActionName.equals(context.getPackageName() + "."
					+ "android.eventcb_galnefen_android_on_group_event_notify")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_GROUP_EVENT_NOTIFY, OnReceiveData);
			} else if (ActionName.equals(context.getPackageName() + "."
					+ "android.eventcb_galnefen_android_on_group_mgr_sendmessage")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_GROUP_MGR_SENDMESSAGE, OnReceiveData);
			} else if (ActionName.equals(context.getPackageName() + "."
					+ "android.eventcb_galnefen_android_on_group_mgr_sendmessage_comb")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_GROUP_MGR_SENDMESSAGE_COMB, OnReceiveData);
			} else if (ActionName.equals(context.getPackageName() + "."
					+ "android.eventcb_galnefen_android_on_group_new_message_arrive")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_GROUP_NEW_MESSAGE_ARRIVE, OnReceiveData);
			} else if (ActionName.equals(context.getPackageName() + "."
					+ "android.eventcb_galnefen_android_on_group_operate_callback")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_GROUP_OPERATE_CALLBACK, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_newonlinenotify")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_NEWONLINENOTIFY, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_sendonlinenotify")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_SENDONLINENOTIFY, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_newmessage")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_NEWMESSAGE, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_sendmessage")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_SENDMESSAGE, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_sendmessagecomb")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_SENDMESSAGECOMB, OnReceiveData);
			} else if (ActionName
					.equals(context.getPackageName() + "." + "android.eventcb_galnefen_android_on_sendshortmsg")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_SEND_SHORT_MSG, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_newshortmsgarrive")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_NEW_SHORT_MSG_ARRIVE, OnReceiveData);
			} else if (ActionName
					.equals(context.getPackageName() + "." + "android.eventcb_galnefen_android_on_uploadfile")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_UPLOADFILE, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_uploadfileprocess")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_UPLOADFILEPROCESS, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_notify_app_restart")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_APPRESTART_MSG, OnReceiveData);
			}

			else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_sysacdqueue")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_SYSACDQUEUE, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_umeng_action")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_UMENG_ACTION, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_x1_alarm_notify")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_X_ONE_ALARM, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_netqosnotify")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_NETQOSNOTIFY, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_asynacdqueue")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_ASYNACDQUEUE, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_occupyingagent")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_OCCUPYINGAGENT, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_agentdisconnect")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_AGENTDISCONNECT, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_newpermitusercall")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_NEWPERMITUSERCALL, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_newunpermitusercall")) {
				ConfUtil.initConf(context);
				sendMessage(StandardConstant.GALNEFEN_ANDROID_ON_NEWUNPERMITUSERCALL, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_forcedetectbw")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_FORCEDETECTBW, OnReceiveData);
			} else if (ActionName.equals(
					context.getPackageName() + "." + "android.eventcb_galnefen_android_on_detect_device")) {
				sendMessage(StandardConstant.GALNEFEN_ANDROID_DETECT_DEVICE, OnReceiveData);
			} else if (ActionName.equals("android.eventcb_galnefen_android_stopservice")) {
				String sendPackageName = intent.getStringExtra("SendPackageName");
				LogUtil.d("GALNEFEN_ANDROID_STOP_SERVICE sendPackageName" + sendPackageName);
				if (!context.getPackageName().equals(sendPackageName)) {
					GalnefenP2PAgentController.instance();
					if (GalnefenP2PAgentController.agentIntenalCB != null) {
						GalnefenP2PAgentController.agentIntenalCB.OnLogin(-556);
					} else {
						GalnefenP2PAgentController.stopUnbindService();
					}
				}
			}
		}

	}

}
