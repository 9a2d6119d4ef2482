/*
 * Bridges the app and the P2P call library. It logs in with the Nube number, token and nickname
 * stored in preferences, forwards calls and short messages to the library agent, and turns the
 * library's callbacks into app broadcasts. init must run first: it creates the agent with the
 * singleton registered as both the internal and the group callback. Until then every action method
 * returns -1. Login results, presence, new messages, alarms and short-message results each become
 * an Intent sent through send, optionally carrying one string extra.
 */
package com.valmezo.netphone.agent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnefen.p2p.standard.api.GalnefenP2PAPI_V1_0;
import com.galnefen.p2p.standard.api.IGroupGalnefenP2PAgentCB_V1_0;
import com.galnefen.p2p.standard.api.IInternalGalnefenP2PAgentCB_V1_0;
import com.galnefen.p2p.standard.api.IInternalGalnefenP2PAgent_V1_0;
import com.galnefen.p2p.standard.imp.GalnefenP2PAgentController;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.ShowNameUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.sip.constant.CallManageConstant;

/**
 * 应用与P2P通话库的对接：用保存的账号和token登录，呼叫、短消息，并把通话库的事件转为应用内广播。
 */
public class AppP2PAgentManager implements IInternalGalnefenP2PAgentCB_V1_0, IGroupGalnefenP2PAgentCB_V1_0 {

	/** 登录终端类型：0 ANDROID */
	private static final String NOTIFY_INFO_ANDROID = "0";
	/** token失效事件 */
	private static final int EVENT_TOKEN_INVALID = 1;

	/**
	 * The agent is static and shared through the singleton; it stays null until init runs, and
	 * each action method checks it before calling.
	 */
	private static AppP2PAgentManager instance = null;
	private static IInternalGalnefenP2PAgent_V1_0 agent = null;

	public static synchronized AppP2PAgentManager getInstance() {
		if (instance == null) {
			instance = new AppP2PAgentManager();
		}
		return instance;
	}

	/**
	 * 创建通话库代理并绑定通话服务
	 */
	public static synchronized void init() {
		// Calling init again replaces the agent with a new one, while the singleton callback stays
		// the same.
		agent = GalnefenP2PAPI_V1_0.createInternalAgent(NetPhoneApplication.getContext(), getInstance());
		GalnefenP2PAgentController.SetGroupCB(getInstance());
	}

	/**
	 * 登录后token更新时，用新token重新登录通话服务
	 */
	public static void updateToken(String token) {
		LogUtil.d("AppP2PAgentManager updateToken");
		// The token argument only decides whether to log in; Login reads the token from
		// preferences, so the new token must already be saved there.
		if (agent != null && !TextUtils.isEmpty(token)) {
			getInstance().Login();
		}
	}

	/**
	 * 用保存的Nube号、token和昵称登录
	 */
	public int Login() {
		DaoPreference pre = NetPhoneApplication.getPreference();
		String nube = pre.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		String token = pre.getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
		// Returns -1 without calling the library when init has not run or when either stored value
		// is empty, for example before any account has logged in.
		if (agent == null || TextUtils.isEmpty(nube) || TextUtils.isEmpty(token)) {
			LogUtil.d("AppP2PAgentManager Login 未初始化或未登录账号");
			return -1;
		}
		// The first argument is passed empty and the last is the Android terminal type; the
		// library's return code is passed back unchanged.
		int ret = agent.Login("", token, nube, pre.getKeyValue(DaoPreference.PrefType.USER_NICKNAME, ""), NOTIFY_INFO_ANDROID);
		LogUtil.d("AppP2PAgentManager Login ret=" + ret);
		return ret;
	}

	public int Logout() {
		return agent == null ? -1 : agent.Logout();
	}

	/**
	 * @param nube 被叫号码
	 * @param type 呼叫类型
	 * @param cad 附加信息
	 * @param nickName 被叫昵称
	 */
	public int makeCall(String nube, int type, String cad, String nickName) {
		// The library call takes nickName before cad, the reverse of this method's parameter
		// order.
		return agent == null ? -1 : agent.MakeCall(nube, type, nickName, cad, true, "", "");
	}

	public int SendShortMsg(String number, String content) {
		try {
			// The number is trimmed and then parsed as an int, so " 1234 " works. A non-numeric
			// value, or one outside the int range, is logged and returns -1.
			return agent == null ? -1 : agent.SendShortMsg(Integer.parseInt(number.trim()), content);
		} catch (NumberFormatException e) {
			LogUtil.e("短消息号码错误:" + number, e);
			return -1;
		}
	}

	public int EnableAutoRefuseIncomingCall(boolean on, int reasonCode) {
		return agent == null ? -1 : agent.EnableAutoRefuseIncomingCall(on, reasonCode);
	}

	/**
	 * 通话服务空闲（没有进行中的通话）时可以开会
	 */
	public boolean canMakeMeetingCall() {
		// A status of zero or below counts as idle; with no agent the answer is also true.
		return agent == null || agent.GetCallStatus() <= 0;
	}

	/**
	 * Broadcasts through the application context; when data is present it goes under
	 * KEY_BROADCAST_INTENT_DATA, otherwise the Intent carries no extra.
	 */
	private void send(String action, String data) {
		Context context = NetPhoneApplication.getContext();
		Intent intent = new Intent(action);
		if (data != null) {
			intent.putExtra(CallManageConstant.KEY_BROADCAST_INTENT_DATA, data);
		}
		context.sendBroadcast(intent);
	}

	@Override
	public void OnInit(int result) {
		LogUtil.d("OnInit " + result);
	}

	@Override
	public void OnLogin(int errCode) {
		LogUtil.d("OnLogin " + errCode);
		// Code 0 sends registration-OK and then message-init. Any other code sends
		// registration-failed and then invalid-network, in that order.
		if (errCode == 0) {
			send(CallManageConstant.SIP_REG_OK_ACTION, null);
			send(BizConstant.INIT_MSG_ACTION, null);
		} else {
			send(CallManageConstant.SIP_REG_NOT_OK_ACTION, null);
			send(CallManageConstant.INVALID_NETWORK_ACTION, null);
		}
	}

	@Override
	public void OnLogout(int errCode) {
		LogUtil.d("OnLogout " + errCode);
	}

	@Override
	public void OnEvent(int pEvent, String pEventInfo) {
		LogUtil.d("OnEvent " + pEvent);
		// Only event 1 is acted on; its info string and the event number go to
		// AppAuthManager.invalidToken.
		if (pEvent == EVENT_TOKEN_INVALID) {
			AppAuthManager.invalidToken(pEventInfo, pEvent, true);
		}
	}

	@Override
	public void OnNewOnlineNotify(String Nube, String NetInfo) {
		// For number 123 and info X the extra is "123@@X", so receivers split on "@@".
		send(CallManageConstant.PRESENCE_ACTION, Nube + "@@" + NetInfo);
	}

	@Override
	public void OnIM_NewMsgArrive(String srcType, String srcNube, String srcNickName, String msgType, String thumurl,
			String filename, String fileurl, String groupId, int duration, long recvDate, String appcmd) {
		// Message content is not forwarded; the broadcast only tells receivers to fetch new
		// messages, and the group-message, group-event and alarm callbacks send the same action.
		send(BizConstant.DOWNLOAD_MSG_ACTION, null);
	}

	@Override
	public void OnGroupNewMsgArrive(String groupId, String srcNube, String srcNickName, String msgType, String thumurl,
			String filename, String fileurl, int duration, String groupinfo, long recvDate, String appcmd) {
		send(BizConstant.DOWNLOAD_MSG_ACTION, null);
	}

	@Override
	public void OnNewGroupEventNotify(int subEventID, String eventJson, int seqId) {
		LogUtil.d("OnNewGroupEventNotify " + subEventID + " " + eventJson);
		send(BizConstant.DOWNLOAD_MSG_ACTION, null);
	}

	@Override
	public void OnGroupOperateCallBack(int reason, int subOperateId, String cbJson, int seqId) {
		LogUtil.d("OnGroupOperateCallBack " + reason + " " + subOperateId);
	}

	/**
	 * 管家消息（SM3HK:）转为管家广播，数据为 对端号码:消息；其它短消息转为收到短消息广播
	 */
	@Override
	public void OnNewShortMsgArrive(String srcID, String shortmsg) {
		LogUtil.d("OnNewShortMsgArrive " + srcID + " " + shortmsg);
		// A null message takes the else branch and is broadcast with no extra. For sender 100 and
		// a message M carrying the housekeeping prefix, the extra is "100:" followed by M.
		if (shortmsg != null && shortmsg.startsWith(BizConstant.MSG_TYPE_HOUSEKEEPING_SM3HK)) {
			send(CallManageConstant.SIPEVENT_ACTION_HOUSE_KEEPING, srcID + ":" + shortmsg);
		} else {
			send(CallManageConstant.RECEIVED_SHORT_MSG, shortmsg);
		}
	}

	@Override
	public void X1AlarmNotify(String alarminfo) {
		LogUtil.d("X1AlarmNotify " + alarminfo);
		send(BizConstant.DOWNLOAD_MSG_ACTION, null);
	}

	@Override
	public void OnSendShortMsg(int seqId, int result) {
		// Result 0 broadcasts send-OK and any other value broadcasts send-failed.
		send(result == 0 ? CallManageConstant.SEND_SHORT_MSG_OK_ACTION : CallManageConstant.SEND_SHORT_MSG_NOK_ACTION, null);
	}

	@Override
	public void OnConnect(int errCode, String status) {
	}

	@Override
	public void OnNewcall(String callerNube, String callerName, String UDR, int callType, String dropUrl) {
		LogUtil.d("OnNewcall " + callerNube);
		if (agent != null) {
			// Sets the incoming-call display name from ShowNameUtil for the caller's number;
			// before init nothing is set.
			agent.SetIncommingCallInfo("", "", ShowNameUtil.getShowName(callerNube));
		}
	}

	@Override
	public void OnDisconnect(int reason, String result) {
	}

	@Override
	public void OnIM_SendMessage(String srcId, int result, long reason) {
	}

	@Override
	public void OnSendOnlineNotify(int notifyid, int result) {
	}

	@Override
	public void OnGroupSendMsg(String srcNube, long transid, int errCode) {
	}

	@Override
	public void OnIM_Upload(String msgId, String dropUrl) {
	}

	@Override
	public void OnIM_UpLoadFileProcess(String msgId, int process) {
	}

	@Override
	public void OnNewPermitUserCall(String destinationCustomUserRemarkName, String dstNube, int errorCode) {
	}

	@Override
	public void OnMakeCallQueuePos(String dstNube, int queuePos) {
	}

	@Override
	public void OnNewUnPermitUserCall(String guid, String nickName, int callType) {
	}

	@Override
	public void OnOccupyingAgent(String accessnum, int result, String guid) {
	}

	@Override
	public void OnOccupyingAgentQueuePos(String guid, int queuenum) {
	}

	@Override
	public void OnGroupSendMsgComb(String groupId, long msgId, int errCode) {
	}

	@Override
	public void OnIM_SendMessageComb(String msgId, int errCode, long lavaTime) {
	}

	@Override
	public void OnAgentDisconnect(String account, int reason, String Cad) {
	}

	@Override
	public void OnCdrNotify(String notify) {
	}

	@Override
	public void OnForceDetectBW(int result, int downSpeed) {
	}

	@Override
	public void OnDetectDevice(String result) {
	}

	@Override
	public void OnNetQosNotify(int errorCode) {
	}

	@Override
	public void OnNewMonitorCall(String callerNube, String callerName, String cad, int callType, String dropUrl) {
	}

	@Override
	public void OnUMengAction(int actionNum, String actionParams) {
	}

	@Override
	public void OnReStart() {
	}
}
