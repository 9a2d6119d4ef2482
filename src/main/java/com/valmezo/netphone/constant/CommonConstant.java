/*
 * Holds fixed strings shared across the app: the device model and serial read from Build when the
 * class loads, terminal type codes, download file names and folders, an intent extra key and
 * error-report prefixes. The download directory path is built once at class load under external
 * storage.
 */
package com.valmezo.netphone.constant;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 终端与应用的公共常量
 */
public class CommonConstant {

	/** 终端型号 */
	public static final String COMMOM_DEV_MODEL = Build.MODEL;
	/** 终端MAC地址 */
	public static final String COMMOM_MAC = "";
	/** 终端序列号 */
	public static final String COMMOM_serialNumber = Build.SERIAL;
	/** 终端标识，登录、注册时作为imei上报 */
	public static final String COMMOM_SERIAL_NUM = Build.SERIAL;

	/** 本应用的终端类型 */
	public static final String DEV_TERMINAL_TYPE = "mob";
	/** PC端的终端类型 */
	public static final String DEV_TERMINAL_TYPE_PC = "pc";
	/** 机顶盒端的终端类型 */
	public static final String DEV_TERMINAL_TYPE_BBS = "bbs";

	/** 下载安装包的文件名前缀 */
	public static final String SOFT_NAME = "qnbutel_";
	/** 下载安装包的目录 */
	public static final String downLoadUrl = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "ipNetPhone" + File.separator + "apk";
	/** 头像缓存目录名 */
	public static final String HEAD_ICON_FOLDER = "headIcon";

	/** 进入语音检测页面时，来源页面的extra */
	public static final String ToAudioDetectKEY = "ToAudioDetectKEY";

	/** 上报友盟的错误前缀 */
	public static final String UMENG_KEY_ERROR_UC = "UC_ERROR";
	/**
	 * Prefix for errors reported from activities, alongside the UC prefix above.
	 */
	public static final String UMENG_KEY_ERROR_ACTIVITY = "ACTIVITY_ERROR";
}
