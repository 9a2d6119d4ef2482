package com.baidu.mapapi;

import android.content.Context;

/**
 * STAND-IN for the Baidu map SDK initializer (com.baidu.mapapi.SDKInitializer), which no registry here serves.
 * There is no map engine: initializing does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
