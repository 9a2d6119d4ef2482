/*
 * Exercises the app's DAO classes and content-provider URIs against a Robolectric database, with
 * one test per group of tables. The groups are contacts with their upload and online state, found
 * friends, notices, call records, alarms, meeting history, devices and family numbers, the
 * public-number cache and histories, promotions, and collection records. Before every test, setUp
 * writes one number under both login preference keys. Several tests mix DAO calls with raw
 * ContentResolver inserts, updates and queries on the same tables, so each path must see rows
 * written by the other.
 */
package com.valmezo.netphone.dao;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.netphone.bean.ActivityBean;
import com.valmezo.netphone.bean.AlarmBean;
import com.valmezo.netphone.bean.CallRecordBean;
import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.bean.ContactPo;
import com.valmezo.netphone.bean.DeviceBean;
import com.valmezo.netphone.bean.GalnefenMeetingExInfo;
import com.valmezo.netphone.bean.MeetHisBean;
import com.valmezo.netphone.bean.NubeFriendPo;
import com.valmezo.netphone.bean.PublicNOCacheBean;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.preference.DaoPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import com.valmezo.qnbutel.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();
	/**
	 * Application context shared by every DAO and by the ContentResolver calls.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// The number before login and the logged-in number are set to the same value, so a DAO
		// reading either key sees one account.
		DaoPreference.getInstance(ctx).setKeyValue(DaoPreference.PrefType.BEFORE_LOGIN_NUMBER, "10000001");
		DaoPreference.getInstance(ctx).setKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "10000001");
	}

	/**
	 * The nickname is built from the nube number, e.g. "nick20000002" for "20000002"; the contact
	 * name is left unset.
	 */
	private ContactFriendPo friend(String nube, String mobile) {
		ContactFriendPo po = new ContactFriendPo();
		po.setNubeNumber(nube);
		po.setNumber(mobile);
		po.setNickname("nick" + nube);
		return po;
	}

	@Test
	public void contactAddRenameStarLookUpDelete() throws Exception {
		NetPhoneDao dao = new NetPhoneDaoImpl(ctx);
		dao.insertLinkman(friend("20000002", "13800000002"));
		dao.insertLinkman(friend("20000003", "13800000003"));
		assertTrue(dao.isNubeFriend("20000002"));
		assertFalse(dao.isNubeFriend("20000009"));
		ContactFriendPo po = dao.queryFriendInfoByNube("20000002");
		assertEquals("13800000002", po.getNumber());
		// getFindLinkmanCount returns a String while getAppdataCount returns an int; both must
		// count the two contacts just inserted.
		assertEquals("2", dao.getFindLinkmanCount());
		assertEquals(2, dao.getAppdataCount());
		dao.upDateNubeContactNameById(po.getContactId(), "Wang", 0);
		assertEquals("Wang", dao.queryFriendInfoByNube("20000002").getName());
		// getUserTypeByNumber is passed the contact id here, the same key the update used.
		dao.upDateNubeContactUserTypeById(po.getContactId(), 1);
		assertEquals("1", dao.getUserTypeByNumber(po.getContactId()));
		// both wait for upload; mark one uploaded
		assertEquals(2, dao.getUploadCount("t_nubefriend"));
		// Status 2 is applied only to the given contact id, so the other contact is the single one
		// left in the pending list.
		dao.updateFriendsStatus(new HashSet<String>(Arrays.asList(po.getContactId())), 2);
		assertEquals(1, dao.queryNubeDataList().size());
		// The delete is soft: the contact stops counting as a friend but shows up in
		// queryNubeDataList again, keyed by its contact id, with isDeleted 1.
		dao.deleteNubeContactById(po.getContactId());
		assertFalse(dao.isNubeFriend("20000002"));
		assertTrue(dao.queryNubeDataList().get(po.getContactId()).getIsDeleted() == 1);
		// writes through the table URI
		ContentValues v = new ContentValues();
		v.put("nickname", "viaTable");
		// Writing through NETPHONE_URI with the table name appended must report one changed row,
		// and the DAO must then read the new nickname.
		assertEquals(1, ctx.getContentResolver().update(Uri.withAppendedPath(ProviderConstant.NETPHONE_URI, "t_nubefriend"), v, "nubeNumber=?", new String[]{"20000003"}));
		assertEquals("viaTable", dao.queryFriendInfoByNube("20000003").getNickname());
	}

	@Test
	public void onlineStatusAndSync() throws Exception {
		NetPhoneDao dao = new NetPhoneDaoImpl(ctx);
		dao.insertLinkman(friend("20000002", "13800000002"));
		Map<String, String> m = new HashMap<String, String>();
		// One online entry for the contact, keyed by "phone"; status "1" is what makes it count as
		// online below.
		m.put("phone", "20000002"); m.put("status", "1"); m.put("extra", "{}");
		assertTrue(dao.updateOnlineByPhone(Collections.singletonList(m)));
		assertEquals(1, dao.queryOnlineConunt());
		// Only the given numbers that are online contacts come back, so the unknown number is
		// dropped.
		assertEquals(Arrays.asList("20000002"), dao.checkUpOnlineLinkman(Arrays.asList("20000002", "29999999")));
		// Resetting must bring the online count from 1 back to 0.
		dao.batchUpdateOnlineStatus();
		assertEquals(0, dao.queryOnlineConunt());
		ContactPo c = new ContactPo();
		c.setContactId("cid-1"); c.setNubeNumber("20000005"); c.setTimestamp(777); c.setIsMutualTrust(1);
		// A downloaded contact with mutual trust set must count as a friend, and its timestamp 777
		// becomes the table's maximum, returned as a String.
		dao.updateDownloadData(Collections.singletonList(c));
		assertTrue(dao.isNubeFriend("20000005"));
		assertEquals("777", dao.getMaxTimestamp("t_nubefriend"));
		Map<String, String> ids = new HashMap<String, String>(); ids.put("cid-1", "888");
		Map<String, Integer> del = new HashMap<String, Integer>(); del.put("cid-1", 0);
		// Both maps are keyed by contact id; the new timestamp 888 replaces 777 as the maximum,
		// which shows the row itself was updated, with a deleted value of 0.
		dao.batchUpdateTimestemp(ids, del);
		assertEquals("888", dao.getMaxTimestamp("t_nubefriend"));
	}

	@Test
	public void localFoundFriendAndNewFriendRecords() {
		NetPhoneDao dao = new NetPhoneDaoImpl(ctx);
		NewFriendDao nf = new NewFriendDao(ctx);
		NubeFriendPo p = new NubeFriendPo();
		p.setNubeNumber("30000003"); p.setNumber("13900000003");
		Map<String, NubeFriendPo> map = new HashMap<String, NubeFriendPo>();
		map.put("77", p);
		// Importing with the flag true must add the mobile number to the app's numbers and a
		// new-friend record with status 5, without making the contact a nube friend.
		assertTrue(dao.importLocalContactToApp(map, true));
		assertFalse(dao.isNubeFriend("30000003"));
		assertTrue(dao.queryAppNumber().contains("13900000003"));
		assertEquals(5, nf.getNewFriendByNubeNumber("30000003").getStatus());
		// A delete by number with status "-1" must return false.
		assertFalse(nf.deleteFriendStatusByNumber("30000003", "-1"));
		// Both status arguments are "5", the status the import gave the record.
		assertTrue(dao.getNubeFriend("30000003", "5", "5"));
		dao.updateNubeNumberStatus("30000003");
		assertTrue(dao.matchContactBynubenumber("30000003"));
		// Deleting by nube number must clear the new-friend record, so the lookup afterwards
		// returns null.
		nf.deleteNewFriendByNubenumber("30000003");
		assertNull(nf.getNewFriendByNubeNumber("30000003"));
	}

	@Test
	public void noticesSentAndUnread() throws Exception {
		NoticesDao dao = new NoticesDao(ctx);
		GalnefenMeetingExInfo info = new GalnefenMeetingExInfo();
		info.setInviterId("10000001");
		info.setMeetingRoom("88888888");
		info.setShowMeeting(true);
		// The notice has no files, type 11 and the meeting info attached; the returned id is used
		// to read back its row.
		String id = dao.createSendFileNotice("10000001", "20000002", null, "会议邀请", 11, "", "", info);
		assertNotNull(id);
		// The second identical send must create its own row in the same thread, which is why the
		// thread query below counts two.
		String id2 = dao.createSendFileNotice("10000001", "20000002", null, "会议邀请", 11, "", "", info);
		Cursor c = ctx.getContentResolver().query(ProviderConstant.NETPHONE_NOTICE_URI, new String[]{"extInfo", "threadsId"}, "id=?", new String[]{id}, null);
		assertTrue(c.moveToFirst());
		// extInfo holds the meeting info as JSON, so its meetingRoom field reads back as set.
		assertEquals("88888888", new JSONObject(c.getString(0)).getString("meetingRoom"));
		String thread = c.getString(1);
		c.close();
		c = ctx.getContentResolver().query(Uri.withAppendedPath(ProviderConstant.NETPHONE_URI, "QUERY_ALL_NOTICES/" + thread), null, null, null, null);
		assertEquals(2, c.getCount());
		c.close();
		// The two sent notices must not count as new, while the row inserted next with isNews 1
		// must.
		assertEquals(0, dao.getNewNoticeCount());
		ContentValues v = new ContentValues();
		v.put("id", "in-1"); v.put("type", "2"); v.put("isNews", 1); v.put("sender", "20000002");
		ctx.getContentResolver().insert(ProviderConstant.NETPHONE_NOTICE_URI, v);
		assertEquals(1, dao.getNewNoticeCount());
		// After all three inserts, the thread listing must hold a single row.
		c = ctx.getContentResolver().query(Uri.withAppendedPath(ProviderConstant.NETPHONE_URI, "NETPHONE_THREADS_GETALL"), null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void callRecordsOfOneNumber() {
		CallRecordsDao dao = new CallRecordsDao(ctx);
		CallRecordBean a = new CallRecordBean();
		a.setNubeNumber("20000002"); a.setNumber("20000002"); a.setCallTime(1000); a.setIsNew(1);
		CallRecordBean b = new CallRecordBean();
		b.setNubeNumber("20000003"); b.setNumber("139"); b.setCallTime(2000); b.setIsNew(0);
		// insertNewRecords must return a non-null result for each stored record.
		assertNotNull(dao.insertNewRecords(a));
		assertNotNull(dao.insertNewRecords(b));
		assertEquals("20000002", dao.getRecordByNubeNumber("20000002").getNubeNumber());
		assertEquals(2, dao.getAllRecordsBean().size());
		// The record with the later call time (2000) must come first.
		assertEquals("20000003", dao.getAllRecordsBean().get(0).getNubeNumber());
		// Only record a was stored with isNew 1, so the missed count is 1.
		assertEquals(1, dao.getNewMissRecordCount());
		assertEquals(Arrays.asList("20000002"), dao.getOldRecordNumberFast());
		// Deletion matches the nube number together with the call time passed as a String, so
		// exactly one row goes.
		assertEquals(1, dao.deleteRecordByNubeNumAndTime("20000003", "2000"));
	}

	@Test
	public void alarmsOfOneDevice() {
		AlarmMsgDao dao = new AlarmMsgDao(ctx);
		// Two alarms come from one device and one from another, so the per-device checks below
		// expect 2.
		for (String[] s : new String[][]{{"a1", "40000001"}, {"a2", "40000001"}, {"a3", "40000002"}}) {
			AlarmBean b = new AlarmBean();
			b.setId(s[0]); b.setSender(s[1]); b.setReceivedTime(System.currentTimeMillis()); b.setType(1);
			assertTrue(dao.insertAlarmMsg(b));
		}
		Cursor c = dao.getAllAlertInfoByDeveiceNube("40000001");
		assertEquals(2, c.getCount());
		c.close();
		assertEquals(2, dao.queryAlarmNumber("40000001"));
		// updateIsNewStatus returns the number of that device's rows it changed; afterwards only
		// the other device's alarm still counts as new.
		assertEquals(2, dao.updateIsNewStatus("40000001"));
		assertEquals(1, dao.getNewAlarmCount());
		// Deleting the device's alarms must leave the other device's alarm a3 in place.
		assertEquals(2, dao.deleteAllAlertMsg("40000001"));
		assertTrue(dao.existAlarmById("a3"));
	}

	@Test
	public void meetingHistoryLatestFirst() {
		MeetHistoryDao dao = new MeetHistoryDao(ctx);
		dao.insertOrUpdateMeetHistory("11111111");
		// Advancing the shadow clock gives each insert a later time, so the order of the history
		// is deterministic.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		dao.insertOrUpdateMeetHistory("22222222");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// Inserting an existing meeting id again must update its row rather than add one: two
		// rows, with this id newest.
		dao.insertOrUpdateMeetHistory("11111111");
		List<MeetHisBean> list = dao.queryHistoryAtCount();
		assertEquals(2, list.size());
		assertEquals("11111111", list.get(0).getMeetID());
		// Returns the number of rows changed for that meeting id.
		assertEquals(1, dao.updateMeetHistoryStatus("22222222", 1));
	}

	@Test
	public void devicesAndFamilyNumbers() {
		DeviceDao dao = new DeviceDao(ctx);
		// With the verifying argument set to 1, the device counts as verifying.
		dao.addDevice("50000001", "X1", 1, 0);
		assertEquals(1, dao.getVerifyingCnt());
		// Adding the same number with the flags swapped must bring the verifying count to 0, so
		// the call acts on the existing row.
		dao.addDevice("50000001", "X1", 0, 1);
		assertEquals(0, dao.getVerifyingCnt());
		ContentValues v = new ContentValues();
		v.put("autoDetect", 1);
		assertEquals(1, dao.updateDeviceByNube("50000001", v));
		DeviceBean d = dao.queryAllDeviceMap().get("50000001");
		assertEquals(1, d.getAutoDetect());
		assertEquals(1, dao.deleteDevice("50000001"));

		FamilyNumberDao f = new FamilyNumberDao(ctx);
		f.addFamilyNumber("60000001", "n1", "", "u1", "1");
		// A duplicate family number must not add a row, so three adds leave two numbers.
		f.addFamilyNumber("60000001", "n1", "", "u1", "1");
		f.addFamilyNumber("60000002", "n2", "", "u2", "1");
		assertEquals(2, f.queryAllFamilyNumbers().size());
		f.deleteFamilyNumbers(Arrays.asList("60000001", "60000002"));
		assertEquals(0, f.queryAllFamilyNumbers().size());
	}

	@Test
	public void publicNumberCacheHistorySearch() {
		PublicNOCacheDao dao = new PublicNOCacheDao(ctx);
		PublicNOCacheBean b = new PublicNOCacheBean();
		b.setUrl("http://127.0.0.1/epg/getcontents"); b.setParams("7"); b.setResult("r1");
		dao.insertCache(b);
		// The cache is looked up by URL and params together.
		PublicNOCacheBean got = dao.queryCache(b.getUrl(), "7");
		assertEquals("r1", got.getResult());
		b.setResult("r2");
		assertEquals(1, dao.updateCache(b));
		assertEquals("r2", dao.queryCache(b.getUrl(), "7").getResult());
		// deleteCacheById takes the id the cache assigned on insert, read from the queried bean.
		assertEquals(1, dao.deleteCacheById(got.getId()));
		assertNull(dao.queryCache(b.getUrl(), "7"));
		ContentValues v = new ContentValues();
		v.put("publicNo", 3);
		// Search-history rows are written straight to the provider and removed by their int
		// publicNo.
		ctx.getContentResolver().insert(ProviderConstant.NETPHONE_SEARCH_HIS_URI, v);
		assertEquals(1, new SearchHistoryDao(ctx).deleteByPublicNo(3));
		v = new ContentValues();
		v.put("publicNoId", "3");
		// Public-number history rows are keyed by a String id and are removed with the same value.
		ctx.getContentResolver().insert(ProviderConstant.NETPHONE_PUBLIC_NO_HISTORY_URI, v);
		assertEquals(1, new PublicNOHistoryDao(ctx).deleteAllRecords("3"));
	}

	@Test
	public void promotionsStoreShowExpire() {
		ActivityDaoImpl dao = new ActivityDaoImpl(ctx);
		ActivityBean a = new ActivityBean();
		// a expires at 1000 ms after the epoch, long past; b expires 100 seconds from now.
		a.setActivityId("act1"); a.setActivityMark("1"); a.setActivityInitialTime("100"); a.setActivityExpireTime("1000");
		ActivityBean b = new ActivityBean();
		b.setActivityId("act2"); b.setActivityMark("2"); b.setActivityInitialTime("200");
		b.setActivityExpireTime(String.valueOf(System.currentTimeMillis() + 100000));
		assertTrue(dao.batchHandleActivity(Arrays.asList(a, b)));
		// Only the unexpired promotion is returned.
		assertEquals("act2", dao.queryActivity().getActivityId());
		assertTrue(dao.deleteOverdueActivity(System.currentTimeMillis()));
		// After updateActivityById stores b again, queryActivity must return nothing, and handling
		// b once more with a new description must not bring it back.
		assertTrue(dao.updateActivityById(b));
		assertNull(dao.queryActivity());
		b.setDescription("again");
		assertTrue(dao.batchHandleActivity(Arrays.asList(b)));
		assertNull(dao.queryActivity());
	}

	@Test
	public void collectionInsertNotifiesCollectionUri() {
		// A one-element array lets the anonymous observer set a flag that the test can read.
		final boolean[] seen = new boolean[1];
		ctx.getContentResolver().registerContentObserver(ProviderConstant.NETPHONE_COLLECTION_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				seen[0] = true;
			}
		});
		ContentValues v = new ContentValues();
		v.put("id", "c1"); v.put("operatorNube", "20000002"); v.put("type", 8);
		assertNotNull(ctx.getContentResolver().insert(ProviderConstant.NETPHONE_COLLECTION_URI, v));
		// Runs the tasks queued on the main looper, so any queued change notification reaches the
		// observer before the flag is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(seen[0]);
		// The inserted record must appear in the collection listing.
		Cursor c = ctx.getContentResolver().query(Uri.withAppendedPath(ProviderConstant.NETPHONE_URI, "query_all_collection_record"), null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
	}
}
