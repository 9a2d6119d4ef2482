package com.valmezo.netphone.utils;

import cn.obvolor.authentication.agent.MD5Util;

public class MD5 {

	/**
	 * 字符串的MD5值，32位小写十六进制（与登录库同一算法）
	 */
	public static String computeOnce(String str) {
		return MD5Util.string2MD5(str);
	}
}
