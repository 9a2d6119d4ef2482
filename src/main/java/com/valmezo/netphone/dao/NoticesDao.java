/*
 * Writes outgoing notices and keeps conversation threads current, and reads the unread notice
 * count. createSendFileNotice builds a JSON body from file paths and text, then gets a thread id
 * from getThreadsId, which reuses and touches an existing thread or creates one. It then inserts
 * the notice with status 0 (waiting to send). getThreadsId does not catch its own errors;
 * createSendFileNotice catches them.
 */
package com.valmezo.netphone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valmezo.netphone.column.NoticesTable;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.JSONConverter;
import com.valmezo.netphone.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 动态消息表 t_notices 与会话表 t_threads
 */
public class NoticesDao {

	/** 待发送 */
	private static final int STATUS_WAIT_SEND = 0;
	/** 单聊会话 */
	public static final int THREAD_TYPE_SINGLE = 1;
	/** 群聊会话 */
	private static final int THREAD_TYPE_GROUP = 2;

	/**
	 * Context whose content resolver serves every call.
	 */
	private Context mContext;

	public NoticesDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 未读消息数
	 */
	public int getNewNoticeCount() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_COUNT_NEW_NOTICES_URI, null, null,
					null, null);
			// Reads the first column of the first row; an empty cursor or an error gives 0.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.e("查询未读消息数异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 新建一条待发送的消息，放入与接收方（或群）的会话
	 * @param filePaths 要发送的本地文件，可为null
	 * @param txt 文字内容，可为空
	 * @param groupId 群id，非空时消息属于该群的会话
	 * @param extInfo 附加信息，按字段转为json
	 * @return 消息id，失败返回null
	 */
	public String createSendFileNotice(String sender, String receiver, List<String> filePaths, String title,
			int type, String txt, String groupId, Object extInfo) {
		// The same uuid is the notice id and the return value, and one timestamp fills the create,
		// received and send times.
		String uuid = CommonUtil.getUUID();
		long now = System.currentTimeMillis();
		try {
			// File entries come before the text entry. Paths ["/a.jpg"] with txt "hi" give
			// [{"localPath":"/a.jpg"},{"txt":"hi"}], and no paths with empty text give [].
			JSONArray body = new JSONArray();
			if (filePaths != null) {
				for (String path : filePaths) {
					body.put(new JSONObject().put("localPath", path));
				}
			}
			if (!TextUtils.isEmpty(txt)) {
				body.put(new JSONObject().put("txt", txt));
			}
			ContentValues values = new ContentValues();
			values.put(NoticesTable.NOTICE_COLUMN_ID, uuid);
			values.put("title", title);
			values.put(NoticesTable.NOTICE_COLUMN_TYPE, String.valueOf(type));
			values.put(NoticesTable.NOTICE_COLUMN_ISNEW, 0);
			values.put("body", body.toString());
			values.put("createTime", now);
			values.put("receivedTime", now);
			values.put(NoticesTable.NOTICE_COLUMN_SENDTIME, now);
			values.put("sender", sender);
			values.put("receiver", receiver);
			values.put("status", STATUS_WAIT_SEND);
			values.put("extInfo", extInfo == null ? "" : JSONConverter.convertToString(extInfo));
			// With a group id, the thread is keyed and typed as a group; otherwise the receiver is
			// the key and the type is single.
			values.put("threadsId", getThreadsId(TextUtils.isEmpty(groupId) ? receiver : groupId,
					TextUtils.isEmpty(groupId) ? THREAD_TYPE_SINGLE : THREAD_TYPE_GROUP, now));
			// A null row URI from insert counts as failure. Any exception, including one thrown by
			// getThreadsId, also returns null.
			if (mContext.getContentResolver().insert(ProviderConstant.NETPHONE_NOTICE_URI, values) == null) {
				return null;
			}
			return uuid;
		} catch (Exception e) {
			LogUtil.e("新建消息异常", e);
			return null;
		}
	}

	/**
	 * 找到接收方的会话并更新时间，没有则新建；群会话的id即群id
	 */
	public String getThreadsId(String recipientIds, int threadType, long time) {
		ContentValues values = new ContentValues();
		values.put("lastTime", time);
		Cursor cursor = null;
		try {
			// Looks up by recipientIds only, not by thread type, and reuses the first match.
			cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_THREADS_URI, new String[] { "id" },
					"recipientIds=?", new String[] { recipientIds }, null);
			if (cursor != null && cursor.moveToFirst()) {
				String id = cursor.getString(0);
				// Moves the existing thread's lastTime to the new time before returning its id.
				mContext.getContentResolver().update(ProviderConstant.NETPHONE_THREADS_URI, values, "id=?",
						new String[] { id });
				return id;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Group threads use the group id as their own id, while single threads get a new UUID.
		// values already holds lastTime.
		String id = threadType == THREAD_TYPE_GROUP ? recipientIds : CommonUtil.getUUID();
		values.put("id", id);
		values.put("recipientIds", recipientIds);
		values.put("type", threadType);
		// The insert result is not checked; the id is returned either way.
		mContext.getContentResolver().insert(ProviderConstant.NETPHONE_THREADS_URI, values);
		return id;
	}
}
