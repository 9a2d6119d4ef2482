/*
 * Serves one SQLite database per logged-in account through Android's ContentProvider interface,
 * covering t_nubefriend, notices, new friends, threads, group chat tables, call records, family
 * numbers, devices, alarms, caches and collection records. A static UriMatcher turns each request
 * URI into an int code, and query, insert, update and delete each switch on that code. The four
 * methods and applyBatch start with checkProvider, which opens or reopens the shared db field for
 * the account stored in preferences, so an account switch takes effect on the next call. Some
 * codes pass the caller's selection straight to one table; others run fixed SQL with joins, read
 * arguments from URI path segments, or ignore the caller's values and where clause. Most writes
 * that change rows call notifyChange, and query cursors watch their request URI, so observers
 * reload after those writes.
 */
package com.valmezo.netphone.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.valmezo.db.DBHelper;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.column.AlarmTable;
import com.valmezo.netphone.column.CollectionTable;
import com.valmezo.netphone.column.NewFriendTable;
import com.valmezo.netphone.column.NoticesTable;
import com.valmezo.netphone.column.NumberCacheTable;
import com.valmezo.netphone.column.PublicNOCacheTable;
import com.valmezo.netphone.column.PublicNOHistoryTable;
import com.valmezo.netphone.column.ThreadsTable;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;

/**
 * Apart from db, an instance holds no per-request state; the match codes and the matcher are
 * static, so every instance routes URIs through the same table.
 */
public class NetPhoneIpProvider extends ContentProvider
{

	/**
	 * Handle to the current account's database, shared by every query, insert, update and delete
	 * branch. It stays null until checkProvider first opens it, and initDatabase replaces it when
	 * an account switch is flagged.
	 */
	private SQLiteDatabase db;

	/**
	 * Authority under which every pattern in uriMatcher is registered. A URI with any other
	 * authority matches nothing, so query returns null, insert returns null, update and delete
	 * return -1, and getType throws.
	 */
	public final static String AUTHORITY = "com.valmezo.qnbutel.android.provider";
	/**
	 * Base for the row URIs that insert returns for t_nubefriend and t_activity; the new row id is
	 * appended to it.
	 */
	public final static Uri CONTENT_URI = ProviderConstant.NETPHONE_URI;

	/**
	 * Codes returned by uriMatcher.match. A code takes effect in query, insert, update or delete
	 * only if that method's switch has a case for it; otherwise the method falls through to its
	 * no-match result.
	 */
	private final static int NET_PHONE_LINKMANS_LIST = 101;
	private final static int NET_PHONE_LINKMANS_ITEM = 102;
	
	
	/**
	 * The numbers are plain identifiers for the matcher. Their size and grouping carry no order or
	 * priority when matching.
	 */
	private final static int UPLOAD_GET_COUNT = 201;
	private final static int QUERY_NUBE_FRIENDS_LIST = 202;
	private final static int UPDATE_SYNC_STATUS = 203;
	private final static int GET_MAX_TIMESTAMP = 204;
	private final static int QUERY_LINKMAN_ID = 205;
	private final static int DELETE_LINKMAN = 206;
	private final static int UPDATE_LINKMAN_ITEM = 207;
	private final static int INSERT_LINKMAN_ITEM = 208;
	private final static int UPDATE_LINKMAN_TIME = 209;
	private final static int LINKMAN_LIST = 210;
	private final static int INSERT_GALNEFEN_LINKMAN = 211;
	/*
	 * 查询视频联系人总数
	 */
	private final static int QUERY_FIND_LINKMAN_COUNT = 401;
	/**
	 * 查询视频联系人
	 */
	private final static int QUERY_VIDEO_LINKMAN = 402;
	/**
	 * 按拼音全拼排序查询视频联系人
	 */
	private final static int QUERY_VIDEO_LINKMAN_BY_FULLPYM=434;
	/**
	 * 按拼音全拼排序查询视频联系人  新首页布局方案
	 */
	private final static int QUERY_VIDEO_LINKMAN_BY_FULLPYM_FOR_XIN=436;
	/**
	 * 根据nube号查询名称  新首页布局方案
	 */
	private final static int QUERY_INFO_ROR_FAMILYE_BY_NUBENUMBER=437;
	/**
	 * 查询视频联系人
	 */
	private final static int QUERY_SIMPLE_LINKMAN=435;
	/**
	 * 查询发现好友
	 */
	private final static int QUERY_FIND_LINKMAN = 403;
	/**
	 * 查询app联系人手机号
	 */
	private final static int QUERY_APP_LINKMAN_NUMBER = 404;
	/**
	 * 查询app联系人数据
	 */
	private final static int GET_APP_LINKMAN_DATA = 405;
	/**
	 * 查询app联系人数据 新的
	 */
	private final static int GET_APP_LINKMAN_DATA_NEW = 449;
	/**
	 * 查询butel联系人数据 新的
	 */
	private final static int QUERY_GALNEFEN_LINKMAN = 460;
	/**
	 * 根据nube号查询
	 */
	private final static int QUERY_GALNEFEN_LINKMAN_BY_NUBENUMBER = 461;
	/**
	 * 查询app联系人数据 新的
	 */
	private final static int GET_APP_LINKMAN_NUMBER_DATA_NEW = 451;
	/**
	 * 查询本地发现的app联系人 新的
	 */
	private final static int GET_APP_LINKMAN_LOCAL_FIND_DATA_NEW = 450;
	/**
	 * 查询单个App联系人
	 */
	private final static int GET_APP_LINKMAN_NEW = 452;
	/**
	 * 更新联系人的拼音信息
	 */
	private final static int UPDATE_CONTACT_SORTKEY_INFO = 406;
	/**
	 * 更新多个联系人排序码的信息
	 */
	private final static int UPDATE_MULT_CONTACT_SORTKEY_INFO = 407;
	/**
	 * 更新联系人的认证状态
	 */
	private final static int UPDATE_AUTH_STATUS = 408;
	/**
	 * 查询单个联系人查询
	 */
	private final static int QUERY_LINKMAN_ITEM = 409;
	/**
	 * 跟新联系人的在线状态最后一次
	 */
	private final static int UPDATE_ONLINE_STATUS_TIME = 410;
	/**
	 * 查询最大sort
	 */
	private final static int QUERY_MAX_SORT = 411;
	/**
	 * 批量更新在线状态
	 */
	private final static int BATCH_UPDATE_ONLINE_ITEM = 412;
	/**
	 * 根据联系人号码匹配联系人数据
	 */
	private final static int MATCH_NAME_BYNUMBER_ITEM = 413;
	/**
	 * 查询在线联系人个数
	 */
	private final static int QUERY_ONLINE_COUNT_INFO = 414;
	/**
	 * 查询新朋友
	 */
	private final static int QUERY_NEW_FRIEND_INFO = 415;
	/**
	 * 查询新朋友个数
	 */
	private final static int QUERY_NEW_FRIEND_COUNT_INFO = 416;
	/**
	 * 删除nube联系人
	 */
	private final static int DEL_NUBE_CONTACT_BY_ID = 417;
	/**
	 * 跟新nube好友的信息
	 */
	private final static int UPDATE_CONTACT_INFO = 418;
	/**
	 * 根据nube的联系人好友的匹配联系人数据
	 */
	private final static int MATCH_CONTACT_BYNUMBER_ITEM = 427;
	/**
	 * 根据手机通信录的匹配联系人数据
	 */
	private final static int MATCH_CONTACT_BYNUBENUMBER_ITEM = 419;
	/**
	 * 查询app好友数据的个数
	 */
	private final static int QUERY_APP_LINKMAN_COUNT = 420;
	/**
	 * 查询nubefriend信息 去掉重复的
	 */
	private final static int QUERY_NUBE_FRIEND_INFO = 421;

	/**
	 * 查询可见的nube好友的联系人id
	 */
	private final static int QUERY_VISIBLE_NUBE_FRIEND_INFO = 426;
	/**
	 * 查询nubefriend信息 去掉重复的,获取有哪些与新朋友重复
	 */
	private final static int QUERY_NUBE_FRIEND_RECORD = 438;
	
	/**
	 * 查询新朋友表中不可见的记录
	 */
	private final static int QUERY_NEW_FRIEND_RECORD = 439;
	
	/**
	 * 更新nube好友的信息
	 */
	private final static int UPDATE_NUBE_FRIEND_INFO = 422;
	/**
	 * 根据nube号查询联系人数据
	 */
	private final static int QUERY_LINKMAN_BY_NUBENUMBER = 423;
	/**
	 * 根据手机号查询联系人
	 */
	private final static int QUERY_LINKMAN_BY_PHONENUMBER = 425;

	/**
	 * 查询联系人的key 都包含哪些字段 （nube号）
	 */
	private final static int QUERY_LINKMAN_KEY = 424;
	
	/**
	 * 查询联系人为空手机号的数据
	 */
	private final static int QUERY_EMPTY_LINKMAN_ITEM = 431;

	/**
	 * 更新手机联系人的认证状态
	 */
	private final static int UPDATE_LINKMAN_STATUS_ITEM = 432;
	
	/**
	 * 删除联系人数据
	 */
	private final static int DELETE_LINKMAN_STATUS_ITEM = 433;
	/**
	 * 删除名片的数据
	 */
	private final static int DELETE_VCARD_MSG = 509;
	/**
	 * 查询名片的数据
	 */
	private final static int QUERY_VCARD_CURSOR = 508;
	/*
	 * 动态消息
	 */
	private final static int NET_PHONE_NOTICE_LIST = 301;
	/**
	 * The item code takes the notice id from the last path segment. It supports query, update and
	 * delete, and each of these adds an id condition in front of the caller's selection.
	 */
	private final static int NET_PHONE_NOTICE_ITEM = 302;
	private final static int COUNT_VCARD_NOTICES = 304;
	private final static int COUNT_NEW_NOTICES = 305;
	private final static int UPDATE_NEW_NOTICES_READ = 306;
	/**
	 * QUERY_PAGE_NOTICES reads three path segments (thread id, send-time bound, page size).
	 * QUERY_ALL_NOTICES reads one and QUERY_COND_NOTICES reads two; see their branches in query.
	 */
	private final static int QUERY_PAGE_NOTICES = 308;// 查询动态消息
	private final static int QUERY_ALL_NOTICES = 309;// 查询动态消息
	private final static int QUERY_COND_NOTICES = 310;// 动态消息(相应会话，时间条件)
	/*
	 * 新朋友
	 */
	private final static int NET_PHONE_NEWFRIEND_LIST = 501;
	/**
	 * Selects one new-friend row by the id in the last path segment. GET_UNREAD_NEW_FRIEND returns
	 * distinct numbers, not full rows.
	 */
	private final static int NET_PHONE_NEWFRIEND_ITEM = 502;
	private final static int GET_UNREAD_NEW_FRIEND = 507;
	
	/*
	 * 通次
	 */
	private final static int NET_PHONE_ACTIVITY_ITEM = 503;
	/**
	 * Plain t_nubefriend path. Insert, update and delete pass the caller's arguments straight to
	 * that table; query keeps the selection but drops projection and sortOrder.
	 */
	private final static int NET_PHONE_NUBEFRIEND = 504;
	/**
	 * UPDATE_FRIEND_ITEM and DELETE_FRIEND_ITEM both read a status and a nubeNumber from the path.
	 * The update first deletes the matching rows and then applies the caller's values.
	 */
	private final static int UPDATE_FRIEND_ITEM = 510;
	private final static int DELETE_FRIEND_ITEM = 555;
	/*
	 * 群聊
	 */
	private final static int GROUP_LIST = 1301;
	private final static int GROUP_MEMBER_LIST = 1302;
	/**
	 * 插入或更新群成员
	 */
	private final static int GROUP_MEMBER_ADD_UPDATE = 1303;
	/**
	 * 根据群id 查询 最新加入群的 前三个昵称 拼起来
	 */
	private final static int GROUP_3_MEMBERS_NAME_BY_GID = 1304;
	/*
	 * 查询当前群的所有成员
	 */
	private final static int QUERY_GROUP_MEMBERS = 1307;
	/*
	 * 查询一个群成员信息
	 */
	private final static int QUERY_GROUP_MEMBER_ITEM = 1308;
	/*
	 * 查询一个群成员的个数
	 */
	private final static int QUERY_GROUP_MEMBER_CNT = 1309;
	
	/**
	 * Lists every group row joined with its thread and with the membership row of the nubeNumber
	 * given in the path.
	 */
	private final static int QUERY_THREAD_GROUPS = 1310;

	/*
	 * 被叫通次
	 */
	private final static int NET_PHONE_CALLRECORDS_LIST = 505;
	/**
	 * Unlike the other item codes, the path segment here is a nubeNumber, not a row id, so one
	 * call can touch several call-record rows.
	 */
	private final static int NET_PHONE_CALLRECORDS_ITEM = 506;
	/*
	 * 家庭圈
	 */
	private final static int ADD_FAMILY_NUMBER = 701;
	private final static int UPDATE_FAMILY_NUMBER = 703;
	/**
	 * 将is_news字段置为1
	 */
	private final static int UPDATE_FAMILY_2_NOTNEW = 708;
	/**
	 * 将i回家更新到已阅读
	 */
	private final static int UPDATE_FAMILY_ISNEW = 710;
	/**
	 * The delete and update family codes notify NETPHONE_FAMILY_NUMBER_URI with the row count
	 * appended, not the request URI.
	 */
	private final static int DELETE_FAMILY_NUMBER = 704;
	private final static int QUERY_FAMILY_NUMBER = 705;
	private final static int QUERY_FAMILY_INFO_BY_NUBENUMBER = 709;	
	private final static int QUERY_NO_CONTACT_FAMILY_NUMBER = 706;
	private final static int QUERY_FAMILY_NUMBER_AND_NUBE_FRIEND_NAME = 707;

	/**********************************以下为新朋友**************************************/
	private final static int DELETE_NEWFRIEND_TABLE = 600;
	/**
	 * These three codes take a nubeNumber as their single path segment and bind it as a query
	 * argument.
	 */
	private final static int QUERY_CONTACT_RECORD = 601;
	private final static int CHECK_CONTACT_RECORD = 602;
	private final static int CHECK_CONTACT_ISONLINE = 603;
	private final static int QUERY_SOURCE_ITEM = 611;
	
	/**********************************以下为我的设备**************************************/
	private final static int DEVICE_LIST = 1000;
	private final static int ALARM_LIST = 1100;
	private final static int QUERY_MY_DEVICE_NUMBER_AND_NUBE_FRIEND_NAME = 1004;
	
	/************************************ 以下为回复********************************************/
	private final static int ADD_REPLYMSG = 801;
	private final static int DELETE_REPLYMSG = 802;
	private final static int QUERY_REPLYMSG = 803;
	
	
	/***************************由本地聚合消息******************************/
	private final static int NETPHONE_THREADS_LIST = 901;
	/**
	 * Thread item URIs carry the value of the id column in their last segment, and that value is
	 * quoted before use.
	 */
	private final static int NETPHONE_THREADS_ITEM = 902;
	private final static int NETPHONE_THREADS_GETALL = 900;
	
	/****************************号码缓存*****************************/
	private final static int NUMBER_CACHE_LIST = 1200;
	/**
	 * Number-cache item URIs carry the NUMBERCACHE_COLUMN_ID value. Only query and delete handle
	 * this code.
	 */
	private final static int NUMBER_CACHE_ITEM = 1201;
	
	
	/****************************联信号*****************************/
	/**
	 * 公众号历史消息
	 */
	private final static int PUBLIC_NO_HISTORY = 1401;
	/**
	 * 公众号缓存消息
	 */
	private final static int PUBLIC_NO_CACHE = 1402;
	/**
	 * 搜索历史
	 */
	private final static int SEARCH_HIS = 1403;
	/**
	 * 邂逅信息
	 */
	private final static int MEET_HIS = 1404;
	
	/**
	 * 邀约 收藏表
	 */
	private final static int COLLECT_TABLE=1500;
	/**
	 * Joins each collection row with its operator's visible friend row. Only query handles this
	 * code.
	 */
	private final static int QUERY_ALL_COLLECTION_RECORD=1501;


	/**
	 * Because the root node is NO_MATCH, match returns -1 for any URI whose authority or path fits
	 * no registered pattern.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Runs once when the class loads. In a pattern, * stands for exactly one path segment of any
	 * text: QUERY_LINKMAN_ITEM/abc matches, but QUERY_LINKMAN_ITEM or QUERY_LINKMAN_ITEM/a/b do
	 * not. Handlers read the wildcard values back with getPathSegments().get(1) and get(2), since
	 * segment 0 is the fixed name.
	 */
	static
	{

		uriMatcher.addURI(AUTHORITY, "NET_PHONE_LINKMANS_LIST",
				NET_PHONE_LINKMANS_LIST);
		uriMatcher.addURI(AUTHORITY, "NET_PHONE_LINKMANS_ITEM",
				NET_PHONE_LINKMANS_ITEM);
		// The wildcard carries a table name. Query reads it back and quotes it as an SQL
		// identifier before using it.
		uriMatcher.addURI(AUTHORITY, "UPLOAD_GET_COUNT/*", UPLOAD_GET_COUNT);
		uriMatcher.addURI(AUTHORITY, "QUERY_NUBE_FRIENDS_LIST",
				QUERY_NUBE_FRIENDS_LIST);
		uriMatcher.addURI(AUTHORITY, "UPDATE_SYNC_STATUS",
				UPDATE_SYNC_STATUS);
		// A segment must follow GET_MAX_TIMESTAMP for the URI to match, although the query for
		// this code reads a fixed table.
		uriMatcher.addURI(AUTHORITY, "GET_MAX_TIMESTAMP/*",
				GET_MAX_TIMESTAMP);
		uriMatcher.addURI(AUTHORITY, "QUERY_LINKMAN_ID",
				QUERY_LINKMAN_ID);
		uriMatcher.addURI(AUTHORITY, "t_nubefriend",
				LINKMAN_LIST);
		uriMatcher.addURI(AUTHORITY, "DELETE_LINKMAN",
				DELETE_LINKMAN);
		uriMatcher.addURI(AUTHORITY, "UPDATE_LINKMAN_ITEM",
				UPDATE_LINKMAN_ITEM);
		uriMatcher.addURI(AUTHORITY, "INSERT_LINKMAN_ITEM",
				INSERT_LINKMAN_ITEM);
		uriMatcher.addURI(AUTHORITY, "INSERT_GALNEFEN_LINKMAN",
				INSERT_GALNEFEN_LINKMAN);
		uriMatcher.addURI(AUTHORITY, "UPDATE_LINKMAN_TIME",
				UPDATE_LINKMAN_TIME);
		uriMatcher.addURI(AUTHORITY, "QUERY_FIND_LINKMAN_COUNT",
				QUERY_FIND_LINKMAN_COUNT);
		uriMatcher.addURI(AUTHORITY, "QUERY_VIDEO_LINKMAN",
				QUERY_VIDEO_LINKMAN);
		uriMatcher.addURI(AUTHORITY, "QUERY_VIDEO_LINKMAN_BY_FULLPYM",
				QUERY_VIDEO_LINKMAN_BY_FULLPYM);
		uriMatcher.addURI(AUTHORITY, "QUERY_VIDEO_LINKMAN_BY_FULLPYM_FOR_XIN",
				QUERY_VIDEO_LINKMAN_BY_FULLPYM_FOR_XIN);
		
		uriMatcher.addURI(AUTHORITY, "QUERY_INFO_ROR_FAMILYE_BY_NUBENUMBER/*",
				QUERY_INFO_ROR_FAMILYE_BY_NUBENUMBER);
		
		
		uriMatcher.addURI(AUTHORITY, "QUERY_SIMPLE_LINKMAN",
				QUERY_SIMPLE_LINKMAN);
		uriMatcher
				.addURI(AUTHORITY, "QUERY_FIND_LINKMAN", QUERY_FIND_LINKMAN);
		uriMatcher.addURI(AUTHORITY, "QUERY_APP_LINKMAN_NUMBER",
				QUERY_APP_LINKMAN_NUMBER);
		uriMatcher.addURI(AUTHORITY, "GET_APP_LINKMAN_DATA",
				GET_APP_LINKMAN_DATA);
		uriMatcher.addURI(AUTHORITY, "GET_APP_LINKMAN_DATA_NEW",
				GET_APP_LINKMAN_DATA_NEW);
		uriMatcher.addURI(AUTHORITY, "QUERY_GALNEFEN_LINKMAN",
				QUERY_GALNEFEN_LINKMAN);
		// Adding one segment to QUERY_GALNEFEN_LINKMAN selects a separate code, which filters by
		// the nubeNumber in that segment instead of listing every visible friend.
		uriMatcher.addURI(AUTHORITY, "QUERY_GALNEFEN_LINKMAN/*",
				QUERY_GALNEFEN_LINKMAN_BY_NUBENUMBER);
		uriMatcher.addURI(AUTHORITY, "GET_APP_LINKMAN_NUMBER_DATA_NEW",
				GET_APP_LINKMAN_NUMBER_DATA_NEW);
		uriMatcher.addURI(AUTHORITY, "GET_APP_LINKMAN_LOCAL_FIND_DATA_NEW",
				GET_APP_LINKMAN_LOCAL_FIND_DATA_NEW);
		uriMatcher
				.addURI(AUTHORITY, "GET_APP_LINKMAN_NEW/*", GET_APP_LINKMAN_NEW);
		uriMatcher.addURI(AUTHORITY, "UPDATE_AUTH_STATUS",
				UPDATE_AUTH_STATUS);
		uriMatcher.addURI(AUTHORITY, "QUERY_LINKMAN_ITEM/*",
				QUERY_LINKMAN_ITEM);
		uriMatcher.addURI(AUTHORITY, "UPDATE_ONLINE_STATUS_TIME",
				UPDATE_ONLINE_STATUS_TIME);
		uriMatcher.addURI(AUTHORITY, "QUERY_MAX_SORT", QUERY_MAX_SORT);
		uriMatcher.addURI(AUTHORITY, "BATCH_UPDATE_ONLINE_ITEM",
				BATCH_UPDATE_ONLINE_ITEM);
		uriMatcher.addURI(AUTHORITY, "MATCH_NAME_BYNUMBER_ITEM",
				MATCH_NAME_BYNUMBER_ITEM);
		uriMatcher.addURI(AUTHORITY, "DEL_NUBE_CONTACT_BY_ID", DEL_NUBE_CONTACT_BY_ID);
		uriMatcher.addURI(AUTHORITY, "UPDATE_CONTACT_INFO", UPDATE_CONTACT_INFO);
		uriMatcher.addURI(AUTHORITY, "QUERY_ONLINE_COUNT_INFO", QUERY_ONLINE_COUNT_INFO);
		uriMatcher.addURI(AUTHORITY, "QUERY_NEW_FRIEND_INFO", QUERY_NEW_FRIEND_INFO);
		uriMatcher.addURI(AUTHORITY, "QUERY_NEW_FRIEND_COUNT_INFO", QUERY_NEW_FRIEND_COUNT_INFO);
		uriMatcher.addURI(AUTHORITY, "MATCH_CONTACT_BYNUMBER_ITEM",
				MATCH_CONTACT_BYNUMBER_ITEM);
		uriMatcher.addURI(AUTHORITY, "MATCH_CONTACT_BYNUBENUMBER_ITEM",
				MATCH_CONTACT_BYNUBENUMBER_ITEM);
		uriMatcher.addURI(AUTHORITY, "UPDATE_CONTACT_SORTKEY_INFO",
				UPDATE_CONTACT_SORTKEY_INFO);
		// The two segments are the old and new sortKey positions. Update parses both with
		// Integer.valueOf.
		uriMatcher.addURI(AUTHORITY, "UPDATE_MULT_CONTACT_SORTKEY_INFO/*/*",
				UPDATE_MULT_CONTACT_SORTKEY_INFO);
		uriMatcher
				.addURI(AUTHORITY, "QUERY_APP_LINKMAN_COUNT", QUERY_APP_LINKMAN_COUNT);
		uriMatcher
		.addURI(AUTHORITY, "QUERY_LINKMAN_BY_NUBENUMBER/*", QUERY_LINKMAN_BY_NUBENUMBER);// 根据nube号查询数据
		
		uriMatcher
		.addURI(AUTHORITY, "QUERY_SOURCE_ITEM", QUERY_SOURCE_ITEM);// 查询不可见系统联系人
		
		uriMatcher
		.addURI(AUTHORITY, "QUERY_NUBE_FRIEND_INFO", QUERY_NUBE_FRIEND_INFO);// 查询nube好友信息
		uriMatcher
		.addURI(AUTHORITY, "QUERY_VISIBLE_NUBE_FRIEND_INFO", QUERY_VISIBLE_NUBE_FRIEND_INFO);// 查询可见的nube好友
		uriMatcher
		.addURI(AUTHORITY, "QUERY_NUBE_FRIEND_RECORD", QUERY_NUBE_FRIEND_RECORD);// 查询与新朋友重复的nube好友
		
		uriMatcher
		.addURI(AUTHORITY, "QUERY_NEW_FRIEND_RECORD", QUERY_NEW_FRIEND_RECORD);//查询新朋友表中不可见的新朋友
		
		uriMatcher
		.addURI(AUTHORITY, "UPDATE_NUBE_FRIEND_INFO", UPDATE_NUBE_FRIEND_INFO);
		uriMatcher
		.addURI(AUTHORITY, "QUERY_LINKMAN_KEY", QUERY_LINKMAN_KEY);// 查询所有的好友联系人
		uriMatcher
		.addURI(AUTHORITY, "QUERY_EMPTY_LINKMAN_ITEM", QUERY_EMPTY_LINKMAN_ITEM);
		uriMatcher
		.addURI(AUTHORITY, "UPDATE_LINKMAN_STATUS_ITEM", UPDATE_LINKMAN_STATUS_ITEM);
		uriMatcher
		.addURI(AUTHORITY, "DELETE_LINKMAN_STATUS_ITEM", DELETE_LINKMAN_STATUS_ITEM);
		
		uriMatcher.addURI(AUTHORITY, "DELETE_VCARD_MSG", DELETE_VCARD_MSG);

		uriMatcher
		.addURI(AUTHORITY, "QUERY_VCARD_CURSOR", QUERY_VCARD_CURSOR);
		/*
		 * 动态消息
		 */
		uriMatcher
				.addURI(AUTHORITY, NoticesTable.TABLENAME,
						NET_PHONE_NOTICE_LIST); // 动态消息
		// The segment after the notices table name is a notice id; it is escaped as an SQL string
		// before use.
		uriMatcher.addURI(AUTHORITY, NoticesTable.TABLENAME + "/*",
				NET_PHONE_NOTICE_ITEM); // 动态消息
		// The three segments are the thread id, the exclusive send-time upper bound ("0" for none)
		// and the page size, in that order.
		uriMatcher.addURI(AUTHORITY, "QUERY_PAGE_NOTICES/*/*/*",
				QUERY_PAGE_NOTICES); // 动态消息
		uriMatcher.addURI(AUTHORITY, "QUERY_ALL_NOTICES/*", QUERY_ALL_NOTICES); // 动态消息
		uriMatcher
				.addURI(AUTHORITY, "QUERY_COND_NOTICES/*/*", QUERY_COND_NOTICES); // 动态消息
		uriMatcher.addURI(AUTHORITY, "COUNT_VCARD_NOTICES", COUNT_VCARD_NOTICES); // 名片夹
		uriMatcher.addURI(AUTHORITY, "COUNT_NEW_NOTICES", COUNT_NEW_NOTICES); // 未读消息数
		uriMatcher.addURI(AUTHORITY, "UPDATE_NEW_NOTICES_READ", UPDATE_NEW_NOTICES_READ); // 未读消息置为已读
		/*
		 * 新朋友
		 */
		uriMatcher.addURI(AUTHORITY, NewFriendTable.TABLENAME,
				NET_PHONE_NEWFRIEND_LIST); // 新朋友
		uriMatcher.addURI(AUTHORITY, NewFriendTable.TABLENAME + "/*",
				NET_PHONE_NEWFRIEND_ITEM); // 新朋友
		uriMatcher.addURI(AUTHORITY, "GET_UNREAD_NEW_FRIEND",
				GET_UNREAD_NEW_FRIEND);
		// A second segment after the new-friend table name selects UPDATE_FRIEND_ITEM rather than
		// the single-row item code. The segments are status, then nubeNumber.
		uriMatcher.addURI(AUTHORITY, NewFriendTable.TABLENAME + "/*/*",
				UPDATE_FRIEND_ITEM); // 更新新朋友
		uriMatcher.addURI(AUTHORITY, "QUERY_LINKMAN_BY_PHONENUMBER/*",
				QUERY_LINKMAN_BY_PHONENUMBER);
		
		/*
		 * 通次
		 */
		uriMatcher.addURI(AUTHORITY, "t_activity",
				NET_PHONE_ACTIVITY_ITEM); // 通次
		uriMatcher.addURI(AUTHORITY, "t_nubefriend", NET_PHONE_NUBEFRIEND); // 好友表
		// The segments are nubeNumber, then status; a status of "-1" deletes every row for that
		// number except status 5.
		uriMatcher.addURI(AUTHORITY, "DELETE_FRIEND_ITEM/*/*", DELETE_FRIEND_ITEM); // 删除新朋友
		/*
		 * 被叫通次
		 */
		uriMatcher.addURI(AUTHORITY, "t_callrecords",
				NET_PHONE_CALLRECORDS_LIST); // 被叫通次
		uriMatcher.addURI(AUTHORITY, "t_callrecords" + "/*",
				NET_PHONE_CALLRECORDS_ITEM); // 被叫通次
		/*
		 * 家庭圈
		 */
		uriMatcher.addURI(AUTHORITY, "ADD_FAMILY_NUMBER/*", ADD_FAMILY_NUMBER); // 家庭圈
		uriMatcher.addURI(AUTHORITY, "UPDATE_FAMILY_NUMBER", UPDATE_FAMILY_NUMBER); // 更新家庭号
		uriMatcher.addURI(AUTHORITY, "UPDATE_FAMILY_2_NOTNEW", UPDATE_FAMILY_2_NOTNEW); // 设置家庭圈th为已读
		uriMatcher.addURI(AUTHORITY, "UPDATE_FAMILY_ISNEW", UPDATE_FAMILY_ISNEW); // 马上设置新回家的i，已读状态
		uriMatcher.addURI(AUTHORITY, "DELETE_FAMILY_NUMBER", DELETE_FAMILY_NUMBER); // 删除家庭号
		uriMatcher.addURI(AUTHORITY, "QUERY_FAMILY_NUMBER", QUERY_FAMILY_NUMBER); // 查询家庭号
		// This pattern has no wildcard, so the nubeNumber must come through selection and
		// selectionArgs.
		uriMatcher.addURI(AUTHORITY, "QUERY_FAMILY_INFO_BY_NUBENUMBER", QUERY_FAMILY_INFO_BY_NUBENUMBER); // 根据nube号查询家庭号
		uriMatcher.addURI(AUTHORITY, "QUERY_NO_CONTACT_FAMILY_NUMBER", QUERY_NO_CONTACT_FAMILY_NUMBER); // 查询不是联系人的亲情号码
		uriMatcher.addURI(AUTHORITY, "QUERY_FAMILY_NUMBER_AND_NUBE_FRIEND_NAME", QUERY_FAMILY_NUMBER_AND_NUBE_FRIEND_NAME); // 查询行的亲情号码和对应nube好友的备注或名字
		uriMatcher.addURI(AUTHORITY, "QUERY_MY_DEVICE_NUMBER_AND_NUBE_FRIEND_NAME", QUERY_MY_DEVICE_NUMBER_AND_NUBE_FRIEND_NAME); // 查询我的设备号码
		
		/*
		 * 我的设备
		 */
		uriMatcher.addURI(AUTHORITY, "t_device", DEVICE_LIST); // 设备
		uriMatcher.addURI(AUTHORITY, AlarmTable.TABLENAME, ALARM_LIST); // 警报

		/********************************* 以下为新朋友**************************************/
		uriMatcher.addURI(AUTHORITY, "DELETE_NEWFRIEND_TABLE", DELETE_NEWFRIEND_TABLE); // 删除新朋友表数据
		// The QUERY_CONTACT_RECORD, CHECK_CONTACT_RECORD and CHECK_CONTACT_ISONLINE patterns take
		// one nubeNumber segment, which is bound with ? in query.
		uriMatcher.addURI(AUTHORITY, "QUERY_CONTACT_RECORD/*", QUERY_CONTACT_RECORD); // 查询联系人通话记录
		uriMatcher.addURI(AUTHORITY, "CHECK_CONTACT_RECORD/*", CHECK_CONTACT_RECORD);
		uriMatcher.addURI(AUTHORITY, "CHECK_CONTACT_ISONLINE/*", CHECK_CONTACT_ISONLINE);

		/************************************ 以下为回复********************************************/
		uriMatcher.addURI(AUTHORITY, "ADD_REPLYMSG", ADD_REPLYMSG); //新增回复
		uriMatcher.addURI(AUTHORITY, "DELETE_REPLYMSG", DELETE_REPLYMSG); //删除回复
		uriMatcher.addURI(AUTHORITY, "QUERY_REPLYMSG", QUERY_REPLYMSG); //查询回复

		/*************************************** 以下为会话消息******************************************************/
		uriMatcher.addURI(AUTHORITY, ThreadsTable.TABLENAME, NETPHONE_THREADS_LIST);
		uriMatcher.addURI(AUTHORITY, ThreadsTable.TABLENAME+"/*", NETPHONE_THREADS_ITEM);
		uriMatcher.addURI(AUTHORITY, "NETPHONE_THREADS_GETALL", NETPHONE_THREADS_GETALL);
		
		/**************************************** 以下为号码缓存 *************************************************/
		uriMatcher.addURI(AUTHORITY, NumberCacheTable.TABLENAME, NUMBER_CACHE_LIST);
		uriMatcher.addURI(AUTHORITY, NumberCacheTable.TABLENAME+"/*", NUMBER_CACHE_ITEM);
		
		/*******************************************群聊***********************************************************************/
		uriMatcher.addURI(AUTHORITY, "t_multi_chat_groups", GROUP_LIST);
		uriMatcher.addURI(AUTHORITY, "t_multi_chat_users", GROUP_MEMBER_LIST);
		uriMatcher.addURI(AUTHORITY, "GROUP_MEMBER_ADD_UPDATE", GROUP_MEMBER_ADD_UPDATE);
		// The group patterns take the gid as their first wildcard; QUERY_GROUP_MEMBER_ITEM adds a
		// nubeNumber, and QUERY_THREAD_GROUPS takes a nubeNumber instead.
		uriMatcher.addURI(AUTHORITY, "GROUP_3_MEMBERS_NAME_BY_GID/*", GROUP_3_MEMBERS_NAME_BY_GID);
		uriMatcher.addURI(AUTHORITY, "QUERY_GROUP_MEMBERS/*", QUERY_GROUP_MEMBERS);
		uriMatcher.addURI(AUTHORITY, "QUERY_GROUP_MEMBER_ITEM/*/*", QUERY_GROUP_MEMBER_ITEM);
		uriMatcher.addURI(AUTHORITY, "QUERY_GROUP_MEMBER_CNT/*", QUERY_GROUP_MEMBER_CNT);
		uriMatcher.addURI(AUTHORITY, "QUERY_THREAD_GROUPS/*", QUERY_THREAD_GROUPS);

		/**************************联信号 start*********************************/
		uriMatcher.addURI(AUTHORITY, PublicNOHistoryTable.TABLENAME, PUBLIC_NO_HISTORY);
		uriMatcher.addURI(AUTHORITY, PublicNOCacheTable.TABLENAME, PUBLIC_NO_CACHE);
		uriMatcher.addURI(AUTHORITY, "t_search_history", SEARCH_HIS);
		uriMatcher.addURI(AUTHORITY, "t_meet_history", MEET_HIS);
		/**************************联信号 end*********************************/
		uriMatcher.addURI(AUTHORITY, CollectionTable.TABLENAME, COLLECT_TABLE);
		uriMatcher.addURI(AUTHORITY, "query_all_collection_record", QUERY_ALL_COLLECTION_RECORD);
	}

	// Uri
	public final static Uri URI_QUERY_ALL_COLLECTION_RECORD=Uri.
			withAppendedPath(ProviderConstant.NETPHONE_URI, "query_all_collection_record");

	/**
	 * Opens nothing at creation. The database is opened lazily by checkProvider on the first
	 * query, insert, update, delete or batch call.
	 */
	@Override
	public boolean onCreate()
	{
		LogUtil.d("NetPhoneProvider onCreate start");
		return true;
	}

	/**
	 * Only the two linkman codes have a MIME type. Any other URI makes getType throw
	 * IllegalArgumentException, including URIs that query or insert accept.
	 */
	@Override
	public String getType(Uri url)
	{
		String mimeType = null;
		switch (uriMatcher.match(url))
		{
		case NET_PHONE_LINKMANS_LIST:
			mimeType = "vnd.android.cursor.dir/" + "t_nubefriend";
			break;
		case NET_PHONE_LINKMANS_ITEM:
			mimeType = "vnd.android.cursor.item/" + "t_nubefriend";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + url);
		}
		return mimeType;
	}

	/**
	 * Reopens the database when the LOGIN_NUMBER_CHANGE preference reads "1" (default "0"), when
	 * db is null, or when db has been closed. Returns whether a handle exists afterwards. Because
	 * the method is synchronized, concurrent callers run it one at a time, and the first one to
	 * succeed clears the flag for the rest. Example: after an account switch sets the flag to "1",
	 * the next call closes the old handle and opens the new account's file.
	 */
	public synchronized boolean checkProvider(){
		String change = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUMBER_CHANGE,"0");
		if("1".equals(change) || db==null || !db.isOpen()){
			initDatabase(change);
		}
		return db != null;
	}

	/**
	 * Closes the old handle only when the switch flag is "1"; when db is merely null or closed, it
	 * opens a new handle over it. The file name comes from CommonUtil.getDBPathName applied to the
	 * BEFORE_LOGIN_NUMBER preference. Any exception is logged and swallowed; after a switch that
	 * leaves db null, and checkProvider reports false.
	 */
	private void initDatabase(String change){
		try {
			LogUtil.d("是否标示账号切换："+change);
			if("1".equals(change)){
				LogUtil.d("开始执行切换账号的动作");
				if(db!=null){
					LogUtil.d("关闭前一个账号的数据库");
					db.close();
					db = null;
				}
			}
			String userId =  NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.BEFORE_LOGIN_NUMBER,"");
			LogUtil.d("当前登录帐号："+userId);
			String dbName = CommonUtil.getDBPathName(userId);
			DBHelper dbHelper = new DBHelper(getContext(), dbName);
			db = dbHelper.getdatabase();
			if(db!=null){
				// The flag is cleared only after a handle is obtained. A failed open leaves it at
				// "1", so the next checkProvider call retries, while a successful open stops later
				// calls from closing and reopening the same file.
				NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_NUMBER_CHANGE,"0");
			}
		} catch (Exception e) {
			LogUtil.e("NetPhoneProvider instanceProvider Error", e);
		}
	}

	
	/**
	 * 查询
	 * 注:查询前须调用checkProvider(),以便账号切换后使用当前账号的数据库.
	 */
	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		// Runs checkProvider, then fills cursor from one branch chosen by the matched code; an
		// unmatched URI reaches default and returns null. Branches built on db.query pass the
		// caller's selection and arguments to a fixed table. The fixed-SQL branches ignore
		// projection, selection and sortOrder and take input only from path segments or the
		// LOGIN_NUBENUMBER preference. Aliases such as contactId _id supply the _id column that
		// Android cursor adapters expect.
		Cursor cursor = null;
		checkProvider();
		String sql ="";
		switch (uriMatcher.match(url))
		{
		// Counts rows with syncStat=0 and isMutualTrust 0 or 1 in the table named by the second
		// path segment. Example: .../UPLOAD_GET_COUNT/t_nubefriend has segments [UPLOAD_GET_COUNT,
		// t_nubefriend], so get(1) is t_nubefriend and the SQL reads from "t_nubefriend". There is
		// no GROUP BY, so the cursor holds exactly one row, with scount 0 when nothing matches.
		case UPLOAD_GET_COUNT:
			sql = "select count(contactId) scount,isMutualTrust isMutualTrust from "+quoteIdentifier(url.getPathSegments().get(1))+" where syncStat=0 and isMutualTrust in(0,1)";
			LogUtil.d("得到需要上传的数据条数"+sql);
			cursor = db.rawQuery(sql,null);
			break;
		// Returns the full field set of every unsynced row whose isMutualTrust is 0 or 1, using
		// the same filter as UPLOAD_GET_COUNT.
		case QUERY_NUBE_FRIENDS_LIST:
			sql= "select contactId contactId,name name,nickname nickname,firstName firstName,lastName lastName, lastTime lastTime,isDeleted isDeleted,pym pym,number number,nubeNumber nubeNumber,isMutualTrust isMutualTrust,isOnline isOnline,contactUserId contactUserId,headUrl headUrl,userType userType,sex sex,reserveStr1 reserveStr1 " +
					" from t_nubefriend tn where tn.syncStat=0 and tn.isMutualTrust in(0,1)";//得到需要同步的佰酷好友数据
			LogUtil.d("获取需要同步的佰酷好友数据"+sql);
			cursor = db.rawQuery(sql,null);
			break;
		// max over no matching rows still returns one row, with lastTime NULL, so the reader has
		// to handle null as well as a timestamp.
		case GET_MAX_TIMESTAMP:
			sql ="select max(lastTime) lastTime from t_nubefriend where isMutualTrust in(0,1)";
			LogUtil.d("获取最大时间戳"+sql);
			cursor = db.rawQuery(sql,null);
			break;
		case QUERY_LINKMAN_ID:
			LogUtil.d("provider query friendsTable data id");
			cursor = db.query("t_nubefriend", projection, selection, selectionArgs, null, null, null);
			break;
		// The projection is fixed to contactId and number, and the caller's projection and
		// sortOrder are ignored. The item branch below returns every column.
		case NET_PHONE_LINKMANS_LIST:
			cursor = db.query("t_nubefriend", new String[]{"contactId","number"}, selection, selectionArgs, null, null, null);
			break;
		case NET_PHONE_LINKMANS_ITEM:
			cursor = db.query("t_nubefriend", null, selection, selectionArgs, null, null, null);
			break;
		// Counts visible, non-deleted rows other than the logged-in user's own. The user's number
		// comes from the LOGIN_NUBENUMBER preference and is placed into the SQL inside single
		// quotes.
		case QUERY_FIND_LINKMAN_COUNT:
			String owener = NetPhoneApplication.getPreference().getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			sql = "select count(contactId) findCount from t_nubefriend tn where tn.nubeNumber <> '"
					+ owener+"' and tn.isMutualTrust in(0,1) and tn.isDeleted=0";
			LogUtil.d("获取发现好友数量" + sql);
			cursor = db.rawQuery(sql, null);
			break;
			
		// Leaves out the user's own row and rows whose nubeNumber is null or blank, then sorts
		// online rows first. In SQLite, order by fullPym resolves to the lower(fullPym) output
		// alias, so the name sort ignores letter case. Example: two online friends and one offline
		// friend come back with the online pair first, each group ordered by fullPym.
		case QUERY_VIDEO_LINKMAN:

			String selfNumber = NetPhoneApplication.getPreference().getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			sql = "select contactId _id,name name,nickname nickname,number number,nubeNumber nubeNumber,pym pym,lower(fullPym) fullPym,isOnline isOnline,isMutualTrust isMutualTrust, sortKey sortKey, headUrl headUrl,extraInfo extraInfo from t_nubefriend tn  where tn.isMutualTrust in (0,1) and tn.isDeleted=0 and nubeNumber <> '"
					+ selfNumber
					+ "' and nubeNumber is not null and ltrim(rtrim(nubeNumber)) <> '' order by isOnline desc,fullPym asc";
			LogUtil.d(" 查询视频联系人" + sql);
			cursor = db.rawQuery(sql, null);
			break;
			

			
		case QUERY_APP_LINKMAN_NUMBER:
			sql = "select number number,isMutualTrust isMutualTrust,nubeNumber nubeNumber from t_nubefriend tn";
			LogUtil.d("查询发现好友" + sql);
			cursor = db.rawQuery(sql, null);
			break;
		// Uses the same visibility and own-number filters as QUERY_VIDEO_LINKMAN but orders by
		// sortKey, the column that the sortKey update codes maintain.
		case GET_APP_LINKMAN_DATA:
			String selfNumbers = NetPhoneApplication.getPreference().getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			sql = "select contactId _id,name name,number number,nickname nickname,headUrl headUrl,nubeNumber nubeNumber ,contactUserId contactUserId,sex sex from t_nubefriend tn  where tn.isDeleted=0 and tn.isMutualTrust in (0,1) and nubeNumber <> '"
					+ selfNumbers
					+ "' and nubeNumber is not null and ltrim(rtrim(nubeNumber)) <> '' order by sortKey asc";
			LogUtil.d("查询发现好友" + sql);
			cursor = db.rawQuery(sql, null);
			break;
		// The contactId comes from the second path segment and is bound as an argument. Deleted
		// rows are excluded, so a deleted contact yields an empty cursor.
		case QUERY_LINKMAN_ITEM:
			String contactId = url.getPathSegments().get(1);
			sql = "select contactId contactId,name name,nickname nickname,firstName firstName,lastName lastName, lastTime lastTime,isDeleted isDeleted,pym pym,number number,nubeNumber nubeNumber,isMutualTrust isMutualTrust, headUrl headUrl " +
					" from t_nubefriend tn where tn.isDeleted=0 and tn.contactId=?";//新佰酷好友数据
			LogUtil.d("查询联系人信息"+sql);
			cursor = db.rawQuery(sql,new String[]{contactId});
			break;
		// Returns one row whose key column is NULL when no non-deleted row exists.
		case QUERY_MAX_SORT:
			sql = "select max(sortKey) key from t_nubefriend tn where tn.isDeleted=0";
			LogUtil.d("查询最大sortkey"+sql);
			cursor = db.rawQuery(sql,null);
			break;
		// MATCH_NAME_BYNUMBER_ITEM and the two MATCH_CONTACT codes below pass every caller
		// argument to t_nubefriend and differ only by URI.
		case MATCH_NAME_BYNUMBER_ITEM:
			cursor = db.query("t_nubefriend", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		// Counts non-deleted rows with isOnline=1 and isMutualTrust 0 or 1; the result is a single
		// row with a count column.
		case QUERY_ONLINE_COUNT_INFO:
			sql = "select count(contactId) count  from t_nubefriend tn where tn.isDeleted=0 and tn.isOnline=1 and tn.isMutualTrust in (0,1)";
			LogUtil.d("查询联系人信息"+sql);
			cursor = db.rawQuery(sql,null);
			break;
		case QUERY_NEW_FRIEND_INFO:
			cursor = db.query(NewFriendTable.TABLENAME, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case QUERY_NEW_FRIEND_COUNT_INFO:
			sql = "select count(id) count  from t_newfriend tn where tn.isNews=1";
			LogUtil.d("查询新朋友数量"+sql);
			cursor = db.rawQuery(sql,null);
			break;

			
		case MATCH_CONTACT_BYNUMBER_ITEM:
			cursor = db.query("t_nubefriend", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MATCH_CONTACT_BYNUBENUMBER_ITEM:
			cursor = db.query("t_nubefriend", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case QUERY_APP_LINKMAN_COUNT:
			sql = "select count(contactId) findCount from t_nubefriend tn where tn.isMutualTrust in(0,1) and tn.isDeleted=0";
			LogUtil.d("获取app数量" + sql);
			cursor = db.rawQuery(sql, null);
			break;
			
		// Binds the nubeNumber from the second path segment. There is no LIMIT or grouping, so
		// several rows come back if several visible rows share the number.
		case QUERY_LINKMAN_BY_NUBENUMBER:
			String nubeNumbes = url.getPathSegments().get(1);
			sql = "select contactId contactId,name name,nickname nickname,firstName firstName,lastName lastName, lastTime lastTime,isDeleted isDeleted,pym pym,number number,nubeNumber nubeNumber,isMutualTrust isMutualTrust, headUrl headUrl,fullPym fullPym," +
					"contactUserId contactUserId,sex sex,reserveStr1 reserveStr1 " +
					" from t_nubefriend tn where tn.isMutualTrust in(0,1) and tn.isDeleted=0 and tn.nubeNumber=?";
			LogUtil.d("查询联系人信息"+sql);
			cursor = db.rawQuery(sql,new String[]{nubeNumbes});
			break;
			
			
		// Matches on the phone number column and also requires a non-blank nubeNumber, so numbers
		// known only by phone are not returned.
		case QUERY_LINKMAN_BY_PHONENUMBER:
			String phoneNumber = url.getPathSegments().get(1);
			sql = "select contactUserId contactUserId , nubeNumber nubeNumber , nickname nickname , headurl headurl " +
					" from t_nubefriend tn where tn.isDeleted=0 and tn.isMutualTrust in(0,1) and tn.number=? and nubeNumber is not null and ltrim(rtrim(nubeNumber)) <> ''" ;
			LogUtil.d("查询联系人信息"+sql);
			cursor = db.rawQuery(sql,new String[]{phoneNumber});
			break;			

		// Selects non-deleted rows with isMutualTrust 5 and a non-blank nubeNumber, including
		// sourcesId.
		case QUERY_SOURCE_ITEM:
			sql = "select nubeNumber nubeNumber,isMutualTrust isMutualTrust,sourcesId sourcesId from t_nubefriend tn  where tn.isMutualTrust=5 and tn.isDeleted=0 and nubeNumber is not null and ltrim(rtrim(nubeNumber)) <> '' ";
			LogUtil.d("查询不可见系统联系人id" + sql);
			cursor = db.rawQuery(sql, null);
			break;
			
		// GROUP BY nubeNumber gives one row per number. SQLite fills contactId and the names from
		// one row of each group, and deleted rows are left out before grouping.
		case QUERY_NUBE_FRIEND_INFO:
			sql = "select nubeNumber nubeNumber,contactId contactId,name name,nickname nickname from t_nubefriend where isDeleted=0 group by nubeNumber";
			LogUtil.d("同步时发现好友  查询好友联系人" + sql);
			cursor = db.rawQuery(sql, null);
			break;
			
		case QUERY_VISIBLE_NUBE_FRIEND_INFO:
			sql = "select nubeNumber nubeNumber,contactId contactId,name name,nickname nickname from t_nubefriend where isDeleted =0 and isMutualTrust in(0,1) " ;			
			LogUtil.d("同步时发现好友  查询可见的好友联系人" + sql);
			cursor = db.rawQuery(sql, null);
			break;
			
		// The inner join keeps only numbers that appear both among visible friends and among
		// new-friend rows with status 5, pairing each number with the new-friend id.
		case QUERY_NUBE_FRIEND_RECORD:			
			sql = "select t.nubeNumber as nubeNumber,n.id as id from t_nubefriend t inner join (select nubeNumber as number,id as id from t_newfriend where status=5 )n on n.number=t.nubeNumber where t.isDeleted=0 and t.isMutualTrust in(0,1)" ;			
			LogUtil.d("查询视频表与新朋友表具有相同nube号的记录" + sql);
			cursor = db.rawQuery(sql, null);
			break;
		case QUERY_NEW_FRIEND_RECORD:		
			sql ="select id id from "+NewFriendTable.TABLENAME+" where visible=1 and status=5" ;			
			LogUtil.d(" 查讯新朋友不可见记录" + sql);
			cursor = db.rawQuery(sql, null);
			break;
			
		// Includes deleted rows, with isDeleted in the output, so a caller comparing keys can tell
		// them apart. Rows are ordered by contactId.
		case QUERY_LINKMAN_KEY:
			sql = "select nubeNumber nubeNumber,contactId contactId,isDeleted isDeleted,sourcesId sourcesId from t_nubefriend where isMutualTrust in(0,1) and nubeNumber is not null and ltrim(rtrim(nubeNumber)) <> '' order by contactId asc";
			LogUtil.d("查询同步替重的key" + sql);
			cursor = db.rawQuery(sql, null);
			break;
		// Treats a null number and an empty-string number alike. Deleted rows are excluded.
		case QUERY_EMPTY_LINKMAN_ITEM:
			sql = "select contactId contactId,number number,nubeNumber nubeNumber from t_nubefriend tn where (number is null or number='') and tn.isDeleted=0 ";
			LogUtil.d("查询手机号码为空的数据"+sql);
			cursor = db.rawQuery(sql,null);
			break;
			
		// Same rows and columns as QUERY_VIDEO_LINKMAN, ordered only by the lower-cased fullPym,
		// without putting online rows first.
		case QUERY_VIDEO_LINKMAN_BY_FULLPYM:
			String selfNumberf = NetPhoneApplication.getPreference().getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			sql = "select contactId _id,name name,nickname nickname,number number,nubeNumber nubeNumber,pym pym,lower(fullPym) fullPym,isOnline isOnline,isMutualTrust isMutualTrust, sortKey sortKey, headUrl headUrl,extraInfo extraInfo from t_nubefriend tn  where tn.isMutualTrust in (0,1) and tn.isDeleted=0 and nubeNumber <> '"
					+ selfNumberf
					+ "' and nubeNumber is not null and ltrim(rtrim(nubeNumber)) <> '' order by fullPym asc";
			LogUtil.d(" 查询视频联系人" + sql);
			cursor = db.rawQuery(sql, null);
			break;
			
		// Builds one list from three blocks in order. First, family rows left-joined to visible
		// friends: ifnull falls back to t_family values, and userType defaults to 2 when no friend
		// matches. Second, friends with userType 1 that are not in t_family, also with groupType
		// '1'. Third, every visible friend with groupType '2'. The final sort on groupType puts
		// blocks one and two ahead of block three, so a friend can appear in both groups. A family
		// row with no friend takes its _id from tf.id.
		case QUERY_VIDEO_LINKMAN_BY_FULLPYM_FOR_XIN:
			sql = "select * from (" 
				+" select * from ("
				+" select * from (" 
				+" select ifnull(fr.contactId, tf.id) as _id, fr.name as name, ifnull(fr.nickname,tf.nickname) as nickname, ifnull(fr.number, tf.number) as number, tf.nubeNumber as nubeNumber, fr.pym as pym, ifnull(fr.fullPym, tf.fullPym) as fullPym, fr.isOnline as isOnline, fr.isMutualTrust as isMutualTrust, "
				+" fr.sortKey as sortKey, ifnull(fr.headUrl,tf.headUrl) as headUrl, "
				+" fr.extraInfo as extraInfo, ifnull(fr.userType, 2) as userType, '1' as groupType, tf.isNews as isNews, tf.sex as sex from t_family tf left join "
				+" (select * from t_nubefriend where isMutualTrust in (0,1) and isDeleted=0 and nubeNumber is not null and ltrim(rtrim(nubeNumber)) <> '' ) fr "
				+" on tf.nubeNumber = fr.nubeNumber "
				+" order by fullPym asc) "
				+" union all "
				+" select * from ("	
				+" select tn.contactId as _id, tn.name as name, tn.nickname as nickname, tn.number as number, tn.nubeNumber as nubeNumber, tn.pym as pym, "
				+" lower(tn.fullPym) as fullPym, tn.isOnline as isOnline, tn.isMutualTrust as isMutualTrust, tn.sortKey as sortKey, tn.headUrl as headUrl, "
				+" tn.extraInfo as extraInfo, tn.userType as userType, '1' as groupType, '1' as isNews, tn.sex as sex from t_nubefriend tn "
				+" where tn.userType = 1 and tn.isMutualTrust in (0,1) and tn.isDeleted=0 and tn.nubeNumber not in (select nubeNumber from t_family) "
				+" and tn.nubeNumber is not null and ltrim(rtrim(tn.nubeNumber)) <> '' "
				+" order by fullPym asc))"
				+" union all "
				+" select * from (	"
				+" select tn.contactId as _id, tn.name as name, tn.nickname as nickname, tn.number as number, tn.nubeNumber as nubeNumber, tn.pym as pym, "	
				+" lower(tn.fullPym) as fullPym, tn.isOnline as isOnline, tn.isMutualTrust as isMutualTrust, tn.sortKey as sortKey, tn.headUrl as headUrl, "
				+" tn.extraInfo as extraInf, tn.userType as userType, '2' as groupType, '1' as isNews, tn.sex as sex from t_nubefriend tn "
				+" where tn.isMutualTrust in (0,1) and tn.isDeleted=0 and tn.nubeNumber is not null and ltrim(rtrim(tn.nubeNumber)) <> '' "
				+" order by fullPym asc)) "
				+" order by groupType asc";
			LogUtil.d(" 查询视频联系人" + sql);
			cursor = db.rawQuery(sql, null);
			break;
		// Picks name, then nickname, then number, then nubeNumber, stepping down only when length
		// is 0. length of NULL is NULL and matches no WHEN, so a NULL name is returned as NULL
		// rather than falling back.
		case QUERY_SIMPLE_LINKMAN:
			sql = "select nubeNumber as nubeNumber, case length(name) when 0 then (case length(nickname) when 0 then (case length(number) when 0 then nubeNumber else number end) else nickname end) else name end as name from t_nubefriend " +
					" where isMutualTrust in (0,1) and isDeleted=0 and nubeNumber is not null and ltrim(rtrim(nubeNumber)) <> '' ";
			LogUtil.d("查询视频联系人名称:"+sql);
			cursor = db.rawQuery(sql, null);
			break;			
		// The path nubeNumber is bound twice, once in the friend subquery and once in the family
		// filter. Example: if no visible friend has the number, fr.name is NULL, the first CASE
		// yields NULL, and ifnull takes the family nickname, or the nubeNumber when that nickname
		// is empty.
		case QUERY_INFO_ROR_FAMILYE_BY_NUBENUMBER:
			
			String tempNubenumber = url.getPathSegments().get(1);
			sql = "select ifnull(case length(fr.name) when 0 then (case length(fr.nickname) when 0 then fr.nubeNumber else fr.nickname end) else fr.name end, case length(tf.nickname) when 0 then tf.nubeNumber else tf.nickname end) as name from t_family tf left join " +
					"(select * from t_nubefriend where isMutualTrust in (0,1) and isDeleted=0 and nubeNumber = ?) fr " +
					"on tf.nubeNumber = fr.nubeNumber  where tf.nubeNumber = ?";
			cursor = db.rawQuery(sql, new String[]{tempNubenumber, tempNubenumber});
			break;
			
		// Unlike GET_APP_LINKMAN_DATA, there is no blank-nubeNumber filter. A NULL nubeNumber
		// still drops out because NULL <> value is not true, but an empty string stays.
		case GET_APP_LINKMAN_DATA_NEW:
			String selfNumberss = NetPhoneApplication.getPreference().getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			sql = "select contactId _id,name name,number number,nickname nickname,headUrl headUrl,nubeNumber nubeNumber,contactUserId contactUserId,lower(fullPym) fullPym,sex sex from t_nubefriend tn  where tn.isDeleted=0 and tn.isMutualTrust in (0,1) and nubeNumber <> '"
					+ selfNumberss + "' order by fullPym asc";
			LogUtil.d("查询发现好友" + sql);
			cursor = db.rawQuery(sql, null);
			break;
		// Reads rows with isMutualTrust 5 without an isDeleted filter, adding sourcesId and
		// leaving out the user's own number.
		case GET_APP_LINKMAN_LOCAL_FIND_DATA_NEW:
			String selfNumbersss = NetPhoneApplication.getPreference().getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			sql = "select contactId _id,name name,number number,nickname nickname,headUrl headUrl,nubeNumber nubeNumber,contactUserId contactUserId,lower(fullPym) fullPym,sex sex,sourcesId sourcesId from t_nubefriend tn  where tn.isMutualTrust in (5) and nubeNumber <> '"
					+ selfNumbersss + "' order by fullPym asc";
			LogUtil.d("查询发现好友" + sql);
			cursor = db.rawQuery(sql, null);
			break;
		case GET_APP_LINKMAN_NUMBER_DATA_NEW:
			sql = "select number number from t_nubefriend tn where tn.isDeleted=0 and tn.isMutualTrust in (0,1)";
			LogUtil.d("查询发现好友" + sql);
			cursor = db.rawQuery(sql, null);
			break;
		// Looks up the isMutualTrust 5 row for the nubeNumber in the second path segment.
		case GET_APP_LINKMAN_NEW:
			String nube2 = url.getPathSegments().get(1);
			sql = "select name name,number number,nickname nickname,headUrl headUrl,nubeNumber nubeNumber,contactUserId contactUserId,lower(fullPym) fullPym,sex sex from t_nubefriend tn  where tn.isMutualTrust in (5) and nubeNumber = ?";
			LogUtil.d("查询联系人状态为5的信息" + sql);
			cursor = db.rawQuery(sql, new String[]{nube2});
			break;
			
		// Leaves out deleted rows, the user's own number, and any nubeNumber beginning with 5 or
		// 7, using LIKE prefix patterns. Rows are sorted by the lower-cased fullPym.
		case QUERY_GALNEFEN_LINKMAN:
			String loginNube = NetPhoneApplication.getPreference().getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			sql = "select contactId _id,name name,nickname nickname,nubeNumber nubeNumber,number number,headUrl headUrl,contactUserId contactUserId,lower(fullPym) fullPym,sex sex,userType userType from t_nubefriend tn  where tn.isDeleted=0 and tn.isMutualTrust in (0,1) and nubeNumber <> '"
					+ loginNube + "' and nubeNumber not like '5%'" +
							"and nubeNumber not like '7%' " +
							"order by fullPym asc";
			LogUtil.d("查询butel联系人:"+sql);
			cursor = db.rawQuery(sql, null);
			break;
		// The pattern has exactly one segment after the fixed name, so getLastPathSegment gives
		// the same value as get(1).
		case QUERY_GALNEFEN_LINKMAN_BY_NUBENUMBER:
			String nubenumber = url.getLastPathSegment();
			sql = "select contactId _id,name name,nickname nickname,nubeNumber nubeNumber,number number,headUrl headUrl,contactUserId contactUserId,lower(fullPym) fullPym,sex sex,userType userType from t_nubefriend tn  where tn.isDeleted=0 and tn.isMutualTrust in (0,1) and nubeNumber = ? order by fullPym asc";
			LogUtil.d("查询butel联系人:"+sql);
			cursor = db.rawQuery(sql, new String[]{nubenumber});
			break;
			
 		// getCount fills the cursor here only for the log line; the cursor is returned unchanged.
 		case NetPhoneIpProvider.NET_PHONE_NOTICE_LIST:// 动态消息
			cursor = db.query(NoticesTable.TABLENAME, projection, selection, selectionArgs,
					null, null, sortOrder);
			int cnt = cursor.getCount();
			LogUtil.d("NET_PHONE_NOTICE_LIST:" + cnt + "   NET_PHONE_NOTICE_LIST");
			break;
		// appendWhereEscapeString wraps the id in single quotes with embedded quotes doubled, and
		// the builder ANDs the caller's selection onto that condition. Example: an id segment 42
		// with selection isNews=1 filters on the NOTICE_COLUMN_ID column equal to '42' and
		// isNews=1.
		case NetPhoneIpProvider.NET_PHONE_NOTICE_ITEM:// 动态消息
			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();// Constructs a new
			// query with the
			// specified WHERE
			// statement.
			sqb.appendWhere(NoticesTable.NOTICE_COLUMN_ID + "=");
			sqb.appendWhereEscapeString(url.getLastPathSegment());
			sqb.setTables(NoticesTable.TABLENAME);// 表名
			cursor = sqb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
			
		// sum over no matching rows gives NULL, not 0, so newNoticeCnt can be null.
		case NetPhoneIpProvider.COUNT_NEW_NOTICES:
            sql ="select sum(isNews) as newNoticeCnt from t_notices where type in ('2','4','3')";
			cursor = db.rawQuery(sql, null);
			break;
			
		// Returns one page of a thread. The inner query takes the newest rows before the bound,
		// and the outer query turns them back to ascending order. Example:
		// .../QUERY_PAGE_NOTICES/t1/0/20 yields the 20 newest notices of t1, oldest first. Passing
		// the oldest row's send time as the bound on the next call gives the 20 before it.
		case NetPhoneIpProvider.QUERY_PAGE_NOTICES:
			// 分页查询动态消息
			String convstId = url.getPathSegments().get(1);
			String recvTimeBegin = url.getPathSegments().get(2);
			String pageCnt = url.getPathSegments().get(3);
			sql = " select * " +
					"from (select n.*, tm.nickName,tm.phoneNum,tm.nubeNumber,tm.showName,tm.headUrl,tm.gender,tf.sex,tf.headUrl as mheadUrl,tf.name " +
					"from t_notices n" +
					" left join t_nubefriend tf on n.sender=tf.nubeNumber and tf.isMutualTrust in(0,1) and tf.isDeleted=0 " +
					"left join t_multi_chat_users tm on tm.gid = n.threadsId and tm.nubeNumber = n.sender and tm.removed=0 where n.threadsId = ?";
			// Arguments are added in the same order as the ? placeholders appear: thread id, then
			// the optional time bound, then the limit.
			ArrayList<String> pageArgs = new ArrayList<String>();
			pageArgs.add(convstId);
			// "0" means no upper bound, so both the clause and its argument are skipped and the
			// page starts from the newest notice.
			if ( !"0".equals(recvTimeBegin))
			{
				sql+=" and "+NoticesTable.NOTICE_COLUMN_SENDTIME+" < ?";
				pageArgs.add(recvTimeBegin);
			}
			sql+=" order by "+NoticesTable.NOTICE_COLUMN_SENDTIME+" desc ";
			
			 // The page size is bound as a string argument for the LIMIT. The closing parenthesis
			 // ends the subquery opened after select * from.
			 sql+=" limit 0,?)";
			 pageArgs.add(pageCnt);
			 sql += " order by "+NoticesTable.NOTICE_COLUMN_SENDTIME+" asc ";
			 
			LogUtil.d("分页查询动态消息:"+sql);
			cursor = db.rawQuery(sql, pageArgs.toArray(new String[pageArgs.size()]));
			
			int j = cursor.getCount();
			LogUtil.d("NET_PHONE_NOTICE_LIST:" + j + "   QUERY_PAGE_NOTICES");
			break;
			
		// Joins each notice with the sender's visible friend row and with the sender's non-removed
		// member row in the same thread. friend headUrl is renamed mheadUrl so it does not collide
		// with the member headUrl.
		case NetPhoneIpProvider.QUERY_ALL_NOTICES:
			// 查询会话下所有的动态消息
			String convtId = url.getPathSegments().get(1);
			sql = " select n.*, tm.nickName,tm.phoneNum,tm.nubeNumber,tm.showName,tm.headUrl,tm.gender,tf.sex,tf.headUrl as mheadUrl,tf.name " +
					"from t_notices n" +
					" left join t_nubefriend tf on n.sender=tf.nubeNumber and tf.isMutualTrust in(0,1) and tf.isDeleted=0 " +
					"left join t_multi_chat_users tm on tm.gid = n.threadsId and tm.nubeNumber = n.sender and tm.removed=0 where n.threadsId = ?";
			sql+=" order by "+NoticesTable.NOTICE_COLUMN_SENDTIME+" asc ";
			 
			cursor = db.rawQuery(sql, new String[]{convtId});
			
			break;
			
		// Returns the thread's notices whose send time is at or after the second path segment,
		// oldest first; the join shape matches QUERY_ALL_NOTICES.
		case NetPhoneIpProvider.QUERY_COND_NOTICES:
			// 按会话和时间条件查询动态消息
			LogUtil.d("provider NET_PHONE_NOTICE_LIST");
			String conId = url.getPathSegments().get(1);
			String recvTime = url.getPathSegments().get(2);			
			sql = " select n.*, tm.nickName,tm.phoneNum,tm.nubeNumber,tm.showName,tm.headUrl,tm.gender,tf.sex,tf.headUrl as mheadUrl,tf.name " +
					"from t_notices n" +
					" left join t_nubefriend tf on n.sender=tf.nubeNumber and tf.isMutualTrust in(0,1) and tf.isDeleted=0 " +
					"left join t_multi_chat_users tm on tm.gid = n.threadsId and tm.nubeNumber = n.sender and tm.removed=0 where n.threadsId = ? and "+NoticesTable.NOTICE_COLUMN_SENDTIME+" >= ?";
			sql += " order by "+NoticesTable.NOTICE_COLUMN_SENDTIME+" asc ";
			cursor = db.rawQuery(sql, new String[]{conId, recvTime});
			int i = cursor.getCount();
			LogUtil.d("NET_PHONE_NOTICE_LIST:" + i + "   NET_PHONE_NOTICE_LIST");
			break;
			
			

		/*
		 * 新朋友
		 */
		case NetPhoneIpProvider.NET_PHONE_NEWFRIEND_LIST:// 新朋友
			cursor = db.query(NewFriendTable.TABLENAME, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case NetPhoneIpProvider.NET_PHONE_NEWFRIEND_ITEM:// 新朋友
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();// Constructs a new
			// query with the
			// specified WHERE
			// statement.
			qb.appendWhere(NewFriendTable.NEWFRIEND_COLUMN_ID + "=");
			qb.appendWhereEscapeString(url.getLastPathSegment());
			qb.setTables(NewFriendTable.TABLENAME);// 表名
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
			
		// visible != 1 is not true for a NULL visible value, so rows with NULL visible are
		// excluded along with rows where it is 1.
		case NetPhoneIpProvider.GET_UNREAD_NEW_FRIEND:// 未读新朋友
			sql = "select distinct "+NewFriendTable.NEWFRIEND_COLUMN_NUMBER+" from "+NewFriendTable.TABLENAME+" where "+NewFriendTable.NEWFRIEND_COLUMN_ISNEW+" =1 and "+NewFriendTable.NEWFRIEND_COLUMN_VISIBLE+" !=1";
			cursor = db.rawQuery(sql, null);
			LogUtil.d("查询unread新朋友:sql="+sql);
			break;
			/*
			 * 通次
			 */
		case NetPhoneIpProvider.NET_PHONE_ACTIVITY_ITEM:// 通次
			// Passing null as the column list returns every column of t_activity and ignores the
			// caller's projection.
			cursor = db.query("t_activity", null, selection,
					selectionArgs, null, null, sortOrder);
			break;

		case NetPhoneIpProvider.NET_PHONE_NUBEFRIEND:// 佰酷好友表
			cursor = db.query("t_nubefriend", null, selection,
					selectionArgs, null, null, null);
			break;
			/*
			 * 被叫通次
			 */
		case NetPhoneIpProvider.NET_PHONE_CALLRECORDS_LIST:// 被叫通次
			// The left join supplies a display name from the visible friend row: name, else
			// nickName, else the friend's nubeNumber, with the fallback taken only on empty
			// strings. The record's own stored name is kept as savedname. Rows with no matching
			// friend get a NULL name.
			sql = " select t.contactId as contactId,t.nubeNumber as nubeNumber," +
					"t.number as number," +
					"case length(n.name) when 0 then (case length(n.nickName) when 0 then n.number else n.nickName end) else n.name end as name ," +
					"t.callDirection as callDirection ,t.callType as callType ,t.time as time ,t.headUrl as headUrl, " +
					"t.lastTime as lastTime,t.dataType as dataType,t.isNew as isNew ,t.name as savedname from t_callrecords t " +
					" left join (select nubeNumber as number,nickName as nickName, name as name from t_nubefriend  " +
					"where isDeleted = 0 and isMutualTrust in(0,1))n on n.number=t.nubeNumber order by time desc";
			// The SQL is wrapped in parentheses and passed as the table, so the caller's
			// projection, selection and sortOrder apply on top of the joined result.
			cursor = db.query("(" + sql + ")", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case NetPhoneIpProvider.NET_PHONE_CALLRECORDS_ITEM:// 被叫通次
			cursor = db.query("t_callrecords", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
			/*
			 * 名片
			 */
		case NetPhoneIpProvider.QUERY_VCARD_CURSOR:
			// A type below 10 joins the friend on the receiver; anything else joins on the sender.
			// Example: type '4' casts to 4, and 4 < 10, so the name and headUrl come from the
			// receiver's friend row. Only type '4' rows are selected, newest receivedTime first.
			sql = "select n.id as id, n.title as title, n.receivedTime as receivedTime, n.type as type,n.isNews as isNews, n.body as body," +
					"n.createTime as createTime, n.sender as sender,n.receiver as receiver," +
					"case length(f.name) when 0 then (case length(f.nickname) when 0 then f.nubeNumber else f.nickname end) else f.name end as name," +
					"n.status as status, f.headUrl as headUrl, n.receiverNames as receiverNames,n.msgId as msgId, n.extInfo as extInfo, n.failReplyId as failReplyId " +
					"from t_notices n left join t_nubefriend f on case when CAST(n.type AS INT) < 10 then n.receiver = f.nubeNumber else n.sender = f.nubeNumber end " +
					"and f.isDeleted = 0 and f.isMutualTrust in(0,1) where n.type in ('4') order by receivedTime desc";
			LogUtil.d(sql);
			cursor = db.rawQuery(sql, null);
			break;
			/*
			 * 通话记录
			 */
		case NetPhoneIpProvider.QUERY_CONTACT_RECORD:
			String nubeNumber = url.getPathSegments().get(1);
			sql = "select contactId contactId,nubeNumber nubeNumber,name name,callDirection callDirection,time time,callType callType from t_callrecords " +
					" where nubeNumber=? order by callDirection desc ,time desc";
			LogUtil.d("查询联系人通话记录"+sql);
			cursor = db.rawQuery(sql, new String[]{nubeNumber});
			break;
		// A non-empty cursor means the number has at least one call record; only contactId is
		// returned.
		case NetPhoneIpProvider.CHECK_CONTACT_RECORD:
			String nubeNumbers = url.getPathSegments().get(1);
			sql = "select contactId contactId from t_callrecords  where nubeNumber is not null and nubeNumber=?";
			LogUtil.d("查询联系人是否有通话记录"+sql);
			cursor = db.rawQuery(sql, new String[]{nubeNumbers});
			break;
		case NetPhoneIpProvider.CHECK_CONTACT_ISONLINE:
			String nube = url.getPathSegments().get(1);
			sql = "select isOnline isOnline from t_nubefriend  where isMutualTrust in(0,1) and nubeNumber is not null and nubeNumber=?";
			LogUtil.d("查询联系人是否在线"+sql);
			cursor = db.rawQuery(sql, new String[]{nube});
			break;
			/*
			 * 家庭圈号码
			 */
		case NetPhoneIpProvider.QUERY_FAMILY_NUMBER:// 家庭圈
			LogUtil.d("provider query family number");
			cursor = db.query("t_family", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;	
		case NetPhoneIpProvider.QUERY_FAMILY_INFO_BY_NUBENUMBER:// 家庭圈
			cursor = db.query("t_family", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case NetPhoneIpProvider.QUERY_NO_CONTACT_FAMILY_NUMBER:
			sql = "select nubeNumber from t_family where nubeNumber not in (select nubeNumber from t_nubefriend where isMutualTrust in(0,1))";
			LogUtil.d("查询不是联系人的亲情号码sql:"+sql);
			cursor = db.rawQuery(sql, null);
			break;
		// The WHERE tests columns of n, so family numbers with no visible, non-deleted friend row
		// are dropped even though the join is a left join. Rows are ordered by timePoint, newest
		// first.
		case NetPhoneIpProvider.QUERY_FAMILY_NUMBER_AND_NUBE_FRIEND_NAME:
			sql = "select f.nubeNumber as nubeNumber, n.name as name, n.nickname as nickname from t_family f left join t_nubefriend n on f.nubeNumber=n.nubeNumber where n.isMutualTrust in(0,1) and n.isDeleted=0 order by f.timePoint desc ";
			LogUtil.d("查询亲情号码sql:"+sql);
			cursor = db.rawQuery(sql, null);
			break;
		case NetPhoneIpProvider.QUERY_REPLYMSG:// 回复
			LogUtil.d("provider query reply msg");
			cursor = db.query("t_reply_msg", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		// Builds the conversation list. Subquery n2 groups notices per threadsId: sum(isNews) is
		// the unread count, and max picks the latest time, using receivedTime when sendTime equals
		// 1. In SQLite, when max is the only min/max aggregate, the other ungrouped columns such
		// as body, sender and status come from the row holding that max. Each thread is then
		// joined with its group row and its recipient's friend row, with top threads first and
		// newer lastTime next.
		case NETPHONE_THREADS_GETALL:
			LogUtil.d("provider 查询会话消息");
			sql= "select th.id as threadsId,f.name,n2.nickName,n2.phoneNum,n2.nubeNumber,th.lastTime as lastTime,th.recipientIds," +
					"th.type as threadType,n2.noticesId,n2.sender,n2.sendTime," +
					"n2.status,n2.noticeType,n2.body,n2.isNews," +
					"th.extendInfo,f.headUrl ,th.top,tg.headUrl as gHeadUrl,tg.gName " +
					" from t_threads th " +
					"left join (select sum(n1.isNews) as isNews,max((case when n1.sendTime = 1 then " +
					"n1.receivedTime else n1.sendTime end )) as sendTime,n1.id as noticesId,n1.sender,n1.type as noticeType," +
					"n1.status,n1.body,n1.threadsId,f.name,tu.nickName,tu.phoneNum,tu.nubeNumber,f.headUrl " +
					" from t_notices n1 left join (select * from t_nubefriend where isMutualTrust in(0,1) and isDeleted=0) f on n1.receiver=f.nubeNumber or n1.sender=f.nubeNumber  " +
					"left join t_multi_chat_users tu on n1.threadsId=tu.gid and n1.sender=tu.nubeNumber " +
					" group by n1.threadsId) n2 on th.id = n2.threadsId left join t_multi_chat_groups tg on th.id = tg.gid " +
					"left join (select * from t_nubefriend where isMutualTrust in(0,1) and isDeleted=0) f on " +
					"th.recipientIds=f.nubeNumber  order by th.top desc,th.lastTime desc";
	
			
			cursor = db.rawQuery(sql,null);		
			break;
		case NETPHONE_THREADS_LIST:
			LogUtil.d("provider query NETPHONE_THREADS_LIST");
			cursor = db.query(ThreadsTable.TABLENAME, projection, selection,
					selectionArgs, null, null,
					sortOrder);
			break;
		// Filters on the id column equal to the quoted last segment, ANDed with the caller's
		// selection.
		case NETPHONE_THREADS_ITEM:
			LogUtil.d("provider query NETPHONE_THREADS_ITEM");
			SQLiteQueryBuilder tqb = new SQLiteQueryBuilder();// Constructs a new query with the specified WHERE statement.
			tqb.appendWhere("id=");
			tqb.appendWhereEscapeString(url.getLastPathSegment());
			tqb.setTables(ThreadsTable.TABLENAME);// 表名
			cursor = tqb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case DEVICE_LIST:
			LogUtil.d("provider query device list");
			cursor = db.query("t_device", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
			
		case ALARM_LIST:
			cursor = db.query(AlarmTable.TABLENAME, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		
		// Ignores the caller's arguments and lists every device, most recently related first.
		case QUERY_MY_DEVICE_NUMBER_AND_NUBE_FRIEND_NAME:
			sql = "select td.nubeNum as nubeNum, td.headUrl as headUrl, td.nickName as nickName,td.sex as sex,td.status as status from t_device td order by td.relatedTime desc ";
			LogUtil.d("查询我的设备号码sql:"+sql);
			cursor = db.rawQuery(sql, null);
			break;
		/*号码缓存*/
		case NUMBER_CACHE_LIST:
			cursor = db.query(NumberCacheTable.TABLENAME, projection, selection, 
					selectionArgs, null, null, sortOrder);
			break;
		// Same quoted-id pattern as the notice item query, keyed on NUMBERCACHE_COLUMN_ID.
		case NUMBER_CACHE_ITEM:
			SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
			qb1.appendWhere(NumberCacheTable.NUMBERCACHE_COLUMN_ID + "=");
			qb1.appendWhereEscapeString(url.getLastPathSegment());
			qb1.setTables(NumberCacheTable.TABLENAME);// 表名
			cursor = qb1.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		/*
		 * 群组
		 */
		case GROUP_LIST:
			cursor = db.query("t_multi_chat_groups", projection, selection, selectionArgs, null, null,
					sortOrder);
			break;
		case GROUP_MEMBER_LIST:
			cursor = db.query("t_multi_chat_users", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		// Returns at most three non-removed members of the group with their friend names and the
		// group name. The query has no ORDER BY, so which three come back is up to SQLite.
		case GROUP_3_MEMBERS_NAME_BY_GID:
			LogUtil.d("provider 查询群聊名称");
			String gid = url.getLastPathSegment();
			sql = " select tn.name, tm.nickName,tm.phoneNum,tg.gName,tm.nubeNumber from t_multi_chat_users tm " +
					"left join t_nubefriend tn on tm.nubeNumber=tn.nubeNumber  and tn.isMutualTrust in(0,1) and tn.isDeleted=0  " +
					"left join t_multi_chat_groups tg on tm.gid=tg.gid where tm.gid=? and tm.removed='0' " +
							"limit 3 offset 0 ";
			cursor = db.rawQuery(sql,new String[]{gid});
			break;
		// Takes the gid from the second path segment, excludes removed members, and orders by
		// member row id; nf.name is NULL for members who are not visible friends.
		case QUERY_GROUP_MEMBERS:
			sql = "select gm.id,gm.gid,gm.mid,gm.uid,gm.nubeNumber,gm.phoneNum,gm.nickName,gm.groupNick,gm.showName,gm.headUrl,gm.removed,nf.name,gm.gender " +
					" from t_multi_chat_users gm " +
					"left join t_nubefriend nf on gm.nubeNumber=nf.nubeNumber  and nf.isMutualTrust in(0,1) and nf.isDeleted=0  " +
					"where gm.gid=? and  gm.removed=0 order by gm.id asc";
			LogUtil.d("provider 查询未被移出的群的全部成员:"+sql);
			cursor = db.rawQuery(sql, new String[]{url.getPathSegments().get(1)});
			break;
		// The segments are gid, then nubeNumber. The removed flag is not filtered, so a member who
		// has left is still found.
		case QUERY_GROUP_MEMBER_ITEM:
			sql = "select gm.id,gm.gid,gm.mid,gm.uid,gm.nubeNumber,gm.phoneNum,gm.nickName,gm.groupNick," +
					"gm.showName,gm.headUrl,gm.removed,nf.name,gm.gender " +
					" from t_multi_chat_users gm " +
					"left join t_nubefriend nf on gm.nubeNumber=nf.nubeNumber  and nf.isMutualTrust in(0,1) and nf.isDeleted=0  " +
					"where gm.gid=? and  gm.nubeNumber=?";
			LogUtil.d("provider 查询群成员:"+sql);
			cursor = db.rawQuery(sql, new String[]{url.getPathSegments().get(1), url.getPathSegments().get(2)});
			break;
		// count(*) has no alias, so the reader has to take the value by column index 0.
		case QUERY_GROUP_MEMBER_CNT:
			sql = "select count(*) from t_multi_chat_users  where gid=? and  removed=0";
			LogUtil.d("provider 查询群成员个数:"+sql);
			cursor = db.rawQuery(sql, new String[]{url.getPathSegments().get(1)});
			break;
		// The membership row is joined only for the given nubeNumber. Groups that number is not in
		// still appear, with removed NULL, and groups without a thread have a NULL th.id; where
		// 1=1 adds no filter.
		case QUERY_THREAD_GROUPS:
			String nubeNum = url.getPathSegments().get(1);
			sql = "select tg.gid,tg.gName,tg.headUrl,th.id,tm.removed  from t_multi_chat_groups tg " +
					"left join t_threads th  on tg.gid = th.recipientIds " +
					"left join t_multi_chat_users tm  on tg.gid = tm.gid " +
					"and tm.nubeNumber = ? where 1=1";
			LogUtil.d("provider 查询全部有效群聊:"+sql);
			cursor = db.rawQuery(sql, new String[]{nubeNum});
			break;
		/***************************联信号*************************************/	
		case NetPhoneIpProvider.PUBLIC_NO_HISTORY:
			cursor = db.query(PublicNOHistoryTable.TABLENAME, projection, selection, 
					selectionArgs, null, null, sortOrder);
			break;
		case NetPhoneIpProvider.PUBLIC_NO_CACHE:
			cursor = db.query(PublicNOCacheTable.TABLENAME, projection, selection, 
					selectionArgs, null, null, sortOrder);
			break;
		case NetPhoneIpProvider.SEARCH_HIS:
			cursor = db.query("t_search_history", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case NetPhoneIpProvider.MEET_HIS:
			cursor = db.query("t_meet_history", projection, selection,
			selectionArgs, null, null, sortOrder);
			break;
			/*************************联信号**********************************/	
		case COLLECT_TABLE:
			cursor=db.query(CollectionTable.TABLENAME, projection, selection, selectionArgs, null, null, sortOrder);
			break;
			
		// Joins each collection row with the operator's visible friend row for headUrl and names,
		// newest operateTime first.
		case QUERY_ALL_COLLECTION_RECORD:
			sql="select c1.id,c1.operateTime,c1.status,c1.syncStatus,c1.operatorNube,c1.type,c1.body,c1.extInfo,tf.headUrl,tf.name,tf.nickname,tf.number from t_collect c1 left join t_nubefriend tf " +
					"on c1.operatorNube=tf.nubeNumber and tf.isMutualTrust in(0,1) and tf.isDeleted=0 " +
					" order by c1.operateTime desc";
			cursor=db.rawQuery(sql, null);
			break;
			
		default:
			break;
		}
		// Registering the request URI makes this cursor receive notifyChange calls made on that
		// URI, or on descendants of it if the notifier asks for them.
		if (cursor != null)
		{
			cursor.setNotificationUri(getContext().getContentResolver(), url);
		}
		return cursor;
	}

	/**
	 * Inserts by matched code and returns the new row URI, or null when nothing was inserted or
	 * the code has no case here. db.insert reports failure as -1, so rowID > -1 marks success, and
	 * only then is a URI built and notified. Most cases append the row id to a per-table URI from
	 * ProviderConstant; the t_nubefriend and t_activity cases use CONTENT_URI.
	 */
	@Override
	public Uri insert(Uri url, ContentValues initialValues)
	{
		long rowID;
		Uri _uri = null;
		checkProvider();
		switch (uriMatcher.match(url))
		{
		case INSERT_LINKMAN_ITEM:
		case NET_PHONE_NUBEFRIEND:
			LogUtil.d("provider insert friendsTable data item");
			rowID = db.insert("t_nubefriend", null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		
		// Adds a t_nubefriend row on behalf of another caller, unless a visible, non-deleted row
		// with the same nubeNumber already exists. On success it notifies the new row URI and
		// broadcasts SYNC_START_ACTION.
		case INSERT_GALNEFEN_LINKMAN:
			LogUtil.d("provider insert galnefen linkman 第三方插入nube好友");
			String matchSql = "select * from t_nubefriend where nubeNumber = ? and isDeleted=0 and isMutualTrust in(0,1)";
			String matchNube = initialValues.getAsString("nubeNumber");
			Cursor matchCursor =null;
			try {
				matchCursor = db.rawQuery(matchSql,new String[]{matchNube});
				// The break leaves the switch with _uri still null, and the finally block still
				// closes the cursor first.
				if(matchCursor!=null&&matchCursor.getCount()>0){
					LogUtil.d("第三方插入好友，发现nube表中已有该好友nubeNumber="+initialValues.getAsString("nubeNumber"));
					break;
				}
			}catch(Exception e){
				LogUtil.e("第三方插入nube好友时， 根据号码匹配联系人 Exception",e);
			}finally{
				if(matchCursor!=null){
					matchCursor.close();
				}
			}
			
			// Overwrites any caller-supplied contactId, flags and fullPym. Each row gets a fresh
			// contactId from CommonUtil.getUUID, is marked visible (isMutualTrust 1), not deleted,
			// offline and unsynced, and gets a fullPym computed from name, nickname and
			// nubeNumber.
			if(initialValues!=null){
				initialValues.put("contactId",CommonUtil.getUUID());
				initialValues.put("isDeleted",0);
				initialValues.put("isOnline",0);
				initialValues.put("isMutualTrust",1);
				initialValues.put("syncStat",0);
				initialValues.put("userType",0);
				String pym = CommonUtil.getPymByParams(initialValues.getAsString("name"), initialValues.getAsString("nickname"), initialValues.getAsString("nubeNumber"));
				initialValues.put("fullPym",pym);
			}
			
			rowID = db.insert("t_nubefriend", null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
				// Fires only after a successful insert; nothing is broadcast when the number
				// already existed.
				Intent syncIntent = new Intent(BizConstant.SYNC_START_ACTION);
				getContext().sendBroadcast(syncIntent);
			}
			break;
			
		case NET_PHONE_NOTICE_LIST:// 动态
			LogUtil.d("provider insert notices data item");
			rowID = db.insert(NoticesTable.TABLENAME, null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(ProviderConstant.NETPHONE_NOTICE_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case NET_PHONE_NEWFRIEND_LIST:// 新朋友
			rowID = db.insert(NewFriendTable.TABLENAME, null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(ProviderConstant.NETPHONE_NEWFRIEND_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case NET_PHONE_ACTIVITY_ITEM:// 通次
			rowID = db.insert("t_activity", null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case NET_PHONE_CALLRECORDS_LIST:// 被叫通次
			rowID = db.insert("t_callrecords", null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(
						ProviderConstant.NETPHONE_CALLRECORDS_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;

		// Checks t_family for the path's nubeNumber first. An existing row makes the method return
		// null without inserting, so a number gets at most one family row through this path.
		case ADD_FAMILY_NUMBER:
			LogUtil.d("provider insert family number data item");
			String nubeNumber = url.getPathSegments().get(1);
			String sql = "select id id from t_family tf where tf.nubeNumber =?" ;
			LogUtil.d("插入i回家号到family时，先查询此nube号是否已经是i回家号"+sql);
			Cursor cursor = db.rawQuery(sql, new String[]{nubeNumber});
			// The existence result is captured before closing, so the cursor is closed on both the
			// skip and the insert paths.
			boolean familyExists = cursor!=null&&cursor.getCount()>0;
			if(cursor!=null){
				cursor.close();
			}
			if(familyExists){
				LogUtil.d("该nube号已经是i回家号，不再插入family表");
				break;
			}
			rowID = db.insert("t_family", null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(ProviderConstant.NETPHONE_FAMILY_NUMBER_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case ADD_REPLYMSG:
			LogUtil.d("provider insert reply msg data item");
			rowID = db.insert("t_reply_msg", null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(ProviderConstant.NETPHONE_REPLY_MSG_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case NETPHONE_THREADS_LIST:
			LogUtil.d("provider insert threads data item");
			rowID = db.insert(ThreadsTable.TABLENAME, null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(ProviderConstant.NETPHONE_THREADS_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		// Looks up the device by nubeNum. When no row exists, the values are inserted. When one
		// exists, the only change made is from stored status 1 to incoming status 0, which also
		// copies autoDetect, receiveAlerts and houseKeeping. Any other existing combination leaves
		// the row untouched and returns null.
		case DEVICE_LIST:
			LogUtil.d("provider insert device data item");
			String nubeNumberForDevice = initialValues.getAsString("nubeNum");
			String sqlDevice = "select status from t_device where nubeNum =?";
			Cursor cursorDevice = db.rawQuery(sqlDevice, new String[]{String.valueOf(nubeNumberForDevice)});
			if(cursorDevice!=null&&cursorDevice.moveToFirst()){
				int status = cursorDevice.getInt(0);
				if(status == 1&&initialValues.getAsInteger("status") == 0){
					ContentValues val =new ContentValues();
					val.put("status", 0);
					val.put("autoDetect",initialValues.getAsInteger("autoDetect"));
					val.put("receiveAlerts",initialValues.getAsInteger("receiveAlerts"));
					val.put("houseKeeping",initialValues.getAsInteger("houseKeeping"));
					
					int count=db.update("t_device", val, "nubeNum = ? ", new String[]{nubeNumberForDevice});
					if (count > 0)
					{// 成功
						// The URI carries the number of updated rows, not a row id, because no new
						// row was created.
						_uri = ContentUris.withAppendedId(ProviderConstant.NETPHONE_DEVICE_URI, count);
						getContext().getContentResolver().notifyChange(_uri, null);
					}
				}
			} else {
				rowID = db.insert("t_device", null, initialValues);
				if (rowID > -1)
				{// 成功
					_uri = ContentUris.withAppendedId(ProviderConstant.NETPHONE_DEVICE_URI, rowID);
					getContext().getContentResolver().notifyChange(_uri, null);
				}
			}
			cursorDevice.close();
			break;
			
		case ALARM_LIST:
			LogUtil.d("provider insert alarm data item");
			rowID = db.insert(AlarmTable.TABLENAME, null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(ProviderConstant.NETPHONE_ALARM_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
			/*号码缓存*/
		case NUMBER_CACHE_LIST:
			rowID = db.insert(NumberCacheTable.TABLENAME, null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(
						ProviderConstant.NETPHONE_NUMBERCACHE_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
			
		/*******************群聊************************/
		case GROUP_LIST:
			rowID = db.insert("t_multi_chat_groups", null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(
						ProviderConstant.NETPHONE_GROUP_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case GROUP_MEMBER_LIST:
			rowID = db.insert("t_multi_chat_users", null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(
						ProviderConstant.NETPHONE_GROUP_MEMBER_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
			
		/*******************联信号************************/	
		case PUBLIC_NO_HISTORY:
			rowID = db.insert(PublicNOHistoryTable.TABLENAME, null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(
						ProviderConstant.NETPHONE_PUBLIC_NO_HISTORY_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case PUBLIC_NO_CACHE:
			rowID = db.insert(PublicNOCacheTable.TABLENAME, null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(
						ProviderConstant.NETPHONE_PUBLIC_NO_CACHE_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case SEARCH_HIS:
			rowID = db.insert("t_search_history", null, initialValues);
			if (rowID > -1)
			{// 成功
				_uri = ContentUris.withAppendedId(
						ProviderConstant.NETPHONE_SEARCH_HIS_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case MEET_HIS:
				rowID = db.insert("t_meet_history", null, initialValues);
				if (rowID > -1)
				{// 成功
					_uri = ContentUris.withAppendedId(
							ProviderConstant.NETPHONE_MEET_HIS_URI, rowID);
					getContext().getContentResolver().notifyChange(_uri, null);
				}
				break;
				
				/*******************收藏*******************************/
			
			case COLLECT_TABLE:
				rowID = db.insert(CollectionTable.TABLENAME, null, initialValues);
				if (rowID > -1)
				{// 成功
					_uri = ContentUris.withAppendedId(
							ProviderConstant.NETPHONE_COLLECTION_URI, rowID);
					getContext().getContentResolver().notifyChange(_uri, null);
				}
				break;
								
		}

		return _uri;
	}

	/**
	 * Deletes by matched code and returns the row count. count starts at -1, so an unmatched code,
	 * and the branches that use execSQL, return -1. When count is above 0, the method notifies url
	 * at the end; several branches first replace url with a table URI carrying the count, so
	 * observers of that URI hear the change instead of the request URI.
	 */
	@Override
	public int delete(Uri url, String where, String[] whereArgs)
	{
		int count = -1;
		checkProvider();
		switch (uriMatcher.match(url))
		{
		case DELETE_LINKMAN:
		case NET_PHONE_NUBEFRIEND:
			LogUtil.d("provider delete friendsTable data");
			count = db.delete("t_nubefriend", where, whereArgs);
			break;
		case NET_PHONE_NOTICE_LIST:// 动态消息
			LogUtil.d("provider delete notices data list");
			count = db.delete(NoticesTable.TABLENAME, where, whereArgs);
			break;
		// Builds the where as NOTICE_COLUMN_ID = the quoted last segment, then appends AND (caller
		// where) only when a where was given. Example: segment 42 with where isNews=1 gives the id
		// condition '42' AND (isNews=1). whereArgs bind only to placeholders inside the caller's
		// part.
		case NET_PHONE_NOTICE_ITEM:// 动态消息
			LogUtil.d("provider delete notices data item");
			count = db.delete(
					NoticesTable.TABLENAME,
					NoticesTable.NOTICE_COLUMN_ID
							+ "="
							+ DatabaseUtils.sqlEscapeString(url.getLastPathSegment())
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ")" : ""), whereArgs);
			break;
		case NET_PHONE_NEWFRIEND_LIST:// 新朋友
			count = db.delete(NewFriendTable.TABLENAME, where, whereArgs);
			break;
		case NET_PHONE_NEWFRIEND_ITEM:// 新朋友
			count = db.delete(
					NewFriendTable.TABLENAME,
					NewFriendTable.NEWFRIEND_COLUMN_ID
							+ "="
							+ DatabaseUtils.sqlEscapeString(url.getLastPathSegment())
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ")" : ""), whereArgs);
			break;
		case NET_PHONE_CALLRECORDS_LIST:
			count = db.delete("t_callrecords", where, whereArgs);
			break;
		// The item segment here is a nubeNumber, so every call record for that number is deleted
		// in one call.
		case NET_PHONE_CALLRECORDS_ITEM:
			count = db.delete(
					"t_callrecords",
					"nubeNumber"
							+ "="
							+ DatabaseUtils.sqlEscapeString(url.getLastPathSegment())
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ")" : ""), whereArgs);
			break;
			
		// Replacing url makes the closing notifyChange go to NETPHONE_FAMILY_NUMBER_URI with the
		// deleted-row count appended.
		case DELETE_FAMILY_NUMBER:
			LogUtil.d("DELETE_FAMILY_NUMBER");
			count = db.delete("t_family", where, whereArgs);
			if (count > 0)
			{// 成功
				url = ContentUris.withAppendedId(ProviderConstant.NETPHONE_FAMILY_NUMBER_URI, count);
			}
			break;
		case DELETE_REPLYMSG:
			count = db.delete("t_reply_msg", where, whereArgs);
			if (count > 0)
			{// 成功
				url = ContentUris.withAppendedId(ProviderConstant.NETPHONE_REPLY_MSG_URI, count);
			}
			break;
		case NETPHONE_THREADS_LIST:
			LogUtil.d("provider delete threads data list");
			count = db.delete(ThreadsTable.TABLENAME, where, whereArgs);
			break;
		case NETPHONE_THREADS_ITEM:
			LogUtil.d("provider delete threads data item");
			count = db.delete(
					ThreadsTable.TABLENAME,
					"id"
							+ "="
							+ DatabaseUtils.sqlEscapeString(url.getLastPathSegment())
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ")" : ""), whereArgs);
			break;
		case DELETE_LINKMAN_STATUS_ITEM:
			LogUtil.d("provider delete  data");
			count = db.delete("t_nubefriend", where, whereArgs);
			break;
		// Notifies the notice URI with the count appended here, and the request URI again at the
		// end, so observers of either one reload.
		case DELETE_VCARD_MSG:
			LogUtil.d("删除名片的数据:type =  4 or 40");
			count = db.delete(NoticesTable.TABLENAME, where, whereArgs);
			if (count > 0)
			{
				Uri _uri = ContentUris.withAppendedId(ProviderConstant.NETPHONE_NOTICE_URI, count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
			/*
			 * 设备
			 */
		case DEVICE_LIST:
			LogUtil.d("DELETE device");
			count = db.delete("t_device", where, whereArgs);
			if (count > 0)
			{// 成功
				url = ContentUris.withAppendedId(ProviderConstant.NETPHONE_DEVICE_URI, count);
			}
			break;
		case ALARM_LIST:
			count = db.delete(AlarmTable.TABLENAME, where, whereArgs);
			if (count > 0)
			{// 成功
				url = ContentUris.withAppendedId(ProviderConstant.NETPHONE_ALARM_URI, count);
			}
			break;
		// execSQL returns no row count, so count stays -1 and no change is notified for clearing
		// the whole new-friend table.
		case DELETE_NEWFRIEND_TABLE:
			LogUtil.d("provider clear t_newfriend data");
			String sql = " delete from "+NewFriendTable.TABLENAME;
			db.execSQL(sql);
			break;
			/*号码缓存*/
		case NUMBER_CACHE_LIST:
			LogUtil.d("provider delete number cache data list");
			count = db.delete(NumberCacheTable.TABLENAME, where, whereArgs);
			break;
		case NUMBER_CACHE_ITEM:
			LogUtil.d("provider delete number cache data item");
			count = db.delete(
					NumberCacheTable.TABLENAME,
					NumberCacheTable.NUMBERCACHE_COLUMN_ID
							+ "="
							+ DatabaseUtils.sqlEscapeString(url.getLastPathSegment())
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ")" : ""), whereArgs);
			break;
		// Deletes by nubeNumber and status through execSQL, so the method returns -1 and notifies
		// nothing even when rows were removed.
		case DELETE_FRIEND_ITEM:
			String nubeNumbers = url.getPathSegments().get(1);
			String status = url.getPathSegments().get(2);
			String sql7;
			// "-1" is a sentinel that deletes every row for the number except status 5. Any other
			// value deletes only rows whose status equals it.
			if("-1".equals(status)){//删除除了已添加以外的所有数据
				sql7 = "delete from t_newfriend where status <> 5"
						+" and nubeNumber = ?";
				db.execSQL(sql7, new Object[]{nubeNumbers});
			}else{
				sql7 = "delete from t_newfriend where status = ?"
				+" and nubeNumber = ?";
				db.execSQL(sql7, new Object[]{status, nubeNumbers});
			}
			LogUtil.d("sql="+sql7);
			break;
		/*
		 * 群组
		 */	
		case GROUP_LIST:
			count = db.delete("t_multi_chat_groups", where, whereArgs);
			break;
		case GROUP_MEMBER_LIST:
			count = db.delete("t_multi_chat_users", where, whereArgs);
			break;
			/*******************************联信号*********************************/	
		case PUBLIC_NO_HISTORY:
			count = db.delete(PublicNOHistoryTable.TABLENAME, where, whereArgs);
			break;
			
		case PUBLIC_NO_CACHE:
			count = db.delete(PublicNOCacheTable.TABLENAME, where, whereArgs);
			break;
		case SEARCH_HIS:
			count = db.delete("t_search_history", where, whereArgs);
			break;
		case MEET_HIS:
			count = db.delete("t_meet_history", where, whereArgs);
			break;
			
		case COLLECT_TABLE:
			count = db.delete(CollectionTable.TABLENAME, where, whereArgs);
			break;
		}
		if (count > 0)
			getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	/**
	 * Updates by matched code and returns the affected row count, or -1 for an unmatched code. As
	 * in delete, a count above 0 notifies url at the end, and some branches first swap url for a
	 * table URI. Several codes ignore the caller's values and where and run fixed statements.
	 */
	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs)
	{
		int count = -1;
		checkProvider();
		switch (uriMatcher.match(url))
		{
		case UPDATE_SYNC_STATUS:
			LogUtil.d("provider update friendsTable sync status");
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		case UPDATE_LINKMAN_ITEM:
		case NET_PHONE_NUBEFRIEND:
			LogUtil.d("provider update friendsTable data info");
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		case UPDATE_LINKMAN_TIME:
			LogUtil.d("provider update friendsTable time info");
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		case NET_PHONE_NOTICE_LIST:// 动态消息
			LogUtil.d("provider update notices data list");
			count = db.update(NoticesTable.TABLENAME, values, where, whereArgs);
			break;
		case NET_PHONE_NOTICE_ITEM:// 动态消息
			LogUtil.d("provider update notices data item");
			count = db.update(
					NoticesTable.TABLENAME,
					values,
					NoticesTable.NOTICE_COLUMN_ID + "="
							+ DatabaseUtils.sqlEscapeString(url.getLastPathSegment())
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);// 注意条件的and语法
			break;
			// Marks every unread notice of types 2, 4 and 3 as read, using a compiled statement so
			// the number of rows changed comes back as count.
			case UPDATE_NEW_NOTICES_READ:
				LogUtil.d("UPDATE_NEW_NOTICES_READ");
				String sql = "update "+NoticesTable.TABLENAME+" set "+NoticesTable.NOTICE_COLUMN_ISNEW+" = 0 " +
						"where "+NoticesTable.NOTICE_COLUMN_ISNEW+" > 0 and "+NoticesTable.NOTICE_COLUMN_TYPE+" in ('2','4','3')";
				LogUtil.d("UPDATE_NEW_NOTICES_READ:"+sql);
				count = executeUpdate(sql);
				break;
		case NET_PHONE_NEWFRIEND_LIST:// 新朋友
			count = db.update(NewFriendTable.TABLENAME, values, where,
					whereArgs);
			break;
		case NET_PHONE_NEWFRIEND_ITEM:// 新朋友
			count = db.update(
					NewFriendTable.TABLENAME,
					values,
					NewFriendTable.NEWFRIEND_COLUMN_ID + "="
							+ DatabaseUtils.sqlEscapeString(url.getLastPathSegment())
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
			
		// The path carries status, then nubeNumber. Matching new-friend rows are deleted first,
		// with their own notification, and then the caller's values are applied with the caller's
		// where. The returned count covers only the update.
		case UPDATE_FRIEND_ITEM:
			String statues = url.getPathSegments().get(1);
			String nubeNumber = url.getPathSegments().get(2);
			if(db.delete(NewFriendTable.TABLENAME,NewFriendTable.NEWFRIEND_COLUMN_STATUS +" =? and "+NewFriendTable.NEWFRIEND_COLUMN_NUBENUMBER+" = ?", new String[]{statues, nubeNumber})>0){
				getContext().getContentResolver().notifyChange(url, null); 
			}
			count = db.update(NewFriendTable.TABLENAME, values, where,
					whereArgs);
			break;			
		case NET_PHONE_ACTIVITY_ITEM:// 通次
			count = db.update("t_activity", values, where, whereArgs);
			break;
			/*
			 * 被叫通次
			 */
		case NET_PHONE_CALLRECORDS_LIST:// 被叫通次
			count = db.update("t_callrecords", values, where,
					whereArgs);
			break;
		case NET_PHONE_CALLRECORDS_ITEM:// 被叫通次
			count = db.update(
					"t_callrecords",
					values,
					"nubeNumber"
							+ "="
							+ DatabaseUtils.sqlEscapeString(url.getLastPathSegment())
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			/*
			 * 家庭圈号码
			 */
		case UPDATE_FAMILY_NUMBER:// 家庭圈
			count = db.update("t_family", values, where,
					whereArgs);
			if (count > 0)
			{// 成功
				url = ContentUris.withAppendedId(ProviderConstant.NETPHONE_FAMILY_NUMBER_URI, count);
			}
			break;
		// Ignores values and where and sets isNews from 0 to 1 on every family row that still has
		// 0.
		case UPDATE_FAMILY_2_NOTNEW:
			ContentValues content = new ContentValues();  
			content.put("isNews", 1);
			count = db.update("t_family", content, "isNews = ? ", new String[]{"0"});
			break;
		case UPDATE_FAMILY_ISNEW:// 家庭圈
				count = db.update("t_family", values, where,
						whereArgs);
				if (count > 0)
				{// 成功
					url = ContentUris.withAppendedId(ProviderConstant.NETPHONE_FAMILY_NUMBER_URI, count);
				}
				break;
		case NETPHONE_THREADS_LIST:
			LogUtil.d("provider update threads data list");
			count = db.update(ThreadsTable.TABLENAME, values, where, whereArgs);
			break;
		case NETPHONE_THREADS_ITEM:// 会话消息
			LogUtil.d("provider update threads data item");
			count = db.update(
					ThreadsTable.TABLENAME,
					values,
					"id" + "="
							+ DatabaseUtils.sqlEscapeString(url.getLastPathSegment())
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);// 注意条件的and语法
			break;
		case UPDATE_AUTH_STATUS:
			LogUtil.d("provider update friendsTable authStatus info");
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		case UPDATE_LINKMAN_STATUS_ITEM:
			LogUtil.d("provider update friendsTable  auth status");
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		case UPDATE_CONTACT_SORTKEY_INFO:
			LogUtil.d("provider update friendsTable sortkey info");
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		// Shifts the rows between the two positions so the moved row can take the target position.
		// Example: from 5 to 2 raises sortkeys 2, 3 and 4 to 3, 4 and 5; from 2 to 5 lowers 3, 4
		// and 5 to 2, 3 and 4. The moved row itself lies outside either range, so its own sortKey
		// is left for a separate update.
		case UPDATE_MULT_CONTACT_SORTKEY_INFO:
			LogUtil.d("provider update friendsTable mult contact sortkey info");
			String fromId = url.getPathSegments().get(1);
			String toId = url.getPathSegments().get(2);
			String sql1 = "";
			// Both segments must parse as integers, or Integer.valueOf throws
			// NumberFormatException. Because they are ints, placing them directly into the SQL
			// text produces only digits.
			int _fromId = Integer.valueOf(fromId).intValue(); 
			int _toId = Integer.valueOf(toId).intValue(); 
			if(_fromId > _toId){
				sql1 = "update t_nubefriend set sortkey = sortkey + 1 where sortkey >= "+_toId+" And sortkey < "+_fromId+"" ;
			}else{
				sql1 = "update t_nubefriend set sortkey = sortkey - 1 where sortkey > "+_fromId+" And sortkey <= "+_toId+"" ;
			}
		 
			count = executeUpdate(sql1);
			break;
		case UPDATE_ONLINE_STATUS_TIME:
			LogUtil.d("provider update online status");
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		// Ignores values and where and sets isOnline to 0 on every t_nubefriend row; count is the
		// number of rows changed.
		case BATCH_UPDATE_ONLINE_ITEM:
			LogUtil.d("provider batchupdate online status");
			String sql2 = "update t_nubefriend set isOnline=0";
			LogUtil.d("批量更新好友状态"+sql2);
			count = executeUpdate(sql2);
			break;
		case DEVICE_LIST:
			count = db.update("t_device", values, where, whereArgs);
			if (count > 0)
			{// 成功
				url = ContentUris.withAppendedId(ProviderConstant.NETPHONE_DEVICE_URI, count);
			}
			break;
		case DEL_NUBE_CONTACT_BY_ID:
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		case UPDATE_CONTACT_INFO:
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		case ALARM_LIST:
			count = db.update(AlarmTable.TABLENAME, values, where, whereArgs);
			if (count > 0)
			{// 成功
				url = ContentUris.withAppendedId(ProviderConstant.NETPHONE_ALARM_URI, count);
			}
			break;
			/*号码缓存*/
		case NUMBER_CACHE_LIST:
			LogUtil.d("provider update numbercahce data list");
			count = db.update(NumberCacheTable.TABLENAME, values, where, whereArgs);
			break;
			
		case UPDATE_NUBE_FRIEND_INFO:
			LogUtil.d("provider update headinfo and nickName");
			count = db.update("t_nubefriend", values, where, whereArgs);
			break;
		/*******************************群聊**********************************/	
		case GROUP_LIST:
             count = db.update("t_multi_chat_groups", values, where, whereArgs);
             break;
		case GROUP_MEMBER_LIST:
			count = db.update("t_multi_chat_users", values, where, whereArgs);
			break;
		// Upsert keyed on gid and nubeNumber taken from values. An existing member row is updated
		// by its id; otherwise the values are inserted and count is set to 1 without checking the
		// insert result.
		case GROUP_MEMBER_ADD_UPDATE:
			LogUtil.d("插入或更新群聊成员");
			String gid = values.getAsString("gid");
			String nubeNum = values.getAsString("nubeNumber");
			Cursor cursor = db.rawQuery("select id from t_multi_chat_users where gid = ? and nubeNumber = ? ", new String[]{gid,nubeNum});
			if(cursor!=null&&cursor.moveToFirst()){
				count = db.update("t_multi_chat_users", values, "id = ? ", new String[]{cursor.getString(0)});
			}else{
				db.insert("t_multi_chat_users", null, values);
				count = 1;
			}
			// The notification goes to NETPHONE_GROUP_MEMBER_URI instead of the
			// GROUP_MEMBER_ADD_UPDATE URI, so group-member observers reload.
			url = ProviderConstant.NETPHONE_GROUP_MEMBER_URI;
			if(cursor!=null)
				cursor.close();
			 break;
		/*************************联信号*******************************/			
		case PUBLIC_NO_HISTORY:
			count = db.update(PublicNOHistoryTable.TABLENAME, values, where, whereArgs);
			break;
		case PUBLIC_NO_CACHE:
			count = db.update(PublicNOCacheTable.TABLENAME, values, where, whereArgs);
			break;
		case SEARCH_HIS:
			count = db.update("t_search_history", values, where, whereArgs);
			break;
		case MEET_HIS:
			count = db.update("t_meet_history", values, where, whereArgs);
			break;
		case COLLECT_TABLE:
			count = db.update(CollectionTable.TABLENAME, values, where, whereArgs);
			break;
		}
		if (count > 0)
		{
			getContext().getContentResolver().notifyChange(url, null);
		}
		return count;
	}

	/**
	 * Compiles and runs an UPDATE or DELETE and returns the number of rows it changed. The
	 * statement is closed in finally even when execution throws.
	 */
	private int executeUpdate(String sql)
	{
		SQLiteStatement statement = db.compileStatement(sql);
		try
		{
			return statement.executeUpdateDelete();
		} finally
		{
			statement.close();
		}
	}

	/**
	 * Wraps the name in double quotes and doubles any embedded double quote, so it is read as one
	 * SQL identifier. Example: a"b becomes "a""b".
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Runs the whole batch in one transaction on db. super.applyBatch calls this provider's
	 * insert, update and delete for each operation, and those work on the same handle, so the
	 * operations either commit together or not at all.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException
	{
		checkProvider();
		ContentProviderResult[] results;

		// checkProvider has already run, so the transaction opens on the handle that the batch's
		// operations will use.
		db.beginTransaction();
		try
		{
			results = super.applyBatch(operations);
			// Reached only if every operation returned without throwing. If any operation throws,
			// endTransaction in finally runs without this mark and SQLite rolls back all the
			// batch's changes.
			db.setTransactionSuccessful();
			return results;
		} finally
		{
			// 结束本次事务
			db.endTransaction();
		}
	}

}
