/*
 * Downloads new messages from the message server in one POST and stores them through the notice
 * content provider. doInBackground parses the "messages" array into PrivateMessage objects and
 * passes each to handleMessage. handleMessage sends alarm pictures to AlarmPicParse, skips ids
 * already stored, inserts the rest and queues the ids of file messages. After the loop, one
 * broadcast carries all queued ids. The result is the number of messages handled, or -1 on
 * failure.
 */
package com.valmezo.biz.work;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.commom.NetPhoneAsyncTask;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.NoticesDao;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.ChatActivity;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;
import com.valmezo.netphone.ui.activity.ShowNameUtil;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.sip.constant.CallManageConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从消息服务器下载新消息：存为动态消息（告警图片存入告警表），他人发来的消息发通知栏提示，会议邀请弹出邀请框，带文件的消息发出自动下载广播。
 */
public class MessageReceiveAsyncTask extends NetPhoneAsyncTask<String, Void, Integer> {

	/** 自动下载广播中消息id列表的键 */
	public static final String DOWNLOAD_IDLIST = "download_idlist";

	/** 会议邀请消息类型 */
	private static final String TYPE_MEETING_INVITE = "11";

	/**
	 * volatile so isRunning, read from other threads, sees the value written by the background
	 * thread.
	 */
	private static volatile boolean running = false;

	/** 消息接收结束监听 */
	public interface MessageReceiverListener {
		void onFinished();
	}

	/** 消息发送监听 */
	public interface MessageSendListener {
	}

	/** 服务器下发的一条消息 */
	public static class PrivateMessage {
		public String msgId;
		public String sender;
		public String type;
		public String title;
		public String body;
		public String extInfo;
		public long sendTime;
	}

	public static boolean isRunning() {
		return running;
	}

	@Override
	protected Integer doInBackground(String... params) {
		running = true;
		try {
			LogUtil.d("下载消息 " + (params.length > 0 ? params[0] : ""));
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("service", "downloadMessage");
			rp.addBodyParameter("app", BizConstant.MSG_APP_NAME);
			rp.addBodyParameter("accessToken", NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, ""));
			SyncResult result = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST,
					UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_MESSAGE_SHARE_URL), rp, "-18");
			// A failed HTTP result, a non-zero "status" and any exception all return -1; running
			// is reset in finally in every case.
			if (!result.isOK()) {
				return -1;
			}
			JSONObject json = new JSONObject(result.getResult());
			if (json.optInt("status", -1) != 0) {
				LogUtil.d("下载消息失败：" + result.getResult());
				return -1;
			}
			JSONArray array = json.optJSONArray("messages");
			int count = 0;
			ArrayList<String> downloadIds = new ArrayList<String>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				PrivateMessage msg = new PrivateMessage();
				msg.msgId = item.optString("msgId");
				msg.sender = item.optString("sender");
				msg.type = item.optString("type");
				msg.title = item.optString("title");
				msg.body = item.optString("body");
				msg.extInfo = item.optString("extInfo");
				// A missing sendTime falls back to the local clock.
				msg.sendTime = item.optLong("sendTime", System.currentTimeMillis());
				if (handleMessage(msg, downloadIds)) {
					count++;
				}
			}
			// Ids are collected across the whole batch, so one broadcast covers every file
			// message; for example, three messages with files give one intent with a three-item
			// list.
			if (!downloadIds.isEmpty()) {
				Intent intent = new Intent(BizConstant.DOWNLOAD_FILE_ACTION);
				intent.putStringArrayListExtra(DOWNLOAD_IDLIST, downloadIds);
				NetPhoneApplication.getContext().sendBroadcast(intent);
			}
			LogUtil.d("下载消息条数：" + count);
			return count;
		} catch (Exception e) {
			LogUtil.e("下载消息异常", e);
			return -1;
		} finally {
			running = false;
		}
	}

	private boolean handleMessage(PrivateMessage msg, ArrayList<String> downloadIds) throws Exception {
		Context context = NetPhoneApplication.getContext();
		// Alarm pictures, recognised by their title, skip the notice table, and parseAlarm decides
		// whether they are counted.
		if (BizConstant.MSG_BODY_TYPE_HK_IMG.equals(msg.title)) {
			return new AlarmPicParse(msg, context).parseAlarm();
		}
		ContentResolver resolver = context.getContentResolver();
		// The duplicate check uses this id: a message already stored under its msgId returns false
		// and is not counted. A message without a msgId gets a new UUID, so it always passes the
		// check.
		String id = TextUtils.isEmpty(msg.msgId) ? CommonUtil.getUUID() : msg.msgId;
		Cursor cursor = resolver.query(ProviderConstant.NETPHONE_NOTICE_URI, new String[] { "id" }, "id=?", new String[] { id }, null);
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		if (exists) {
			return false;
		}
		// A body that contains the "remoteUrl" key marks a file message. It is stored as
		// TASK_STATUS_READY and its id is queued for the download broadcast; other messages are
		// stored as TASK_STATUS_SUCCESS.
		boolean hasFile = msg.body.contains("\"remoteUrl\"");
		String own = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("msgId", msg.msgId);
		values.put("title", msg.title);
		values.put("type", msg.type);
		values.put("isNews", 1);
		values.put("body", msg.body);
		values.put("createTime", now);
		values.put("receivedTime", now);
		values.put("sendTime", msg.sendTime);
		values.put("sender", msg.sender);
		values.put("receiver", own);
		values.put("status", hasFile ? FileTaskManager.TASK_STATUS_READY : FileTaskManager.TASK_STATUS_SUCCESS);
		values.put("extInfo", msg.extInfo);
		// threadsId puts the notice into the single-type thread that NoticesDao returns for the
		// sender.
		values.put("threadsId", new NoticesDao(context).getThreadsId(msg.sender, NoticesDao.THREAD_TYPE_SINGLE, now));
		resolver.insert(ProviderConstant.NETPHONE_NOTICE_URI, values);
		if (hasFile) {
			downloadIds.add(id);
		}
		// Meeting invitations (type "11") also broadcast extInfo for the invite dialog, whoever
		// the sender is.
		if (TYPE_MEETING_INVITE.equals(msg.type)) {
			Intent intent = new Intent(BizConstant.JMEETING_INVITE_ACTION);
			intent.putExtra(CallManageConstant.KEY_BROADCAST_INTENT_DATA, msg.extInfo);
			context.sendBroadcast(intent);
		}
		// Only messages whose sender differs from the logged-in number raise a notification;
		// tapping it opens MainFragmentActivity with CLEAR_TOP.
		if (!own.equals(msg.sender)) {
			String name = ShowNameUtil.getShowName(msg.sender);
			NotificationUtil.sendNewMsgNotifacation(name, name, msg.sender, ChatActivity.getNoticeText(msg.title, msg.body),
					new Intent(context, MainFragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		return true;
	}
}
