package com.galnefen.p2p.standard.api;

/**
 * Agent returned by createInternalAgent. It adds token login, monitor calls, echo tail,
 * auto-refuse, short messages, GPS and detection to the standard agent. Methods return int or
 * String codes directly; results that arrive later come through IInternalGalnefenP2PAgentCB_V1_0.
 * SetGpsInfo takes longitude, latitude and altitude in that order. SetEchoTail accepts 0 to 5000
 * in steps of 5.
 */
public interface IInternalGalnefenP2PAgent_V1_0 extends IStandardGalnefenP2PAgent {
	
	/**
	 * Token登录.
	 * 
	 * @param appkey
	 *            字符串，应用标识符，用来区分向哪个csk申请获取到的token
	 * @param token
	 *            字符串，由csk,对instdb.ini中的HRC校验后得到的token
	 * @param UId
	 *            字符串，待登录的Nube号码.
	 * @param nickname
	 *            用户的昵称
	 * @param notifyinfo
	 *            0：ANDROID 1: IOS 2: 其它\n3:象形百字
	 * 
	 * @Description
	 * 
	 */
	public int Login(String appkey, String token, String UId, String nickname,
			String notifyinfo);

	/**
	 * 监控.
	 * 
	 * @param DstId
	 *            被叫的代理号码
	 * @param calltype
	 *            0：G711   1：H264   2：H264&G711
	 * @param cad
	 *            cad信息.
	 * @Description
	 * 
	 */
	public int MonitorCall(String DstId, int calltype, String cad);

	/**
	 * 接听被监控
	 * 
	 * @Description
	 * 
	 */
	public int AnswerMonitorCall();

	/**
	 * 设置回音消除时间.
	 * 
	 * @param time
	 * 
	 * @Description 0-5000 步进5 默认 0
	 * 
	 */
	public int SetEchoTail(int time);

	/**
	 * 设置不接听模式.
	 * 
	 * @param on
	 *            TRUE/FALSE（开启/关闭）
	 * @Description
	 * 
	 */
	public int EnableAutoRefuseIncomingCall(boolean on, int reasonCode);

	/**
	 * 发送短消息.
	 * 
	 * @param dstNum
	 *            短消息发送目标
	 * @param msg
	 *            短消息内容
	 * @Description
	 * 
	 */
	public int SendShortMsg(int dstNum, String msg);

	/**
	 * 获取不接听状态.
	 * 
	 * @Description 未调用enableautorefuseicomingcall设置不接听接口时返回为0
	 * 
	 */
	public int GetAutoRefuseIncomingCallStatus();

	/**
	 * 触发获取离线消息 .
	 * 
	 * 
	 * @Description 通知结果走OnIM_NewMsgArrive(.)回调;CSK离线消息是否获取完毕走
	 *              (OnEvent)回调参照EVENT_ID_doneMsgPull(6特殊事件);
	 */
	public int IM_CheckMsg();

	/**
	 * 获取通话状态 =0时表示未通话 大于0时表示通话中
	 */
	public int GetCallStatus();

	/**
	 * 
	 * @Description: 获取连接状态 .
	 * @return int
	 */
	public int GetConnStatus();

	/**
	 * 将传进来的gps信息保存 格式gps.longitude = 0;//精度 gps.latitude = 0;//维度
	 * gps.altitude = 0;//高度;
	 * 
	 * @Description:
	 */
	public int SetGpsInfo(float l, float a, float h);

	/**
	 * 
	 * @param port
	 * @return
	 * @Description  发起测速
	 * 
	 */
	public int GalnefenForceDetectUpload(int port);
	/**
	 * 
	 * @param open
	 * @param param 1，force h264;2,force h265
	 * @return
	 * @Description
	 */
	public int setForceMedia(int open,int param);
	
	/**
	 * 
	 * @param test 是否探测带宽
	 * @return
	 * @Description
	 */
	public int DetectDevice(boolean test);
}
