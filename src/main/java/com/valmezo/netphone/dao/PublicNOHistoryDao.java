/*
 * Keeps, per public number, a history of viewed contents as JSON rows through
 * NETPHONE_PUBLIC_NO_HISTORY_URI. insertRecord first deletes any stored row with the same content
 * id and then inserts a fresh one, so each content appears once with its latest time. queryRecords
 * decodes rows back into PublicNoContent newest first using the same JSON keys, and
 * deleteAllRecords clears one public number. Errors are logged, not thrown.
 */
package com.valmezo.netphone.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valmezo.netphone.bean.PublicNoContent;

import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 公众号历史消息
 */
public class PublicNOHistoryDao {

	/**
	 * Context whose content resolver serves every call.
	 */
	private Context mContext;

	public PublicNOHistoryDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 删除一个公众号的全部历史消息
	 */
	public int deleteAllRecords(String publicNoId) {
		try {
			// Returns the number of rows removed, or 0 on error.
			return mContext.getContentResolver().delete(ProviderConstant.NETPHONE_PUBLIC_NO_HISTORY_URI,
					"publicNoId=?", new String[] { publicNoId });
		} catch (Exception e) {
			LogUtil.e("删除公众号历史异常", e);
			return 0;
		}
	}

	/**
	 * 记录看过的一个内容（同一内容只留最新一条）
	 */
	public void insertRecord(String publicNoId, PublicNoContent content) {
		try {
			// The JSON keys written here must match those read in queryRecords.
			JSONObject json = new JSONObject();
			json.put("id", content.getId());
			json.put("name", content.getName());
			json.put("imageurl", content.getImageUrl());
			json.put("haslivemedia", content.isHasLiveMedia());
			// Scans every history row of this public number, deleting each one whose stored id
			// equals the new content id, before inserting. Viewing content 7 again removes the old
			// row for 7 and adds a new one that queryRecords lists first.
			Cursor cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_PUBLIC_NO_HISTORY_URI,
					new String[] { "id", "content" }, "publicNoId=?", new String[] { publicNoId }, null);
			while (cursor != null && cursor.moveToNext()) {
				// optInt gives 0 when the stored JSON has no id, so such rows match a content
				// whose id is 0.
				if (new JSONObject(cursor.getString(1)).optInt("id") == content.getId()) {
					mContext.getContentResolver().delete(ProviderConstant.NETPHONE_PUBLIC_NO_HISTORY_URI, "id=?",
							new String[] { cursor.getString(0) });
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			ContentValues values = new ContentValues();
			values.put("publicNoId", publicNoId);
			values.put("content", json.toString());
			// This time drives the newest-first order in queryRecords.
			values.put("time", System.currentTimeMillis());
			mContext.getContentResolver().insert(ProviderConstant.NETPHONE_PUBLIC_NO_HISTORY_URI, values);
		} catch (Exception e) {
			LogUtil.e("保存公众号历史异常", e);
		}
	}

	/**
	 * 一个公众号看过的内容，最新的在前
	 */
	public List<PublicNoContent> queryRecords(String publicNoId) {
		List<PublicNoContent> list = new ArrayList<PublicNoContent>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_PUBLIC_NO_HISTORY_URI,
					new String[] { "content" }, "publicNoId=?", new String[] { publicNoId }, "time desc");
			while (cursor != null && cursor.moveToNext()) {
				// A row whose content is not valid JSON throws. The error is logged and the list
				// keeps the entries read before it.
				JSONObject json = new JSONObject(cursor.getString(0));
				PublicNoContent c = new PublicNoContent();
				// Missing keys fall back to the opt defaults: 0, "" and false.
				c.setId(json.optInt("id"));
				c.setName(json.optString("name"));
				c.setImageUrl(json.optString("imageurl"));
				c.setHasLiveMedia(json.optBoolean("haslivemedia"));
				list.add(c);
			}
		} catch (Exception e) {
			LogUtil.e("查询公众号历史异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
