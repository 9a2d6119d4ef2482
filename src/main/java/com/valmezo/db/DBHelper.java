/*
 * Opens one SQLite database per account and creates all of the app's tables in it. The constructor
 * resolves a relative name against the app's files directory. SQLiteOpenHelper then calls onCreate
 * when the file is new, which runs each statement of CREATE_SQL in order, and calls onUpgrade when
 * DB_VERSION grows. Callers get the writable database through getdatabase.
 */
package com.valmezo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmezo.netphone.column.AlarmTable;
import com.valmezo.netphone.column.CollectionTable;
import com.valmezo.netphone.column.NewFriendTable;
import com.valmezo.netphone.column.NoticesTable;
import com.valmezo.netphone.column.NumberCacheTable;
import com.valmezo.netphone.column.PublicNOCacheTable;
import com.valmezo.netphone.column.PublicNOHistoryTable;
import com.valmezo.netphone.column.ThreadsTable;
import com.valmezo.netphone.utils.LogUtil;

import java.io.File;

/**
 * 每个帐号一个数据库文件，放在应用的 files 目录下（文件名由调用方给出）
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing database files at their next
	 * open.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Every statement uses "if not exists", so running the array against an existing database adds
	 * only the missing tables and leaves current ones, with their columns and data, untouched.
	 * Some table names come from the column classes and others are literals. A name changed in a
	 * column class therefore yields a new empty table beside the old one rather than a rename.
	 */
	private static final String[] CREATE_SQL = {
		"create table if not exists t_nubefriend (contactId text, name text, nickname text, firstName text, lastName text,"
				+ " lastTime integer, isDeleted integer default 0, pym text, fullPym text, number text, nubeNumber text,"
				+ " isMutualTrust integer, isOnline integer default 0, contactUserId text, headUrl text,"
				+ " userType integer default 0, sex text, reserveStr1 text, syncStat integer default 0, sortKey integer,"
				+ " extraInfo text, sourcesId text)",
		"create table if not exists " + NewFriendTable.TABLENAME + " (id integer primary key autoincrement,"
				+ " nubeNumber text, number text, name text, nickname text, headUrl text, sex text,"
				+ " status integer, isNews integer default 1, visible integer default 0, time integer)",
		"create table if not exists " + NoticesTable.TABLENAME + " (id text, title text, receivedTime integer,"
				+ " type text, isNews integer default 0, body text, createTime integer, sender text, receiver text,"
				+ " status integer, receiverNames text, msgId text, extInfo text, failReplyId text, threadsId text,"
				+ " sendTime integer)",
		"create table if not exists " + ThreadsTable.TABLENAME + " (id text, lastTime integer, recipientIds text,"
				+ " type integer, extendInfo text, top integer default 0)",
		"create table if not exists t_multi_chat_groups (gid text, gName text, headUrl text)",
		"create table if not exists t_multi_chat_users (id integer primary key autoincrement, gid text, mid text,"
				+ " uid text, nubeNumber text, phoneNum text, nickName text, groupNick text, showName text,"
				+ " headUrl text, removed integer default 0, gender text)",
		"create table if not exists t_callrecords (contactId text, nubeNumber text, number text, name text,"
				+ " callDirection integer, callType integer, time integer, headUrl text, lastTime integer,"
				+ " dataType integer, isNew integer default 0)",
		"create table if not exists t_family (id integer primary key autoincrement, nubeNumber text,"
				+ " nickname text, number text, fullPym text, headUrl text, sex text, contactUserId text,"
				+ " isNews integer default 0, timePoint integer)",
		"create table if not exists t_device (nubeNum text, type text, headUrl text, nickName text, sex text,"
				+ " status integer default 0, relatedTime integer, autoDetect integer, receiveAlerts integer,"
				+ " houseKeeping integer)",
		"create table if not exists " + AlarmTable.TABLENAME + " (id text, type integer, isNews integer default 1,"
				+ " sender text, receivedTime integer, body text, extInfo text)",
		"create table if not exists t_activity (activityId text, activityMark text, activityType text,"
				+ " description text, url text, activityExpireTime integer, activityInitialTime integer,"
				+ " orderTime text, orderType text, serviceId text, timestamp text, type text,"
				+ " isDeleted integer default 0)",
		"create table if not exists t_reply_msg (id text, content text, createTime integer)",
		"create table if not exists " + NumberCacheTable.TABLENAME + " (" + NumberCacheTable.NUMBERCACHE_COLUMN_ID
				+ " integer primary key autoincrement, number text, nubeNumber text)",
		"create table if not exists " + PublicNOHistoryTable.TABLENAME + " (id integer primary key autoincrement,"
				+ " publicNoId text, content text, time integer)",
		"create table if not exists " + PublicNOCacheTable.TABLENAME + " (id integer primary key autoincrement,"
				+ " url text, params text, result text, time integer)",
		"create table if not exists t_search_history (id integer primary key autoincrement, publicNo integer,"
				+ " keyword text, time integer)",
		"create table if not exists t_meet_history (id integer primary key autoincrement, meetId text,"
				+ " time integer, status integer default 0)",
		"create table if not exists " + CollectionTable.TABLENAME + " (id text, operateTime text, status integer,"
				+ " syncStatus integer, operatorNube text, type integer, body text, extInfo text)"
	};

	/**
	 * An absolute dbName such as /data/x/acc.db is used as it is; a bare name such as acc.db
	 * becomes the files directory path plus /acc.db. The null factory selects the default cursor
	 * factory.
	 */
	public DBHelper(Context context, String dbName) {
		super(context, new File(dbName).isAbsolute() ? dbName
				: new File(context.getFilesDir(), dbName).getPath(), null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d("创建帐号数据库表");
		// This runs inside the transaction SQLiteOpenHelper opens for onCreate, so a failing
		// statement rolls back every table created before it.
		for (String sql : CREATE_SQL) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning onCreate adds tables introduced in a later version but never alters the
		// columns of an existing table, because each statement skips a table that already exists.
		onCreate(db);
	}

	/**
	 * The first call opens or creates the file, which triggers onCreate or onUpgrade; later calls
	 * return the same writable handle while it stays open.
	 */
	public SQLiteDatabase getdatabase() {
		return getWritableDatabase();
	}
}
