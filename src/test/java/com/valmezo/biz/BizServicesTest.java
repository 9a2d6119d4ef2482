/*
 * Runs the background service BizServices the way the app starts it through UseBizserviceHelper,
 * against local servers that setUp starts with account 60000001 signed in. started() turns each
 * queued start intent into a single create followed by one onStartCommand per intent, as the
 * system would. Tests then wait on the local database through NetPhoneDao, on the count of
 * sync-finish broadcasts, and on the server's own view read back with form posts. tearDown
 * destroys the service if one was built and stops the server.
 */
package com.valmezo.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.galnefen.sipengine.CallEngine;
import com.valmezo.biz.work.UseBizserviceHelper;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.agent.OutAppMessage;
import com.valmezo.netphone.dao.DeviceDao;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.dao.NewFriendDao;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.services.SipMessageReceiverTest;
import com.valmezo.qnbutel.TestEnv;
import com.valmezo.sip.constant.CallManageConstant;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/** The background business service as the app starts it, with its works against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class BizServicesTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Application app = RuntimeEnvironment.getApplication();
	private final NetPhoneDao dao = new NetPhoneDaoImpl(app);
	private StandInServer server;
	private ServiceController<BizServices> service;
	/**
	 * Keeps increasing across calls, so each start command gets a new id, as the system gives.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServers();
		TestEnv.signIn(server, "60000001");
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		server.stop();
	}

	/** Creates BizServices for the intents the app started it with and hands each one over, as the system does. */
	private BizServices started() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			// Only the first queued intent creates the service; every later intent, in this call
			// or a later one, goes to the same instance.
			if (service == null) {
				service = Robolectric.buildService(BizServices.class, i).create();
			}
			service.withIntent(i).startCommand(0, ++startId);
		}
		return service.get();
	}

	/** A form post to the stand-in server, its JSON answer. */
	public static JSONObject post(StandInServer s, String path, String... form) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(s.url(path)).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Syncs ended in this test. */
	private long syncsDone() {
		// Robolectric keeps every broadcast the app has sent, so this count only grows during a
		// test; tests wait for exact totals such as 1 or 2.
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> BizConstant.SYNC_FINISH_ACTION.equals(i.getAction())).count();
	}

	private long pending() {
		try {
			// Contact rows still waiting for upload. The checked exception is rethrown as an
			// AssertionError so the method can be called inside await lambdas.
			return dao.getUploadCount("t_nubefriend");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private JSONArray serverFriends() throws Exception {
		// Each read gets a fresh token for the account, and passes timestamp "0" in its params.
		return post(server, "/sync", "service", "downloadContactsData", "accessToken",
				server.issueToken(server.findAccount("60000001")), "params", "{\"timestamp\":\"0\"}").getJSONArray("contacts");
	}

	private JSONObject serverFriend(String nube) throws Exception {
		JSONArray all = serverFriends();
		for (int i = 0; i < all.length(); i++) {
			if (nube.equals(all.getJSONObject(i).optString("nubeNumber"))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void startedAndStoppedAsTheAppDoes() {
		UseBizserviceHelper.startBizService(app);
		BizServices s = started();
		// Idling the main looper lets the kill broadcast's receiver run before the test checks
		// that the service stopped itself.
		app.sendBroadcast(new Intent("action_kill_bizservice"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void syncUploadsNewFriendDownloadsServerChangesAndResolvesConflict() throws Exception {
		ContactFriendPo bob = new ContactFriendPo();
		bob.setNubeNumber("60000002");
		bob.setNumber("13800000002");
		bob.setNickname("Bob");
		dao.insertLinkman(bob);
		// the first sync request goes out while the service is still being started
		UseBizserviceHelper.startSyncService(app);
		started();
		// 60000003 is never stored locally by this test, so finding it proves the sync downloaded
		// the server's list.
		TestEnv.await(() -> syncsDone() == 1 && pending() == 0 && dao.isNubeFriend("60000003"));
		// The locally entered number reached the server through the upload.
		assertEquals("13800000002", serverFriend("60000002").getString("number"));

		// another device of the account changes Carol on the server; here she is renamed from the older version
		JSONObject carol = serverFriend("60000003").put("name", "Carol B");
		assertEquals(1, post(server, "/sync", "service", "uploadContactsData", "accessToken",
				server.issueToken(server.findAccount("60000001")), "params",
				new JSONObject().put("contacts", new JSONArray().put(carol)).toString()).getInt("status"));
		// After the next sync both sides show the local name, so the local edit outweighs the
		// server's change.
		dao.upDateNubeContactNameById(dao.queryFriendInfoByNube("60000003").getContactId(), "Carol A", 0);
		UseBizserviceHelper.startSyncService(app);
		started();
		TestEnv.await(() -> syncsDone() == 2 && pending() == 0);
		assertEquals("Carol A", serverFriend("60000003").getString("name"));
		assertEquals("Carol A", dao.queryFriendInfoByNube("60000003").getName());
	}

	@Test
	public void syncRefusedByTheServerLeavesFriendPending() throws Exception {
		// With a token the server refuses, the sync still ends with a finish broadcast, but the
		// friend stays pending and nothing is downloaded.
		NetPhoneApplication.getPreference().setKeyValue(PrefType.LOGIN_ACCESSTOKENID, "expired");
		ContactFriendPo bob = new ContactFriendPo();
		bob.setNubeNumber("60000002");
		dao.insertLinkman(bob);
		UseBizserviceHelper.startSyncService(app);
		started();
		TestEnv.await(() -> syncsDone() == 1);
		assertEquals(1, pending());
		assertFalse(dao.isNubeFriend("60000003"));
	}

	/** The phone's contacts: Bob's mobile (spaced) and a number that has no account. */
	public static class PhoneContacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 11, "138 0000 0002" });
			c.addRow(new Object[] { 12, "13900000009" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void friendsFoundAmongPhoneContactsAreImportedAndSynced() throws Exception {
		// Registered under the contacts authority so that the app's contact queries reach this
		// provider.
		Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
		UseBizserviceHelper.firstFindFriendAttachUi(app);
		started();
		NewFriendDao found = new NewFriendDao(app);
		// found as a new friend, then the first full sync brings the server's list
		TestEnv.await(() -> syncsDone() == 1 && found.getNewFriendByNubeNumber("60000002") != null
				&& dao.isNubeFriend("60000003"));
		// Even though the spaced number was the one matched, the found account is kept as a new
		// friend with status 5 and is not made a friend.
		assertEquals(5, found.getNewFriendByNubeNumber("60000002").getStatus());
		assertFalse(dao.isNubeFriend("60000002"));
	}

	@Test
	public void friendOnlineFromPresenceOfflineOnNetworkLossAndLogout() throws Exception {
		ContactFriendPo bob = new ContactFriendPo();
		bob.setNubeNumber("60000002");
		dao.insertLinkman(bob);
		UseBizserviceHelper.startBizService(app);
		BizServices s = started();
		SipMessageReceiverTest.agentSignedIn(app);
		CallEngine peer = new CallEngine((event, data) -> {
		});
		try {
			peer.loginWithToken("60000002", "token-2", "Bob");
			// Waits until the peer engine reports connection status 3 before it sends presence.
			TestEnv.await(() -> peer.status().contains("\"connStatus\":3"));
			peer.sendOnlineNotify("60000001", "1");
			TestEnv.await(() -> dao.queryOnlineConunt() == 1);
			// Losing the network clears the online count, and the log-off below clears it again
			// and also stops the service.
			app.sendBroadcast(new Intent(CallManageConstant.INVALID_NETWORK_ACTION));
			TestEnv.await(() -> dao.queryOnlineConunt() == 0);

			peer.sendOnlineNotify("60000001", "1");
			TestEnv.await(() -> dao.queryOnlineConunt() == 1);
			NetPhoneApplication.logOff();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(0, dao.queryOnlineConunt());
			assertTrue(shadowOf(s).isStoppedBySelf());
		} finally {
			// Released in finally so the peer engine does not outlive a failing test.
			peer.release();
		}
	}

	/** Carol (60000003) stands once in the contacts tab's list and once at the contact-sync server. */
	private void carolOnce() throws Exception {
		// Counts rows for 60000003 both in the app's contact list and at the server; a duplicate
		// on either side would give 2.
		int rows = 0;
		Cursor c = app.getContentResolver().query(Uri.withAppendedPath(ProviderConstant.NETPHONE_URI,
				"QUERY_GALNEFEN_LINKMAN"), null, null, null, null);
		while (c.moveToNext()) {
			rows += "60000003".equals(c.getString(c.getColumnIndex("nubeNumber"))) ? 1 : 0;
		}
		c.close();
		assertEquals(1, rows);
		rows = 0;
		JSONArray all = serverFriends();
		for (int i = 0; i < all.length(); i++) {
			rows += "60000003".equals(all.getJSONObject(i).optString("nubeNumber")) ? 1 : 0;
		}
		assertEquals(1, rows);
	}

	/**
	 * syncsAfter is the total number of finish broadcasts the test expects, counting any earlier
	 * sync: 1 when none ran before, 2 after one earlier sync.
	 */
	private void familyLookup(int syncsAfter) throws InterruptedException {
		app.sendBroadcast(new Intent(BizConstant.ONEKEYVISIT_INIT_ACTION));
		TestEnv.await(() -> "1".equals(NetPhoneApplication.getPreference().getKeyValue(PrefType.ONEKEYVISIT_FIRST_LOGIN, ""))
				&& syncsDone() == syncsAfter && pending() == 0);
	}

	@Test
	public void firstLoginAddsWhoListsMyMobileAsFamilyNumberOnceAndTellsThem() throws Exception {
		UseBizserviceHelper.startBizService(app);
		started();
		familyLookup(1);
		carolOnce();
		// Reads the messages queued for 60000003 with that account's own token. The first one
		// names the signed-in account's mobile and number.
		JSONArray toCarol = post(server, "/msg", "service", "downloadMessage", "app", "netphone", "accessToken",
				server.issueToken(server.findAccount("60000003"))).getJSONArray("messages");
		JSONObject body = new JSONObject(toCarol.getJSONObject(0).getString("body"));
		assertEquals("13800000001", body.getString("mobileNumber"));
		assertEquals("60000001", body.getString("nubeNumber"));
	}

	@Test
	public void aFamilyNumberFoundAfterTheFirstSyncStaysOneFriend() throws Exception {
		UseBizserviceHelper.startSyncService(app);
		started();
		TestEnv.await(() -> syncsDone() == 1 && dao.isNubeFriend("60000003"));
		familyLookup(2);
		carolOnce();
	}

	@Test
	public void linkedDevicesSyncedThenPushedSwitchApplied() throws Exception {
		UseBizserviceHelper.startBizService(app);
		started();
		DeviceDao devices = new DeviceDao(app);
		// A device stored only locally beforehand disappears after the broadcast, while the
		// server's device appears with a houseKeeping value of 1.
		devices.addDevice("90000009", "X1", 0, 1);
		Intent hk = new Intent(BizConstant.HOUSE_KEEPING_ACTION).putExtra("actionType", 1);
		app.sendBroadcast(hk);
		TestEnv.await(() -> devices.queryAllDeviceMap().containsKey("90000001")
				&& !devices.queryAllDeviceMap().containsKey("90000009"));
		assertEquals(1, devices.queryAllDeviceMap().get("90000001").getHouseKeeping());

		// the device turns its home watch off: a short message through the call library's event sink
		new OutAppMessage().doMessage(4, new JSONObject().put("sender", "90000001")
				.put("msg", "SM3HK:{\"type\":6,\"status\":0}").toString());
		TestEnv.await(() -> devices.queryAllDeviceMap().get("90000001").getHouseKeeping() == 0);
	}
}
