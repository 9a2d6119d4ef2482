/*
 * Starts the app from the launcher icon or from a link resolved through the manifest, using the
 * Screens helpers. Each screen that the app starts is followed and opened in turn. Every test
 * points the address-server constant at a local test server and sets Wi-Fi as connected. Tests
 * then switch off the network, point storage at an impossible directory, or replace server
 * handlers to reach each branch of the start. The shared preferences are checked to show what the
 * start saved: the version URL, the sign-in token and the flags for the guide and the update
 * dialog.
 */
package com.valmezo.netphone.ui.activity;

import static com.valmezo.netphone.ui.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.valmezo.biz.BizServices;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.ui.activity.publicno.PublicMpDetailActivity;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.obvolor.jmeetingsdk.MeetingRoomActivity;
import standin.StandInServer;

/** The start from the launcher: storage and network, the address server, the version check, then guide, sign-in or main. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private StandInServer server;
	private DaoPreference pre;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0);
		// A static field, so the app's address lookup goes to this test's server.
		UrlConstant.NPS_ADDRESS_DNS = server.url("/nps");
		pre = NetPhoneApplication.getPreference();
		// Wi-Fi (type 1) connected; single tests switch the network off again.
		network(1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstStartShowsTheGuideThenSignInLaterStraightToMain() throws Exception {
		// With 1.0 published as the latest release no update dialog appears, unlike the next test,
		// where none is published and V1.1 is offered.
		release(server, "1.0", false);
		launch(null);
		ActivityController<GuidePageActivity> guide = follow(GuidePageActivity.class);
		// The address server answered and the addresses it gave were stored before the guide
		// opened.
		assertEquals(server.url("/version"), pre.getKeyValue(PrefType.KEY_VERSION_URL, ""));
		assertEquals(server.url("/passport"), UrlConstant.getCommUrl(PrefType.KEY_LOGIN_SERVICE_URL));

		guide.get().findViewById(R.id.guide_start_btn).performClick();
		follow(LoginActivity.class);
		// A second start after the guide goes straight to sign-in.
		launch(null);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		TestEnv.signIn(server, "60000001");
		launch(null);
		assertEquals(MainFragmentActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void optionalUpdateIsOfferedOnceAndAForcedOneExitsWhenRefused() throws Exception {
		launch(null);
		Dialog d = dialog();
		assertTrue(text(d, R.id.tv_title).endsWith("V1.1"));
		d.findViewById(R.id.btn_dialog_cancle).performClick();
		follow(GuidePageActivity.class);
		// The flag is saved, so the optional update is not offered again.
		assertEquals("true", pre.getKeyValue(PrefType.HAS_SHOW_NEW_VERSION_DIALOG, "false"));

		release(server, "1.2", true);
		Activity start = launch(null).get();
		d = dialog();
		// For a forced release the cancel button reads as exit.
		assertEquals(start.getString(R.string.new_version_exit), text(d, R.id.btn_dialog_cancle));
		d.findViewById(R.id.btn_dialog_cancle).performClick();
		assertTrue(start.isFinishing());
		// Leaving on a refused forced update also stops BizServices and starts no screen.
		assertEquals(BizServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheSettingsAreOfferedAndCancelGoesOn() throws Exception {
		network(-1);
		ActivityController<? extends Activity> start = launch(null);
		Dialog d = dialog();
		assertEquals(app().getString(R.string.setting_internet), text(d, R.id.tv_message));
		d.findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

		// Pausing and resuming stands for coming back from Settings, which checks the network
		// again and shows the dialog again.
		start.pause().resume();
		dialog().findViewById(R.id.btn_dialog_cancle).performClick();
		follow(GuidePageActivity.class);
		// An empty version URL shows the address server was never asked.
		assertEquals("", pre.getKeyValue(PrefType.KEY_VERSION_URL, ""));
	}

	@Test
	public void notEnoughStorageStopsTheStart() throws Exception {
		// A temporary plain file serves as the parent, so the "sd" directory below it cannot exist
		// and the storage check fails.
		File file = File.createTempFile("full", "");
		ShadowEnvironment.setExternalStorageDirectory(new File(file, "sd").toPath());
		Activity start = launch(null).get();
		Dialog d = dialog();
		assertEquals(app().getString(R.string.no_space_content), text(d, R.id.tv_message));
		d.findViewById(R.id.btn_dialog_ok).performClick();
		assertTrue(start.isFinishing());
		assertEquals("", pre.getKeyValue(PrefType.KEY_VERSION_URL, ""));
	}

	@Test
	public void addressServerFailingIsToldAndTheStartGoesOn() throws Exception {
		// Nothing is expected to listen on port 1 of the loopback address, so the connection
		// fails.
		UrlConstant.NPS_ADDRESS_DNS = "http://127.0.0.1:1/nps";
		launch(null);
		Dialog d = dialog();
		assertEquals(app().getString(R.string.can_not_connected_server), text(d, R.id.tv_message));
		d.findViewById(R.id.btn_dialog_ok).performClick();
		// Three seconds of looper time pass before the guide is opened.
		idleFor(3000);
		follow(GuidePageActivity.class);
	}

	@Test
	public void backWhileTheAddressesAreFetchedLeavesTheAppForGood() throws Exception {
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		// The handler blocks until the test releases it, so back can be pressed while the request
		// is still open.
		server.service("/nps/parameter/getServiceParameters", "getServiceParameters", req -> {
			asked.countDown();
			answer.await(10, TimeUnit.SECONDS);
			return StandInServer.Response.json(StandInServer.status(1, "busy"));
		});
		ActivityController<? extends Activity> start = launch(null);
		// Makes sure the request has reached the server before back is pressed.
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		start.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		start.pause().stop().destroy();
		// The reply arrives only after the screen is destroyed. Its message is still shown, but no
		// next screen may start.
		answer.countDown();
		toast("busy");
		idleFor(3000);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void signInOpensTheMainScreen() throws Exception {
		Activity login = signInScreen();
		signIn(login, "13800000001", "123456");
		follow(MainFragmentActivity.class);
		assertTrue(login.isFinishing());
		String token = pre.getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "");
		assertEquals("60000001", server.accountByToken(token).getString("nubeNumber"));
		assertEquals("60000001", pre.getKeyValue(PrefType.LOGIN_NUBENUMBER, ""));
	}

	@Test
	public void signInRefusesAWrongPasswordAndAnAccountBoundElsewhere() throws Exception {
		Activity login = signInScreen();
		signIn(login, "13800000001", "654321");
		toast("account or password is wrong");
		signIn(login, "13800000003", "654321");
		toast(login.getString(R.string.login_faliure));
		assertEquals("", pre.getKeyValue(PrefType.LOGIN_ACCESSTOKENID, ""));
		assertFalse(login.isFinishing());
	}

	private Activity signInScreen() throws Exception {
		// Marks the guide as seen, so the start goes to sign-in.
		pre.setKeyValue(PrefType.KEY_FRIST_GUIDE, "1");
		release(server, "1.0", false);
		launch(null);
		return follow(LoginActivity.class).get();
	}

	/** A meeting link opened by a signed-in user: the main screen, then the meeting screen that it starts. */
	private MeetingRoomActivity meetingLink(String id) throws Exception {
		TestEnv.signIn(server, "60000001");
		pre.setKeyValue(PrefType.KEY_FRIST_GUIDE, "1");
		release(server, "1.0", false);
		// Resolved through the manifest like a tapped link.
		launch("com.valmezo.qnbutel://" + id);
		follow(MainFragmentActivity.class);
		return follow(MeetingRoomActivity.class).get();
	}

	@Test
	public void aMeetingLinkJoinsTheMeetingOnTheMainScreen() throws Exception {
		meetingLink("30000001");
	}

	@Test
	public void aMeetingLinkToNoSuchMeetingSaysTheNumberIsInvalid() throws Exception {
		MeetingRoomActivity room = meetingLink("99999999");
		toast("会议号无效");
		assertTrue(room.isFinishing());
	}

	@Test
	public void aChannelLinkOpensTheChannelWhenSignedIn() throws Exception {
		TestEnv.signIn(server, "60000001");
		launch("com.galnefen://v1");
		Intent main = next();
		// The channel number in the link reaches the main screen as the string "1", and the main
		// screen passes it on to the channel screen as the int 1.
		assertEquals("1", main.getStringExtra("PUBLICNOID"));
		open(MainFragmentActivity.class, main);
		Intent channel = next();
		assertEquals(PublicMpDetailActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals(1, channel.getIntExtra(PublicMpDetailActivity.PUBLIC_DETAIL_NO, -1));
	}
}
