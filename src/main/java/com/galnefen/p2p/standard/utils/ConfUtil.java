package com.galnefen.p2p.standard.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The event sink that gets the events no callback takes: a class with a no-argument constructor and a method
 * (int eventId, String json), named by the host app's manifest meta-data P2P_EVENT_CLASS and P2P_EVENT_METHOD.
 */
public class ConfUtil {

	public static String _mClass = null;
	public static String _mMethod = null;

	public static void initConf(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null) {
				_mClass = meta.getString("P2P_EVENT_CLASS");
				_mMethod = meta.getString("P2P_EVENT_METHOD");
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("initConf", e);
		}
		LogUtil.d("_mClass=" + _mClass + " _mMethod=" + _mMethod);
	}
}
