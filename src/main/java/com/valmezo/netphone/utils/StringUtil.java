/*
 * Null-safe string helpers. isEmpty treats null and "" alike, and list2String joins with a
 * separator, e.g. [a, b] with ',' gives "a,b", and a null or empty list gives "".
 */
package com.valmezo.netphone.utils;

import java.util.List;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 用分隔符连接列表中的字符串
	 */
	public static String list2String(List<String> list, char separator) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}
}
