package com.valmezo.netphone.ui.activity.collection;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.CollectionBean;
import com.valmezo.netphone.bean.GalnefenFileInfo;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.providers.NetPhoneIpProvider;
import com.valmezo.netphone.ui.activity.GetInterfaceParams;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的收藏：与收藏服务同步到本地库，收藏界面入口，本地文件收藏，语音播放
 */
public class CollectionManager {

	/**
	 * Request code used by goToQueryCollectionActivity when it starts the query screen for a
	 * result.
	 */
	public static final int REQUEST_CODE_QUERY_COLLECTION = 10001;
	public static final String KEY_QUERY_COLLECTION_RESULT = "key_query_collection_activity_nube";
	public static final String KEY_QUERY_COLLECTION_SELECT = "key_query_collection_activity_select";
	/** 每个号码上次同步时收藏服务给出的时间，下次同步从此开始 */
	private static final String SYNC_PREFERENCES = "CollectionSyncPreferences";
	private static CollectionManager mInstance = null;

	/**
	 * Set to null on stop even while the thread still runs, so a new sync can start while the old
	 * one ends.
	 */
	private Thread mUpdateThread = null;
	/** 停止同步后，仍在进行的同步不再写库 */
	private int mWorkId = 0;
	private MediaPlayer mPlayer = null;
	/**
	 * "" means nothing is playing; the value is compared with collection ids.
	 */
	private String mPlayingId = "";

	public static synchronized CollectionManager getInstance() {
		if (mInstance == null) {
			mInstance = new CollectionManager();
		}
		return mInstance;
	}

	public synchronized void startUpDateWork() {
		// Only one sync thread runs at a time; a call made while one is alive is dropped, not
		// queued.
		if (mUpdateThread != null && mUpdateThread.isAlive()) {
			return;
		}
		// Captured under the lock, so the thread compares against the generation that was current
		// when it started.
		final int workId = mWorkId;
		mUpdateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				updateCollections(workId);
			}
		}, "CollectionUpdate");
		mUpdateThread.start();
	}

	public synchronized void stopUpDateWork() {
		// Stopping sync also stops any audio playing.
		mWorkId++;
		mUpdateThread = null;
		stopAudio();
	}

	/**
	 * Synchronized so a worker thread sees the latest mWorkId.
	 */
	private synchronized boolean isWorking(int workId) {
		return workId == mWorkId;
	}

	private void updateCollections(int workId) {
		String nube = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_NUBENUMBER, "");
		String token = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "");
		String url = UrlConstant.getCommUrl(PrefType.KEY_COLLECTION_URL);
		// An empty number or service URL skips the sync; an empty token is still sent.
		if (TextUtils.isEmpty(nube) || TextUtils.isEmpty(url)) {
			LogUtil.d("未登录或无收藏服务地址，不同步收藏");
			return;
		}
		SharedPreferences sp = NetPhoneApplication.getContext().getSharedPreferences(SYNC_PREFERENCES, Context.MODE_PRIVATE);
		SyncResult result = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, url,
				GetInterfaceParams.getQueryCollectionItemParams(nube, token, sp.getString(nube, "")));
		try {
			// On failure nothing is written and the saved time is unchanged, so the next sync asks
			// again from the same point.
			if (!result.isOK()) {
				LogUtil.d("查询收藏失败:" + result.getErrorMsg());
				return;
			}
			JSONObject json = new JSONObject(result.getResult());
			// The generation is checked only once, here, before any write; a stop after this point
			// does not end the loop.
			if (!"0".equals(json.optString("status")) || !isWorking(workId)) {
				LogUtil.d("查询收藏失败:" + result.getResult());
				return;
			}
			ContentResolver cr = NetPhoneApplication.getContext().getContentResolver();
			JSONArray items = json.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// Status 1 removes the local row with that id; any other status inserts or
				// overwrites it.
				if (item.optInt("status") == 1) {
					cr.delete(ProviderConstant.NETPHONE_COLLECTION_URI, "id=?", new String[] { item.optString("id") });
				} else {
					saveCollection(cr, item.optString("id"), item.optString("operateTime"), item.optString("operatorNube"),
							item.optInt("type"), item.optString("body"));
				}
			}
			// The new server time is saved only after every item has been applied. An exception
			// midway skips this save and the notify, so rows already written stay and the next
			// sync starts from the old time.
			sp.edit().putString(nube, json.optString("serverTime")).commit();
			// One notification after all writes, so observers refresh once.
			cr.notifyChange(ProviderConstant.NETPHONE_COLLECTION_URI, null);
		} catch (Exception e) {
			LogUtil.e("保存收藏失败", e);
		}
	}

	/**
	 * Update by id first and insert only when no row matched, so a repeated id overwrites its row
	 * instead of adding a second. status and syncStatus are written as 0 on every save.
	 */
	private void saveCollection(ContentResolver cr, String id, String operateTime, String operatorNube, int type, String body) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("operateTime", operateTime);
		values.put("status", 0);
		values.put("syncStatus", 0);
		values.put("operatorNube", operatorNube);
		values.put("type", type);
		values.put("body", body);
		if (cr.update(ProviderConstant.NETPHONE_COLLECTION_URI, values, "id=?", new String[] { id }) <= 0) {
			cr.insert(ProviderConstant.NETPHONE_COLLECTION_URI, values);
		}
	}

	/**
	 * 本地库中的收藏，新的在前
	 */
	public List<CollectionBean> queryCollections(Context context) {
		List<CollectionBean> list = new ArrayList<CollectionBean>();
		String myNube = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_NUBENUMBER, "");
		Cursor c = context.getContentResolver().query(NetPhoneIpProvider.URI_QUERY_ALL_COLLECTION_RECORD, null, null, null, null);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				CollectionBean bean = new CollectionBean();
				bean.setId(c.getString(c.getColumnIndex("id")));
				bean.setOperateTime(c.getString(c.getColumnIndex("operateTime")));
				// A null operator becomes "" so the equals check below cannot fail on it.
				bean.setOperatorNube(c.getString(c.getColumnIndex("operatorNube")) == null ? "" : c.getString(c.getColumnIndex("operatorNube")));
				bean.setType(c.getInt(c.getColumnIndex("type")));
				bean.setBody(c.getString(c.getColumnIndex("body")));
				String name = c.getString(c.getColumnIndex("nickname"));
				// The nickname column is used first, then the name column.
				if (TextUtils.isEmpty(name)) {
					name = c.getString(c.getColumnIndex("name"));
				}
				String headUrl = c.getString(c.getColumnIndex("headUrl"));
				// Rows by the logged-in user use the user's own nickname and avatar from
				// preferences. When logged out, myNube is "" and matches only rows with an empty
				// operator.
				if (bean.getOperatorNube().equals(myNube)) {
					name = NetPhoneApplication.getPreference().getKeyValue(PrefType.USER_NICKNAME, "");
					headUrl = NetPhoneApplication.getPreference().getKeyValue(PrefType.USER_HEAD_ICON_URL, "");
				}
				// When both names are empty, the operator's number is shown.
				bean.setShowName(TextUtils.isEmpty(name) ? bean.getOperatorNube() : name);
				bean.setOperatorHeadUrl(headUrl);
				list.add(bean);
			}
		} finally {
			// The cursor is closed even if a column lookup throws.
			c.close();
		}
		return list;
	}

	/**
	 * 改写本地收藏的正文（链接预览解析完成后）
	 */
	public void updateCollectionBody(String id, String body) {
		ContentValues values = new ContentValues();
		values.put("body", body);
		ContentResolver cr = NetPhoneApplication.getContext().getContentResolver();
		cr.update(ProviderConstant.NETPHONE_COLLECTION_URI, values, "id=?", new String[] { id });
		// The notification makes registered list screens reload.
		cr.notifyChange(ProviderConstant.NETPHONE_COLLECTION_URI, null);
	}

	public void goToMyCollectionActivity(Activity activity) {
		activity.startActivity(new Intent(activity, MyCollectionActivity.class));
	}

	/**
	 * @param select true：点选一条收藏后以 key_query_collection_activity_nube 返回其id
	 */
	public void goToQueryCollectionActivity(Activity activity, boolean select) {
		Intent intent = new Intent(activity, QueryCollectionActivity.class);
		intent.putExtra(KEY_QUERY_COLLECTION_SELECT, select);
		// Both browse and select modes use REQUEST_CODE_QUERY_COLLECTION.
		activity.startActivityForResult(intent, REQUEST_CODE_QUERY_COLLECTION);
	}

	/**
	 * 上传文件，在收藏服务添加一条文件收藏并存入本地库
	 */
	public void addCollectionFromLocal(Activity activity, final ButeleCollectionFile file) {
		// The upload and both HTTP calls are synchronous, so the work runs on its own thread, and
		// a toast reports the outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonUtil.showToast(addFileCollection(file) ? "添加收藏成功" : "添加收藏失败");
			}
		}, "AddCollection").start();
	}

	private boolean addFileCollection(ButeleCollectionFile file) {
		String nube = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_NUBENUMBER, "");
		String token = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "");
		try {
			// If the upload throws, the catch returns false and no collection request is sent.
			String remoteUrl = FileTaskManager.uploadFile(file.getFilePath());
			JSONObject info = new JSONObject();
			info.put("localPath", file.getFilePath());
			info.put("remoteUrl", remoteUrl);
			info.put("fileName", file.getMtext());
			info.put("fileType", file.getFileType());
			info.put("size", file.getFileSize());
			JSONObject data = new JSONObject();
			// 21 is the type that list screens download when a row is tapped.
			data.put("type", 21);
			data.put("operatorNube", nube);
			// The body is a JSON array holding one file object, and the same string is stored
			// locally.
			String body = new JSONArray().put(info).toString();
			data.put("body", body);
			// The id is made on the client and used for both the request and the local row, so a
			// later sync overwrites that row rather than adding a second.
			String id = CommonUtil.getUUID();
			SyncResult result = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST,
					UrlConstant.getCommUrl(PrefType.KEY_COLLECTION_URL),
					GetInterfaceParams.getAddCollectionItemParams(nube, token, id, data.toString()));
			// A failed transport leaves resp null, which returns false.
			JSONObject resp = result.isOK() ? new JSONObject(result.getResult()) : null;
			if (resp == null || !"0".equals(resp.optString("status"))) {
				LogUtil.d("添加收藏失败:" + result.getResult());
				return false;
			}
			ContentResolver cr = NetPhoneApplication.getContext().getContentResolver();
			saveCollection(cr, id, resp.optString("operateTime"), nube, 21, body);
			cr.notifyChange(ProviderConstant.NETPHONE_COLLECTION_URI, null);
			return true;
		} catch (Exception e) {
			LogUtil.e("添加收藏失败", e);
			return false;
		}
	}

	/**
	 * 在收藏服务删除收藏，成功后删除本地记录
	 */
	public void deleteCollection(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String nube = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_NUBENUMBER, "");
				String token = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "");
				SyncResult result = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST,
						UrlConstant.getCommUrl(PrefType.KEY_COLLECTION_URL), GetInterfaceParams.getDeleteCollectionItemParams(nube, token, id));
				try {
					// The local row is removed only when the transport succeeds and the status is
					// "0".
					if (result.isOK() && "0".equals(new JSONObject(result.getResult()).optString("status"))) {
						ContentResolver cr = NetPhoneApplication.getContext().getContentResolver();
						cr.delete(ProviderConstant.NETPHONE_COLLECTION_URI, "id=?", new String[] { id });
						cr.notifyChange(ProviderConstant.NETPHONE_COLLECTION_URI, null);
						return;
					}
				} catch (Exception e) {
					LogUtil.e("删除收藏失败", e);
				}
				// Reached on a transport failure, a non-zero status or a response that cannot be
				// parsed.
				CommonUtil.showToast("删除收藏失败");
			}
		}, "DeleteCollection").start();
	}

	/**
	 * 图片、视频、文件收藏：每个文件都已上传（有远程地址）才可转发
	 */
	public boolean checkDataValid(String body) {
		List<GalnefenFileInfo> list = GalnefenFileInfo.parseJsonArrary(body, true);
		// When the array parse yields null, the body is read as a single file object instead.
		if (list == null) {
			list = new ArrayList<GalnefenFileInfo>();
			list.add(GalnefenFileInfo.parseJsonStr(body, true));
		}
		for (GalnefenFileInfo info : list) {
			if (TextUtils.isEmpty(info.getRemoteUrl())) {
				LogUtil.d("收藏的文件没有远程地址");
				return false;
			}
		}
		// An empty array gives false.
		return !list.isEmpty();
	}

	public boolean isValidImgFilePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// It must be a regular file with non-zero length, so directories and empty files are
		// rejected.
		return file.isFile() && file.length() > 0;
	}

	/**
	 * 当天显示时间，当年显示月日，更早显示年月日
	 */
	public String formatDispDateStrForCollection(Context context, String time, String pattern) {
		try {
			Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
			Calendar then = Calendar.getInstance();
			then.setTime(date);
			Calendar now = Calendar.getInstance();
			String format = "yyyy-MM-dd";
			// A time from today shows HH:mm, another day of this year shows MM-dd, and any other
			// year shows yyyy-MM-dd; a later day this year also gets MM-dd.
			if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
				format = then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd";
			}
			return new SimpleDateFormat(format, Locale.CHINA).format(date);
		} catch (Exception e) {
			// If parsing fails, the input string is returned unchanged, or "" when it is null.
			return time == null ? "" : time;
		}
	}

	/**
	 * 正在播放的语音收藏显示播放动画
	 */
	public void showAudioAnimation(String id, ImageView icon) {
		// An empty id never matches, and mPlayingId is "" when nothing plays.
		boolean playing = !TextUtils.isEmpty(id) && id.equals(mPlayingId);
		icon.setImageResource(playing ? R.drawable.collection_audio_playing : R.drawable.collection_audio_icon);
		Drawable d = icon.getDrawable();
		// An animation drawable must be started before it moves.
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}

	/**
	 * 播放语音收藏（本地文件优先），再点正在播放的一条则停止；播放状态变化时刷新列表
	 */
	public void playAudio(CollectionBean bean, final BaseAdapter adapter) {
		// Read before stopAudio clears mPlayingId; tapping the item that is playing only stops it.
		boolean same = bean.getId().equals(mPlayingId);
		stopAudio();
		if (same) {
			adapter.notifyDataSetChanged();
			return;
		}
		GalnefenFileInfo info = GalnefenFileInfo.parseJsonStr(bean.getBody(), true);
		// The local file is used when it exists; otherwise the remote URL is streamed.
		String path = new File(info.getLocalPath()).isFile() ? info.getLocalPath() : info.getRemoteUrl();
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the player and clears the id, then refreshes so the playing
					// animation goes away.
					stopAudio();
					adapter.notifyDataSetChanged();
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					LogUtil.d("播放语音收藏失败 what=" + what);
					// Returning false makes MediaPlayer call the completion listener next, which
					// stops playback and refreshes the list.
					return false;
				}
			});
			// prepareAsync returns at once and the id is set immediately, so the row shows as
			// playing while it prepares.
			mPlayer.prepareAsync();
			mPlayingId = bean.getId();
		} catch (Exception e) {
			LogUtil.e("播放语音收藏失败", e);
			// A failure such as a bad data source releases the player and clears the id; the list
			// is refreshed below either way.
			stopAudio();
		}
		adapter.notifyDataSetChanged();
	}

	private void stopAudio() {
		if (mPlayer != null) {
			// A released MediaPlayer cannot be reused, so the reference is dropped.
			mPlayer.release();
			mPlayer = null;
		}
		mPlayingId = "";
	}
}
