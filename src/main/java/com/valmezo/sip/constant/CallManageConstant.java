/*
 * Defines the action names and data keys that components of the phone app use to signal SIP,
 * presence, messaging, network and call events to each other as broadcasts. Nearly every action
 * string is built the same way: the account-type value from BizConstant, then ".action.", then a
 * suffix. Changing that one value therefore moves every action into a new namespace at once, so
 * senders and receivers must agree on it. Plain keys for event payloads, a device-model flag table
 * and the presence-subscription mode codes sit beside the actions.
 */
package com.valmezo.sip.constant;

import com.valmezo.netphone.constant.BizConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members are declared here, so the class serves as a shared lookup point and needs no
 * instance.
 */
public class CallManageConstant {

/**
 * This key has no account-type prefix, so its value stays the same whatever BizConstant holds.
 */
public static final String BROADCAST_KEY_PHONE_LIST = "broadcast_key_phone_list";
	
	/**登记sip广播 .SIP_REGISTER */
	public static final String SIP_REGISTER_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.SIP_REGISTER";
	
	/**切换用户广播 .USER_CHANGE */
	public static final String USER_CHANGE_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.USER_CHANGE";
	
	/**SN广播 .SN */
	public static final String SN_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.SN";
	
	/**发布在线状态广播 PUB_PRESENCE_ACTION */
	public static final String PUB_PRESENCE_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.PUB_PRESENCE_ACTION";
	
	/**订阅在线状态广播 SUB_PRESENCE_LIST_ACTION */
	public static final String SUB_PRESENCE_LIST_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.SUB_PRESENCE_LIST_ACTION";
	
	/**取消订阅在线状态广播 CANCEL_PRESENCE_LIST_ACTION */
	public static final String CANCEL_PRESENCE_LIST_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.CANCEL_PRESENCE_LIST_ACTION";
	
	/**获取订阅在线状态广播 GET_PRESENCE_LIST_ACTION */
	public static final String GET_PRESENCE_LIST_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.GET_PRESENCE_LIST_ACTION";
	
	/**启动Activity广播 START_ACTIVITY_ACTION */
	public static final String START_ACTIVITY_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.START_ACTIVITY";
	
	/**强制使用sip方式广播 FORCE_LOGIN_SIP_ACTION */
	public static final String FORCE_LOGIN_SIP_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.FORCE_LOGIN_SIP_ACTION";
	
	/**网络恢复广播 NEWWORK_RECOVERY_ACTION */
	public static final String NEWWORK_RECOVERY_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.NEWWORK_RECOVERY_ACTION";
	
	/**自身Presence广播 */
	public static final String PRESENCE_SELF_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.presenceself.PRESENCE";
	
	/**个推获取clientId广播 */
	public static final String GETUI_GET_CLIENT_ID = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.gtpush.GET_CLIENT_ID";
	
	/**动态设置分辨率广播 */
	public static final String VEDIO_FORMAT_SET_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.vedio.format.SET_ACTION";
	
	/**Speex音质动态设置 */
	public static final String SPEEX_QUALITY_SET_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.speex.quality.SET_ACTION";
	
	/**设置离线信息广播*/
	public static final String SET_OFFLINE_INFO = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.set.OfflineInfo";
	
	/**改变音视频传输策略广播*/
	public static final String CHANGE_MEDIA_AUTOADJUST_STATUS = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.change.autoajust.status";
	
	//sip注册成功
	public static final String SIP_REG_OK_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.SIP_REG_OK_ACTION";
	//sip注册不成功
	public static final String SIP_REG_NOT_OK_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.SIP_REG_NOT_OK_ACTION";
	//服务器 返回 presence 通知
	public static final String PRESENCE_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.PRESENCE";
	//presence 响应
	public static final String PRESENCE_RESP_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.PRESENCE_RESP";
	//发布PUB presence成功
	public static final String PUB_PRESENCE_OK_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.PUB_PRESENCE_OK_ACTION";
	//发布PUB presence失败
	public static final String PUB_PRESENCE_NOK_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.PUB_PRESENCE_NOK_ACTION";
	
	//短消息发送成功
	public static final String SEND_SHORT_MSG_OK_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.SEND_SHORT_MSG_OK_ACTION";
	//短消息发送失败
	public static final String SEND_SHORT_MSG_NOK_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.SEND_SHORT_MSG_NOK_ACTION";
	//接受到短消息
	public static final String RECEIVED_SHORT_MSG = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.RECEIVED_SHORT_MSG";
	
	//接收网络
	public static final String NETWORK_STATUS_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.NETWORK_STATUS";
	
	//接收Token过期服务
	public static final String TOKEN_INVALID = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.TOEKN_INVALID";
	
	//接收异地同时登录服务（提示异地登录）
	public static final String OFFSITE_LOGIN = BizConstant.NET_PHONE_ACCOUNT_TYPE+".action.OFFSITE_LOGIN";
	//接收异地踢出服务(踢出本地登录)
	public static final String OFFSITE_KICK = BizConstant.NET_PHONE_ACCOUNT_TYPE+".action.OFFSITE_KICK";
	//接收无效网络
	public static final String INVALID_NETWORK_ACTION = BizConstant.NET_PHONE_ACCOUNT_TYPE+".action.INVALID_NETWORK_ACTION";

	/**
	 * With the prefix applied, the full action reads as the account-type value followed by
	 * ".action.externalcall.action". Senders and receivers must both read it from here to match.
	 */
	public static final String EXTERNAL_CALL = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.externalcall.action";
	
	/**
	 * The three event argument keys below are fixed strings without the account-type prefix. A
	 * receiver can read data, event id and reason the same way whichever prefixed action delivered
	 * the event.
	 */
	public static final String SIPEVENT_ARGS_DATA = "sip.event.args.data";
	/**
	 * Names the event-id entry of an event's payload, next to the data entry above.
	 */
	public static final String SIPEVENT_ARGS_ID = "sip.event.args.eventid";
	/**
	 * Names the reason entry of an event's payload.
	 */
	public static final String SIPEVENT_ARGS_REASON = "sip.event.args.reason";
	
	/**
	 * First of the call-state actions. Each one is the account-type prefix plus ".action." and a
	 * short state name, so two actions never share a value as long as their suffixes differ.
	 */
	public static final String SIPEVENT_ACTION_NEWCALL = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.NEW_CALL";
	//电话正在接通过程
	public static final String SIPEVENT_ACTION_INPROGRESS = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.INPROGRESS";
	//SDKSipEvent.ACTION_CALL_RINGING
	public static final String SIPEVENT_ACTION_RINGING = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.RINGING";
	//SDKSipEvent.ACTION_CALL_CONNECT
	public static final String SIPEVENT_ACTION_CONNECTED = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.CONNECTED";
	//SDKSipEvent.ACTION_CALL_DISCONNECT
	public static final String SIPEVENT_ACTION_DISCONNECTED = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.DISCONNECTED";
	//SDKSipEvent.ACTION_CALL_TERMINATING
	public static final String SIPEVENT_ACTION_TERMINATING = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.TERMINATING";
	//SDKSipEvent.ACTION_FIRST_IFRAME
	public static final String SIPEVENT_ACTION_FIRST_IFRAME = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.first.iframe";
	//SDKSipEvent.ACTION_REINVITE_SUCCESS
	public static final String SIPEVENT_ACTION_REINVITE = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.reinvite";
	//SDKSipEvent.ACTION_NETQOS_NOTIFIES
	public static final String SIPEVENT_ACTION_NET_QOS = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.netqos.notify";
	
	/**
	 * Video-effects event action. It follows the same prefix rule as the call-state actions around
	 * it.
	 */
	public static final String SIPEVENT_ACTION_VIDEO_EFFECTS = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.video_effects";
	
	//SDKSipEvent.ACTION_HOUSE_KEEPING
	public static final String SIPEVENT_ACTION_HOUSE_KEEPING = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.house_keeping";
	//SDKSipEvent.ACTION_ADDVIDEO_FAIL
	public static final String SIPEVENT_ACTION_ADDVIDEO_FAIL = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.addvideo.failed";
	//SDKSipEvent.ACTION_START_CAMERA_PREVIEW
	public static final String SIPEVENT_ACTION_START_CAMERA_PREVIEW = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.start.camera.preview";
	//INFO 对方手机旋转的处理
	public static final String SIPEVENT_ACTION_REMOTE_ROTATE = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.info.remote.rotate";
	//拨打结束
	public static final String SIPEVENT_ACTION_MAKECALL_END = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.makecall.end";
	//重置camera
	public static final String SIPEVENT_ACTION_RESET_CAMERA = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.reset.camera";
	//遥控远端camera 
	public static final String SIPEVENT_ACTION_REMOTE_CAMERA_STATUS = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.remote.camera.status";
	
	//正在退出app
	public static final String ACTION_EXIT_APP_ING = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.exit.app.ing";
	
	/**
	 * Action for the make-mute notification, built from the same account-type prefix.
	 */
	public static final String SIPEVENT_ACTION_NOTIFICATION_MAKEMUTE = BizConstant.NET_PHONE_ACCOUNT_TYPE + ".action.notification.makemute";
	////////////////////////////////////////////////////////////////////////////////
	public static final int CAMERA_RINGTONE_ENABLED = 1<<4;
	/**
	 * Maps a device model string to a bit set of flags, where CAMERA_RINGTONE_ENABLED is 1<<4,
	 * that is 16. A caller tests a bit with a mask: for the single model registered below, get
	 * returns 16 and (16 & CAMERA_RINGTONE_ENABLED) != 0 is true. Any other model makes get return
	 * null, so the result must be null-checked before unboxing to int, or a NullPointerException
	 * follows.
	 */
	public static final Map<String,Integer> UNSUPPORTED_PHONE_MAP = new HashMap<String, Integer>();
	static{
		// Runs once, when the class is first loaded. It registers the only entry the map holds
		// here, so the flag is set for that one model string.
		UNSUPPORTED_PHONE_MAP.put("ZTE U930HD", CAMERA_RINGTONE_ENABLED);
	}
	//////////////////////////////////////////////////////////////////////////////
	
	public static final String KEY_BROADCAST_INTENT_DATA = "KEY_BROADCAST_INTENT_DATA";
	/**标识产品 externaltype*/
	public static final String EXTERNAL_CALL_TYPE = "externaltype";
	/**标识本机电话号码 externalnumber*/
	public static final String EXTERNAL_CALL_NUMBER = "externalnumber";
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	//媒体属性中的订阅在线状态方式(服务器或本地客户端)
	
	public static final String SUB_PRESENCE_TYPE = "sub_presence_type";
	/**
	 * Value stored under SUB_PRESENCE_TYPE. Because the two modes are 1 and 2, a missing setting
	 * read back as 0 matches neither mode.
	 */
	public static final int SUB_PRESENCE_TYPE_SERVER = 1;//服务器
	/**
	 * Second mode code. Keep it different from the server code so the two cases stay
	 * distinguishable.
	 */
	public static final int SUB_PRESENCE_TYPE_LOCAL = 2;//本地客户端
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static String NEW_CALL_DATA_KEY_URI = "remote_uri";
	/**
	 * Unlike the constants above, the new-call key fields are not final, so any code can reassign
	 * them and every later reader sees the change. This key has the same value, "nick_name", as
	 * NEW_CALL_DATA_SUB_KEY_NICKNAME, so both address the same entry in any one map.
	 */
	public static String NEW_CALL_DATA_KEY_NAME = "nick_name";
	/**
	 * Key for the remote cad entry of new-call data. Like its neighbours it is not final and can
	 * be reassigned at runtime.
	 */
	public static String NEW_CALL_DATA_KEY_CAD = "remote_cad";
	
	/**
	 * The SUB_KEY group names entries nested inside new-call data. These fields can also be
	 * reassigned, since they are not final.
	 */
	public static String NEW_CALL_DATA_SUB_KEY_MONITOR_PWD = "monitor_key";
	/**
	 * Key for the access number entry. Its value must stay different from the other sub keys so
	 * entries in one map do not overwrite each other.
	 */
	public static String NEW_CALL_DATA_SUB_KEY_ACCESSNUM = "accessnum";
	/**
	 * Key for the caller's mobile number entry in the nested data.
	 */
	public static String NEW_CALL_DATA_SUB_KEY_MOBILE = "caller_mobile_num";
	/**
	 * Shares the string "nick_name" with NEW_CALL_DATA_KEY_NAME. Writing one key in a map holding
	 * both levels replaces the value stored under the other.
	 */
	public static String NEW_CALL_DATA_SUB_KEY_NICKNAME = "nick_name";
}
