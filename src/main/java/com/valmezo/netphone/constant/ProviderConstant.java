package com.valmezo.netphone.constant;

import android.net.Uri;

import com.valmezo.netphone.column.AlarmTable;
import com.valmezo.netphone.column.CollectionTable;
import com.valmezo.netphone.column.NewFriendTable;
import com.valmezo.netphone.column.NoticesTable;
import com.valmezo.netphone.column.NumberCacheTable;
import com.valmezo.netphone.column.PublicNOCacheTable;
import com.valmezo.netphone.column.PublicNOHistoryTable;
import com.valmezo.netphone.column.ThreadsTable;

/**
 * NetPhoneIpProvider 的 Uri
 */
public class ProviderConstant {

	/**
	 * Must equal the authority the provider is declared with, or resolver calls using these URIs
	 * find no provider.
	 */
	public static final String AUTHORITY = "com.valmezo.qnbutel.android.provider";
	public static final Uri NETPHONE_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * The table name comes from the column class, so renaming that constant changes this path too.
	 */
	public static final Uri NETPHONE_NOTICE_URI = Uri.withAppendedPath(NETPHONE_URI, NoticesTable.TABLENAME);
	/**
	 * Sits directly under the base, not under the notices URI.
	 */
	public static final Uri NETPHONE_COUNT_NEW_NOTICES_URI = Uri.withAppendedPath(NETPHONE_URI, "COUNT_NEW_NOTICES");
	public static final Uri NETPHONE_THREADS_URI = Uri.withAppendedPath(NETPHONE_URI, ThreadsTable.TABLENAME);
	public static final Uri NETPHONE_NEWFRIEND_URI = Uri.withAppendedPath(NETPHONE_URI, NewFriendTable.TABLENAME);
	/**
	 * Here and in several URIs below the table name is a literal string, so it must be kept in
	 * step with the table by hand.
	 */
	public static final Uri NETPHONE_ACTIVITY_URI = Uri.withAppendedPath(NETPHONE_URI, "t_activity");
	public static final Uri NETPHONE_CALLRECORDS_URI = Uri.withAppendedPath(NETPHONE_URI, "t_callrecords");
	/**
	 * Nested one level deeper than the others: base, then t_callrecords, then GET_ISNEW_MISS.
	 */
	public static final Uri NETPHONE_CALLRECORDS_GET_ISNEW_MISS_URI = Uri.withAppendedPath(NETPHONE_CALLRECORDS_URI, "GET_ISNEW_MISS");
	public static final Uri NETPHONE_FAMILY_NUMBER_URI = Uri.withAppendedPath(NETPHONE_URI, "t_family");
	/**
	 * FamilyNumberDao appends the number as a further segment to this URI when inserting.
	 */
	public static final Uri NETPHONE_ADD_FAMILY_NUMBER_URI = Uri.withAppendedPath(NETPHONE_URI, "ADD_FAMILY_NUMBER");
	/**
	 * FamilyNumberDao.queryAllFamilyNumbers queries through this URI, not through the t_family
	 * URI.
	 */
	public static final Uri NETPHONE_QUERY_FAMILY_NUMBER_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_FAMILY_NUMBER");
	/**
	 * FamilyNumberDao deletes through this URI with an in-list of numbers.
	 */
	public static final Uri NETPHONE_DELETE_FAMILY_NUMBER_URI = Uri.withAppendedPath(NETPHONE_URI, "DELETE_FAMILY_NUMBER");
	/**
	 * DeviceDao inserts, updates, deletes and counts rows through this one URI.
	 */
	public static final Uri NETPHONE_DEVICE_URI = Uri.withAppendedPath(NETPHONE_URI, "t_device");
	public static final Uri NETPHONE_ALARM_URI = Uri.withAppendedPath(NETPHONE_URI, AlarmTable.TABLENAME);
	public static final Uri NETPHONE_REPLY_MSG_URI = Uri.withAppendedPath(NETPHONE_URI, "t_reply_msg");
	public static final Uri NETPHONE_NUMBERCACHE_URI = Uri.withAppendedPath(NETPHONE_URI, NumberCacheTable.TABLENAME);
	public static final Uri NETPHONE_GROUP_URI = Uri.withAppendedPath(NETPHONE_URI, "t_multi_chat_groups");
	public static final Uri NETPHONE_GROUP_MEMBER_URI = Uri.withAppendedPath(NETPHONE_URI, "t_multi_chat_users");
	public static final Uri NETPHONE_PUBLIC_NO_HISTORY_URI = Uri.withAppendedPath(NETPHONE_URI, PublicNOHistoryTable.TABLENAME);
	public static final Uri NETPHONE_PUBLIC_NO_CACHE_URI = Uri.withAppendedPath(NETPHONE_URI, PublicNOCacheTable.TABLENAME);
	public static final Uri NETPHONE_SEARCH_HIS_URI = Uri.withAppendedPath(NETPHONE_URI, "t_search_history");
	public static final Uri NETPHONE_MEET_HIS_URI = Uri.withAppendedPath(NETPHONE_URI, "t_meet_history");
	public static final Uri NETPHONE_COLLECTION_URI = Uri.withAppendedPath(NETPHONE_URI, CollectionTable.TABLENAME);

	/* 好友表 t_nubefriend 的操作 */
	public static final Uri UPLOAD_GET_COUNT_URI = Uri.withAppendedPath(NETPHONE_URI, "UPLOAD_GET_COUNT");
	public static final Uri QUERY_NUBE_FRIENDS_LIST_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_NUBE_FRIENDS_LIST");
	public static final Uri UPDATE_SYNC_STATUS_URI = Uri.withAppendedPath(NETPHONE_URI, "UPDATE_SYNC_STATUS");
	public static final Uri GET_MAX_TIMESTAMP_URI = Uri.withAppendedPath(NETPHONE_URI, "GET_MAX_TIMESTAMP");
	public static final Uri QUERY_LINKMAN_ID_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_LINKMAN_ID");
	public static final Uri DELETE_LINKMAN_URI = Uri.withAppendedPath(NETPHONE_URI, "DELETE_LINKMAN");
	public static final Uri UPDATE_LINKMAN_ITEM_URI = Uri.withAppendedPath(NETPHONE_URI, "UPDATE_LINKMAN_ITEM");
	public static final Uri INSERT_LINKMAN_ITEM_URI = Uri.withAppendedPath(NETPHONE_URI, "INSERT_LINKMAN_ITEM");
	public static final Uri UPDATE_LINKMAN_TIME_URI = Uri.withAppendedPath(NETPHONE_URI, "UPDATE_LINKMAN_TIME");
	public static final Uri QUERY_FIND_LINKMAN_COUNT_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_FIND_LINKMAN_COUNT");
	public static final Uri QUERY_APP_LINKMAN_NUMBER_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_APP_LINKMAN_NUMBER");
	public static final Uri UPDATE_AUTH_STATUS_URI = Uri.withAppendedPath(NETPHONE_URI, "UPDATE_AUTH_STATUS");
	public static final Uri UPDATE_ONLINE_STATUS_TIME_URI = Uri.withAppendedPath(NETPHONE_URI, "UPDATE_ONLINE_STATUS_TIME");
	public static final Uri BATCH_UPDATE_ONLINE_ITEM_URI = Uri.withAppendedPath(NETPHONE_URI, "BATCH_UPDATE_ONLINE_ITEM");
	public static final Uri DEL_NUBE_CONTACT_BY_ID_URI = Uri.withAppendedPath(NETPHONE_URI, "DEL_NUBE_CONTACT_BY_ID");
	public static final Uri UPDATE_CONTACT_INFO_URI = Uri.withAppendedPath(NETPHONE_URI, "UPDATE_CONTACT_INFO");
	public static final Uri QUERY_ONLINE_COUNT_INFO_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_ONLINE_COUNT_INFO");
	public static final Uri MATCH_CONTACT_BYNUBENUMBER_ITEM_URI = Uri.withAppendedPath(NETPHONE_URI, "MATCH_CONTACT_BYNUBENUMBER_ITEM");
	public static final Uri QUERY_APP_LINKMAN_COUNT_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_APP_LINKMAN_COUNT");
	public static final Uri QUERY_LINKMAN_BY_NUBENUMBER_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_LINKMAN_BY_NUBENUMBER");
	public static final Uri QUERY_LINKMAN_ITEM_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_LINKMAN_ITEM");
	public static final Uri QUERY_VISIBLE_NUBE_FRIEND_INFO_URI = Uri.withAppendedPath(NETPHONE_URI, "QUERY_VISIBLE_NUBE_FRIEND_INFO");
	public static final Uri UPDATE_LINKMAN_STATUS_ITEM_URI = Uri.withAppendedPath(NETPHONE_URI, "UPDATE_LINKMAN_STATUS_ITEM");
}
