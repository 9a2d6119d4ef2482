package com.valmezo.netphone.utils;

import android.os.Environment;

import java.io.File;

public class FileService {

	/**
	 * 日志文件目录
	 */
	public static String getFilePath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "ipNetPhone"
				+ File.separator + "log";
	}
}
