package com.galnefen.p2p.standard.api;

/**
 * Callbacks of the group agent, registered through getGroup.
 */
public interface IGroupGalnefenP2PAgentCB_V1_0 {

	/**
	 * @param reason
	 *            0成功 非0失败
	 * @param subOperateId
	 *            操作: 1创建 2修改 3加人 4删人 5退出 6删除 7查询详情 8查询全部
	 * @param cbJson
	 *            操作结果(JSON)
	 * @param seqId
	 *            操作接口返回的序号
	 * @Description 群操作回调
	 */
	public abstract void OnGroupOperateCallBack(int reason, int subOperateId, String cbJson, int seqId);

	/**
	 * @param subEventID
	 *            事件, 同subOperateId
	 * @param eventJson
	 *            群信息(JSON)
	 * @param seqId
	 *            序号
	 * @Description 群事件通知
	 */
	public abstract void OnNewGroupEventNotify(int subEventID, String eventJson, int seqId);
}
