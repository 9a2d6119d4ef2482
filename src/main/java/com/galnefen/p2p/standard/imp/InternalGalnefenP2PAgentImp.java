/*
 * Serves both as the internal agent and as a group agent, passing each call to the
 * GalnefenP2PAgentController singleton. A static field holds the shared object: getInstance
 * creates it on first use and clearInstance forgets it during DestroyAgent. Every construction,
 * through getInstance or new, starts binding the remote service, and GalnefenP2PAPI_V1_0 stores
 * the controller's context and callback before the first getInstance. Outcomes of logins, calls,
 * messages and detection arrive later through the callbacks stored in the controller.
 */
package com.galnefen.p2p.standard.imp;

import com.galnefen.p2p.standard.api.IGroupGalnefenP2PAgentCB_V1_0;
import com.galnefen.p2p.standard.api.IGroupGalnefenP2PAgent_V1_0;
import com.galnefen.p2p.standard.api.IInternalGalnefenP2PAgent_V1_0;

/**
 * Internal agent and group agent in one class. Every call forwards unchanged to
 * GalnefenP2PAgentController.instance(). createInternalAgent obtains it through getInstance, while
 * IStandardImp.getGroup builds one with new.
 */
public class InternalGalnefenP2PAgentImp implements IInternalGalnefenP2PAgent_V1_0,IGroupGalnefenP2PAgent_V1_0 {
	
	/**
	 * Cached group agent for this object; once set it is the singleton, even when this object
	 * itself is not the singleton.
	 */
	private IGroupGalnefenP2PAgent_V1_0 iGroupGalnefenConn;
	public IGroupGalnefenP2PAgent_V1_0 getGroup(IGroupGalnefenP2PAgentCB_V1_0 groupCb){
		// getInstance is used rather than this: on an object built with new in
		// IStandardImp.getGroup, the first call returns the singleton, creating and binding it if
		// none exists yet.
		if (iGroupGalnefenConn == null)
			iGroupGalnefenConn = getInstance();
			
		// The group callback goes through the static controller setter on every call, whether or
		// not the cached object was just created.
		GalnefenP2PAgentController.SetGroupCB(groupCb);
		
		return iGroupGalnefenConn;
	}
	
	/**
	 * Shared singleton; null before the first getInstance and again after clearInstance.
	 */
	private static InternalGalnefenP2PAgentImp instance;
	public InternalGalnefenP2PAgentImp(){
		
		// Each construction starts a bind, so an object made with new binds in addition to the
		// singleton.
		GalnefenP2PAgentController.startBindRemoteService();
	}

	
	
	public static InternalGalnefenP2PAgentImp getInstance() {
		// Only the first call, or the first after clearInstance, constructs and binds; later calls
		// return the same object.
		if (null == instance) {
			instance = new InternalGalnefenP2PAgentImp();
		}
		return instance;
	}
	public static void clearInstance(){
		// Only drops the reference; DestroyAgent stops the service before calling this, and a
		// group agent already cached in another object keeps pointing at the old instance.
		instance = null;
	}
	
	
	@Override
	public int Login(String appkey, String token, String UId, String nickname,
			String notifyinfo) {
		// Token login goes to the controller's inLogin, while LoginWithPass below goes to exLogin.
		return GalnefenP2PAgentController.instance().inLogin(appkey, token,
				UId, nickname, notifyinfo);
	}

	@Override
	public int Logout() {
		return GalnefenP2PAgentController.instance().Logout();
	}

	@Override
	public int MonitorCall(String DstId, int calltype, String cad) {
		return GalnefenP2PAgentController.instance().MonitorCall(DstId, calltype,
				cad);
	}

	@Override
	public int AnswerMonitorCall() {
		return GalnefenP2PAgentController.instance().AnswerMonitorCall();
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
	public int SendOnlineNotify(String DstId, String info) {
		return GalnefenP2PAgentController.instance().SendOnlineNotify(DstId,
				info);
	}

	@Override
	public String IM_Upload(String msg, int timeOutSec) {
		return GalnefenP2PAgentController.instance().IM_Upload(msg,
				timeOutSec);
	}

	@Override
	public int SetEchoTail(int time) {
		// time is passed as is; the 0 to 5000 range in steps of 5 is not checked in this class.
		return GalnefenP2PAgentController.instance().SetEchoTail(time);
	}

	@Override
	public int GroupCreate(String strGroupName, String strHeadUrl,
			String strUserList) {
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
	public String GroupSendMsg(String msgType, String GroupID, String strBriefMsg,
			String strThumUrl, int sec, String extendinfo) {
		return GalnefenP2PAgentController.instance().GroupSendMsg(msgType,GroupID, strBriefMsg,
				strThumUrl, sec, extendinfo);
	}

	@Override
	public int MakeCall(String dstnum, int calltype, String dstnickname,
			String cad, boolean isPushToOutboundUI, String calleePhotoUrl, String OutboundRingFileUrl) {
		return GalnefenP2PAgentController.instance().MakeCall(dstnum, calltype,
				dstnickname, cad,isPushToOutboundUI,calleePhotoUrl,OutboundRingFileUrl);
	}

	@Override
	public int EnableAutoRefuseIncomingCall(boolean isEnd, int reasonCode) {
		// The interface names the flag on; here it is isEnd, and together with reasonCode it goes
		// unchanged to the controller.
		return GalnefenP2PAgentController.instance().EnableAutoRefuseIncomingCall(isEnd,reasonCode);
	}

	@Override
	public String IM_SendMessage(String msgType, String strMsgTitle,
			String[] dstNubes, int nubeCouner, String strMsg, String strThumUrl,
			int sec, String extendinfo) {
		return GalnefenP2PAgentController.instance().IM_SendMessage(msgType,
				strMsgTitle, dstNubes, nubeCouner, strMsg, strThumUrl, sec,
				extendinfo);
	}
	
	@Override
	public int SendShortMsg(int sendid, String destid) {
		return GalnefenP2PAgentController.instance().SendShortMsg(sendid, destid);
	}

	@Override
	public int GetAutoRefuseIncomingCallStatus() {
		return GalnefenP2PAgentController.instance().GetAutoRefuseIncomingCallStatus();
	}

	@Override
	public int IM_CheckMsg() {

		// Maps to the controller's CheckMsg, whose name has no IM_ prefix.
		return GalnefenP2PAgentController.instance().CheckMsg();
	}

	@Override
	public int AnswerCall(boolean isCloseCameraAnswer) {
		return GalnefenP2PAgentController.instance().AnswerCall(isCloseCameraAnswer);
	}

	@Override
	public int SetIncommingCallInfo(String RingFileurl,
			String CallerPhotourl, String callerRemarkName) {
		return GalnefenP2PAgentController.instance().SetIncommingCallInfo(RingFileurl, CallerPhotourl, callerRemarkName);
	}

	@Override
	public String GroupSendMsgComb(String msgType, String groupId, String strBriefMsg,
			String strThumUrl, int upLoadFilTimeOutSec, int sec, String extendinfo) {
		return GalnefenP2PAgentController.instance().GroupSendMsgComb(msgType,groupId, strBriefMsg,
				strThumUrl, upLoadFilTimeOutSec,sec, extendinfo);
	}

	@Override
	public int GetCallStatus() {
		return GalnefenP2PAgentController.instance().GetCallStatus();
	}

	@Override
	public int GetConnStatus() {
		return GalnefenP2PAgentController.instance().GetConnStatus();
	}

	@Override
	public int SetGpsInfo(float l, float a, float h) {
		// Arguments go through in the order l, a, h with no swapping or conversion.
		return GalnefenP2PAgentController.instance().SetGpsInfo(l, a, h);
	}

	@Override
	public String IM_SendMessageComb(String msgType, String title,
			String[] recvs, int recvsLen, String text, String filePath,
			int upLoadFilTimeOutSec, int durationSec, String appExtendInfo) {
		return GalnefenP2PAgentController.instance().IM_SendMessageComb(msgType,
				title, recvs, recvsLen, text, filePath, upLoadFilTimeOutSec,
				durationSec, appExtendInfo);
	}



	@Override
	public int LoginWithPass(String appkey, String UId, String passWord,
			String nickname, String notifyinfo) {
		return GalnefenP2PAgentController.instance().exLogin(appkey, UId,
				passWord, nickname, notifyinfo);
	}



	@Override
	public String OccupyingAgent(String accessnum, String cad, int timeoutsec) {

		return GalnefenP2PAgentController.instance().exOccupyingAgent(accessnum,
				cad, timeoutsec);
	}



	@Override
	public int ReleaseAgent(String accessnum, String occupyguid) {

		return GalnefenP2PAgentController.instance().exReleaseAgent(accessnum,
				occupyguid);
	}



	@Override
	public int GalnefenForceDetectUpload(int port) {
		// The port is forwarded unchecked, and only the controller's immediate int code comes back
		// here.
		return GalnefenP2PAgentController.instance().GalnefenForceDetectUpload(port);
	}



	@Override
	public int setForceMedia(int open, int param) {
		return GalnefenP2PAgentController.instance().setForceMedia(open, param);
	}



	@Override
	public int DetectDevice(boolean test) {
		return GalnefenP2PAgentController.instance().DetectDevice(test);
	}

	

}
