/*
 * Reads the file at path in 8 KB chunks into a SHA-1 digest, writes the digest as lowercase hex,
 * and compares it with the trimmed expected value ignoring case. Null arguments and any read or
 * digest failure return false, and failures are logged with the path.
 */
package com.valmezo.netphone.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SHA1Validate {

	/**
	 * 文件的SHA1值是否与给定值相同（不区分大小写）
	 */
	public static boolean validationSHA1(String path, String sha1) {
		if (path == null || sha1 == null) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// exactly two digits: -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString().equalsIgnoreCase(sha1.trim());
		} catch (Exception e) {
			LogUtil.e("SHA1校验失败:" + path, e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
