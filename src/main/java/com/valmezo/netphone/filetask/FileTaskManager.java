/*
 * Runs message tasks one at a time on a background thread. addTask queues a message id. doTask
 * reads that notice row and marks it running. For an outgoing message (sender equals the logged-in
 * number) it uploads local files and posts the message; for an incoming one it downloads remote
 * files. It then writes back the final status and the updated body. The status column uses the
 * TASK_STATUS values. forwardMessageForCollection builds a new outgoing notice from a collection
 * row and queues it.
 */
package com.valmezo.netphone.filetask;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.NoticesDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.WipeCacheManger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息任务管理：发送待发的消息（先上传其中的本地文件），下载收到的消息中的文件。
 * 任务状态记在消息的status字段。
 */
public class FileTaskManager {

	/** 压缩文件目录 */
	public static final String FILE_COMPRESS_DIR = "compress";
	/** 拍照文件目录 */
	public static final String FILE_TAKE_PHOTO_DIR = "photo";
	/** 下载文件目录 */
	public static final String FILE_DOWNLOAD_DIR = "download";

	/**
	 * Values of the notice row's status column; doTask sets RUNNING, then SUCCESS or FAIL.
	 */
	public static final int TASK_STATUS_READY = 0;
	public static final int TASK_STATUS_RUNNING = 1;
	public static final int TASK_STATUS_SUCCESS = 2;
	public static final int TASK_STATUS_FAIL = 3;

	private Context mContext;
	/**
	 * A single thread, so queued tasks run strictly one after another in the order they were
	 * added.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public FileTaskManager(Context context) {
		mContext = context;
	}

	/**
	 * 清理压缩产生的临时文件
	 */
	public static void clearCompressedFiles() {
		// listFiles gives null when the folder is absent or unreadable; the null check turns that
		// into no work, and failed deletes are ignored.
		File[] files = new File(WipeCacheManger.SDPath, FILE_COMPRESS_DIR).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/**
	 * 上次未完成的任务置为失败
	 */
	public void updateRunningTask2Fail() {
		// Only rows still marked running change; a task that is running when this is called would
		// later overwrite FAIL with its own final status.
		ContentValues values = new ContentValues();
		values.put("status", TASK_STATUS_FAIL);
		mContext.getContentResolver().update(ProviderConstant.NETPHONE_NOTICE_URI, values, "status=?",
				new String[] { String.valueOf(TASK_STATUS_RUNNING) });
	}

	/**
	 * 加入任务：自己发出的消息发送到消息服务器，收到的消息下载其文件
	 * @param uuid 消息id
	 * @param listener 发送过程监听，可为null
	 */
	public void addTask(final String uuid, final ReplyMsgListener listener) {
		// A null or empty id queues nothing and never calls the listener.
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doTask(uuid, listener);
			}
		});
	}

	/**
	 * 把收藏的内容作为消息发给接收方
	 * @param type 消息类型，-1时用收藏内容的类型
	 * @return 消息是否已加入发送任务
	 */
	public boolean forwardMessageForCollection(String receiver, String collectionId, int type) {
		Cursor cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_COLLECTION_URI, null, "id=?",
				new String[] { collectionId }, null);
		try {
			// These checks come after the query so the finally block still closes the cursor;
			// false means no notice was created.
			if (TextUtils.isEmpty(receiver) || cursor == null || !cursor.moveToFirst()) {
				return false;
			}
			String sender = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			// With type -1 the collection row's own type is used, e.g. a stored 3 stays 3; any
			// other value replaces it.
			int msgType = type == -1 ? cursor.getInt(cursor.getColumnIndex("type")) : type;
			String uuid = new NoticesDao(mContext).createSendFileNotice(sender, receiver, null, "", msgType, "", "", null);
			if (uuid == null) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("body", cursor.getString(cursor.getColumnIndex("body")));
			values.put("extInfo", cursor.getString(cursor.getColumnIndex("extInfo")));
			// The collection's body and extInfo are copied onto the new notice before queuing, so
			// doTask finds its file items there.
			mContext.getContentResolver().update(ProviderConstant.NETPHONE_NOTICE_URI, values, "id=?", new String[] { uuid });
			addTask(uuid, null);
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void doTask(String uuid, ReplyMsgListener listener) {
		String sender, receiver, type, title, extInfo;
		JSONArray body;
		Cursor cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_NOTICE_URI, null, "id=?",
				new String[] { uuid }, null);
		try {
			// A missing row is logged and dropped without a status change or listener call.
			if (cursor == null || !cursor.moveToFirst()) {
				LogUtil.d("任务消息不存在：" + uuid);
				return;
			}
			sender = cursor.getString(cursor.getColumnIndex("sender"));
			receiver = cursor.getString(cursor.getColumnIndex("receiver"));
			type = cursor.getString(cursor.getColumnIndex("type"));
			title = cursor.getString(cursor.getColumnIndex("title"));
			extInfo = cursor.getString(cursor.getColumnIndex("extInfo"));
			String text = cursor.getString(cursor.getColumnIndex("body"));
			// An empty body becomes an empty array, so nothing is transferred; unparseable JSON is
			// caught below and the task ends without a status change.
			body = TextUtils.isEmpty(text) ? new JSONArray() : new JSONArray(text);
		} catch (Exception e) {
			LogUtil.e("读取任务消息异常", e);
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		updateNotice(uuid, TASK_STATUS_RUNNING, null);
		String own = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		// With no stored login number the default "" matches only an empty sender.
		boolean outgoing = own.equals(sender);
		if (outgoing && listener != null) {
			listener.startSend(receiver);
		}
		boolean ok = false;
		try {
			for (int i = 0; i < body.length(); i++) {
				JSONObject item = body.getJSONObject(i);
				// Items are changed in place. For example, {"localPath":"/a.jpg"} gains a
				// "remoteUrl" with the uploaded address. Because the body is saved even on
				// failure, items finished before an exception keep their new field and are skipped
				// on a later run.
				if (outgoing && item.has("localPath") && !item.has("remoteUrl")) {
					item.put("remoteUrl", uploadFile(item.getString("localPath")));
				} else if (!outgoing && item.has("remoteUrl") && !item.has("localPath")) {
					item.put("localPath", downloadFile(item.getString("remoteUrl")));
				}
			}
			// A copy is posted without localPath, while the stored body keeps it.
			JSONArray sent = new JSONArray(body.toString());
			for (int i = 0; i < sent.length(); i++) {
				sent.getJSONObject(i).remove("localPath");
			}
			// An incoming task succeeds once its downloads finish. Receivers split on ";", so
			// "a;b" is sent as ["a","b"].
			ok = !outgoing || postMessage(uuid, receiver.split(";"), type, title, sent.toString(), extInfo);
		} catch (Exception e) {
			LogUtil.e("消息任务失败：" + uuid, e);
		}
		// Status and body are written back whether the task succeeded or failed.
		updateNotice(uuid, ok ? TASK_STATUS_SUCCESS : TASK_STATUS_FAIL, body.toString());
		if (outgoing && listener != null) {
			listener.endSend(ok, receiver);
		}
	}

	private void updateNotice(String uuid, int status, String body) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		if (body != null) {
			values.put("body", body);
		}
		mContext.getContentResolver().update(ProviderConstant.NETPHONE_NOTICE_URI, values, "id=?", new String[] { uuid });
	}

	/**
	 * 发送一条消息到消息服务器
	 * @return 服务器是否接收
	 */
	public static boolean postMessage(String msgId, String[] receivers, String type, String title, String body,
			String extInfo) throws Exception {
		JSONObject json = new JSONObject();
		json.put("msgId", msgId);
		json.put("receivers", new JSONArray(java.util.Arrays.asList(receivers)));
		json.put("type", type);
		json.put("title", title);
		json.put("body", body);
		json.put("extInfo", extInfo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("service", "sendMessage");
		params.addBodyParameter("accessToken", NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, ""));
		params.addBodyParameter("params", json.toString());
		SyncResult result = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST,
				UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_MESSAGE_SHARE_URL), params, "-16");
		// Success needs an OK response whose JSON has status 0. A missing status counts as -1, and
		// unparseable text throws.
		return result.isOK() && new JSONObject(result.getResult()).optInt("status", -1) == 0;
	}

	/**
	 * 上传一个文件到文件服务器，返回其地址
	 */
	public static String uploadFile(String path) throws Exception {
		RequestParams params = new RequestParams();
		// The file goes in the form field "logZipFile".
		params.addBodyParameter("logZipFile", new File(path));
		SyncResult result = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST,
				UrlConstant.getCommUrl(DaoPreference.PrefType.FILE_UPLOAD_SERVER_URL), params, "-17");
		// A failed request is parsed as "{}". The "ok" check then fails and the method throws.
		JSONObject json = new JSONObject(result.isOK() ? result.getResult() : "{}");
		if (!"1".equals(json.optString("ok"))) {
			throw new Exception("上传文件失败：" + path);
		}
		return json.getString("originalFilePath");
	}

	private String downloadFile(String url) throws Exception {
		File dir = new File(WipeCacheManger.SDPath, FILE_DOWNLOAD_DIR);
		dir.mkdirs();
		// The local name is the URL's last path segment, so two URLs ending the same way write to
		// the same file.
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		InputStream in = new URL(url).openStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			// The loop copies until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getPath();
	}
}
