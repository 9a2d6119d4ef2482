/*
 * Supplies server addresses. The address-server URL comes from a system property with a built-in
 * default. Other service URLs are read from preferences and joined with an interface name.
 */
package com.valmezo.netphone.constant;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.preference.DaoPreference.PrefType;

/**
 * 服务器地址：NPS地址取自设置 nps.address，其余服务地址由NPS下发并保存在设置中
 */
public class UrlConstant {

	/** NPS（地址服务器）地址 */
	public static String NPS_ADDRESS_DNS = System.getProperty("nps.address", "http://127.0.0.1:8090/nps");

	/** 网络请求超时（毫秒） */
	public static int timeoutSocket = 15000;

	/**
	 * 保存的服务地址
	 */
	public static String getCommUrl(PrefType type) {
		return NetPhoneApplication.getPreference().getKeyValue(type, "");
	}

	/**
	 * 保存的服务地址加接口名
	 */
	public static String getCommUrl(PrefType type, String interfaceName) {
		// Adds a slash only when the stored URL lacks one. Example: a stored "base/" or "base"
		// with "login" both give "base/login".
		String url = getCommUrl(type);
		if (url.endsWith("/")) {
			return url + interfaceName;
		}
		return url + "/" + interfaceName;
	}
}
