package com.galnefen.p2p.standard.api;

/**
 * Callbacks for the internal agent, registered through createInternalAgent. They add init, QoS,
 * monitor-call, short-message, alarm and restart notifications to the standard set.
 * OnForceDetectBW and OnDetectDevice repeat inherited signatures, so one implementation of each
 * serves both interfaces.
 */
public interface IInternalGalnefenP2PAgentCB_V1_0 extends IStandardGalnefenP2PAgentCb {

	/**
	 * 
	 * @param result
	 *            0成功 1失败
	 * @Description 初始化回调
	 * 
	 */
	public abstract void OnInit(int result);

	/**
	 * 
	 * @param errorCode
	 *            错误码 0已到最好网络状态 非0尝试降一档码率之后的网络状态
	 * @Description 网络QOS通知
	 * 
	 */
	public abstract void OnNetQosNotify(int errorCode);
	
	/**
	 * 
	 * @param callerNube
	 *            主叫Nube.
	 * @param callerName
	 *            主叫名称.
	 * @param cad
	 *            cad信息。如果csk推送来的话，带着原始的cad。如果sdk本地收到的来电，会加上 cmd的部分。如果是
	 *            单独是号码的话，直接转发。
	 * @param callType
	 *            0：G711 1：H264 2：H264&G711 3：无音视频监控请求 6:IR_H264&G711
	 *            7:IR_H264 8:IR_IMG_H264
	 * @Description 监控来电.
	 * 
	 */
	public abstract void OnNewMonitorCall(String callerNube, String callerName,
			String cad, int callType,String dropUrl);

	/**
	 * 
	 * @param result
	 *            一定要在result中记住。result 0是发送成功 。1是发送失败,将是一个无返回回调\n2是对方无信令
	 * @param msgid
	 *            一定要在msgid中记住。0 是发送成功 。1是发送失败,将是一个无返回回调\n2是对方无信令
	 * @Description 短信发送回调
	 * 
	 */
	public abstract void OnSendShortMsg(int result, int msgid);

	/**
	 * @param srcID
	 *            短信的对端Nube
	 * @param shortmsg
	 *            消息内容
	 * @Description SDK支持从CSK收取短消息，数量在50条以内。50条的计算方法为对端每一个nube分配最多50条消息存储到本地库，\n如
	 *              果50条之外还有收到消息则会被覆盖，所以短消息在使用过程中
	 *              ，请应用层自己实现持久化保存。
	 * 
	 */
	public abstract void OnNewShortMsgArrive(String srcID, String shortmsg);
	/**
	 * UMeng动作
	 */
	public abstract void OnUMengAction(int actionNum,String actionParams);
	
	/**
	 * SDK需要重新启动的通知，当有SDK升级的需求后，会返回本消息，此时客户端可判断是否投入运营，将SDK的最新动态运营下载下来，
	 * 然后进行重启操作.
	 * 
	 */
	public abstract void OnReStart();

	/**
	 * 接收X1报警通知.
	 * 
	 * @param alarminfo
	 *            "0";//"0：远程控制报警   1：定量用电报警 2电压报警 3水浸设备报警 
	 * 4烟雾设备报警 5闯入报警 6燃气报警"
	 * @Description
	 * 
	 */
	public abstract void X1AlarmNotify(String alarminfo);
	/**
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
