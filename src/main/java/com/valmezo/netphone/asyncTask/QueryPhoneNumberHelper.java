/*
 * Records which Nube number belongs to a phone number in the number-cache table, through the app's
 * content provider.
 */
package com.valmezo.netphone.asyncTask;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 手机号与Nube号的对应缓存（号码缓存表）
 */
public class QueryPhoneNumberHelper {

	/**
	 * 缓存手机号对应的Nube号，已有该手机号时更新
	 */
	public static void addPhoneAndNubeToCache(String phone, String nubeNumber) {
		// Empty or null input is ignored, so this method never stores half of a pair.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(nubeNumber)) {
			return;
		}
		try {
			ContentResolver resolver = NetPhoneApplication.getContext().getContentResolver();
			ContentValues values = new ContentValues();
			values.put("number", phone);
			values.put("nubeNumber", nubeNumber);
			// Tries an update first and inserts only when no row matched, so a second call for the
			// same phone updates the existing row instead of adding another.
			if (resolver.update(ProviderConstant.NETPHONE_NUMBERCACHE_URI, values, "number=?", new String[] { phone }) <= 0) {
				resolver.insert(ProviderConstant.NETPHONE_NUMBERCACHE_URI, values);
			}
		} catch (Exception e) {
			LogUtil.e("号码缓存异常", e);
		}
	}
}
