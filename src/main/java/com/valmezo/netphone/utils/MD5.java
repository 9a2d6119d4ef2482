package com.valmezo.netphone.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 字符串的MD5值，32位小写十六进制
	 */
	public static String computeOnce(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e("MD5 计算失败", e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e("MD5 计算失败", e);
		}
		return "";
	}
}
