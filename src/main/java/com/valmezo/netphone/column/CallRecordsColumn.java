/*
 * Turns the row under a database cursor into a call record; the caller must position the cursor
 * first, and every column read here must exist in the query.
 */
package com.valmezo.netphone.column;

import android.database.Cursor;

import com.valmezo.netphone.bean.CallRecordBean;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 通话记录表 t_callrecords
 */
public class CallRecordsColumn {

	/**
	 * 把游标当前行转换为通话记录，读取失败返回null
	 */
	public static CallRecordBean pureCursor(Cursor cursor) {
		try {
			CallRecordBean bean = new CallRecordBean();
			// The contactId column goes into setContactUserId, not into a contact id setter.
			bean.setContactUserId(cursor.getString(cursor.getColumnIndexOrThrow("contactId")));
			bean.setNubeNumber(cursor.getString(cursor.getColumnIndexOrThrow("nubeNumber")));
			bean.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")));
			bean.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			bean.setCallDir(cursor.getInt(cursor.getColumnIndexOrThrow("callDirection")));
			bean.setCallType(cursor.getInt(cursor.getColumnIndexOrThrow("callType")));
			bean.setCallTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
			bean.setLastTime(cursor.getLong(cursor.getColumnIndexOrThrow("lastTime")));
			bean.setDataType(cursor.getInt(cursor.getColumnIndexOrThrow("dataType")));
			bean.setIsNew(cursor.getInt(cursor.getColumnIndexOrThrow("isNew")));
			return bean;
		} catch (Exception e) {
			LogUtil.e("通话记录转换异常", e);
			return null;
		}
	}
}
