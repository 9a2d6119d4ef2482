/*
 * String event IDs for analytics reporting, numbered in order from 10001 to 10014.
 */
package com.valmezo.netphone.constant;

/**
 * 友盟统计事件ID
 */
public class UmengEventConstant {

	/**
	 * Values are Strings, not ints, though each one holds a number.
	 */
	public static final String EVENT_NETPHONE_START = "10001";
	public static final String EVENT_MAIN_MESSAGE = "10002";
	public static final String EVENT_MAIN_MEETTING = "10003";
	public static final String EVENT_MAIN_CONTACT = "10004";
	public static final String EVENT_MAIN_ME = "10005";
	public static final String EVENT_SETTING_INFO = "10006";
	public static final String EVENT_SETTING_TUIJIAN = "10007";
	public static final String EVENT_SETTING_SET = "10008";
	public static final String EVENT_SETTING_ABOUT = "10009";
	public static final String EVENT_SETTING_OPEN234G = "10010";
	public static final String EVENT_SETTING_AUDIODETECT = "10011";
	public static final String EVENT_SETTING_BUTELMORE = "10012";
	public static final String EVENT_SETTING_CHECKUPDATE = "10013";
	public static final String EVENT_RESETPASSWORD_SUCCESS = "10014";
}
