/*
 * Implements NetPhoneDao over the app's content provider URIs and the system phone-book Phone
 * table. queryLong and exists carry most reads: queryLong returns a single count value, and exists
 * tests whether any row matches. Friend rows move through isMutualTrust (0/1 visible, 5 hidden
 * local find) and syncStat (0 pending upload, 2 synced). Local edits set syncStat to 0, and
 * downloads write 2. Most methods log and swallow exceptions, but the sync methods declared with
 * throws, and insertLinkman, let them propagate.
 */
package com.valmezo.netphone.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.bean.ContactPo;
import com.valmezo.netphone.bean.NubeFriendPo;
import com.valmezo.netphone.column.NewFriendTable;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetPhoneDaoImpl implements NetPhoneDao {

	/** 已上传（或从服务器下载）的同步状态 */
	private static final int SYNC_STAT_DONE = 2;
	/** 本地通讯录发现、未添加的好友 */
	private static final int MUTUAL_TRUST_LOCAL_FIND = 5;

	/**
	 * Context that supplies the content resolver for every query and update.
	 */
	private Context context;

	public NetPhoneDaoImpl(Context context) {
		this.context = context;
	}

	private ContentResolver resolver() {
		return context.getContentResolver();
	}

	/**
	 * 查询第一行第一列的整数，无结果或异常时为0
	 */
	private long queryLong(Uri uri, String[] projection, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = resolver().query(uri, projection, selection, args, null);
			// Only the first column of the first row is read. An empty cursor, a null cursor and a
			// thrown exception all end at 0, so callers cannot tell a failure from a real zero
			// count.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} catch (Exception e) {
			LogUtil.e("查询数量异常:" + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Returns true when the query returns at least one row. The projection asks only for
	 * contactId, and errors give false.
	 */
	private boolean exists(Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = resolver().query(uri, new String[] { "contactId" }, selection, args, null);
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			LogUtil.e("查询好友异常", e);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public String getFindLinkmanCount() {
		// The count is returned as text, so a failed or empty query gives "0".
		return String.valueOf(queryLong(ProviderConstant.QUERY_FIND_LINKMAN_COUNT_URI, null, null, null));
	}

	@Override
	public int queryOnlineConunt() {
		return (int) queryLong(ProviderConstant.QUERY_ONLINE_COUNT_INFO_URI, null, null, null);
	}

	@Override
	public void batchUpdateOnlineStatus() {
		try {
			// Passes an empty ContentValues, so the columns written are chosen by the provider
			// behind this URI, not here.
			resolver().update(ProviderConstant.BATCH_UPDATE_ONLINE_ITEM_URI, new ContentValues(), null, null);
		} catch (Exception e) {
			LogUtil.e("批量更新离线状态异常", e);
		}
	}

	@Override
	public boolean checkUpAccount(String accountName) {
		// Delegates to isNubeFriend, so an empty account name returns false without a query.
		return isNubeFriend(accountName);
	}

	@Override
	public boolean authAccount(String accountName) {
		ContentValues values = new ContentValues();
		values.put("isMutualTrust", 1);
		values.put("syncStat", 0);
		try {
			// Only rows that are not deleted and are already visible (isMutualTrust 0 or 1) are
			// set to 1 and marked for upload. A hidden row with value 5 does not match, so the
			// method returns false for it.
			return resolver().update(ProviderConstant.UPDATE_AUTH_STATUS_URI, values,
					"nubeNumber=? and isDeleted=0 and isMutualTrust in(0,1)", new String[] { accountName }) > 0;
		} catch (Exception e) {
			LogUtil.e("帐号授权异常", e);
			return false;
		}
	}

	@Override
	public int getAppdataCount() {
		return (int) queryLong(ProviderConstant.QUERY_APP_LINKMAN_COUNT_URI, null, null, null);
	}

	@Override
	public void updateFriendsStatus(Set<String> contactIds, int syncStat) throws Exception {
		ContentValues values = new ContentValues();
		values.put("syncStat", syncStat);
		// Runs one update per id with no batching. An exception stops the loop, so earlier ids
		// keep the new state and later ids do not.
		for (String id : contactIds) {
			resolver().update(ProviderConstant.UPDATE_SYNC_STATUS_URI, values, "contactId=?", new String[] { id });
		}
	}

	@Override
	public Map<String, ContactPo> queryNubeDataList() throws Exception {
		Map<String, ContactPo> map = new HashMap<String, ContactPo>();
		// A null cursor gives an empty map. Other provider exceptions reach the caller.
		Cursor cursor = resolver().query(ProviderConstant.QUERY_NUBE_FRIENDS_LIST_URI, null, null, null, null);
		if (cursor == null) {
			return map;
		}
		try {
			while (cursor.moveToNext()) {
				ContactPo po = new ContactPo();
				po.setContactId(getString(cursor, "contactId"));
				po.setName(getString(cursor, "name"));
				po.setNickname(getString(cursor, "nickname"));
				po.setFirstName(getString(cursor, "firstName"));
				po.setLastName(getString(cursor, "lastName"));
				po.setTimestamp(cursor.getLong(cursor.getColumnIndex("lastTime")));
				po.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
				po.setPym(getString(cursor, "pym"));
				po.setNumber(getString(cursor, "number"));
				po.setNubeNumber(getString(cursor, "nubeNumber"));
				po.setIsMutualTrust(cursor.getInt(cursor.getColumnIndex("isMutualTrust")));
				po.setContactUserId(getString(cursor, "contactUserId"));
				po.setHeadUrl(getString(cursor, "headUrl"));
				po.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
				po.setSex(getString(cursor, "sex"));
				po.setReserveStr1(getString(cursor, "reserveStr1"));
				// The map is keyed by contactId, so if two rows share an id, only the later row is
				// kept.
				map.put(po.getContactId(), po);
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	@Override
	public long getUploadCount(String tableName) throws Exception {
		// The table name is appended as a path segment, and the provider interprets it. Errors
		// give 0 because queryLong catches them.
		return queryLong(Uri.withAppendedPath(ProviderConstant.UPLOAD_GET_COUNT_URI, tableName), null, null, null);
	}

	@Override
	public void updateDownloadData(List<ContactPo> contacts) throws Exception {
		for (ContactPo po : contacts) {
			ContentValues values = new ContentValues();
			values.put("contactId", po.getContactId());
			values.put("name", po.getName());
			values.put("nickname", po.getNickname());
			values.put("firstName", po.getFirstName());
			values.put("lastName", po.getLastName());
			values.put("lastTime", po.getTimestamp());
			values.put("isDeleted", po.getIsDeleted());
			values.put("pym", po.getPym());
			values.put("fullPym", CommonUtil.getPymByParams(po.getName(), po.getNickname(), po.getNubeNumber()));
			values.put("number", po.getNumber());
			values.put("nubeNumber", po.getNubeNumber());
			values.put("isMutualTrust", po.getIsMutualTrust());
			values.put("contactUserId", po.getContactUserId());
			values.put("headUrl", po.getHeadUrl());
			values.put("userType", po.getUserType());
			values.put("sex", po.getSex());
			values.put("reserveStr1", po.getReserveStr1());
			// Downloaded rows are stored as synced, so queryNubeDataList-style upload scans that
			// look for syncStat 0 do not pick them up.
			values.put("syncStat", SYNC_STAT_DONE);
			String[] args = new String[] { po.getContactId() };
			// Each contact takes one of three paths. A row with the same contactId is overwritten.
			// Otherwise, a local row with the same nube number and no server time (lastTime null
			// or 0) is rewritten, contactId included. Otherwise a new row is inserted. Example: a
			// friend added offline has nube number N and lastTime 0, and the server sends
			// contactId X for N. No row has id X, the second update matches the local row and
			// gives it id X, and no duplicate row appears. An empty nube number skips straight to
			// the insert.
			if (exists(ProviderConstant.QUERY_LINKMAN_ID_URI, "contactId=?", args)) {
				resolver().update(ProviderConstant.UPDATE_LINKMAN_ITEM_URI, values, "contactId=?", args);
			} else if (TextUtils.isEmpty(po.getNubeNumber()) || resolver().update(ProviderConstant.UPDATE_LINKMAN_ITEM_URI,
					values, "nubeNumber=? and ifnull(lastTime,0)=0", new String[] { po.getNubeNumber() }) == 0) {
				// 服务器尚未有时间戳的同号码本地好友由下载数据接管，否则新增
				resolver().insert(ProviderConstant.INSERT_LINKMAN_ITEM_URI, values);
			}
		}
	}

	@Override
	public void batchUpdateTimestemp(Map<String, String> idMap, Map<String, Integer> deleteMap) throws Exception {
		// For each contact id, the server timestamp from idMap and the deletion flag for the same
		// id in deleteMap are written to that row.
		for (Map.Entry<String, String> entry : idMap.entrySet()) {
			ContentValues values = new ContentValues();
			values.put("lastTime", entry.getValue());
			values.put("isDeleted", deleteMap.get(entry.getKey()));
			resolver().update(ProviderConstant.UPDATE_LINKMAN_TIME_URI, values, "contactId=?",
					new String[] { entry.getKey() });
		}
	}

	@Override
	public String getMaxTimestamp(String tableName) throws Exception {
		// Gives "0" when there are no rows or when the query fails.
		return String.valueOf(queryLong(Uri.withAppendedPath(ProviderConstant.GET_MAX_TIMESTAMP_URI, tableName), null, null, null));
	}

	@Override
	public List<String> queryAppNumber() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = resolver().query(ProviderConstant.QUERY_APP_LINKMAN_NUMBER_URI, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String number = getString(cursor, "number");
				String nube = getString(cursor, "nubeNumber");
				// Phone number and nube number are added as separate entries and empty values are
				// skipped. One row can therefore add zero, one or two entries, and the list may
				// hold repeats.
				if (!TextUtils.isEmpty(number)) {
					list.add(number);
				}
				if (!TextUtils.isEmpty(nube)) {
					list.add(nube);
				}
			}
		} catch (Exception e) {
			LogUtil.e("查询好友号码异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public Cursor queryLocalNumberFilterAppNumber() {
		try {
			// Returns the open cursor, which the caller must close, or null on error. Only rows
			// with a null number are excluded; no comparison with friend numbers happens here.
			return resolver().query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID, Phone.NUMBER },
					Phone.NUMBER + " is not null", null, null);
		} catch (Exception e) {
			LogUtil.e("查询手机通讯录异常", e);
			return null;
		}
	}

	@Override
	public boolean importLocalContactToApp(Map<String, NubeFriendPo> friendMap, boolean isNewFriend) {
		// All inserts are collected and applied in one applyBatch call at the end.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Map.Entry<String, NubeFriendPo> entry : friendMap.entrySet()) {
			NubeFriendPo po = entry.getValue();
			ContentValues values = new ContentValues();
			// Each imported record gets a fresh UUID as contactId. The phone-book contact id,
			// which is the map key, goes into sourcesId.
			values.put("contactId", CommonUtil.getUUID());
			values.put("sourcesId", entry.getKey());
			values.put("number", po.getNumber());
			values.put("nubeNumber", po.getNubeNumber());
			values.put("name", po.getName());
			values.put("nickname", po.getNickname());
			values.put("headUrl", po.getHeadUrl());
			values.put("sex", po.getSex());
			values.put("contactUserId", po.getUid());
			values.put("fullPym", CommonUtil.getPymByParams(po.getName(), po.getNickname(), po.getNubeNumber()));
			// The value 5 keeps the record hidden from visible-friend queries, and syncStat 0
			// marks it for upload.
			values.put("isMutualTrust", MUTUAL_TRUST_LOCAL_FIND);
			values.put("isDeleted", 0);
			values.put("syncStat", 0);
			ops.add(ContentProviderOperation.newInsert(ProviderConstant.INSERT_LINKMAN_ITEM_URI).withValues(values).build());
			// When isNewFriend is true, each contact also gets a new-friend row with status 5, the
			// new flag 1 and the visible flag 0, stamped with the current time.
			if (isNewFriend) {
				ContentValues friend = new ContentValues();
				friend.put(NewFriendTable.NEWFRIEND_COLUMN_NUBENUMBER, po.getNubeNumber());
				friend.put(NewFriendTable.NEWFRIEND_COLUMN_NUMBER, po.getNumber());
				friend.put("name", po.getName());
				friend.put("nickname", po.getNickname());
				friend.put("headUrl", po.getHeadUrl());
				friend.put("sex", po.getSex());
				friend.put(NewFriendTable.NEWFRIEND_COLUMN_STATUS, MUTUAL_TRUST_LOCAL_FIND);
				friend.put(NewFriendTable.NEWFRIEND_COLUMN_ISNEW, 1);
				friend.put(NewFriendTable.NEWFRIEND_COLUMN_VISIBLE, 0);
				friend.put("time", System.currentTimeMillis());
				ops.add(ContentProviderOperation.newInsert(ProviderConstant.NETPHONE_NEWFRIEND_URI).withValues(friend).build());
			}
		}
		try {
			// Returns true once applyBatch returns and false if it throws. An empty map applies an
			// empty batch and returns true.
			resolver().applyBatch(ProviderConstant.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			LogUtil.e("导入本地发现好友异常", e);
			return false;
		}
	}

	@Override
	public List<String> checkUpOnlineLinkman(List<String> numbers) {
		// Loads every nube number returned by the visible-friend URI into a set, then keeps the
		// input numbers found in that set, in input order. If that query fails, the set stays
		// empty and the result is empty.
		Set<String> friends = new HashSet<String>();
		Cursor cursor = null;
		try {
			cursor = resolver().query(ProviderConstant.QUERY_VISIBLE_NUBE_FRIEND_INFO_URI, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				friends.add(getString(cursor, "nubeNumber"));
			}
		} catch (Exception e) {
			LogUtil.e("查询好友异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ArrayList<String> result = new ArrayList<String>();
		for (String number : numbers) {
			if (friends.contains(number)) {
				result.add(number);
			}
		}
		return result;
	}

	@Override
	public boolean updateOnlineByPhone(List<Map<String, String>> list) {
		try {
			for (Map<String, String> map : list) {
				ContentValues values = new ContentValues();
				// Only the exact string "1" counts as online; any other or missing status writes
				// 0. The "phone" entry is matched against the nubeNumber column.
				values.put("isOnline", "1".equals(map.get("status")) ? 1 : 0);
				values.put("extraInfo", map.get("extra"));
				resolver().update(ProviderConstant.UPDATE_ONLINE_STATUS_TIME_URI, values, "nubeNumber=?",
						new String[] { map.get("phone") });
			}
			// Returns true only after every update ran. An exception partway through leaves the
			// earlier updates applied and returns false.
			return true;
		} catch (Exception e) {
			LogUtil.e("更新在线状态异常", e);
			return false;
		}
	}

	@Override
	public boolean getNubeFriend(String nubeNumber, String isMutualTrust, String otherMutualTrust) {
		// Both extra values are bound into the IN list, so rows with isMutualTrust 0, 1 or either
		// given value match. Deleted rows are not excluded here.
		return exists(ProviderConstant.MATCH_CONTACT_BYNUBENUMBER_ITEM_URI,
				"nubeNumber=? and isMutualTrust in(0,1,?,?)", new String[] { nubeNumber, isMutualTrust, otherMutualTrust });
	}

	@Override
	public void updateNubeNumberStatus(String nubeNumber) {
		ContentValues values = new ContentValues();
		values.put("isMutualTrust", 1);
		values.put("isDeleted", 0);
		values.put("syncStat", 0);
		try {
			// Applies to every row with this nube number, including hidden (5) and deleted ones,
			// and makes each a visible, undeleted friend pending upload.
			resolver().update(ProviderConstant.UPDATE_LINKMAN_STATUS_ITEM_URI, values, "nubeNumber=?",
					new String[] { nubeNumber });
		} catch (Exception e) {
			LogUtil.e("更新好友状态异常", e);
		}
	}

	@Override
	public void insertLinkman(ContactFriendPo po) {
		ContentValues values = new ContentValues();
		// Keeps the caller's contactId when one is set, otherwise generates a UUID.
		values.put("contactId", TextUtils.isEmpty(po.getContactId()) ? CommonUtil.getUUID() : po.getContactId());
		values.put("name", po.getName());
		values.put("nickname", po.getNickname());
		values.put("number", po.getNumber());
		values.put("nubeNumber", po.getNubeNumber());
		values.put("headUrl", po.getHeadUrl());
		values.put("sex", po.getSex());
		values.put("contactUserId", po.getUid());
		values.put("fullPym", CommonUtil.getPymByParams(po.getName(), po.getNickname(), po.getNubeNumber()));
		values.put("isMutualTrust", 1);
		values.put("isDeleted", 0);
		values.put("isOnline", 0);
		values.put("userType", 0);
		values.put("syncStat", 0);
		// Unlike most methods here, this insert has no catch, so provider errors reach the caller.
		resolver().insert(ProviderConstant.INSERT_LINKMAN_ITEM_URI, values);
	}

	@Override
	public boolean isNubeFriend(String nubeNumber) {
		if (TextUtils.isEmpty(nubeNumber)) {
			return false;
		}
		// The nube number is sent as a path segment, and the matching rule is applied by the
		// provider.
		return exists(Uri.withAppendedPath(ProviderConstant.QUERY_LINKMAN_BY_NUBENUMBER_URI, nubeNumber), null, null);
	}

	@Override
	public ContactFriendPo queryFriendInfoByNube(String nubeNumber) {
		Cursor cursor = null;
		try {
			cursor = resolver().query(Uri.withAppendedPath(ProviderConstant.QUERY_LINKMAN_BY_NUBENUMBER_URI, nubeNumber),
					null, null, null, null);
			// Only the first row is used. Fields not read here are left at their bean defaults,
			// and null is returned when nothing matches or the query fails.
			if (cursor != null && cursor.moveToFirst()) {
				ContactFriendPo po = new ContactFriendPo();
				po.setContactId(getString(cursor, "contactId"));
				po.setName(getString(cursor, "name"));
				po.setNickname(getString(cursor, "nickname"));
				po.setNumber(getString(cursor, "number"));
				po.setNubeNumber(getString(cursor, "nubeNumber"));
				po.setHeadUrl(getString(cursor, "headUrl"));
				po.setSex(getString(cursor, "sex"));
				po.setUid(getString(cursor, "contactUserId"));
				return po;
			}
		} catch (Exception e) {
			LogUtil.e("查询好友信息异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public HashMap<String, ContactFriendPo> getLocationLinkmanDataHashMap() {
		HashMap<String, ContactFriendPo> map = new HashMap<String, ContactFriendPo>();
		Cursor cursor = null;
		try {
			cursor = resolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME }, Phone.NUMBER + " is not null", null, null);
			while (cursor != null && cursor.moveToNext()) {
				ContactFriendPo po = new ContactFriendPo();
				po.setContactId(cursor.getString(0));
				// Numbers are normalized by simpleFormatMoPhone before they are used as keys, so
				// two contacts with the same normalized number leave only the later one in the
				// map.
				po.setNumber(CommonUtil.simpleFormatMoPhone(cursor.getString(1)));
				po.setName(cursor.getString(2));
				map.put(po.getNumber(), po);
			}
		} catch (Exception e) {
			LogUtil.e("查询手机通讯录异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	@Override
	public void upDateNubeContactNameById(String contactId, String name, int syncStat) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("syncStat", syncStat);
		Cursor cursor = null;
		try {
			cursor = resolver().query(Uri.withAppendedPath(ProviderConstant.QUERY_LINKMAN_ITEM_URI, contactId),
					null, null, null, null);
			// The existing row is read only to rebuild fullPym from the new name and the stored
			// nickname and nube number. If no row is found, the update still runs without fullPym.
			if (cursor != null && cursor.moveToFirst()) {
				values.put("fullPym", CommonUtil.getPymByParams(name, getString(cursor, "nickname"),
						getString(cursor, "nubeNumber")));
			}
			resolver().update(ProviderConstant.UPDATE_CONTACT_INFO_URI, values, "contactId=?", new String[] { contactId });
		} catch (Exception e) {
			LogUtil.e("修改好友备注名异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void upDateNubeContactUserTypeById(String contactId, int userType) {
		ContentValues values = new ContentValues();
		values.put("userType", userType);
		// Changing the star marks the record for upload by resetting syncStat to 0.
		values.put("syncStat", 0);
		try {
			resolver().update(ProviderConstant.UPDATE_CONTACT_INFO_URI, values, "contactId=?", new String[] { contactId });
		} catch (Exception e) {
			LogUtil.e("设置星标好友异常", e);
		}
	}

	@Override
	public String getUserTypeByNumber(String contactId) {
		Cursor cursor = null;
		try {
			cursor = resolver().query(ProviderConstant.QUERY_LINKMAN_ID_URI, new String[] { "userType" },
					"contactId=?", new String[] { contactId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtil.e("查询星标异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// An empty string means no row or a failed query.
		return "";
	}

	@Override
	public void deleteNubeContactById(String contactId) {
		ContentValues values = new ContentValues();
		// Logical delete: the row stays, with isDeleted set to 1 and syncStat set to 0, so the
		// deletion is picked up for upload.
		values.put("isDeleted", 1);
		values.put("syncStat", 0);
		try {
			resolver().update(ProviderConstant.DEL_NUBE_CONTACT_BY_ID_URI, values, "contactId=?", new String[] { contactId });
		} catch (Exception e) {
			LogUtil.e("删除好友异常", e);
		}
	}

	@Override
	public boolean matchContactBynubenumber(String nubeNumber) {
		// A stricter form of getNubeFriend that excludes deleted rows and hidden rows with value
		// 5.
		return exists(ProviderConstant.MATCH_CONTACT_BYNUBENUMBER_ITEM_URI,
				"nubeNumber=? and isDeleted=0 and isMutualTrust in(0,1)", new String[] { nubeNumber });
	}

	@Override
	public void deleteLinkman(String nubeNumber) {
		try {
			// Physically removes only the hidden local-find rows (5) for this nube number; visible
			// friend rows are not touched.
			resolver().delete(ProviderConstant.DELETE_LINKMAN_URI, "nubeNumber=? and isMutualTrust=?",
					new String[] { nubeNumber, String.valueOf(MUTUAL_TRUST_LOCAL_FIND) });
		} catch (Exception e) {
			LogUtil.e("删除隐藏好友异常", e);
		}
	}

	@Override
	public ContactFriendPo getLocationLinkmanDataByMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return null;
		}
		// Rebuilds the whole phone-book map on each call. A lookup hits only when mobile equals
		// the normalized key produced by simpleFormatMoPhone.
		return getLocationLinkmanDataHashMap().get(mobile);
	}

	/**
	 * A missing column (index -1) and an SQL null both become "", so callers of this helper never
	 * receive null.
	 */
	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		String value = index < 0 ? null : cursor.getString(index);
		return value == null ? "" : value;
	}
}
