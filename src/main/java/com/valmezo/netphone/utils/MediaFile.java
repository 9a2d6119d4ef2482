package com.valmezo.netphone.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 按扩展名判断媒体文件类型
 */
public class MediaFile {

	private static final Set<String> IMAGE_TYPES = new HashSet<String>(Arrays.asList("jpg", "jpeg", "png", "gif",
			"bmp", "wbmp", "webp"));
	private static final Set<String> VIDEO_TYPES = new HashSet<String>(Arrays.asList("mp4", "m4v", "3gp", "3gpp",
			"3g2", "3gpp2", "wmv", "asf", "avi", "mkv", "mov", "flv", "ts", "webm", "mpg", "mpeg"));

	public static boolean isImageFileType(String fileName) {
		return IMAGE_TYPES.contains(extension(fileName));
	}

	public static boolean isVideoFileType(String fileName) {
		return VIDEO_TYPES.contains(extension(fileName));
	}

	private static String extension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
	}
}
