/*
 * Implements the standard and group agent contracts over the GalnefenP2PAgentController singleton.
 * Construction starts binding the remote service, so GalnefenP2PAPI_V1_0 stores the context and
 * callback before calling new. After that each method passes its arguments to a controller method
 * of matching name, and later outcomes come back through the callbacks held by the controller.
 */
package com.galnefen.p2p.standard.imp;

import com.galnefen.p2p.standard.api.IGroupGalnefenP2PAgentCB_V1_0;
import com.galnefen.p2p.standard.api.IGroupGalnefenP2PAgent_V1_0;
import com.galnefen.p2p.standard.api.IStandardGalnefenP2PAgent;

/**
 * Agent returned by createStandardAgent, also usable as a group agent. Every operation forwards
 * unchanged to GalnefenP2PAgentController.instance() and returns its result as is, with no local
 * state except the cached group object.
 */
public class IStandardImp implements IStandardGalnefenP2PAgent,
		IGroupGalnefenP2PAgent_V1_0 {

	/**
	 * Binding starts here, so each new instance binds again; nothing in this class unbinds, that
	 * is left to GalnefenP2PAPI_V1_0.DestroyAgent.
	 */
	public IStandardImp() {
		GalnefenP2PAgentController.startBindRemoteService();
	}

	@Override
	public int GroupCreate(String strGroupName, String strHeadUrl,
			String strUserList) {
		// Group methods here and in InternalGalnefenP2PAgentImp call the same controller methods,
		// so either object can run group operations.
		return GalnefenP2PAgentController.instance().GroupCreate(strGroupName,
				strHeadUrl, strUserList);
	}

	@Override
	public int GroupUpdate(String strGroupID, String strGroupName,
			String strHeadUrl) {
		return GalnefenP2PAgentController.instance().GroupUpdate(strGroupID,
				strGroupName, strHeadUrl);
	}

	@Override
	public int GroupAddUsers(String strGroupID, String strUserList) {
		return GalnefenP2PAgentController.instance().GroupAddUsers(strGroupID,
				strUserList);
	}

	@Override
	public int GroupDelUsers(String strGroupID, String strUserList) {
		return GalnefenP2PAgentController.instance().GroupDelUsers(strGroupID,
				strUserList);
	}

	@Override
	public int GroupQuit(String strGroupID, String strNewOwnerNube) {
		return GalnefenP2PAgentController.instance().GroupQuit(strGroupID,
				strNewOwnerNube);
	}

	@Override
	public int GroupDelete(String strGroupID) {
		return GalnefenP2PAgentController.instance().GroupDelete(strGroupID);
	}

	@Override
	public int GroupQueryDetail(String strGroupID) {
		return GalnefenP2PAgentController.instance().GroupQueryDetail(strGroupID);
	}

	@Override
	public int GroupGetAll() {
		return GalnefenP2PAgentController.instance().GroupGetAll();
	}

	@Override
	public int Logout() {
		// Same controller call as InternalGalnefenP2PAgentImp.Logout, so logging out here acts on
		// the controller both agents use.
		return GalnefenP2PAgentController.instance().Logout();
	}

	@Override
	public int MakeCall(String dstnum, int calltype, String dstnickname,
			String cad, boolean isPushToOutboundUI, String calleePhotoUrl,
			String OutboundRingFileUrl) {
		// All seven arguments pass through in their given order, including the outbound UI flag,
		// the callee photo URL and the ring file URL.
		return GalnefenP2PAgentController.instance().MakeCall(dstnum, calltype,
				dstnickname, cad, isPushToOutboundUI, calleePhotoUrl,
				OutboundRingFileUrl);
	}

	@Override
	public int HangupCall(int reason) {
		return GalnefenP2PAgentController.instance().HangupCall(reason);
	}

	@Override
	public String GetStatus() {
		return GalnefenP2PAgentController.instance().GetStatus();
	}

	@Override
	public int SendOnlineNotify(String dstNum, String NotifyInfo) {

		return GalnefenP2PAgentController.instance().SendOnlineNotify(dstNum,
				NotifyInfo);
	}

	@Override
	public String IM_Upload(String filePath, int timeOutSec) {

		return GalnefenP2PAgentController.instance().IM_Upload(filePath,
				timeOutSec);
	}

	@Override
	public int AnswerCall(boolean isCloseCameraAnswer) {
		return GalnefenP2PAgentController.instance().AnswerCall(isCloseCameraAnswer);
	}

	/**
	 * Cached group agent, null until the first getGroup call and kept for as long as this object
	 * lives.
	 */
	private IGroupGalnefenP2PAgent_V1_0 iGroupGalnefenConn;

	/**
	 * The group object is a separate InternalGalnefenP2PAgentImp made with new, not the shared
	 * singleton, and constructing it binds the remote service again. The group callback is
	 * replaced on every call, even when the cached object is returned.
	 */
	public IGroupGalnefenP2PAgent_V1_0 getGroup(IGroupGalnefenP2PAgentCB_V1_0 groupCb) {
		// That new object's own getGroup hands back the singleton from getInstance, not itself, so
		// group calls through it and through the singleton reach the same controller.
		if (iGroupGalnefenConn == null)
			iGroupGalnefenConn = new InternalGalnefenP2PAgentImp();

		GalnefenP2PAgentController.SetGroupCB(groupCb);

		return iGroupGalnefenConn;
	}

	@Override
	public int SetIncommingCallInfo(String RingFileUrl,
			String CallerPhotoUrl, String callerRemarkName) {
		return GalnefenP2PAgentController.instance().SetIncommingCallInfo(RingFileUrl, CallerPhotoUrl, callerRemarkName);
	}

	@Override
	public String IM_SendMessage(String msgType, String strMsgTitle,
			String[] recvs, int recvsLen, String msg, String thumurl,
			int durationSec, String appExtendInfo) {
		// recvsLen is passed as given alongside recvs; nothing here compares it with recvs.length.
		return GalnefenP2PAgentController.instance().IM_SendMessage(msgType,
				strMsgTitle, recvs, recvsLen, msg, thumurl, durationSec,
				appExtendInfo);
	}

	@Override
	public String IM_SendMessageComb(String msgType, String title,
			String[] recvs, int recvsLen, String text, String filePath,
			int upLoadFilTimeOutSec, int durationSec, String appExtendInfo) {
		// The String the controller returns goes back unchanged, unlike the int codes of the call
		// and group methods.
		return GalnefenP2PAgentController.instance().IM_SendMessageComb(msgType,
				title, recvs, recvsLen, text, filePath, upLoadFilTimeOutSec,
				durationSec, appExtendInfo);
	}

	@Override
	public String GroupSendMsg(String msgType, String GroupID, String fileBrief,
			String thumUrl, int durationSecTime, String appExInfo) {
		return GalnefenP2PAgentController.instance().GroupSendMsg(msgType,
				GroupID, fileBrief, thumUrl, durationSecTime, appExInfo);
	}

	@Override
	public String GroupSendMsgComb(String msgType, String groupId,
			String text, String filePath, int upLoadFilTimeOutSec,
			int durationSec, String appExtendInfo) {
		return GalnefenP2PAgentController.instance().GroupSendMsgComb(msgType,
				groupId, text, filePath, upLoadFilTimeOutSec, durationSec,
				appExtendInfo);
	}

	@Override
	public int LoginWithPass(String appkey, String UId, String passWord,
			String nickname, String notifyinfo) {
		// Password login maps to the controller's exLogin, the same call
		// InternalGalnefenP2PAgentImp.LoginWithPass makes; token login exists only on the internal
		// agent, through inLogin.
		return GalnefenP2PAgentController.instance().exLogin(appkey, UId,
				passWord, nickname, notifyinfo);
	}

	@Override
	public String OccupyingAgent(String accessnum, String cad, int timeoutsec) {

		// Occupying and releasing a seat map to exOccupyingAgent and exReleaseAgent; nothing in
		// this class links the String returned here to the occupyguid later given to ReleaseAgent.
		return GalnefenP2PAgentController.instance().exOccupyingAgent(accessnum,
				cad, timeoutsec);
	}

	@Override
	public int ReleaseAgent(String accessnum, String occupyguid) {

		return GalnefenP2PAgentController.instance().exReleaseAgent(accessnum,
				occupyguid);
	}


}
