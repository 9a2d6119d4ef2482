/*
 * Maintains family numbers through the content provider, with each operation on its own URI. It
 * lists the numbers, adds one with contact details and a fullPym value from
 * CommonUtil.getPymByParams, and deletes a batch. Exceptions are logged and not rethrown.
 */
package com.valmezo.netphone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情号码表 t_family；isNews 0 为新加入、未看过
 */
public class FamilyNumberDao {

	private Context mContext;

	public FamilyNumberDao(Context context) {
		this.mContext = context;
	}

	public List<String> queryAllFamilyNumbers() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_QUERY_FAMILY_NUMBER_URI,
					new String[] { "nubeNumber" }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} catch (Exception e) {
			LogUtil.e("查询亲情号码异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 添加亲情号码，已存在的不再添加
	 */
	public void addFamilyNumber(String nubeNumber, String nickname, String headUrl, String contactUserId, String sex) {
		ContentValues values = new ContentValues();
		values.put("nubeNumber", nubeNumber);
		values.put("nickname", nickname);
		values.put("headUrl", headUrl);
		values.put("contactUserId", contactUserId);
		values.put("sex", sex);
		values.put("fullPym", CommonUtil.getPymByParams("", nickname, nubeNumber));
		values.put("isNews", 0);
		values.put("timePoint", System.currentTimeMillis());
		try {
			// The number is appended to the add URI as a path segment, giving ADD_FAMILY_NUMBER
			// followed by the number.
			mContext.getContentResolver().insert(
					Uri.withAppendedPath(ProviderConstant.NETPHONE_ADD_FAMILY_NUMBER_URI, nubeNumber), values);
		} catch (Exception e) {
			LogUtil.e("添加亲情号码异常", e);
		}
	}

	public void deleteFamilyNumbers(List<String> nubeNumbers) {
		// A null or empty list returns early, so no empty in-clause is built.
		if (nubeNumbers == null || nubeNumbers.size() == 0) {
			return;
		}
		// One placeholder per number. Example: three numbers give "nubeNumber in (?,?,?)", bound
		// in list order.
		StringBuilder where = new StringBuilder("nubeNumber in (");
		for (int i = 0; i < nubeNumbers.size(); i++) {
			where.append(i == 0 ? "?" : ",?");
		}
		where.append(")");
		try {
			// The list is copied into the argument array so each number is bound to a placeholder
			// rather than written into the clause text.
			mContext.getContentResolver().delete(ProviderConstant.NETPHONE_DELETE_FAMILY_NUMBER_URI, where.toString(),
					nubeNumbers.toArray(new String[nubeNumbers.size()]));
		} catch (Exception e) {
			LogUtil.e("删除亲情号码异常", e);
		}
	}
}
