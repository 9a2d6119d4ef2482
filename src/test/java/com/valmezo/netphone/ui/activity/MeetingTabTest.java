/*
 * Robolectric tests of the main screen's meetings tab against servers from TestEnv.startServers,
 * on Wi-Fi unless a test switches to mobile. open() signs in, builds the main screen, taps the
 * meetings tab and keeps the MeetingFragment's view in tab, which v(), list() and join() search.
 * Started screens are found by scanning the application's started intents (started, next).
 * joined() waits for the join broadcast named by MeetingBroadcastSender with code 0. swap()
 * replaces a meeting-server service by reflection so a test can make it fail and later put the old
 * answer back.
 */
package com.valmezo.netphone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;

import cn.obvolor.butelopensdk.GalnefenOpenSDK;
import cn.obvolor.butelopensdk.GalnefenOpenSDKTest;
import cn.obvolor.butelopensdk.media.MediaView;
import cn.obvolor.butelopensdk.vo.Cmd;
import cn.obvolor.jmeetingsdk.MeetingRoomActivity;

import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.ui.activity.reservemeeting.ReserveMeetingRoomActivity;
import com.valmezo.netphone.ui.activity.reservemeeting.ReserveSuccessActivity;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;
import com.valmezo.sdk.MeetingBroadcastSender;

import standin.StandInServer;

/** The meetings tab of the main screen, on the stand-in servers (meeting server, message server, contact sync). */
@RunWith(RobolectricTestRunner.class)
public class MeetingTabTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	/**
	 * The application whose started intents and broadcasts the helpers read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private ActivityController<MainFragmentActivity> main;
	/**
	 * Set by open(); if no MeetingFragment is found it stays null and v() throws.
	 */
	private View tab;
	/**
	 * Set by joined() and by invitationShownAndJoined, so tests can press buttons in the meeting
	 * screen afterwards.
	 */
	private MeetingRoomActivity room;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServers();
		// Wi-Fi by default; mobileDataAllowedOrForbidden switches to mobile before opening.
		Screens.network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Signs the account in, opens the main screen and taps its meetings tab. */
	private void open(String account) throws Exception {
		TestEnv.signIn(server, account);
		// setup() takes the screen through create, start and resume, so its fragments exist when
		// the loop below looks for them.
		main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		main.get().findViewById(R.id.meeting_layout).performClick();
		// Walks all fragments rather than taking one by index; with several MeetingFragments the
		// last one's view would be kept.
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof MeetingFragment) {
				tab = f.getView();
			}
		}
	}

	private View v(int id) {
		return tab.findViewById(id);
	}

	private ListView list() {
		return (ListView) v(R.id.meeting_list);
	}

	/** A tap after a pause, so that CommonUtil.isFastDoubleClick lets it through. */
	private static void tap(View view) {
		CommonUtil.isFastDoubleClick();
		// Calling isFastDoubleClick before advancing the clock puts the tap's own check one second
		// after the last one, whatever clicks came earlier in the test.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}

	/** Carol (60000003) among the local friends, as the contact sync stores her. */
	private void friend() {
		ContactFriendPo po = new ContactFriendPo();
		po.setNubeNumber("60000003");
		po.setNumber("13800000003");
		po.setNickname("Carol");
		// Written straight into the local database with no server call, so the contact picker can
		// list her.
		new NetPhoneDaoImpl(app).insertLinkman(po);
	}

	/** Puts another answer in place of a meeting-server service; the one it replaces. */
	@SuppressWarnings("unchecked")
	private StandInServer.Service swap(String service, StandInServer.Service answer) throws Exception {
		// Reads the private services map (path, then service name) only to fetch the answer being
		// replaced; service() then installs the new one.
		java.lang.reflect.Field f = StandInServer.class.getDeclaredField("services");
		f.setAccessible(true);
		StandInServer.Service old = ((Map<String, Map<String, StandInServer.Service>>) f.get(server)).get("/meeting")
				.get(service);
		server.service("/meeting", service, answer);
		// Passing this back to swap undoes the change, as noMeetingsThenStartOneWithNobody does
		// for both services.
		return old;
	}

	/** Waits until the meeting server has answered every request of the service made so far (not yet handled). */
	private static void answered(String service) throws InterruptedException {
		// Matches threads whose name ends in "-" plus the service and joins each for up to 10
		// seconds; a thread still running after that is left as is, and with no match the method
		// returns at once.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().endsWith("-" + service)) {
				t.join(10000);
			}
		}
	}

	private void tapRow(ListView lv, int i) {
		// Builds the row view from the adapter and passes i as both position and id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private void join(String number) {
		((EditText) v(R.id.meeting_search_et)).setText(number);
		v(R.id.meeting_join_btn).performClick();
	}

	/** The first screen of this class among those started since the last look; null if none. */
	private Intent started(Class<?> cls) {
		// Consumes started intents until one matches, so intents of other classes met on the way
		// are dropped for later calls; intents without a component are skipped.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	/** The next screen of this class that is started, built and shown. */
	private <T extends Activity> T next(Class<T> cls) throws Exception {
		// A one-element array lets the lambda hand out the intent it found, since a lambda can
		// only capture effectively final locals.
		Intent[] found = new Intent[1];
		TestEnv.await(() -> (found[0] = started(cls)) != null);
		// The found intent is built into an activity here, since Robolectric only records the
		// start.
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	/** The meeting screen started for a join, shown until the join is reported; the meeting's number. */
	private String joined() throws Exception {
		room = next(MeetingRoomActivity.class);
		// The meeting number comes from the room intent's meetingId extra. The broadcast must
		// carry the same number under meetingid with code 0; a missing code reads as -1 and fails
		// the match.
		String id = room.getIntent().getStringExtra("meetingId");
		String action = MeetingBroadcastSender.getOnJoinMeetingActionName(app);
		TestEnv.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction())
				&& id.equals(i.getStringExtra("meetingid")) && i.getIntExtra("code", -1) == 0));
		return id;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Notices of a type (11 invitation, 12 booking) sent to a receiver: their extInfo. */
	private String notice(int type, String receiver) {
		// Only the first matching row is read; with no rows the method returns null.
		Cursor c = app.getContentResolver().query(ProviderConstant.NETPHONE_NOTICE_URI, new String[] { "extInfo" },
				"type=? and receiver=?", new String[] { String.valueOf(type), receiver }, null);
		String ext = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return ext;
	}

	@Test
	public void noMeetingsThenStartOneWithNobody() throws Exception {
		open("60000003");
		TestEnv.await(() -> v(R.id.no_meeting_layout).isShown());
		// createMeeting answers status -500 first, so the first start fails with a toast that
		// carries that code.
		StandInServer.Service create = swap("createMeeting",
				req -> StandInServer.Response.json(StandInServer.status(-500, "busy")));
		v(R.id.nomeeting_btn).performClick();
		TestEnv.await(() -> "服务器连接异常，请稍后再试！(-500)".equals(toast()));
		// After the failure the wait dialog is closed and no meeting screen has been started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, started(MeetingRoomActivity.class));
		// after the failed start, a list fetched again by hand puts its wait dialog away
		answered("getNowMeetings");
		shadowOf(Looper.getMainLooper()).idle();
		StandInServer.Service list = swap("getNowMeetings", req -> StandInServer.Response.text(500, "down"));
		// Pausing and resuming the main screen makes the tab fetch the list again, now from the
		// failing service.
		main.pause().resume();
		TestEnv.await(() -> v(R.id.error_meeting_layout).isShown());
		// With the real service back, retry reaches the empty state and its wait dialog is closed.
		swap("getNowMeetings", list);
		v(R.id.meeting_error_retry).performClick();
		TestEnv.await(() -> v(R.id.no_meeting_layout).isShown());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The restored createMeeting yields an eight-digit meeting number that the app joins.
		swap("createMeeting", create);
		v(R.id.nomeeting_btn).performClick();
		assertEquals("正在创建会议", toast());
		String id = joined();
		assertTrue(id.matches("\\d{8}"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// After leaving the room, refreshing the list shows exactly that meeting.
		room.findViewById(R.id.meeting_room_exit_btn).performClick();
		assertTrue(room.isFinishing());
		main.pause().resume();
		TestEnv.await(() -> list().getAdapter().getCount() == 1);
		assertEquals(id, ((com.valmezo.netphone.bean.MeetingItemInfo) list().getAdapter().getItem(0)).mMeetingNumber);
	}

	@Test
	public void listFailsRetriedThenJoinedFromList() throws Exception {
		// The list service fails before the tab opens, so the first fetch shows the error layout
		// and a server-error toast.
		StandInServer.Service list = swap("getNowMeetings", req -> StandInServer.Response.text(500, "down"));
		open("60000001");
		TestEnv.await(() -> v(R.id.error_meeting_layout).isShown());
		assertTrue(toast().startsWith("服务器连接异常"));
		// Late answers are handled first; the error layout must still be visible after them.
		answered("getNowMeetings");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v(R.id.error_meeting_layout).isShown());

		swap("getNowMeetings", list);
		v(R.id.meeting_error_retry).performClick();
		TestEnv.await(() -> list().isShown() && list().getAdapter().getCount() == 2);
		assertFalse(v(R.id.error_meeting_layout).isShown());

		// Row 0 is booked meeting 30000002, so tapping it opens its booking details; row 1,
		// 30000001, is joined.
		tapRow(list(), 0);
		ReserveSuccessActivity booked = next(ReserveSuccessActivity.class);
		assertEquals("30000002", text(booked, R.id.reserve_success_number));
		assertEquals("Plan", text(booked, R.id.reserve_success_topic));

		tapRow(list(), 1);
		assertEquals("30000001", joined());
	}

	@Test
	public void joinByNumberAndHistory() throws Exception {
		open("60000001");
		// Seven digits are refused locally with the less-than-8 string. 99999999 and 10000002 each
		// get a refusal toast from the server and start no meeting screen.
		join("1234567");
		assertEquals(app.getString(R.string.meeting_number_less_8), toast());
		join("99999999");
		TestEnv.await(() -> "会议号无效".equals(toast()));
		join("10000002");
		TestEnv.await(() -> "预约会议尚未开始".equals(toast()));
		assertEquals(null, started(MeetingRoomActivity.class));
		join("10000001");
		assertEquals("10000001", joined());

		// After the join, tapping the number field shows a three-entry history; picking the third
		// entry fills in an eight-digit number and hides the list.
		main.pause().resume();
		EditText number = (EditText) v(R.id.meeting_search_et);
		ListView history = (ListView) v(R.id.meeting_history_lv);
		number.performClick();
		assertTrue(history.isShown());
		assertEquals(3, history.getAdapter().getCount());
		tapRow(history, 2);
		assertEquals(8, number.getText().length());
		assertFalse(history.isShown());
	}

	@Test
	public void startWithChosenContactSendsInvitation() throws Exception {
		open("60000001");
		friend();
		// The title's right button opens a menu screen whose first item starts a meeting with
		// chosen contacts.
		tap(tab.findViewById(R.id.title_right_btn));
		ViewGroup menu = (ViewGroup) next(PopDialogActivity.class).findViewById(R.id.pop_menu_layout);
		assertEquals("召开会议", ((TextView) menu.getChildAt(0)).getText());
		menu.getChildAt(0).performClick();
		SelectLinkManActivity pick = next(SelectLinkManActivity.class);
		ListView friends = (ListView) pick.findViewById(R.id.select_linkman_lv);
		TestEnv.await(() -> friends.getAdapter().getCount() == 1);
		// The picker was built apart from the main screen, so its result intent is handed to the
		// main screen by hand.
		friends.setItemChecked(0, true);
		pick.findViewById(R.id.select_linkman_ok).performClick();
		shadowOf(main.get()).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());

		String id = joined();
		// The invitation notice of type 11 to 60000003 records the joined meeting's number, the
		// inviter and showMeeting true.
		JSONObject invite = new JSONObject(notice(11, "60000003"));
		assertEquals(id, invite.getString("meetingRoom"));
		assertEquals("60000001", invite.getString("inviterId"));
		assertTrue(invite.getBoolean("showMeeting"));
		TestEnv.await(() -> server.log.contains("/msg sendMessage"));
	}

	@Test
	public void bookMeeting() throws Exception {
		open("60000001");
		friend();
		tap(tab.findViewById(R.id.title_right_btn));
		ViewGroup menu = (ViewGroup) next(PopDialogActivity.class).findViewById(R.id.pop_menu_layout);
		// The second menu item opens the booking form.
		menu.getChildAt(1).performClick();
		ReserveMeetingRoomActivity form = next(ReserveMeetingRoomActivity.class);
		((EditText) form.findViewById(R.id.reserve_topic_et)).setText("Review");
		form.findViewById(R.id.reserve_invitee_btn).performClick();
		SelectLinkManActivity pick = next(SelectLinkManActivity.class);
		((ListView) pick.findViewById(R.id.select_linkman_lv)).setItemChecked(0, true);
		pick.findViewById(R.id.select_linkman_ok).performClick();
		// The result goes to the form, since the form started the picker.
		shadowOf(form).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		tap(form.findViewById(R.id.reserve_submit_btn));

		ReserveSuccessActivity booked = next(ReserveSuccessActivity.class);
		assertEquals("Review", text(booked, R.id.reserve_success_topic));
		// The success screen's time is the form's date and time texts joined by one space.
		assertEquals(text(form, R.id.reserve_date_btn) + " " + text(form, R.id.reserve_time_btn),
				text(booked, R.id.reserve_success_time));
		String id = text(booked, R.id.reserve_success_number);
		// A booking notice of type 12 to Carol carries the booked number.
		assertEquals(id, new JSONObject(notice(12, "60000003")).getString("meetingRoom"));
		TestEnv.await(() -> server.log.contains("/msg sendMessage"));
	}

	@Test
	public void invitationShownAndJoined() throws Exception {
		// Signs in as Bob first to post, from him, an invitation of type 11 to 60000001 for
		// meeting 30000001 with showMeeting true; postMessage must report true.
		TestEnv.signIn(server, "60000002");
		JSONObject info = new JSONObject().put("inviterId", "60000002").put("inviterName", "Bob")
				.put("meetingRoom", "30000001").put("showMeeting", true);
		assertTrue(FileTaskManager.postMessage("m1", new String[] { "60000001" }, "11", "会议邀请", "{}", info.toString()));
		// Opening as 60000001 then starts a meeting screen at once whose invite text names Bob.
		open("60000001");
		room = next(MeetingRoomActivity.class);
		assertTrue(((TextView) room.findViewById(R.id.meeting_room_invite_tv)).getText().toString().contains("Bob"));
		room.findViewById(R.id.meeting_room_accept_btn).performClick();
		String action = MeetingBroadcastSender.getOnJoinMeetingActionName(app);
		TestEnv.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction())
				&& "30000001".equals(i.getStringExtra("meetingid")) && i.getIntExtra("code", -1) == 0));
	}

	@Test
	public void backCancelsPendingCreation() throws Exception {
		open("60000003");
		TestEnv.await(() -> v(R.id.no_meeting_layout).isShown());
		v(R.id.nomeeting_btn).performClick();
		// The wait dialog shows while creation is pending.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Waits for the server's answer to arrive before back is pressed, so the cancel meets an
		// answer that is ready but not yet handled.
		answered("createMeeting");
		// Back is sent as a down and up pair and the looper is then drained, so the cancel and any
		// pending result both run before the checks.
		ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The cancelled creation must send no create broadcast and start no meeting screen.
		String action = MeetingBroadcastSender.getOnCreateMeetingActionName(app);
		assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction())));
		assertEquals(null, started(MeetingRoomActivity.class));
	}

	@Test
	public void leavingRightAfterAskingToSpeakTellsTheOthers() throws Exception {
		open("60000001");
		join("10000001");
		joined();
		MediaView view = new MediaView(app);
		// A second participant, Bob, joins meeting 10000001 through the SDK directly, with a
		// MediaView of its own.
		GalnefenOpenSDK bob = new GalnefenOpenSDK("60000002", "Bob", 10000001, app, view, 0, "", "",
				"http://127.0.0.1/rc", 0, 0, "phone", 0);
		List<Object> notes = new ArrayList<Object>();
		// Notifications of kind 1 are recorded by account id and every other kind by its number,
		// so notes holds both strings and integers.
		bob.addGalnefenOpenSDKNotifyListener((what, cmd) -> notes.add(what == 1 ? ((Cmd) cmd).getAccountId() : what));
		try {
			bob.init();
			bob.joinMeeting(new GalnefenOpenSDK.GalnefenOpenSDKOperationListener() {
				public void onOperationSuc(Object cmd) {
				}

				public void onOperationFail(Object cmd) {
				}
			}, "token-2", "");
			// Two participants means both 60000001 and Bob are in the meeting.
			TestEnv.await(() -> bob.getParticipatorList().length() == 2);
			GalnefenOpenSDKTest.createSurfaces(view);
			TestEnv.await(() -> notes.contains(5));
			// Asking to speak and leaving at once must still reach Bob as a notice naming 60000001
			// and leave Bob with no user on mic 1.
			room.findViewById(R.id.meeting_room_speak_btn).performClick();
			room.findViewById(R.id.meeting_room_exit_btn).performClick();
			TestEnv.await(() -> notes.contains("60000001"));
			assertEquals(null, bob.getMic1UserId());
		} finally {
			// Released in finally so Bob's SDK is freed even when a wait fails.
			bob.release();
		}
	}

	@Test
	public void mobileDataAllowedOrForbidden() throws Exception {
		Screens.network(ConnectivityManager.TYPE_MOBILE);
		open("60000001");
		// On mobile data, joining from row 1 is refused with a network toast.
		TestEnv.await(() -> list().getAdapter().getCount() == 2);
		tapRow(list(), 1);
		assertEquals("网络不给力，请检查网络！", toast());

		main.get().findViewById(R.id.setting_layout).performClick();
		tap(main.get().findViewById(R.id.tv_set));
		GalnefenSettingSetActivity settings = next(GalnefenSettingSetActivity.class);
		// Turning the switch on in settings lets the same row join 30000001.
		settings.findViewById(R.id.net_switchBtn).performClick();
		tapRow(list(), 1);
		assertEquals("30000001", joined());
	}
}
