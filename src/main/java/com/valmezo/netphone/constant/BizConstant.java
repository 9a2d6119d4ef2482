/*
 * Holds the app's shared business constants: broadcast action names, push-message header prefixes
 * and body type names, status codes, and the keys and switches for the capability string sent with
 * presence status. setSupportExtraFeature sets a master switch and its derived video-call and
 * IP-call switches in static fields, and saves those three values to the app preference store. The
 * isSupport getters read that store first and fall back to the static fields only while nothing
 * has been saved. getExtraInfoJsonString turns the switches into a JSON capability string. The
 * parsers that take a string argument read the same keys back from such a string, returning a
 * default on empty, malformed or unknown input. Several action names are built during class
 * initialisation from the application context's package name, so first use of the class calls
 * NetPhoneApplication.getContext().
 */
package com.valmezo.netphone.constant;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务保留静态常量
 */
public class BizConstant {
	
	public static final String ACTION_KILL_BIZSERVICE = "action_kill_bizservice";

	public static final String BIZ_SERVICE_ACTION = "com.valmezo.biz.BizServices";
	
	public static final String CALLMANAGE_SERVICE_ACTION = "com.valmezo.sip.service.CallManageService";
	// 管家信息类型
	public static final int HOUSEKEEPING_MSG_TYPE_UNKNOWN = -1;
	// 亲情信息类型
	public static final int HOUSEKEEPING_MSG_TYPE_RELATE = 1;
	public static final int HOUSEKEEPING_MSG_TYPE_RELATED = 2;
	// 云监控信息类型
	public static final int HOUSEKEEPING_MSG_TYPE_AUTODETECT = 3;
	public static final int HOUSEKEEPING_MSG_TYPE_RECVALERT = 4;
	public static final int HOUSEKEEPING_MSG_TYPE_ALARMMSG = 5;
	// 管家消息临时处理
	public static final int HOUSEKEEPING_MSG_TYPE_HOUSEKEEPING = 6;

	// 亲情业务相关
	public static final int RELATE_ACTION_TYPE_UNKNOWN = -1;
	/**
	 * These two values, 0 and 1, are the same numbers used by RELATE_ACTION_TYPE_UNRELATE and
	 * RELATE_ACTION_TYPE_RELATE below, so a stored action value cannot tell which pair it came
	 * from.
	 */
	public static final int RELATE_ACTION_TYPE_CANCEL = 0;
	public static final int RELATE_ACTION_TYPE_CREAT = 1;

	/**
	 * Status codes for a relate response, with -1 kept for a response that has not been read or
	 * understood.
	 */
	public static final int RELATE_RESPONSE_UNKNOWN = -1;
	public static final int RELATE_RESPONSE_SUCCESS = 0;
	public static final int RELATE_RESPONSE_FAIL = 1;

	public static final int RELATE_ACTION_TYPE_RELATE = 1;
	public static final int RELATE_ACTION_TYPE_UNRELATE = 0;

	// 同步结束广播action
	public static final String SYNC_ACTION_ID = "sync_action_id";
	// 导入结束广播action
	public static final String IMPORT_ACTION_ID = "import_action_id";
	// 状态同步结束广播action
	public static final String ONLINE_ACTION_ID = "online_action_id";
	// 第一次登陆通知状态广播action
	public static final String LINKMAN_FIRST_LOGIN_ID = "linkman_first_login_id";
	// 用户头像上线下线状态发生改变广播action
	public static final String LINKMAN_ONLINE_CHANGE_ID = "linkman_online_change_id";
	// 从邀请好友Activity跳转到短信创建Activity的标识
	public static final String KEY_FROM_INVITE_FRIEND = "key_from_invite_friend";
	// 发送短信的面板类型
	public static final String KEY_SEND_SMS_REALNAME = "key_send_sms_realname";
	// 邀请好友界面需要用到的action
	public static final String SEND_INVITE_FRIEND = "send_invite_friend";
	// 同步准备阶段
	public static final int KEY_SYNC_STATUS_PREPARE = 0;
	// 同步执行阶段
	public static final int KEY_SYNC_STATUS_OPERATE = 1;
	// 同步结束阶段
	public static final int KEY_SYNC_STATUS_END = 2;
	// 导入成功
	public static final int KEY_IMPORT_STATUS_SUCCESS = 0;
	// 导入失败
	public static final int KEY_IMPORT_STATUS_FAILE = 1;
	// 跳过当前操作
	public static final int KEY_IMPORT_STATUS_SKIP = 2;
	// 未定制
	public static final int KEY_IMPORT_STATUS_NOT_RECOMMND = 3;
	// 正在导入联系人界面判断引导流程是否被打断
	public static final String KEY_START_BIZ_SERVICE = "key_start_biz_service";

	public enum DeviceType {
		n8, mob, pc, tv
	}

	public enum OSType {
		aid, ios, win
	}

	/**
	 * 注意：SIP_KEY字打头是和服务器端定制的
	 */
	// 短信中的电话号码关键字
	public static final String SIP_KEY_NUMBERS = "number";
	// 短信中的短信内容关键字
	public static final String SIP_KEY_CONTENT = "content";
	// 短信中的状态关键字
	public static final String SIP_KEY_STATUS = "status";

	// 自定义消息格式版本号
	public static final int MSG_VERSION_INT_BASE_00 = 100;
	/**
	 * getVersionInt maps exactly this string to MSG_VERSION_INT_BASE_00, so "1.00" gives 100.
	 */
	public static final String MSG_VERSION_STRING_BASE_00 = "1.00";
	// 自定义消息格式版本号 XXX更多版本参照BASE_00进行命名
	public static final int MSG_VERSION_INT_BASE_X = 0;
	/**
	 * compareMsgVersion compares against this local version, using only the part before its first
	 * dot. So "1.00" is compared as "1".
	 */
	public static final String MSG_VERSION = MSG_VERSION_STRING_BASE_00;
	/**
	 * Equals the part of MSG_VERSION before the dot, which is the part compareMsgVersion checks.
	 */
	public static final String MSG_CURRENT_VERSION_START_COMPARE = "1";
	public static final String MSG_APP_NAME = "netphone";
	// 推送消息应用名
	public static final String MSG_APP_N8_CONTACT = "Contacts";
	/**
	 * Holds the same string as MSG_APP_N8_CONTACT, so a message cannot be told apart from a
	 * contacts message by this app name alone.
	 */
	public static final String MSG_APP_N8_SPHONE = "Contacts";
	public static final String MSG_APP_N8_PHOTO = "FamilyAlbum";
	// 推送消息内容头部格式
	public static final String MSG_TYPE_COMMON_UNI = "SM3UNI:";
	public static final String COMMON_UNI_MEETINGROOM = "MEETINGROOM:";

	/**
	 * The "TW" variants below hold the second form of the photo and video headers. The matching
	 * body types are MSG_BODY_TYPE_PIC_2 and MSG_BODY_TYPE_VIDEO_2.
	 */
	public static final String MSG_TYPE_AUDIO_SEND_SM3AU = "SM3AU:";
	public static final String MSG_TYPE_MSGRP_SM3RP = "SM3RP:";
	public static final String MSG_TYPE_POSTCARD_SEND_SM3S = "SM3S:";
	public static final String MSG_TYPE_VCARD_SEND_SM3 = "SM3:";
	public static final String MSG_TYPE_VCARD_RECEIVE_SM4 = "SM4:";
	public static final String MSG_TYPE_PHOTO_SM1 = "SM1:";
	public static final String MSG_TYPE_PHOTO_SM1_2 = "SM1TW:";

	public static final String MSG_TYPE_TXT_SM3TXT = "SM3TXT:";
	public static final String MSG_TYPE_VIDEO_SM2 = "SM2:";
	public static final String MSG_TYPE_VIDEO_SM2_2 = "SM2TW:";

	public static final String MSG_TYPE_SM0 = "SM0:";

	public static final String MSG_TYPE_ONEKEYVISIT_SEND_SM3OK = "SM3OK:";
	public static final String MSG_TYPE_IPCALL_SEND_SM3P = "SM3P:";
	public static final String MSG_TYPE_HOUSEKEEPING_SM3HK = "SM3HK:";

	public static final String MSG_TYPE_VIDEO_EFFECTS = "SM3VE:";

	public static final String MSG_SUB_TYPE_MEETING_BOOK = "meeting_book";
	public static final String MSG_SUB_TYPE_MEETING = "meeting_invite";

	public static final String MSG_SUB_TYPE_FILE = "file";

	// 消息内容主体类型
	public static final String MSG_BODY_TYPE_MSGRP = "msgreply";
	public static final String MSG_BODY_TYPE_IPCALL = "ipcall";
	public static final String MSG_BODY_TYPE_MULTITRUST = "multitrust";
	public static final String MSG_BODY_TYPE_ONEKEYVISIT = "onekeyvisit";
	public static final String MSG_BODY_TYPE_AUDIO = "audio2";
	public static final String MSG_BODY_TYPE_POSTCARD = "postcard";
	public static final String MSG_BODY_TYPE_VCARD = "vcard";
	public static final String MSG_BODY_TYPE_PIC = "picture";
	public static final String MSG_BODY_TYPE_PIC_2 = "picture2";
	public static final String MSG_BODY_TYPE_TXT = "text2";
	public static final String MSG_BODY_TYPE_VIDEO = "videomessage";
	public static final String MSG_BODY_TYPE_VIDEO_2 = "videomessage2";

	public static final String MSG_BODY_TYPE_COMMON = "common";

	// 管家接收图片的主体类型
	public static final String MSG_BODY_TYPE_HK_IMG = "housekeeping_img";

	/**
	 * Video effect ids run consecutively from 101 to 105.
	 */
	public static final int VIDEO_EFFECTS_TYPE_HAPPY_NEW_YEAR = 101;
	public static final int VIDEO_EFFECTS_TYPE_KISS = 102;
	public static final int VIDEO_EFFECTS_TYPE_LOVE = 103;
	public static final int VIDEO_EFFECTS_TYPE_HAPPY_LANTERN_FEST = 104;
	public static final int VIDEO_EFFECTS_TYPE_MONEY = 105;
	public static final String MSG_BODY_TYPE_HOUSEKEEPING = "housekeeping";

	// 一键来访消息格式
	public static final int ONEKEYVISIT_MSG_TYPE_ADD = 1;
	/**
	 * One-key-visit message types run from 1 to 4.
	 */
	public static final int ONEKEYVISIT_MSG_TYPE_RM = 2; // 远程多方
	public static final int ONEKEYVISIT_MSG_TYPE_TV_AGREE = 3; // tv反馈是否同意来访
	public static final int ONEKEYVISIT_MSG_TYPE_MOBILE_NOTIFY = 4; // 主机CBx状态

	// package name
	public static final String NET_PHONE_ACCOUNT_TYPE = NetPhoneApplication
			.getContext().getPackageName();
	// biz service action
	public static final String BIZ_SERVICES_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".BizServices";
	// 同步开始广播
	public static final String SYNC_START_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".sync.start";
	/**
	 * Each action name here is the package name plus a fixed suffix, so it differs for each
	 * installed package name. For example, package "a.b" gives "a.b.sync.info".
	 */
	public static final String SYNC_INFO_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".sync.info";
	// 同步结束广播
	public static final String SYNC_FINISH_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".sync.finish";
	// 一键来访初始化广播
	public static final String ONEKEYVISIT_INIT_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".onekeyvisit.init";
	// 设备解除关联广播
	public static final String DEVICE_UNRELATED_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".device.unrelated";
	// 设备关联成功广播
	public static final String DEVICE_RELATE_SUCCESS_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".device.relate.success";
	// 设备关联失败广播
	public static final String DEVICE_RELATE_FAIL_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".device.relate.fail";
	// 设备云监控状态改变广播
	public static final String DEVICE_AUTODETECT_CHANGED_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".device.autodetect.changed";
	// TokenInvalid Finish ALLActivity and go to Login
	public static final String TOKEN_INVALID_LOGIN_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".action.invalidtoken.gotoLoginActivity";
	// APK_ULTRA_STORAGE_SPACE
	public static final String APK_ULTRA_STORAGE_SPACE = NET_PHONE_ACCOUNT_TYPE
			+ ".action.ultraspace";
	// Apk DownloadService io exception
	public static final String APK_DOWNLOAD_FAIL_IO = NET_PHONE_ACCOUNT_TYPE
			+ ".action.download.fail.ioexception";
	// Apk DownloadServicess net exception
	public static final String APK_DOWNLOAD_FAIL_NET = NET_PHONE_ACCOUNT_TYPE
			+ ".action.download.fail.netexception";
	// Apk DownloadService success
	public static final String APK_DOWNLOAD_SUCC = NET_PHONE_ACCOUNT_TYPE
			+ ".action.download.succ";
	// when call in cancel apk downloadservice
	public static final String CANCEL_DOWNLOAD_BY_CALL = NET_PHONE_ACCOUNT_TYPE
			+ ".action.cancel.downloading.bycall";

	// 发送登出消息广播
	public static final String LOGOUT_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".biz.action.LOGOUT_ACTION";

	// 会议邀请广播
	public static final String JMEETING_INVITE_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".action.jmeeting.invate";

	// MainFragmentActivity 通知
	public static final String MAIN_FRAGMENT_ACTIVITY_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".ui.activity.MainFragmentActivity";
	/**
	 * Action names for import, login setup and reset, SIP registration result, housekeeping,
	 * message and file download, and data updates. They are built from the package name like the
	 * ones above.
	 */
	public static final String IMPORT_LOCTION_DATA_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".biz.importdata";
	public static final String LOGIN_INITIALIZE_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".biz.loginInitialize";
	public static final String LOGIN_RESET_DATA_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".biz.loginResetData";
	public static final String SIP_REG_OK_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".action.SIP_REG_OK_ACTION";
	public static final String SIP_REG_NOT_OK_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".action.SIP_REG_NOT_OK_ACTION";

	public static final String HOUSE_KEEPING_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".action.HOUSE_KEEPING_ACTION";

	public static final String INIT_MSG_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".action.initialize.message";

	public static final String DOWNLOAD_MSG_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".action.download.message";

	public static final String DOWNLOAD_FILE_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".action.download.file";

	public static final String NUBE_DATA_UPDATE_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".biz.dataUpdate";

	public static final String FAMILY_DATA_UPDATE_ACTION = NET_PHONE_ACCOUNT_TYPE
			+ ".biz.family.dataUpdate";

	/**
	 * Short JSON keys for the capability string. getExtraInfoJsonString writes them, and the
	 * parsers in this class read them with the same names.
	 */
	public static final String KEY_OS_TYPE = "os";
	public static final String KEY_DEVICE_TYPE = "dev";
	public static final String KEY_APP_VER = "ver";
	public static final String KEY_VIDEO_CALL = "vdo";
	public static final String KEY_IP_CALL = "vce";

	public static final String KEY_PHOTO_RECIEVER = "ptorv";
	public static final String KEY_VIDEO_RECIEVER = "vdorv";
	// 保留接口实现的统一对外的总开关
	private static boolean b_Support_Extra_Feature = true;
	/**
	 * In-memory switches. They start true and are rewritten only by setSupportExtraFeature. The
	 * video-call and IP-call getters use them only while no preference value has been saved.
	 */
	private static boolean SUPPORT_VIDEO_CALL = true;
	private static boolean SUPPORT_IP_CALL = true;

	/**
	 * The receiver switches are never saved to preferences. getExtraInfoJsonString reads them
	 * straight from memory, so after a process restart they are true again until
	 * setSupportExtraFeature runs.
	 */
	private static boolean SUPPORT_PHOTO_RECIEVER = true;
	private static boolean SUPPORT_VIDEO_RECIEVER = true;

	/**
	 * 在场状态Key值
	 */
	public static final String KEY_ATTACHED_UI = "key_attached_ui";
	/**
	 * 功能引导状态的三个值：0--默认，1--准备阶段，2--二次登录阶段
	 */
	public static final String KEY_GUIDE_STATUS_DEFAULT = "0";
	/**
	 * Guide status values are strings, not ints, so they can be compared with string values read
	 * back from storage.
	 */
	public static final String KEY_GUIDE_STATUS_PREPARE = "1";
	public static final String KEY_GUIDE_STATUS_AFRESH = "2";

	/**
	 * Returns true when the server version and MSG_VERSION have the same part before their first
	 * dot, compared case-insensitively. Examples: "1.05" gives "1", which matches, so the result
	 * is true. "2.0" gives "2", so the result is false. "1" has no dot and is used whole, so the
	 * result is true. Null or empty input gives false.
	 */
	public static boolean compareMsgVersion(String serverMsgVer) {
		if (!TextUtils.isEmpty(serverMsgVer)) {
			String serVerPrefix = serverMsgVer;
			int result = serVerPrefix.indexOf('.');
			if (result != -1) {
				serVerPrefix = serVerPrefix.substring(0, result);
			}

			// The local version is cut the same way as the server version, so both sides are
			// compared by their first part only.
			String localVerPrefix = MSG_VERSION;
			result = localVerPrefix.indexOf('.');
			if (result != -1) {
				localVerPrefix = localVerPrefix.substring(0, result);
			}

			if (serVerPrefix.equalsIgnoreCase(localVerPrefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 解析版本号找出int类型
	 * 
	 * @param serverVer
	 * @return -1:表示版本号没有匹配中
	 */
	public static int getVersionInt(String serverVer) {
		// Only "1.00", compared case-insensitively, gives 100. Other strings, including "1.0" or
		// "1.000", give -1, and so does null, because equalsIgnoreCase returns false for null.
		int mVersion = -1;
		if (MSG_VERSION_STRING_BASE_00.equalsIgnoreCase(serverVer)) {
			mVersion = MSG_VERSION_INT_BASE_00;
		}

		return mVersion;
	}

	/**
	 * 设置是否支持类似在场状态的特殊业务，并保存各能力开关。
	 * 
	 * @param support
	 */
	public static void setSupportExtraFeature(boolean support) {
		// The master switch is set first, and the call switches are derived from it, so the order
		// of steps matters.
		b_Support_Extra_Feature = support;
		if (b_Support_Extra_Feature) {
				// Video calling also needs API level 14 or higher, so on older devices the
				// video-call switch stays false even when the master switch is on.
				if (Build.VERSION.SDK_INT >= 14) {//4.0以上的才支持
					SUPPORT_VIDEO_CALL = true;
				} else {
					SUPPORT_VIDEO_CALL = false;
				}
			
			// When the master switch is on, IP calling and both receiver switches are turned on
			// whatever the API level.
			SUPPORT_IP_CALL = true;
			
				SUPPORT_PHOTO_RECIEVER = true;
				SUPPORT_VIDEO_RECIEVER = true;
			
		}else{
			SUPPORT_VIDEO_CALL = false;
			SUPPORT_IP_CALL = false;
			// When the master switch is off, photo receiving stays on while video receiving is
			// turned off. The two receiver switches therefore differ in the capability string.
			SUPPORT_PHOTO_RECIEVER = true;
			SUPPORT_VIDEO_RECIEVER = false;
		}
		Log.d("xxxx", "bizconstant SUPPORT_VIDEO_CALL = "+SUPPORT_VIDEO_CALL);
		// Values are saved as "true" or "false" strings. After this runs, the getters return these
		// saved values and no longer read the static fields.
		NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_FOR_SUPPORT_EXTRA_FEATURE, String.valueOf(b_Support_Extra_Feature));
		NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.ENABLE_VIDEO_CALL, String.valueOf(SUPPORT_VIDEO_CALL));
		NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.ENABLE_IP_CALL, String.valueOf(SUPPORT_IP_CALL));
	}

	/**
	 * 返回保留功能的总开关，未保存时取内存中的值
	 * 
	 * @return
	 */
	public static boolean isSupportExtraFeature() {
		// "nokey" acts as a marker that nothing has been saved yet. Only in that case is the
		// in-memory master switch returned.
		String defaultvalue = "nokey";
		String supportExtraFeatrue = NetPhoneApplication.getPreference()
				.getKeyValue(DaoPreference.PrefType.KEY_FOR_SUPPORT_EXTRA_FEATURE,defaultvalue);
		if(defaultvalue.equals(supportExtraFeatrue)){
			return b_Support_Extra_Feature;
		}
		// Boolean.parseBoolean gives true only for "true", ignoring case. Any other saved text
		// counts as false.
		return Boolean.parseBoolean(supportExtraFeatrue);
	}

	/**
	 * 返回视频通话开关
	 * 
	 * @return
	 */
	public static boolean isSupportVideoCall() {
		String defaultvalue =  "nokey";
		String support = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.ENABLE_VIDEO_CALL,defaultvalue);
		if(defaultvalue.equals(support)){
			// The fallback requires both the master switch and the video switch. Once a value is
			// saved, that saved value alone decides the result.
			return b_Support_Extra_Feature && SUPPORT_VIDEO_CALL;
		}
		return Boolean.parseBoolean(support);
	}
	
	/**
	 * 语音对讲开关
	 * @return
	 */
	public static boolean isSupportIPCall(){
		String defaultvalue = "nokey";
		String support = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.ENABLE_IP_CALL,defaultvalue);
		if(defaultvalue.equals(support)){
			// Same fallback rule as for video calls, using the IP-call switch.
			return b_Support_Extra_Feature && SUPPORT_IP_CALL;
		}
		return Boolean.parseBoolean(support);		
	}
	
    public static String getExtraInfoJsonString(){
    	// Builds, for example,
    	// {"dev":"mob","os":"aid","ver":<versionName>,"vdo":1,"vce":1,"ptorv":1,"vdorv":1}. The
    	// switch values are written as the numbers 1 and 0.
    	JSONObject tempjsobj = new JSONObject();
    	try {
    		tempjsobj.put(KEY_DEVICE_TYPE, DeviceType.mob.name());
			tempjsobj.put(KEY_OS_TYPE, OSType.aid.name());
			tempjsobj.put(KEY_APP_VER, CommonUtil.getPackageInfo().versionName);
			tempjsobj.put(KEY_VIDEO_CALL, isSupportVideoCall() ? 1 : 0);
			tempjsobj.put(KEY_IP_CALL, isSupportIPCall() ? 1 : 0);
			tempjsobj.put(KEY_PHOTO_RECIEVER, SUPPORT_PHOTO_RECIEVER ? 1 : 0);
			tempjsobj.put(KEY_VIDEO_RECIEVER, SUPPORT_VIDEO_RECIEVER ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	LogUtil.d("在场状态携带能力值字串"+tempjsobj.toString());
		return tempjsobj.toString();
    }
    /**
     * 在场状态中获取设备类型
     * 
     * @param mobileExtraInfo
     * @return
     */
    public static DeviceType getDeviceType(String mobileExtraInfo){
    	// An empty string and the literal text "null", in any case, are both treated as no
    	// information. The result defaults to n8, as it does for malformed JSON, a missing "dev"
    	// key, or a value that matches no enum name exactly (the match is case-sensitive).
    	if(!TextUtils.isEmpty(mobileExtraInfo) && !"null".equalsIgnoreCase(mobileExtraInfo)){
    		try {
				JSONObject tempjsobj = new JSONObject(mobileExtraInfo);
				String devicestr = tempjsobj.optString(KEY_DEVICE_TYPE);
				if(!TextUtils.isEmpty(devicestr)){
					if(devicestr.equals(DeviceType.n8.name())){
						return DeviceType.n8;
					}else if (devicestr.equals(DeviceType.mob.name())) {
						return DeviceType.mob;
					}else if (devicestr.equals(DeviceType.pc.name())) {
						return DeviceType.pc;
					}else if (devicestr.equals(DeviceType.tv.name())) {
						return DeviceType.tv;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return DeviceType.n8;
    }
    
    /**
     * 在场状态中获取操作系统类型
     * 
     * @param mobileExtraInfo
     * @return
     */
    public static OSType getOSType(String mobileExtraInfo){
    	// Unlike getDeviceType, the literal string "null" is not checked here. Input that is not a
    	// JSON object makes the JSONObject constructor throw, and the method then falls back to
    	// aid.
    	if(!TextUtils.isEmpty(mobileExtraInfo)){
    		try {
				JSONObject tempjsobj = new JSONObject(mobileExtraInfo);
				String ostypestr = tempjsobj.optString(KEY_OS_TYPE);
				if(!TextUtils.isEmpty(ostypestr)){
					if(ostypestr.equals(OSType.aid.name())){
						return OSType.aid;
					}else if (ostypestr.equals(OSType.ios.name())) {
						return OSType.ios;
					}else if (ostypestr.equals(OSType.win.name())) {
						return OSType.win;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return OSType.aid;
    }
    /**
     * app版本号。
     * 
     * @param mobileExtraInfo
     * @return
     */
    public static String getAppVer(String mobileExtraInfo){
    	// "1.0" is returned when the input is empty or malformed, or when the "ver" key is missing
    	// or empty.
    	String  appversion = "1.0";
    	if(!TextUtils.isEmpty(mobileExtraInfo)){
    		try {
				JSONObject tempjsobj = new JSONObject(mobileExtraInfo);
				String midversion = tempjsobj.optString(KEY_APP_VER);
				if(!TextUtils.isEmpty(midversion)){
 				   appversion = midversion;
 			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	}
		return appversion;
    }
    
    /**
     * 视频通话开关
     * 
     * @param mobileExtraInfo
     * @return
     */
    public static boolean isSupportVideoCall(String mobileExtraInfo){
    	// Defaults to true. optString gives the value as text, so the number 1 written by
    	// getExtraInfoJsonString is read as "1". Examples: {"vdo":0} gives false, {"vdo":2} stays
    	// true, and a missing key stays true.
    	boolean  issupport = true;
    	if(!TextUtils.isEmpty(mobileExtraInfo)){
    		try {
				JSONObject tempjsobj = new JSONObject(mobileExtraInfo);
				String switchvalue = tempjsobj.optString(KEY_VIDEO_CALL);
				if(!TextUtils.isEmpty(switchvalue)){
					if(switchvalue.equals("1")){
						issupport = true;
					}else if (switchvalue.equals("0")) {
						issupport = false;
					}
				}
			} catch (JSONException e) {
			 e.printStackTrace();	
			}
    	}
    	return issupport;
    }
    /**
     * 语音对讲开关
     * 
     * @param mobileExtraInfo
     * @return
     */
    public static boolean isSupportIPCall(String mobileExtraInfo){
    	// Same rule as the video-call parser, using the "vce" key. Only "0" turns the switch off.
    	boolean  issupport = true;
    	if(!TextUtils.isEmpty(mobileExtraInfo)){
    		try {
				JSONObject tempjsobj = new JSONObject(mobileExtraInfo);
				String switchvalue = tempjsobj.optString(KEY_IP_CALL);
				if(!TextUtils.isEmpty(switchvalue)){
					if(switchvalue.equals("1")){
						issupport = true;
					}else if (switchvalue.equals("0")) {
						issupport = false;
					}
				}
			} catch (JSONException e) {
			 e.printStackTrace();	
			}
    	}
    	return issupport;
    }
    /**
     * 是否处理接收图片的消息
     * 
     * @param mobileExtraInfo
     * @return
     */
	public static boolean isSupportPhotoReciever(String mobileExtraInfo){
    	// The two separate ifs act like an if-else, because "1" and "0" cannot both match. Only
    	// "0" gives false.
    	boolean  issupport = true;
    	if(!TextUtils.isEmpty(mobileExtraInfo)){
    		try {
				JSONObject tempjsobj = new JSONObject(mobileExtraInfo);
				String switchvalue = tempjsobj.optString(KEY_PHOTO_RECIEVER);
				if(!TextUtils.isEmpty(switchvalue)){
					if(switchvalue.equals("1")){
						issupport = true;
					}
					if (switchvalue.equals("0")) {
						issupport = false;
					}
				}
			} catch (JSONException e) {
			 e.printStackTrace();	
			}
    	}
    	return issupport;
	}
	
	  /**
     * 是否处理接收视频的消息
     * 
     * @param mobileExtraInfo
     * @return
     */
	public static boolean isSupportVideoReciever(String mobileExtraInfo){
    	// Same rule as the photo parser, using the "vdorv" key. Empty, malformed or unknown input
    	// leaves the result true.
    	boolean  issupport = true;
    	if(!TextUtils.isEmpty(mobileExtraInfo)){
    		try {
				JSONObject tempjsobj = new JSONObject(mobileExtraInfo);
				String switchvalue = tempjsobj.optString(KEY_VIDEO_RECIEVER);
				if(!TextUtils.isEmpty(switchvalue)){
					if(switchvalue.equals("1")){
						issupport = true;
					}
					if (switchvalue.equals("0")) {
						issupport = false;
					}
				}
			} catch (JSONException e) {
			 e.printStackTrace();	
			}
    	}
    	return issupport;
	}
	
}
