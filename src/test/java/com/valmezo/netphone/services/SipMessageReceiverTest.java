/*
 * Drives the call agent and the broadcast receivers against the TestEnv servers, with extra
 * CallEngine instances acting as other devices. setUp starts the servers, signs in the main
 * account and sets a connected Wi-Fi network as active. tearDown releases every peer engine before
 * stopping the server. A test either switches accounts briefly with asBob so a second account
 * leaves a message, or brings peers online and sends broadcasts. It then polls notice rows, peer
 * event strings, started activities or preference values through TestEnv.await.
 */
package com.valmezo.netphone.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnefen.sipengine.CallEngine;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.agent.AppAuthManager;
import com.valmezo.netphone.agent.AppP2PAgentManager;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.dao.NoticesDao;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.qnbutel.TestEnv;
import com.valmezo.sdk.GalnefenMeetingManager;
import com.valmezo.sip.constant.CallManageConstant;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * The app's call agent and SipMessageReceiver (from the manifest) on the stand-in servers and the call engine: the
 * message server, messages and invitations from another account, short messages, external calls, sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SipMessageReceiverTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Engine callbacks add to this list from other threads while the test reads it; peerGot locks
	 * the list while iterating, as a synchronized list requires.
	 */
	private final List<String> peerEvents = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Every engine created by peer is kept so that tearDown can release it.
	 */
	private final List<CallEngine> peers = new ArrayList<CallEngine>();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServers();
		TestEnv.signIn(server, "60000001");
		// Marks a connected Wi-Fi network as active, so connectivity checks in the app see the
		// device online.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		for (CallEngine p : peers) {
			p.release();
		}
		server.stop();
	}

	/** The app's call agent bound to the call service and signed in with the stored account, as the main screen does. */
	public static void agentSignedIn(Application app) throws InterruptedException {
		AppP2PAgentManager.init();
		// Login is polled until it returns 0; only then does the wait move on to the
		// registration-OK broadcast.
		TestEnv.await(() -> AppP2PAgentManager.getInstance().Login() == 0);
		TestEnv.await(() -> sent(app, CallManageConstant.SIP_REG_OK_ACTION));
	}

	public static boolean sent(Application app, String action) {
		// Scans every broadcast the application has sent so far, so an action sent before this
		// call still counts.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/** Another device online as nube. */
	private void peer(String nube) throws InterruptedException {
		// Each event is stored as "<nube> <event> <data>", the form that peerGot and the login
		// wait match against.
		CallEngine p = new CallEngine((event, data) -> peerEvents.add(nube + " " + event + " " + data));
		peers.add(p);
		p.loginWithToken(nube, "token-" + nube, nube);
		// Login is done once the login-token event reports reason 0 and echoes the token that was
		// passed in.
		TestEnv.await(() -> peerEvents.contains(nube + " on_login_token {\"reason\":0,\"token\":\"token-" + nube + "\"}"));
	}

	private boolean peerGot(String prefix) {
		synchronized (peerEvents) {
			for (String e : peerEvents) {
				if (e.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		}
	}

	/** The value of column of the newest notice matching where. */
	private String notice(String column, String where, String... args) {
		Cursor c = app.getContentResolver().query(ProviderConstant.NETPHONE_NOTICE_URI, null, where, args, null);
		try {
			// Returns null when the cursor is null or empty; otherwise it reads the column from
			// the last row.
			return c != null && c.moveToLast() ? c.getString(c.getColumnIndex(column)) : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void switchTo(String nube) {
		NetPhoneApplication.getPreference().setKeyValue(PrefType.LOGIN_NUMBER_CHANGE, "1");
		TestEnv.signIn(server, nube);
	}

	/** Signs in as another account (with its own store) for a moment and lets it send, then back to 60000001. */
	private void asBob(Runnable send) throws Exception {
		// Everything sent inside runs as the second account, with its own store.
		switchTo("60000002");
		send.run();
		// Waits until the second account's notice has a status other than "0" or "1", then
		// requires "2", so a send that ends in any other status fails here.
		TestEnv.await(() -> notice("status", "sender=?", "60000002") != null
				&& !"0".equals(notice("status", "sender=?", "60000002")) && !"1".equals(notice("status", "sender=?", "60000002")));
		assertEquals("2", notice("status", "sender=?", "60000002"));
		switchTo("60000001");
	}

	@Test
	public void callLibrarySignInLogsInToMessageServerAndDownloadsMessageWithItsFile() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// The photo and the text "hi" go out as one file notice of type 2, queued on the file task
		// manager.
		asBob(() -> NetPhoneApplication.getFileTaskManager().addTask(new NoticesDao(app).createSendFileNotice("60000002",
				"60000001", Arrays.asList(photo.getPath()), "", 2, "hi", "", null), null));

		agentSignedIn(app);
		// Waits for the message-server login flag and for the received notice body to carry the
		// downloaded file's localPath.
		TestEnv.await(() -> "1".equals(NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_MSG_SERVER, ""))
				&& notice("body", "receiver=? and sender=?", "60000001", "60000002") != null
				&& notice("body", "receiver=? and sender=?", "60000001", "60000002").contains("localPath"));
		JSONArray body = new JSONArray(notice("body", "receiver=? and sender=?", "60000001", "60000002"));
		File got = new File(body.getJSONObject(0).getString("localPath"));
		// The file must arrive at a new path with the same 3 bytes, and the text must follow as
		// the second body element.
		assertNotEquals(photo, got);
		assertEquals(3, got.length());
		assertEquals("hi", body.getJSONObject(1).getString("txt"));
	}

	@Test
	public void meetingInvitationFromAnotherAccountOpensTheInvitation() throws Exception {
		GalnefenMeetingManager.getInstance().init(app);
		asBob(() -> GalnefenMeetingManager.getInstance().inviteMeeting(new ArrayList<String>(Arrays.asList("60000001")),
				"30000001"));

		// The download broadcast pulls pending messages; the invitation must then start an
		// activity carrying the meeting and inviter ids.
		app.sendBroadcast(new Intent(BizConstant.DOWNLOAD_MSG_ACTION));
		TestEnv.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent room = shadowOf(app).getNextStartedActivity();
		assertEquals("30000001", room.getStringExtra("meetingId"));
		assertEquals("60000002", room.getStringExtra("inviterId"));
	}

	@Test
	public void shortMessageToSeveralNumbersAndExternalCall() throws Exception {
		agentSignedIn(app);
		peer("60000002");
		peer("60000003");
		// Numbers separated by ";" must each receive the message, with the main account as the
		// sender.
		app.sendBroadcast(new Intent(CallManageConstant.SN_ACTION).putExtra("number", "60000002;60000003")
				.putExtra("content", "dinner at 7"));
		TestEnv.await(() -> peerGot("60000002 on_newshortmsgarrive {\"sender\":\"60000001\",\"msg\":\"dinner at 7\"}")
				&& peerGot("60000003 on_newshortmsgarrive {\"sender\":\"60000001\",\"msg\":\"dinner at 7\"}"));

		app.sendBroadcast(new Intent(CallManageConstant.EXTERNAL_CALL).putExtra("externalnumber", "60000003")
				.putExtra("externaltype", 7));
		// The external call is done once the peer reports a new-call event.
		TestEnv.await(() -> peerGot("60000003 on_newcall"));
	}

	@Test
	public void signInThroughAuthManagerThenReSignInOnInvalidToken() throws Exception {
		// -99 means "no callback yet"; the listener overwrites it with the result code.
		int[] done = { -99 };
		AppAuthManager.onAuthListener listener = new AppAuthManager.onAuthListener() {
			public void onAuthStart() {
			}

			public void onAuthCompleted(int code, String appType) {
				done[0] = code;
			}
		};
		NetPhoneApplication.getPreference().setKeyValue(PrefType.KEY_OFFSITE_TIP, "false");
		String before = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "");
		// The first password must fail with a nonzero code and leave the stored token unchanged.
		AppAuthManager.appAuth("13800000001", "654321", listener);
		TestEnv.await(() -> done[0] != -99);
		assertNotEquals(0, done[0]);
		assertEquals(before, NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_ACCESSTOKENID, ""));
		done[0] = -99;
		// The second password must succeed with 0 and store a token that the server maps to the
		// account.
		AppAuthManager.appAuth("13800000001", "123456", listener);
		TestEnv.await(() -> done[0] != -99);
		assertEquals(0, done[0]);
		String token = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "");
		assertEquals("60000001", server.accountByToken(token).getString("nubeNumber"));

		// A forced SIP login must replace the stored token with a new, non-empty one for the same
		// account.
		app.sendBroadcast(new Intent(CallManageConstant.FORCE_LOGIN_SIP_ACTION));
		TestEnv.await(() -> !token.equals(NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "")));
		String renewed = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "");
		assertNotEquals("", renewed);
		assertEquals("60000001", server.accountByToken(renewed).getString("nubeNumber"));

		// An invalid-token broadcast must be answered with the token-invalid login broadcast.
		app.sendBroadcast(new Intent(CallManageConstant.TOKEN_INVALID));
		TestEnv.await(() -> sent(app, BizConstant.TOKEN_INVALID_LOGIN_ACTION));
	}
}
