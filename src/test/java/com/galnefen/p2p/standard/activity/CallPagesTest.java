package com.galnefen.p2p.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.time.Duration;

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

@RunWith(RobolectricTestRunner.class)
public class CallPagesTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Agents a = new Agents();

	@After
	public void tearDown() {
		a.close();
	}

	private <T extends Activity> ActivityController<T> started(Class<T> type) {
		Intent[] next = new Intent[1];
		Agents.waitFor(() -> next[0] != null || (next[0] = shadowOf(a.app).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup();
	}

	private View view(Activity page, String id) {
		return page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()));
	}

	@Test
	public void incomingCallPageThenVideoScreenCameraMuteVolumeAndHangUp() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, back);
		IInternalGalnefenP2PAgent_V1_0 agent = a.loggedIn();
		a.peer.makeCall("60000001", 2, "", false);
		a.await("OnNewcall");
		assertEquals(0, agent.SetIncommingCallInfo("", "", "Bob"));
		ActivityController<IpCallActivity> page = started(IpCallActivity.class);
		assertEquals("Bob", ((TextView) view(page.get(), "ipcall_name")).getText().toString());
		view(page.get(), "ipcall_answer").performClick();
		VedioCallActivity video = started(VedioCallActivity.class).get();
		assertTrue(page.get().isFinishing());
		page.pause().stop().destroy();
		a.await("OnConnect[2, ");

		a.peer.enableCamera(false);
		Agents.waitFor(() -> "The other side turned the camera off".equals(ShadowToast.getTextOfLatestToast()));
		a.peer.enableCamera(true);
		Agents.waitFor(() -> view(video, "init_bg").getVisibility() == View.INVISIBLE);

		view(video, "rt_remote_video").performClick();
		view(video, "switch_camera").performClick();
		Agents.idle();
		assertFalse(P2PService.engine.isFrontCamera());
		view(video, "open_camera_btn").performClick();
		Agents.idle();
		assertFalse(P2PService.engine.isCameraOn());
		a.awaitPeer("on_remotecameraenabled 0");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		view(video, "open_camera_btn").performClick();
		Agents.idle();
		assertTrue(P2PService.engine.isCameraOn());
		view(video, "mute_btn").performClick();
		Agents.idle();
		assertTrue(P2PService.engine.isMute());
		AudioManager audio = (AudioManager) a.app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
		video.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

		view(video, "end_vediocall_btn").performClick();
		a.await("OnDisconnect[0, ");
		a.await("OnCdrNotify");
		a.awaitPeer("on_disconnect");
		assertTrue(video.isFinishing());
		assertFalse(IpCallActivity.callPageInRunning);
	}

	@Test
	public void callNotificationThenMissedCallNotification() {
		IInternalGalnefenP2PAgent_V1_0 agent = a.loggedIn();
		assertEquals(0, agent.MakeCall("60000002", 0, "Bob", "", true, null, null));
		ActivityController<IpCallActivity> page = started(IpCallActivity.class);
		a.awaitPeer("on_newcall");
		page.pause();
		ShadowNotificationManager notes = shadowOf(NotificationUtil.mNotificationManager);
		assertNotNull(notes.getNotification(10));
		page.resume();
		a.peer.answer(false);
		a.await("OnConnect[0, ");
		view(page.get(), "ipcall_hangup").performClick();
		a.await("OnDisconnect[0, ");
		assertTrue(page.get().isFinishing());
		page.pause().stop().destroy();
		assertNull(notes.getNotification(10));

		a.peer.makeCall("60000001", 2, "", false);
		a.await("OnNewcall");
		agent.SetIncommingCallInfo("", "", "Bob");
		started(IpCallActivity.class);
		a.events.clear();
		a.peer.hangup(0);
		a.await("OnDisconnect[0, ");
		assertNotNull(notes.getNotification(60000002));
	}

	@Test
	public void tvCallPagePlacesTheCallAndTheVideoScreenTakesADisconnectWithoutRecord() {
		a.loggedIn();
		OutCallUtilForTv.makeNormalCall(a.app, "70000001", "desk", 2);
		ActivityController<TvConnectedActivity> page = started(TvConnectedActivity.class);
		assertEquals("desk", ((TextView) view(page.get(), "ipcall_name")).getText().toString());
		VedioCallActivity video = started(VedioCallActivity.class).get();
		page.pause().stop().destroy();
		a.await("OnConnect[2, ");

		Intent end = new Intent(a.app.getPackageName() + ".app_galnefen_android_on_disconnect_finish_activity_action");
		end.putExtra("KEY_BROADCAST_INTENT_DATA", "{\"nReason\":0,\"Sid\":\"s1\"}");
		a.app.sendBroadcast(end);
		a.await("OnDisconnect[0, s1]");
		assertTrue(video.isFinishing());
	}
}
