/*
 * Robolectric tests that drive the signed-in main screen against a local StandInServer. setUp
 * signs in account 60000001, sets the first-guide preference to "1" and passes version 1.0 to
 * release. Each test then opens the main screen through main(), either directly or through meTab.
 * The tests act through view clicks, key events, sticky broadcasts and posts to the server. They
 * check views, toasts, preferences, notifications and the next started intent. The shared `main`
 * controller is set only by main(), and backToSignIn relies on it to hand a new intent to that
 * same screen.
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
import android.app.Notification;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.valmezo.biz.work.MessageReceiveAsyncTask;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.agent.AppAuthManager;
import com.valmezo.netphone.component.SwitchButton;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.services.SipMessageReceiverTest;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;
import com.valmezo.sip.constant.CallManageConstant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main frame of a signed-in user, reached from the launcher: tabs, badge, exit, forced re-login, the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	/**
	 * Started on port 0 in setUp and stopped in tearDown; tests issue tokens from it, post to it
	 * and read its request log.
	 */
	private StandInServer server;
	private DaoPreference pre;
	/**
	 * Set by main() and reused by backToSignIn, which delivers a new intent to this same activity
	 * instance through it.
	 */
	private ActivityController<MainFragmentActivity> main;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, so the NPS address below has to come from
		// server.url rather than a fixed value.
		server = StandInServer.start(0);
		// Set before signing in, so every later read of UrlConstant.NPS_ADDRESS_DNS in the test
		// gets the local server.
		UrlConstant.NPS_ADDRESS_DNS = server.url("/nps");
		pre = NetPhoneApplication.getPreference();
		// 1 is the value of ConnectivityManager.TYPE_WIFI, the constant MeetingTabTest passes by
		// name; the settings test later switches to 0, TYPE_MOBILE.
		network(1);
		TestEnv.signIn(server, "60000001");
		pre.setKeyValue(PrefType.KEY_FRIST_GUIDE, "1");
		// Version 1.0 matches the "V1.0" the about screen shows, so a manual check at first finds
		// nothing newer; the about test raises it to 1.1.
		release(server, "1.0", false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every test reaches the main screen through this method, either directly or through meTab;
	 * launch gets a null intent and follow returns the controller stored in main.
	 */
	private MainFragmentActivity main() throws Exception {
		launch(null);
		main = follow(MainFragmentActivity.class);
		return main.get();
	}

	/** The "me" tab's row tapped: the screen it opens. */
	private <T extends Activity> T meTab(int row, Class<T> cls) throws Exception {
		MainFragmentActivity m = main();
		m.findViewById(R.id.setting_layout).performClick();
		// Gives the tab switch 1000 ms before the row is looked up, since the row belongs to the
		// me tab's views.
		idleFor(1000);
		m.findViewById(row).performClick();
		// follow(cls) gives the controller of the screen the tap started; get() returns the
		// activity itself.
		return follow(cls).get();
	}

	@Test
	public void fourTabsAndTheUnreadBadge() throws Exception {
		// Bob (60000002) sends one message to 60000001 before the main screen exists, so the badge
		// has to come from what the app fetches after it starts.
		String bob = server.issueToken(server.findAccount("60000002"));
		post(server, "/msg", "service", "sendMessage", "accessToken", bob, "params",
				"{\"msgId\":\"m1\",\"type\":\"2\",\"title\":\"\",\"body\":\"hi\",\"receivers\":[\"60000001\"]}");
		MainFragmentActivity m = main();
		TextView badge = m.findViewById(R.id.new_notice_num);
		// A wait rather than an assert, because the unread count arrives asynchronously; one
		// message must give exactly "1".
		TestEnv.await(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

		ViewPager pager = m.findViewById(R.id.viewpager);
		// Tabs and their selection marks are paired by index.
		int[] tabs = { R.id.meeting_layout, R.id.contact_layout, R.id.setting_layout, R.id.notice_layout };
		int[] marks = { R.id.meeting_tag, R.id.contact_tag, R.id.setting_tag, R.id.notice_tag };
		for (int i = 0; i < tabs.length; i++) {
			m.findViewById(tabs[i]).performClick();
			// Tab i maps to page (i + 1) % 4: the meeting tab gives 1, contact 2, setting 3, and
			// the notice tab wraps to 0.
			assertEquals((i + 1) % 4, pager.getCurrentItem());
			assertTrue(m.findViewById(marks[i]).isSelected());
		}
	}

	@Test
	public void aMessageFromAnotherDeviceArrivesAtOnceListedInItsChatAndNotified() throws Exception {
		MainFragmentActivity m = main();
		idleFor(2000);
		// Waits for the SIP registration broadcast, the message login, a download logged after
		// that login and no running receive task, so the message posted next comes after the
		// startup download has finished.
		TestEnv.await(() -> SipMessageReceiverTest.sent(app(), CallManageConstant.SIP_REG_OK_ACTION)
				&& server.log.indexOf("/msg login") >= 0
				&& server.log.lastIndexOf("/msg downloadMessage") > server.log.indexOf("/msg login")
				&& !MessageReceiveAsyncTask.isRunning());
		String bob = server.issueToken(server.findAccount("60000002"));
		// A type "8" message whose body is a JSON array; the conversation row and the notification
		// must show only its txt value, "Sure, 12:30".
		post(server, "/msg", "service", "sendMessage", "accessToken", bob, "params",
				"{\"msgId\":\"m2\",\"type\":\"8\",\"title\":\"\",\"body\":\"[{\\\"txt\\\":\\\"Sure, 12:30\\\"}]\",\"receivers\":[\"60000001\"]}");
		ListView list = m.findViewById(R.id.conversation_list);
		TestEnv.await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sure, 12:30", ((TextView) row.findViewById(R.id.conversation_text)).getText().toString());
		// The notification is looked up by the fixed id 600000021 and must carry the sender's
		// number as its title.
		TestEnv.await(() -> shadowOf(NotificationUtil.mNotificationManager).getNotification(600000021) != null);
		Notification note = shadowOf(NotificationUtil.mNotificationManager).getNotification(600000021);
		assertEquals("60000002", shadowOf(note).getContentTitle().toString());
		assertEquals("Sure, 12:30", shadowOf(note).getContentText().toString());

		// Opening the conversation shows the text prefixed by the sender's number and clears that
		// same notification.
		list.performItemClick(row, 0, 0);
		ListView chat = follow(ChatActivity.class).get().findViewById(R.id.chat_list);
		assertEquals("60000002: Sure, 12:30", chat.getAdapter().getItem(0));
		assertNull(shadowOf(NotificationUtil.mNotificationManager).getNotification(600000021));
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainFragmentActivity m = main();
		// The first back shows only the press-again toast and keeps the screen; the second back
		// finishes it.
		back(m);
		assertEquals(m.getString(R.string.back_btn_twice), ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		back(m);
		assertTrue(m.isFinishing());
	}

	private void back(Activity a) {
		// Only an ACTION_DOWN event is dispatched, so the screen has to react to the down event
		// alone.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void offSiteLoginSignsInAgainOrLogsOff() throws Exception {
		main();
		// Captured before the broadcast so the wait below can tell when signing in again has
		// stored a different token; using old as the default means a missing key counts as
		// unchanged.
		String old = pre.getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "");
		// Sticky, so a receiver the screen registers after the send still gets the intent.
		app().sendStickyBroadcast(new Intent(CallManageConstant.OFFSITE_LOGIN));
		Dialog d = dialog();
		assertEquals(app().getString(R.string.dialog_offsite_login), text(d, R.id.tv_message));
		// OK on the off-site login dialog signs in again, and the new token must belong to the
		// same account, 60000001.
		d.findViewById(R.id.btn_dialog_ok).performClick();
		TestEnv.await(() -> !old.equals(pre.getKeyValue(PrefType.LOGIN_ACCESSTOKENID, old)));
		assertEquals("60000001", server.accountByToken(pre.getKeyValue(PrefType.LOGIN_ACCESSTOKENID, ""))
				.getString("nubeNumber"));

		// The kick variant is answered with cancel, which must end in the same return to sign-in
		// as an invalid token.
		app().sendStickyBroadcast(new Intent(CallManageConstant.OFFSITE_KICK));
		d = dialog();
		assertEquals(app().getString(R.string.dialog_offsite_kick), text(d, R.id.tv_message));
		d.findViewById(R.id.btn_dialog_cancle).performClick();
		backToSignIn();
	}

	@Test
	public void anInvalidTokenThatCannotBeRenewedSendsBackToSignIn() throws Exception {
		main();
		// Changing the stored password means the token reported invalid next cannot be renewed
		// with the saved credentials.
		pre.setKeyValue(PrefType.LOGIN_PASSWORD, "changed");
		AppAuthManager.invalidToken(pre.getKeyValue(PrefType.LOGIN_ACCESSTOKENID, ""), 1, true);
		toast(app().getString(R.string.token_invalid_login_action));
		backToSignIn();
	}

	/**
	 * Expects an intent carrying FLAG_SKIP_LOGOACTIVITY and delivers it to the same main screen.
	 * Then expects the sign-in screen to start, the main screen to finish, and both token and
	 * password to be cleared. main() must have run first.
	 */
	private void backToSignIn() throws Exception {
		Intent again = next();
		assertTrue(again.getBooleanExtra(MainFragmentActivity.FLAG_SKIP_LOGOACTIVITY, false));
		main.newIntent(again);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(main.get().isFinishing());
		assertEquals("", pre.getKeyValue(PrefType.LOGIN_ACCESSTOKENID, ""));
		assertEquals("", pre.getKeyValue(PrefType.LOGIN_PASSWORD, ""));
	}

	@Test
	public void meTabFetchesTheProfileAndShowsIt() throws Exception {
		// Clears the nickname so the name shown can only come from the profile the tab fetches.
		pre.setKeyValue(PrefType.USER_NICKNAME, "");
		MainFragmentActivity m = main();
		m.findViewById(R.id.setting_layout).performClick();
		TextView name = m.findViewById(R.id.tv_user_name);
		TestEnv.await(() -> "Alice".equals(name.getText().toString()));
		// A successful fetch also records USER_INFO_GET_SUCC as "true" and stores the sex value
		// "1".
		assertEquals("true", pre.getKeyValue(PrefType.USER_INFO_GET_SUCC, ""));
		assertEquals("1", pre.getKeyValue(PrefType.USER_SEX, ""));
	}

	@Test
	public void settingsAllowMobileDataForMeetingsAndClearTheCache() throws Exception {
		// Writes a 2048-byte file into the cache directory so the shown size is above "0 K" before
		// the wipe.
		File cached = new File(app().getCacheDir(), "picture.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		GalnefenSettingSetActivity set = meTab(R.id.tv_set, GalnefenSettingSetActivity.class);
		SwitchButton mobile = set.findViewById(R.id.net_switchBtn);
		assertFalse(mobile.isChecked());
		mobile.performClick();
		// The switch stores "1". With the network then set to 0 (TYPE_MOBILE), joining meeting
		// 30000001 must return 0.
		assertEquals("1", pre.getKeyValue(PrefType.KEY_ALLOWED_CALL_2G3G4G, ""));
		network(0);
		assertEquals(0, com.valmezo.sdk.GalnefenMeetingManager.getInstance().joinMeeting("30000001"));

		TextView size = set.findViewById(R.id.cache_size);
		TestEnv.await(() -> !"0 K".equals(size.getText().toString()));
		set.findViewById(R.id.wipe_cache_layout).performClick();
		dialog().findViewById(R.id.btn_dialog_ok).performClick();
		// Each poll idles 500 ms so the wipe and its toast get time to finish; the toast text is
		// matched literally.
		TestEnv.await(() -> {
			idleFor(500);
			return "成功清除缓存".equals(ShadowToast.getTextOfLatestToast());
		});
		assertFalse(cached.exists());
		assertEquals("0 K", size.getText().toString());
	}

	@Test
	public void aboutShowsTheVersionAndChecksByHand() throws Exception {
		AboutChannelFoneActivity about = meTab(R.id.tv_about_jmeeting, AboutChannelFoneActivity.class);
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
		View check = about.findViewById(R.id.lt_check_new_version1);
		check.performClick();
		// With the offered version equal to the current one, a manual check reports the current
		// version as newest.
		toast(about.getString(R.string.current_version_new));

		// Once 1.1 is offered, one check marks ic_new, and the next check opens a dialog whose
		// title ends with "V1.1".
		release(server, "1.1", false);
		check.performClick();
		TestEnv.await(() -> about.findViewById(R.id.ic_new).getVisibility() == View.VISIBLE);
		check.performClick();
		Dialog d = dialog();
		assertTrue(text(d, R.id.tv_title).endsWith("V1.1"));
		d.findViewById(R.id.btn_dialog_cancle).performClick();
	}
}
