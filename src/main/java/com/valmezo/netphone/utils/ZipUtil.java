/*
 * Writes each listed file into a new zip at zipFile as one entry named by its base name, copying
 * through a shared 8 KB buffer. Any IOException stops the loop, is logged and returns false, and
 * the archive may then be left partly written. The output stream is closed in every case. Two
 * inputs with the same base name make putNextEntry throw, so the call fails.
 */
package com.valmezo.netphone.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * 把文件压缩到zipFile中
	 * 
	 * @return 是否成功
	 */
	public static boolean zipFiles(List<File> files, File zipFile) {
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] buf = new byte[8192];
			for (File file : files) {
				// Only the base name is kept, so directory structure is lost.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
			return true;
		} catch (IOException e) {
			LogUtil.e("压缩文件失败", e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.e("关闭压缩文件失败", e);
				}
			}
		}
	}
}
