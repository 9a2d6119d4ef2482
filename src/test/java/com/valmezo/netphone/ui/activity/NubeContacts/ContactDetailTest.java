/*
 * Robolectric tests of the contact detail screen, which open it with a number and an optional
 * friend record as intent extras. They run against the test servers and the local database, with
 * Wi-Fi set as the active network in setUp. friend() writes friends straight into the database.
 * Menus are driven by tapping children of the latest dialog's bottom menu or of a built more-menu
 * screen. Started screens are read from the detail screen's shadow, and their results are handed
 * back with receiveResult. sentNotices polls the notice table until every matching row has
 * succeeded.
 */
package com.valmezo.netphone.ui.activity.NubeContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnefen.connectevent.base.CallingData;
import com.galnefen.p2p.standard.activity.IpCallActivity;
import com.valmezo.netphone.agent.AppP2PAgentManager;
import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.bean.NubeFriendPo;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.ui.activity.ChatActivity;
import com.valmezo.netphone.ui.activity.OriginalContactIconActivity;
import com.valmezo.netphone.ui.activity.PopDialogActivity;
import com.valmezo.netphone.ui.activity.SelectLinkManActivity;
import com.valmezo.netphone.ui.activity.reservemeeting.ReserveMeetingRoomActivity;
import com.valmezo.netphone.ui.activity.reservemeeting.ReserveSuccessActivity;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;
import com.valmezo.sdk.GalnefenMeetingManager;
import com.valmezo.sip.constant.CallManageConstant;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import cn.obvolor.jmeetingsdk.MeetingRoomActivity;
import standin.StandInServer;

/** The contact detail screen (signed in as 60000001) on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	/**
	 * Built over the application in setUp; tests seed friends with it and read back what the
	 * screen stored.
	 */
	private NetPhoneDao dao;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServers();
		// Signs in by phone number 13800000001; the same account appears as 60000001, named Alice,
		// in the add-myself check below.
		TestEnv.signIn(server, "13800000001");
		dao = new NetPhoneDaoImpl(app);
		// A connected Wi-Fi network is set as active, so screens that check connectivity see one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private GalnefenContactDetailActivity open(String nube, ContactFriendPo info) {
		Intent i = new Intent(app, GalnefenContactDetailActivity.class).putExtra(GalnefenContactDetailActivity.KEY_NUBE_NUMBER, nube);
		if (info != null) {
			i.putExtra(GalnefenContactDetailActivity.KEY_FRIEND_INFO, info);
		}
		// setup() creates, starts and resumes the screen before it is returned, so its views are
		// ready.
		return Robolectric.buildActivity(GalnefenContactDetailActivity.class, i).setup().get();
	}

	/**
	 * Only the number and nickname are set; the record's other fields keep their defaults.
	 */
	private void friend(String nube, String nick) {
		ContactFriendPo po = new ContactFriendPo();
		po.setNubeNumber(nube);
		po.setNickname(nick);
		dao.insertLinkman(po);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the child at index in the latest dialog's bottom menu, so a dialog must already be
	 * showing.
	 */
	private static void menu(int index) {
		Dialog d = ShadowDialog.getLatestDialog();
		((ViewGroup) d.findViewById(R.id.bottom_menu_layout)).getChildAt(index).performClick();
	}

	/**
	 * Consumes the activity's next started intent and asserts its class.
	 */
	private static Intent started(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Consumes the next start-for-result and asserts its request code.
	 */
	private static ShadowActivity.IntentForResult startedForResult(Activity a, int code) {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(code, r.requestCode);
		return r;
	}

	private String toast(int id) {
		return app.getString(id);
	}

	@Test
	public void strangerLookedUpOnServerIsAddedAsFriend() throws Exception {
		// 60000003 is not a local friend, so the name Carol comes from the server; the stranger
		// layout shows, the mobile number row is invisible and the prompt names her.
		GalnefenContactDetailActivity d = open("60000003", null);
		TestEnv.await(() -> "Carol".equals(text(d, R.id.galnefen_contact_notename_text)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.galnefen_contact_stranger_layout).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.galnefen_contact_mobilenumber_layout).getVisibility());
		assertEquals("Carol还不是您的好友，快快添加吧！", text(d, R.id.galnefen_contact_stranger_text));

		// Adding must make her a friend in the database, show the friend layout and the success
		// toast, store her phone number 13800000003 and broadcast SYNC_START_ACTION.
		d.findViewById(R.id.galnefen_add_friend_btn).performClick();
		TestEnv.await(() -> dao.isNubeFriend("60000003"));
		TestEnv.await(() -> d.findViewById(R.id.galnefen_contact_friend_layout).getVisibility() == View.VISIBLE);
		assertEquals(toast(R.string.contact_user_add_success), ShadowToast.getTextOfLatestToast());
		assertEquals("13800000003", dao.queryFriendInfoByNube("60000003").getNumber());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> BizConstant.SYNC_START_ACTION.equals(i.getAction())));
	}

	@Test
	public void strangerFoundAmongPhoneContactsAndAlreadyAFriendIsAddedAtOnce() throws Exception {
		GalnefenContactDetailActivity d = open("60000003", null);
		TestEnv.await(() -> "Carol".equals(text(d, R.id.galnefen_contact_notename_text)));
		// After the lookup, a phone contact under key "77" with her number is imported and she is
		// stored as a friend, so she is already local when add is pressed.
		NubeFriendPo found = new NubeFriendPo();
		found.setNubeNumber("60000003");
		found.setNumber("13800000003");
		dao.importLocalContactToApp(Collections.singletonMap("77", found), true);
		friend("60000003", "Carol");

		d.findViewById(R.id.galnefen_add_friend_btn).performClick();
		TestEnv.await(() -> d.findViewById(R.id.galnefen_contact_friend_layout).getVisibility() == View.VISIBLE);
		assertEquals(toast(R.string.contact_user_add_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addFriendRefusedForUnknownServiceOwnAndWrongLengthNumbers() throws Exception {
		GalnefenContactDetailActivity unknown = open("69999999", null);
		View add = unknown.findViewById(R.id.galnefen_add_friend_btn);
		// The tap is repeated on every poll until the not-exist toast appears; the name shown
		// stays the bare number.
		TestEnv.await(() -> {
			add.performClick();
			return toast(R.string.contact_user_not_exist).equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals("69999999", text(unknown, R.id.galnefen_contact_notename_text));

		// Checked straight after the tap, with no wait.
		open("40012345", null).findViewById(R.id.galnefen_add_friend_btn).performClick();
		assertEquals("不能添加为好友", ShadowToast.getTextOfLatestToast());

		// Opening one's own number shows Alice, and add answers with the add-myself prompt.
		GalnefenContactDetailActivity self = open("60000001", null);
		TestEnv.await(() -> "Alice".equals(text(self, R.id.galnefen_contact_notename_text)));
		self.findViewById(R.id.galnefen_add_friend_btn).performClick();
		assertEquals(toast(R.string.contact_detail_add_myself_prompt), ShadowToast.getTextOfLatestToast());

		// A seven-digit number passed with its own record shows that record's nickname; adding it
		// fails with the info-error toast and stores nothing.
		ContactFriendPo shortNo = new ContactFriendPo();
		shortNo.setNubeNumber("6000002");
		shortNo.setNickname("Short");
		GalnefenContactDetailActivity wrong = open("6000002", shortNo);
		assertEquals("Short", text(wrong, R.id.galnefen_contact_notename_text));
		wrong.findViewById(R.id.galnefen_add_friend_btn).performClick();
		assertEquals(toast(R.string.contact_user_info_error), ShadowToast.getTextOfLatestToast());
		assertFalse(dao.isNubeFriend("6000002"));
	}

	@Test
	public void friendNoteNameStarUnstarAndDelete() throws Exception {
		friend("60000002", "Bob");
		GalnefenContactDetailActivity d = open("60000002", null);
		assertEquals(View.VISIBLE, d.findViewById(R.id.galnefen_contact_friend_layout).getVisibility());
		assertEquals("Bob", text(d, R.id.galnefen_contact_notename_text));
		// The star state below is read by this contactId.
		String contactId = dao.queryFriendInfoByNube("60000002").getContactId();

		// note name: the more menu, then the editor, its value handed back
		PopDialogActivity pop = more(d);
		((ViewGroup) pop.findViewById(R.id.pop_menu_layout)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult edit = startedForResult(d, 200);
		ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, edit.intent).setup().get();
		// The editor starts empty although the nickname is Bob, and " Bobby " is saved trimmed to
		// "Bobby".
		assertEquals("", ((EditText) modify.findViewById(R.id.modify_value_edit)).getText().toString());
		((EditText) modify.findViewById(R.id.modify_value_edit)).setText(" Bobby ");
		modify.findViewById(R.id.title_right_btn).performClick();
		assertTrue(modify.isFinishing());
		// The editor's result is handed back by hand; the note name becomes Bobby while the
		// nickname line still shows Bob.
		shadowOf(d).receiveResult(edit.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertEquals("Bobby", dao.queryFriendInfoByNube("60000002").getName());
		assertEquals("Bobby", text(d, R.id.galnefen_contact_notename_text));
		assertEquals("昵称：Bob", text(d, R.id.galnefen_contact_nickname_text));

		// star, then unstar: the menu's second item follows the state
		TextView star = (TextView) ((ViewGroup) more(d).findViewById(R.id.pop_menu_layout)).getChildAt(1);
		assertEquals("设为星标朋友", star.getText().toString());
		star.performClick();
		// Starring sets the user type to "1" and shows the star mark; unstarring sets "0" and
		// hides it with GONE.
		assertEquals("1", dao.getUserTypeByNumber(contactId));
		assertEquals(View.VISIBLE, d.findViewById(R.id.galnefen_contact_star_text).getVisibility());
		TextView unstar = (TextView) ((ViewGroup) more(d).findViewById(R.id.pop_menu_layout)).getChildAt(1);
		assertEquals("取消星标朋友", unstar.getText().toString());
		unstar.performClick();
		assertEquals("0", dao.getUserTypeByNumber(contactId));
		assertEquals(View.GONE, d.findViewById(R.id.galnefen_contact_star_text).getVisibility());

		// delete, confirmed in the dialog
		((ViewGroup) more(d).findViewById(R.id.pop_menu_layout)).getChildAt(2).performClick();
		// Confirming the delete removes the friend and finishes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		assertFalse(dao.isNubeFriend("60000002"));
		assertTrue(d.isFinishing());
	}

	private PopDialogActivity more(GalnefenContactDetailActivity d) {
		// Opens the more menu and builds the menu screen from the intent the detail screen
		// started, since the shadow only records the start.
		d.findViewById(R.id.galnefen_contact_more_btn).performClick();
		return Robolectric.buildActivity(PopDialogActivity.class, started(d, PopDialogActivity.class)).setup().get();
	}

	@Test
	public void voiceAndVideoCallOpenTheCallPage() throws Exception {
		// Initialises the P2P agent and waits for Login() to return 0 and for SIP registration to
		// be broadcast before any call is placed.
		AppP2PAgentManager.init();
		TestEnv.await(() -> AppP2PAgentManager.getInstance().Login() == 0);
		TestEnv.await(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> CallManageConstant.SIP_REG_OK_ACTION.equals(i.getAction())));
		GalnefenContactDetailActivity d = open("70000002", null);
		// 70000002 is not stored as a friend, and the number row is still enabled.
		assertTrue(d.findViewById(R.id.galnefen_contact_nubenumber_layout).isEnabled());
		int[] types = new int[2];
		// Menu item 0, then item 1. Each started page is read from the application's intents, and
		// each round ends by waiting on the call status before the next begins.
		for (int k = 0; k < 2; k++) {
			d.findViewById(R.id.galnefen_contact_nubenumber_layout).performClick();
			menu(k);
			Intent[] page = new Intent[1];
			TestEnv.await(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(IpCallActivity.class.getName(), page[0].getComponent().getClassName());
			assertEquals("70000002", page[0].getStringExtra(IpCallActivity.KEY_NUMBER));
			types[k] = page[0].getIntExtra(IpCallActivity.KEY_CALLTYPE, -1);
			TestEnv.await(() -> CallingData.getStatus() == -1);
		}
		// video, then voice (the call library's 2 and 0)
		assertEquals(2, types[0]);
		assertEquals(0, types[1]);
	}

	@Test
	public void messageOpensTheChatAndHeadImageShowsFullSize() {
		friend("60000002", "Bob");
		GalnefenContactDetailActivity d = open("60000002", null);
		assertEquals(View.VISIBLE, d.findViewById(R.id.galnefen_send_message_btn).getVisibility());
		d.findViewById(R.id.galnefen_send_message_btn).performClick();
		// The chat opens for one conversation keyed by Bob's number and nickname, with frame type
		// 3 and conversation type 1 as extras.
		Intent chat = started(d, ChatActivity.class);
		assertEquals(3, chat.getIntExtra("key_notice_frame_type", 0));
		assertEquals(1, chat.getIntExtra("key_conversation_type", 0));
		assertEquals("60000002", chat.getStringExtra("key_conversation_nubes"));
		assertEquals("Bob", chat.getStringExtra("key_conversation_shortname"));

		d.findViewById(R.id.galnefen_contact_head_image).performClick();
		Intent head = started(d, OriginalContactIconActivity.class);
		OriginalContactIconActivity icon = Robolectric.buildActivity(OriginalContactIconActivity.class, head).setup().get();
		assertEquals(View.VISIBLE, icon.findViewById(R.id.original_contact_icon).getVisibility());
		// Tapping the full-size image's layout finishes that screen.
		icon.findViewById(R.id.original_contact_icon_layout).performClick();
		assertTrue(icon.isFinishing());
	}

	/**
	 * Polls the notice table for rows of that type to the receiver and returns only once there is
	 * at least one and all of them have TASK_STATUS_SUCCESS; a row in any other status makes the
	 * poll try again.
	 */
	private int sentNotices(String receiver, int type) throws InterruptedException {
		int[] n = new int[1];
		TestEnv.await(() -> {
			Cursor c = app.getContentResolver().query(ProviderConstant.NETPHONE_NOTICE_URI, new String[] { "status" },
					"receiver=? and type=?", new String[] { receiver, String.valueOf(type) }, null);
			// Reset on each poll, since an earlier poll may have stopped partway through the rows.
			n[0] = 0;
			while (c.moveToNext()) {
				if (c.getInt(0) != FileTaskManager.TASK_STATUS_SUCCESS) {
					c.close();
					return false;
				}
				n[0]++;
			}
			c.close();
			return n[0] > 0;
		});
		return n[0];
	}

	@Test
	public void pictureVideoAndCardAreSentIntoTheChat() throws Exception {
		friend("60000002", "Bob");
		friend("60000003", "Carol");
		GalnefenContactDetailActivity d = open("60000002", null);
		// The same three-byte temporary file is returned as the picked content for both picture
		// and video.
		File file = File.createTempFile("pic", ".jpg");
		file.deleteOnExit();
		java.nio.file.Files.write(file.toPath(), new byte[] { 1, 2, 3 });

		// Each row holds the button id, the request code the picker must be started with and the
		// notice type expected for Bob.
		int[][] media = { { R.id.galnefen_send_pic_btn, 1103, 2 }, { R.id.galnefen_send_video_btn, 1101, 3 } };
		for (int[] m : media) {
			d.findViewById(m[0]).performClick();
			// Menu item 1 leads to a start-for-result whose action must be ACTION_GET_CONTENT.
			menu(1);
			ShadowActivity.IntentForResult pick = startedForResult(d, m[1]);
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			started(d, ChatActivity.class);
			// Exactly one successful notice of that type per send.
			assertEquals(1, sentNotices("60000002", m[2]));
		}

		d.findViewById(R.id.galnefen_send_vcard_btn).performClick();
		ShadowActivity.IntentForResult pick = startedForResult(d, 1104);
		assertEquals(SelectLinkManActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The card pick returns Carol's number under nubeNumbers; a confirm dialog follows before
		// the chat opens.
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("60000003");
		shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("nubeNumbers", picked));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		started(d, ChatActivity.class);
		assertEquals(1, sentNotices("60000002", 4));
	}

	@Test
	public void conveneAndBookAMeeting() throws Exception {
		friend("60000002", "Bob");
		// Initialised with the application before the meeting button is used.
		GalnefenMeetingManager.getInstance().init(app);
		GalnefenContactDetailActivity d = open("60000002", null);
		d.findViewById(R.id.galnefen_meetting_btn).performClick();
		// Menu item 0 convenes at once: the wait dialog shows and closes, a meeting screen starts
		// and one invitation notice of type 11 reaches Bob.
		menu(0);
		assertTrue(d.waitDialog.isShowing());
		TestEnv.await(() -> !d.waitDialog.isShowing());
		Intent[] room = new Intent[1];
		TestEnv.await(() -> (room[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MeetingRoomActivity.class.getName(), room[0].getComponent().getClassName());
		assertEquals(1, sentNotices("60000002", 11));

		d.findViewById(R.id.galnefen_meetting_btn).performClick();
		menu(1);
		ShadowActivity.IntentForResult book = startedForResult(d, 2000);
		ReserveMeetingRoomActivity reserve = Robolectric.buildActivity(ReserveMeetingRoomActivity.class, book.intent).setup().get();
		((EditText) reserve.findViewById(R.id.reserve_topic_et)).setText("Plan");
		// The same pause MeetingTabTest's tap helper uses, so the submit is not taken for a fast
		// double click.
		CommonUtil.isFastDoubleClick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		reserve.findViewById(R.id.reserve_submit_btn).performClick();
		// The form finishing serves as the sign that the booking went through.
		TestEnv.await(reserve::isFinishing);
		started(reserve, ReserveSuccessActivity.class);
		assertEquals(1, sentNotices("60000002", 12));
		// The form's result, handed back to the detail screen, makes it open the chat.
		shadowOf(d).receiveResult(book.intent, shadowOf(reserve).getResultCode(), shadowOf(reserve).getResultIntent());
		started(d, ChatActivity.class);
	}
}
