/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the 16-byte digest as 32 lowercase hex
 * digits.
 */
package cn.obvolor.authentication.agent;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import cn.obvolor.log.CustomLog;

public class MD5Util {

	/**
	 * 字符串的MD5值，32位小写十六进制
	 */
	public static String string2MD5(String inStr) {
		if (inStr == null) {
			return null;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] md5Bytes = md5.digest(inStr.getBytes(Charset.forName("UTF-8")));
			StringBuilder hexValue = new StringBuilder();
			for (byte b : md5Bytes) {
				// The mask removes sign extension, and a value under 16 gets a leading zero so
				// each byte yields two digits: 0x0a becomes "0a", not "a".
				int val = b & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (Exception e) {
			CustomLog.e("MD5Util", "string2MD5 Exception " + e);
			// A failure gives the empty string, while null input gives null.
			return "";
		}
	}
}
