/*
 * Drives the app's call screens under Robolectric against the local test servers, while a second
 * call engine plays the other party: the peer held by the Agents helper, or one built inside a
 * test. Each test brings a call to the point where a screen is launched, takes that screen's start
 * intent with started(), builds the activity, then clicks its views found by resource name and
 * waits for events on either side. The helper a and the server started by ringing() are shared by
 * all the steps of a test and are released in tearDown.
 */
package com.galnefen.p2p.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galnefen.p2p.standard.Agents;
import com.galnefen.p2p.standard.api.IInternalGalnefenP2PAgent_V1_0;
import com.galnefen.p2p.standard.service.P2PService;
import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.galnefen.p2p.standard.utils.OutCallUtilForTv;
import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.services.SipMessageReceiverTest;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;
import com.valmezo.sip.constant.CallManageConstant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import com.valmezo.qnbutel.TestEnv;
import com.galnefen.sipengine.CallEngine;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CallPagesTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	/**
	 * Holds the app context, the peer engine and the recorded callback events; it is closed after
	 * each test.
	 */
	private final Agents a = new Agents();
	private StandInServer server;

	@After
	public void tearDown() {
		a.close();
		// Only ringing() starts a server, so tests that never call it leave this field null.
		if (server != null) {
			server.stop();
		}
	}

	/** The next screen of this type that is started (others, such as the main screen's, are passed over). */
	private <T extends Activity> ActivityController<T> started(Class<T> type) {
		// A one-element array lets the lambda store the match, because a lambda can only capture
		// effectively final locals.
		Intent[] next = new Intent[1];
		Agents.waitFor(() -> {
			// Drains Robolectric's queue of started activities, and each intent of another class
			// is consumed and dropped. For example, if the queue holds the main screen's intent
			// and then the IpCallActivity intent, the first pass leaves next[0] null and the
			// second pass sets it. When the queue runs empty, waitFor retries until a matching
			// start appears.
			for (Intent i; next[0] == null && (i = shadowOf(a.app).getNextStartedActivity()) != null;) {
				next[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return next[0] != null;
		});
		// Passes the captured intent so the screen sees its extras, and setup() takes it through
		// create, start and resume.
		return Robolectric.buildActivity(type, next[0]).setup();
	}

	/**
	 * Alice (60000001) signed in on the main screen, whose call agent logs in; Bob (60000002), her friend under a note
	 * name, calls her from a second device. The incoming page that rings.
	 */
	private ActivityController<IpCallActivity> ringing(int callType) throws Exception {
		// The friend record is stored before the main screen starts, so the incoming page can show
		// the stored name rather than the caller's own display name. The assertion at the end
		// checks exactly that.
		server = TestEnv.startServers();
		TestEnv.signIn(server, "60000001");
		ContactFriendPo bob = new ContactFriendPo();
		bob.setNubeNumber("60000002");
		bob.setName("Uncle Bob");
		new NetPhoneDaoImpl(a.app).insertLinkman(bob);
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		// Runs the main-looper tasks posted up to two seconds ahead, so the main screen's delayed
		// startup work runs before the wait for registration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Without this wait the peer's call could arrive before the local agent has registered.
		Agents.waitFor(() -> SipMessageReceiverTest.sent(a.app, CallManageConstant.SIP_REG_OK_ACTION));
		a.peerOnline();
		a.peer.makeCall("60000001", callType, "", false);
		ActivityController<IpCallActivity> page = started(IpCallActivity.class);
		assertEquals("Uncle Bob", ((TextView) view(page.get(), "ipcall_name")).getText().toString());
		return page;
	}

	/**
	 * Looks up ids by name at runtime, so a misspelt name finds no view and the caller's cast or
	 * click then fails.
	 */
	private View view(Activity page, String id) {
		return page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()));
	}

	@Test
	public void incomingCallAnsweredThenVideoScreenCameraMuteVolumeAndHangUp() throws Exception {
		// Registers two cameras with Robolectric's camera shadow, the second one explicitly
		// back-facing, before the video screen opens a camera.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, back);
		ActivityController<IpCallActivity> page = ringing(2);
		view(page.get(), "ipcall_answer").performClick();
		VedioCallActivity video = started(VedioCallActivity.class).get();
		// Answering finishes the ringing page. The next line drives the page through its remaining
		// lifecycle, so its teardown runs before the video part of the test.
		assertTrue(page.get().isFinishing());
		page.pause().stop().destroy();
		a.awaitPeer("on_connect");

		a.peer.enableCamera(false);
		// The peer turning its camera off shows a toast here, and turning it back on hides the
		// init_bg view.
		Agents.waitFor(() -> "The other side turned the camera off".equals(ShadowToast.getTextOfLatestToast()));
		a.peer.enableCamera(true);
		Agents.waitFor(() -> view(video, "init_bg").getVisibility() == View.INVISIBLE);

		view(video, "rt_remote_video").performClick();
		view(video, "switch_camera").performClick();
		// Lets the click's work reach the engine before the test reads the engine state from
		// P2PService.engine; the same applies after each click below.
		Agents.idle();
		assertFalse(P2PService.engine.isFrontCamera());
		view(video, "open_camera_btn").performClick();
		Agents.idle();
		assertFalse(P2PService.engine.isCameraOn());
		a.awaitPeer("on_remotecameraenabled 0");
		// Advances the main looper two seconds so any delayed work from the previous click has run
		// before the button is clicked again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		view(video, "open_camera_btn").performClick();
		Agents.idle();
		assertTrue(P2PService.engine.isCameraOn());
		view(video, "mute_btn").performClick();
		Agents.idle();
		assertTrue(P2PService.engine.isMute());
		AudioManager audio = (AudioManager) a.app.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 3, a single volume-up key handled by the screen itself raises the
		// voice-call stream to 4.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
		video.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

		view(video, "end_vediocall_btn").performClick();
		a.awaitPeer("on_disconnect");
		Agents.waitFor(video::isFinishing);
		assertFalse(IpCallActivity.callPageInRunning);
	}

	@Test
	public void incomingCallRefusedEndsItOnBothSidesWithNoMissedCall() throws Exception {
		ActivityController<IpCallActivity> page = ringing(2);
		view(page.get(), "ipcall_hangup").performClick();
		a.awaitPeer("on_disconnect");
		Agents.waitFor(page.get()::isFinishing);
		// The missed-call notification id is the caller's number parsed as an int. A refused call
		// leaves none, while the caller-abandoned call in the next test leaves one.
		assertNull(shadowOf(NotificationUtil.mNotificationManager).getNotification(60000002));
	}

	@Test
	public void incomingVoiceCallGivenUpByTheCallerLeavesAMissedCallNotification() throws Exception {
		ActivityController<IpCallActivity> page = ringing(0);
		a.peer.hangup(0);
		Agents.waitFor(page.get()::isFinishing);
		assertNotNull(shadowOf(NotificationUtil.mNotificationManager).getNotification(60000002));

		// a second caller gives up too: each notice opens its own caller's chat
		List<String> carolEvents = Collections.synchronizedList(new ArrayList<String>());
		// A third engine built by the test itself. Its event list is synchronized so the engine's
		// callback and the waiting test thread can both use it.
		CallEngine carol = new CallEngine((event, data) -> carolEvents.add(event));
		carol.loginWithToken("60000003", "token-3", "Carol");
		Agents.waitFor(() -> carolEvents.contains("on_login_token"));
		carol.makeCall("60000001", 0, "", false);
		ActivityController<IpCallActivity> second = started(IpCallActivity.class);
		carol.hangup(0);
		Agents.waitFor(second.get()::isFinishing);
		// This engine is not owned by the helper, so tearDown would not release it.
		carol.release();
		// Each missed-call notice is keyed by its caller's number, and its content intent carries
		// that same number. The two callers therefore get two separate notices, each opening its
		// own conversation.
		for (String nube : new String[] { "60000002", "60000003" }) {
			Notification note = shadowOf(NotificationUtil.mNotificationManager).getNotification(Integer.parseInt(nube));
			assertEquals(nube, shadowOf(note.contentIntent).getSavedIntent().getStringExtra("key_conversation_nubes"));
		}
	}

	@Test
	public void outgoingCallNotificationWhileThePageIsAway() {
		IInternalGalnefenP2PAgent_V1_0 agent = a.loggedIn();
		assertEquals(0, agent.MakeCall("60000002", 0, "Bob", "", true, null, null));
		ActivityController<IpCallActivity> page = started(IpCallActivity.class);
		a.awaitPeer("on_newcall");
		// While the page is paused, notification 10 is shown; after the call ends and the page is
		// destroyed, it is gone.
		page.pause();
		ShadowNotificationManager notes = shadowOf(NotificationUtil.mNotificationManager);
		assertNotNull(notes.getNotification(10));
		page.resume();
		a.peer.answer(false);
		// await waits for a recorded event string that starts with the given prefix.
		a.await("OnConnect[0, ");
		view(page.get(), "ipcall_hangup").performClick();
		a.await("OnDisconnect[0, ");
		assertTrue(page.get().isFinishing());
		page.pause().stop().destroy();
		assertNull(notes.getNotification(10));
	}

	@Test
	public void tvCallPagePlacesTheCallAndTheVideoScreenTakesADisconnectWithoutRecord() {
		a.loggedIn();
		// Starts TvConnectedActivity, which shows the name given here and then starts the video
		// screen.
		OutCallUtilForTv.makeNormalCall(a.app, "70000001", "desk", 2);
		ActivityController<TvConnectedActivity> page = started(TvConnectedActivity.class);
		assertEquals("desk", ((TextView) view(page.get(), "ipcall_name")).getText().toString());
		VedioCallActivity video = started(VedioCallActivity.class).get();
		page.pause().stop().destroy();
		a.await("OnConnect[2, ");

		// The action name is built from the package name. The disconnect reason and session id in
		// the JSON extra come back unchanged in OnDisconnect[0, s1], and the video screen
		// finishes.
		Intent end = new Intent(a.app.getPackageName() + ".app_galnefen_android_on_disconnect_finish_activity_action");
		end.putExtra("KEY_BROADCAST_INTENT_DATA", "{\"nReason\":0,\"Sid\":\"s1\"}");
		a.app.sendBroadcast(end);
		a.await("OnDisconnect[0, s1]");
		assertTrue(video.isFinishing());
	}
}
