package com.galnefen.p2p.standard.api;

/**
 * Agent returned by createStandardAgent: login, calls, messages and online notices. Methods return int or String
 * codes directly (0 成功, -97 未登录, -98 AIDL异常, -99 服务未就绪); results that arrive later come through
 * IStandardGalnefenP2PAgentCb.
 */
public interface IStandardGalnefenP2PAgent {

	/**
	 * 密码登录, 结果走OnLogin.
	 */
	public int LoginWithPass(String appkey, String UId, String passWord, String nickname, String notifyinfo);

	public int Logout();

	/**
	 * 呼叫.
	 * 
	 * @param calltype
	 *            0：G711 1：H264 2：H264&G711
	 * @param isPushToOutboundUI
	 *            是否显示SDK的呼叫界面
	 */
	public int MakeCall(String dstnum, int calltype, String dstnickname, String cad, boolean isPushToOutboundUI,
			String calleePhotoUrl, String OutboundRingFileUrl);

	public int AnswerCall(boolean isCloseCameraAnswer);

	public int HangupCall(int reason);

	/**
	 * 设置来电铃声、头像和备注名, 并显示SDK的来电界面.
	 */
	public int SetIncommingCallInfo(String RingFileUrl, String CallerPhotoUrl, String callerRemarkName);

	/**
	 * @return JSON {"callStatus":通话状态,"connStatus":连接状态(3、4已登录)}
	 */
	public String GetStatus();

	public int SendOnlineNotify(String dstNum, String NotifyInfo);

	/**
	 * @return JSON {"result":ID,"reason":错误码}
	 */
	public String IM_Upload(String filePath, int timeOutSec);

	public String IM_SendMessage(String msgType, String strMsgTitle, String[] recvs, int recvsLen, String msg,
			String thumurl, int durationSec, String appExtendInfo);

	public String IM_SendMessageComb(String msgType, String title, String[] recvs, int recvsLen, String text,
			String filePath, int upLoadFilTimeOutSec, int durationSec, String appExtendInfo);

	public String OccupyingAgent(String accessnum, String cad, int timeoutsec);

	public int ReleaseAgent(String accessnum, String occupyguid);

	/**
	 * 群组Agent; groupCb接收群操作回调和群事件.
	 */
	public IGroupGalnefenP2PAgent_V1_0 getGroup(IGroupGalnefenP2PAgentCB_V1_0 groupCb);
}
