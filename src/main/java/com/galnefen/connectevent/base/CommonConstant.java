package com.galnefen.connectevent.base;

public class CommonConstant {

	/** Tag of the call library's log; the controller sets it to the app's package name. */
	public static String LOG_ROOT = "galnefen";
}
