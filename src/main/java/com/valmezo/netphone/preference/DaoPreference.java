/*
 * Keeps app settings as string key/value rows in one SQLite table, read and written through a
 * single process-wide instance. getKeyValue falls back to the caller's default whenever the row is
 * absent, holds SQL NULL or the query throws, and setKeyValue inserts the row for a key or
 * overwrites it. Other classes store version, download and login state here and read it back
 * later, so values outlive a restart.
 */
package com.valmezo.netphone.preference;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmezo.netphone.utils.LogUtil;

/**
 * 应用设置，以键值对保存在 setting.sqlite 中，值均为字符串
 */
public class DaoPreference {

	/**
	 * Rows are keyed by each constant's name(), so renaming or removing a constant leaves its
	 * stored value unreachable, while reordering changes nothing.
	 */
	public enum PrefType {
		ACCESS_DEVNET,
		AUDIO_DETECT_UPLOAD_SUCCESS,
		BEFORE_LOGIN_NUMBER,
		ENABLE_IP_CALL,
		ENABLE_VIDEO_CALL,
		FILE_UPLOAD_SERVER_URL,
		FORCE_UPGRADE,
		FORCE_UPGRADE_CONTENT,
		FRIEND_RECOMMEND,
		HAS_AUDIO_DETECTED_NG_REASON,
		HAS_AUDIO_DETECTED_NG_TIMES,
		HAS_AUDIO_DETECTED_OK,
		HAS_SHOW_NEW_VERSION_DIALOG,
		HIDE_GALNEFEN_STATEMENT,
		IMPORT_NUMBER_RECORD,
		KEY_ALLOWED_CALL_2G3G4G,
		KEY_APPHELP_URL,
		KEY_BAIKU_PASSPORT_URL,
		KEY_BAIKU_UNIFIEDSERVICET_URL,
		KEY_COLLECTION_URL,
		KEY_DOWN_LOAD_APK_FILE_PATH,
		KEY_ECHO_TAIL,
		KEY_FOR_SUPPORT_EXTRA_FEATURE,
		KEY_FOR_SUPPORT_ONLINE,
		KEY_FRIST_GUIDE,
		KEY_GALNEFEN_INFO_1,
		KEY_GALNEFEN_INFO_2,
		KEY_GALNEFEN_PUBLIC_NO,
		KEY_GET_NPS_INTERVAL_TIME,
		KEY_GET_NPS_SUCCESS_TIME,
		KEY_IS_ACTIVITY_POPED,
		KEY_JMEET_URL,
		KEY_LOCAL_VERSION_NAME,
		KEY_LOGIN_SERVICE_URL,
		KEY_MESSAGE_SHARE_URL,
		KEY_NUBE_ACTIVITY_URL,
		KEY_OFFSITE_TIP,
		KEY_SERVER_APK_DOWNLOAD_URL,
		KEY_SERVER_APK_SHA1,
		KEY_SERVER_SOFT_VERSION,
		KEY_SYNC_URL,
		KEY_USER_CENTER_URL,
		KEY_V_CHANNEL_CMT_FRAG_URL,
		KEY_V_CHANNEL_CONT_SHARE_URL,
		KEY_V_CHANNEL_URL,
		KEY_VERSION_URL,
		LOGIN_ACCESSTOKENID,
		LOGIN_MOBILE,
		LOGIN_MSG_SERVER,
		LOGIN_NUBENUMBER,
		LOGIN_NUMBER_CHANGE,
		LOGIN_PASSWORD,
		LOGIN_USER_UUID,
		LOG_UPLOAD_SERVER_URL,
		NOT_WIFI_DATACONSUME_ALERT,
		NOT_WIFI_DATACONSUME_ALERT_4_NOTICE,
		ONEKEYVISIT_FIRST_LOGIN,
		PHONE_CALL_RUNNING,
		USER_EMAIL,
		USER_HEAD_ICON_URL,
		USER_INFO_GET_SUCC,
		USER_NAME,
		USER_NICKNAME,
		USER_PASSWORD,
		USER_SEX,
		VALUE_VIDEO_FORMAT_VGA
	}

	public static final String DB_NAME = "setting.sqlite";
	private static final String TABLE = "t_setting";
	private static DaoPreference instance = null;
	private final SQLiteOpenHelper helper;

	private DaoPreference(Context context) {
		// Schema version 1: onCreate builds the table the first time a database is requested and
		// the file does not exist yet.
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// key is the primary key, which lets setKeyValue's replace-on-conflict overwrite
				// an existing setting instead of adding a second row.
				db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized DaoPreference getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to whichever
			// Activity asked first.
			instance = new DaoPreference(context.getApplicationContext());
		}
		return instance;
	}

	public String getKeyValue(PrefType type, String defaultValue) {
		Cursor c = null;
		try {
			c = helper.getReadableDatabase().query(TABLE, new String[] { "value" }, "key=?",
					new String[] { type.name() }, null, null, null);
			// A missing row and a row whose value is NULL (setKeyValue with a null value) both end
			// in defaultValue.
			if (c.moveToFirst() && !c.isNull(0)) {
				return c.getString(0);
			}
		} catch (Exception e) {
			LogUtil.e("读取设置失败:" + type, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return defaultValue;
	}

	public boolean setKeyValue(PrefType type, String value) {
		ContentValues values = new ContentValues();
		values.put("key", type.name());
		values.put("value", value);
		try {
			// CONFLICT_REPLACE removes the old row for the key and inserts the new one; insert
			// returns -1 on failure, reported as false, as is any exception.
			return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
					SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			LogUtil.e("保存设置失败:" + type, e);
			return false;
		}
	}
}
