package com.galnefen.p2p.standard.api;

/**
 * Callbacks for the standard agent, registered with SetExternalCB in createStandardAgent. The
 * internal callback interface extends this one, so an internal callback object receives every
 * notification declared here as well. Most int results use 0 for success, with non-zero codes
 * specific to each callback. Identifiers such as msgId and guid passed here are the ones returned
 * by the matching send or occupy call, so applications keep those return values to match results
 * to requests.
 */
public interface IStandardGalnefenP2PAgentCb {

	/**
	 * 
	 * @param errCode
	 *            错误码 0连接成功进入正常流程 1连接网络失败 2连接服务器注册超时（网络原因）
	 * @param status
	 *            服务端返回的连接状态
	 * @Description Nube服务器连接状态通知
	 * 
	 */
	public abstract void OnConnect(int errCode, String status);

	/**
	 * 
	 * @param errCode
	 *            错误码. 0成功 3Token鉴权失败
	 * @Description 登录回调
	 * 
	 */
	public abstract void OnLogin(int errCode);

	/**
	 * 
	 * @param errCode
	 *            错误码
	 * @Description 登出回调
	 * 
	 */
	public abstract void OnLogout(int errCode);

	/**
	 * 
	 * @param callerNube
	 *            主叫的Nube号码，如果是来电\n主叫需要填入对方的号码，也就是不能是自己的号码 来电的情况。parameter
	 *            *1里没有发起呼叫方的Nube号码，对方的NickName，对方的Cad内容,以及呼叫类型
	 * @param callerName
	 *            主叫的名称.
	 * @param UDR
	 *            暂时为NULL
	 * @param callType
	 *            0：G711 1：H264 2：H264&G711 3：无音视频监控请求
	 * @param dropUrl
	 *            txt传输落点地址  SDk会自动下载到本地 如果下载出错会有 EVENT_ID_Reclaim_BW_Pict_Syn_Fail事件
	 * @Description 呼叫来电
	 * 
	 */
	public abstract void OnNewcall(String callerNube, String callerName,
			String UDR, int callType, String dropUrl);

	/**
	 * 
	 * @param reason
	 *            0正常，其它异常
	 * @param result
	 *            包括 0挂断，1未接听，2免提接听
	 * @Description 挂断/拒接/接听通知
	 * 
	 */
	public abstract void OnDisconnect(int reason, String result);

	/**
	 * 
	 * @param srcId
	 *            IM的发起方号码
	 * @param result
	 *            0：向服务器发送 1：对方无信令 2：对端不存在,将是一个无返回回调
	 * 
	 *            3：自己定义，发起的消息格式不符合规范（消息为空或消息接收地址为空即认为不符合规范），将是一个无返回回调
	 * @param reason
	 *            预留字段 空
	 * @Description 发送即时消息回调
	 * 
	 */
	public abstract void OnIM_SendMessage(String srcId, int result, long reason);

	/**
	 * 
	 * @param srcNube
	 *            发送者Nube
	 * @param srcNickName
	 *            发送者昵称
	 * @param msgType
	 *            自定义类型，同发送方设置类型
	 * @param thumurl
	 *            消息的缩略图
	 * @param filename
	 *            主图文件
	 * @param recvDate
	 *            消息收到的时间戳要自己注意格式转化
	 * @param appcmd
	 *            预留字段 空
	 * @Description 接收即时消息通知
	 * 
	 */
	public abstract void OnIM_NewMsgArrive(String srcType, String srcNube,
			String srcNickName, String msgType, String thumurl,
			String filename, String fileurl, String groupId, int duration,
			long recvDate, String appcmd);

	/**
	 * 
	 * @param notifyid
	 *            通知的标识
	 * @param result
	 *            0：成功，其他错误码待定
	 * @Description 推送在线通知回调
	 * 
	 */
	public abstract void OnSendOnlineNotify(int notifyid, int result);

	/**
	 * 
	 * @param Nube
	 *            被通知的Nube号码
	 * @param NetInfo
	 *            os info 操作系统和网络类型信息（具体参考协议文档）
	 * @Description 推送在线通知
	 * 
	 */
	public abstract void OnNewOnlineNotify(String Nube, String NetInfo);

	/**
	 * 
	 * @param srcNube
	 *            发送者Nube
	 * @param transid
	 *            消息交互号
	 * @param errCode
	 *            错误码
	 * @Description 发送群组消息回调
	 * 
	 */
	public abstract void OnGroupSendMsg(String srcNube, long transid,
			int errCode);

	/**
	 * @param msgId
	 *            Im消息交互号
	 *            【注意】因为现在IM号码现在可以以逗号分隔，所以当前的通知接口传出来的是一个msgId,如果你像遍历ID
	 *            ，需要将msgid进行split拆分一下，拆分为长度为一的字符串数组再进行遍历。
	 * @param dropUrl
	 *            落点路径
	 */
	public abstract void OnIM_Upload(String msgId, String dropUrl);

	/**
	 * 
	 * @param msgId
	 *            Im消息交互号
	 * @param process
	 *            上传进度
	 * @Description 文件上传进度通知
	 * 
	 */
	public abstract void OnIM_UpLoadFileProcess(String msgId, int process);

	/**
	 * 
	 * @param destinationCustomUserRemarkName
	 *            被叫的备注名称
	 * @param dstNube
	 *            被叫号码
	 * @param errorCode
	 *            错误码
	 * @Description 授权用户呼叫通知
	 * 
	 */
	public abstract void OnNewPermitUserCall(
			String destinationCustomUserRemarkName, String dstNube,
			int errorCode);

	/**
	 * 
	 * @param dstNube
	 *            呼叫的号码
	 * @param queuePos
	 *            排队位置
	 * @Description 通知呼叫排队返回队列位置
	 * 
	 */
	public abstract void OnMakeCallQueuePos(String dstNube, int queuePos);

	/**
	 * 
	 * @param guid
	 *            本地的标识内容
	 * @param nickName
	 *            本地的标识内容
	 * @param callType
	 *            0：G711 1：H264 2：H264&G711 3：无音视频监控请求 4：文本监控(文本数据)
	 * @Description 未授权的监控来电
	 * 
	 */
	public abstract void OnNewUnPermitUserCall(String guid,
			String nickName, int callType);

	/**
	 * 
	 * @param pEvent
	 *            事件类型
	 * @param pEventInfo
	 *            事件内容
	 * @Description 正轨通知
	 * 
	 */
	public abstract void OnEvent(int pEvent, String pEventInfo);

	/**
	 * 占用一个坐席请求应答，坐席期间请拨打返回的SipNumber.
	 * 
	 * @param accessnum
	 *            坐席组内号，或者坐席组号
	 * @param guid
	 *            本次申请坐席的id，本次占用id
	 * @Description
	 * 
	 */
	public abstract void OnOccupyingAgent(String accessnum, int result,
			String guid);

	/**
	 * 占用坐席的排队情况，guid是OccupyingAgent返回的id，如果guid与之一致,请应用以map形式保存guid
	 * 
	 * @param guid
	 *            占用坐席时间返回的本次占用id
	 * @param queuenum
	 *            排队号码，为0说明无需排队
	 * @Description
	 * 
	 */
	public abstract void OnOccupyingAgentQueuePos(String guid, int queuenum);

	/**
	 * @Description:发送即时消息
	 * 
	 * @param groupId
	 *            消息所属的群组ID
	 * 
	 * @param msgId
	 *            Im消息交互号
	 * @param errCode
	 *            本接口返回错误码 0 接口未出错 其它出错 1 errCode 0为发送成功，errCode1为群不存在
	 */
	public abstract void OnGroupSendMsgComb(String groupId, long msgId,
			int errCode);

	/**
	 * @Description:发送即时消息 传输结果 回调
	 * 
	 * @param msgId
	 *            Im消息交互号
	 * @param errCode
	 *            本接口返回错误码 0 接口未出错 其它出错 1 errCode 0为发送成功，errCode1为对端无信令
	 *            errCOde2为文件上传失败 err3为发送失败
	 * 
	 * @param lavaTime
	 *            发送结果出现延迟的时间
	 */
	public abstract void OnIM_SendMessageComb(String msgId, int errCode,
			long lavaTime);

	/**
	 * @Description: 接受群组消息
	 * @param groupId
	 *            消息所属群组Id
	 * @param srcNube
	 *            本条信息的发送者的Id
	 * @param srcNickName
	 *            本条信息的发送者名字
	 * @param msgType
	 *            消息类型 详情：请看自定义消息类型
	 * @param duration
	 *            语音消息的时间(消息类型是6才有值)
	 * @param recvDate
	 *            消息时间戳
	 * @param appcmd
	 *            应用层扩展参数（暂不使用）
	 */
	public abstract void OnGroupNewMsgArrive(String groupId, String srcNube,
			String srcNickName, String msgType, String thumurl,
			String filename, String fileurl, int duration, String groupinfo,
			long recvDate, String appcmd);

	/**
	 * 
	 * @param reason
	 *      Switch ((Reason)) {
	 *		case 0x000: switchstr = "正常挂机"; break;
	 *		case 0x001: switchstr = "被叫不在线"; break;
	 *		case 0x002: switchstr = "媒体协商失败"; break;
	 *		case 0x003: switchstr = "组呼时无权无权接收被呼叫方信息"; break;
	 *		case 0x0A1: switchstr = "外网网络故障引起的断开"; break;
	 *		case 0x0A2: switchstr = "不可达，你当前所在网络无法连接Agent"; break;

	 */
	public abstract void OnAgentDisconnect(String account,int reason,String Cad);

	/**
	 * 
	 * @param notify
	 *            CDR通知内容
	 */
	public abstract void OnCdrNotify(String notify);
	
	/**
	 * 
	 * @param result
	 *            : 0 正常 1 netCfg 检测 2 网络问题导致无法检测出吞吐量
	 * @param downSpeed
	 *            : 返回的吞吐量
	 */
	public abstract void OnForceDetectBW(int result, int downSpeed);
	
	/**
	 * 
	 * @param result
	 *            探测结果
	 */
	public abstract void OnDetectDevice(String result);
}
