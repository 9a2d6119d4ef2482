package com.galnefen.p2p.standard.api;

/**
 * Group agent. The operations return a sequence number (or an error code below 0); the outcome comes through
 * IGroupGalnefenP2PAgentCB_V1_0.OnGroupOperateCallBack with that number. User lists are numbers joined with ";".
 */
public interface IGroupGalnefenP2PAgent_V1_0 {

	public int GroupCreate(String strGroupName, String strHeadUrl, String strUserList);

	public int GroupUpdate(String strGroupID, String strGroupName, String strHeadUrl);

	public int GroupAddUsers(String strGroupID, String strUserList);

	public int GroupDelUsers(String strGroupID, String strUserList);

	public int GroupQuit(String strGroupID, String strNewOwnerNube);

	public int GroupDelete(String strGroupID);

	public int GroupQueryDetail(String strGroupID);

	public int GroupGetAll();

	/**
	 * @return JSON {"result":消息ID,"reason":错误码}; 结果走OnGroupSendMsg
	 */
	public String GroupSendMsg(String msgType, String GroupID, String strBriefMsg, String strThumUrl, int sec,
			String extendinfo);

	/**
	 * @return JSON {"result":消息ID,"reason":错误码}; 结果走OnGroupSendMsgComb
	 */
	public String GroupSendMsgComb(String msgType, String groupId, String strBriefMsg, String strThumUrl,
			int upLoadFilTimeOutSec, int sec, String extendinfo);
}
