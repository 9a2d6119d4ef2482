/*
 * Copies service addresses from an NPS response into preferences. A fixed table pairs each
 * response field name with the preference key that stores it, and the response's interval and the
 * time of this successful save are stored as well.
 */
package com.valmezo.netphone.ui.activity;

import android.text.TextUtils;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.utils.LogUtil;

import org.json.JSONObject;

/**
 * 保存NPS（getServiceParameters）返回的各服务地址及获取成功的时间
 */
public class SaveResult {

	/** 返回的服务名及保存其地址的设置项 */
	private static final Object[][] SERVICE_KEYS = {
		{ "loginService", PrefType.KEY_LOGIN_SERVICE_URL },
		{ "passport", PrefType.KEY_BAIKU_PASSPORT_URL },
		{ "userCenter", PrefType.KEY_USER_CENTER_URL },
		{ "unifiedService", PrefType.KEY_BAIKU_UNIFIEDSERVICET_URL },
		{ "messageServer", PrefType.KEY_MESSAGE_SHARE_URL },
		{ "sync", PrefType.KEY_SYNC_URL },
		{ "nubeActivity", PrefType.KEY_NUBE_ACTIVITY_URL },
		{ "collection", PrefType.KEY_COLLECTION_URL },
		{ "jmeet", PrefType.KEY_JMEET_URL },
		{ "fileUpload", PrefType.FILE_UPLOAD_SERVER_URL },
		{ "logUpload", PrefType.LOG_UPLOAD_SERVER_URL },
		{ "vChannel", PrefType.KEY_V_CHANNEL_URL },
		{ "vChannelCmtFrag", PrefType.KEY_V_CHANNEL_CMT_FRAG_URL },
		{ "vChannelContShare", PrefType.KEY_V_CHANNEL_CONT_SHARE_URL },
		{ "version", PrefType.KEY_VERSION_URL },
		{ "appHelp", PrefType.KEY_APPHELP_URL },
		{ "galnefenInfo1", PrefType.KEY_GALNEFEN_INFO_1 },
		{ "galnefenInfo2", PrefType.KEY_GALNEFEN_INFO_2 },
		{ "galnefenPublicNo", PrefType.KEY_GALNEFEN_PUBLIC_NO } };

	/**
	 * 保存接口地址：serviceParameters 中有的服务覆盖原地址，没有的保持不变；interval 为下次查询的间隔小时数
	 */
	public static void saveInterfaceAddressResult(JSONObject json) {
		DaoPreference daoPre = NetPhoneApplication.getPreference();
		// A response without serviceParameters writes nothing, not even interval or success time,
		// so the previous success time stays in place.
		JSONObject services = json.optJSONObject("serviceParameters");
		if (services == null) {
			LogUtil.d("nps返回中没有服务地址");
			return;
		}
		// Each row holds a String then a PrefType as Object; the casts below depend on that order.
		for (Object[] item : SERVICE_KEYS) {
			String value = services.optString((String) item[0], "");
			// Absent or empty fields are skipped, so an address saved earlier is kept rather than
			// erased.
			if (!TextUtils.isEmpty(value)) {
				daoPre.setKeyValue((PrefType) item[1], value);
			}
		}
		// The interval is stored as the raw string from the response.
		String interval = json.optString("interval", "");
		if (!TextUtils.isEmpty(interval)) {
			daoPre.setKeyValue(PrefType.KEY_GET_NPS_INTERVAL_TIME, interval);
		}
		// Written whenever serviceParameters exists, even if no field matched, as epoch
		// milliseconds in a string.
		daoPre.setKeyValue(PrefType.KEY_GET_NPS_SUCCESS_TIME, String.valueOf(System.currentTimeMillis()));
		LogUtil.d("保存nps服务地址成功");
	}
}
