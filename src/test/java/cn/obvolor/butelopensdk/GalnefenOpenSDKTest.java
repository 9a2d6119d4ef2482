/*
 * Runs two or three GalnefenOpenSDK instances in one process as members of the same meeting, each
 * reporting to its own Rec. joined creates a member, inits it and requests the join, waits for the
 * join answer, then fires the surface callbacks of its MediaView and waits for notify code 5.
 * Tests then start operations and await both the caller's Rec and the matching notify code at the
 * other member before checking getters. A static counter gives each test its own meeting id, and
 * tearDown releases every member created.
 */
package cn.obvolor.butelopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valmezo.qnbutel.TestEnv.await;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.obvolor.butelopensdk.GalnefenOpenSDK.GalnefenOpenSDKNotifyListener;
import cn.obvolor.butelopensdk.GalnefenOpenSDK.GalnefenOpenSDKOperationListener;
import cn.obvolor.butelopensdk.constconfig.EpisodeData;
import cn.obvolor.butelopensdk.media.MediaView;
import cn.obvolor.butelopensdk.vo.Cmd;
import com.valmezo.qnbutel.TestEnv;

/** Two members of one meeting (A the host, B) on the stand-in meeting-control agent and media engine. */
@RunWith(RobolectricTestRunner.class)
public class GalnefenOpenSDKTest {

	/**
	 * JUnit builds a new instance for each test, so incrementing this static field gives each test
	 * a distinct meeting id starting at 1000.
	 */
	private static int nextMeetingId = 1000;

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final int meetingId = nextMeetingId++;
	/**
	 * Every member built by member() is recorded here, including C, which is refused at first, so
	 * tearDown releases it.
	 */
	private final List<GalnefenOpenSDK> members = new ArrayList<GalnefenOpenSDK>();
	private final Rec recA = new Rec();
	private final Rec recB = new Rec();

	/** records operation results and, per notify code, the last payload */
	static class Rec implements GalnefenOpenSDKOperationListener, GalnefenOpenSDKNotifyListener {
		final List<Object> suc = new ArrayList<Object>();
		final List<Object> fail = new ArrayList<Object>();
		/**
		 * notes keeps only the latest payload per code, so containsKey shows a code arrived at
		 * least once. episodeOf keeps the account id from EpisodeData payloads.
		 */
		final Map<Integer, Object> notes = new HashMap<Integer, Object>();
		final Map<Integer, String> episodeOf = new HashMap<Integer, String>();

		public void onOperationSuc(Object o) {
			suc.add(o);
		}

		public void onOperationFail(Object o) {
			fail.add(o);
		}

		public void onNotify(int what, Object o) {
			notes.put(what, o);
			if (o instanceof EpisodeData) {
				episodeOf.put(what, ((EpisodeData) o).getAccountId());
			}
		}

		/**
		 * True once either outcome has arrived; tests then look at suc or fail to see which.
		 */
		boolean done() {
			return suc.size() + fail.size() > 0;
		}
	}

	@After
	public void tearDown() {
		for (GalnefenOpenSDK m : members) {
			m.release();
		}
	}

	private GalnefenOpenSDK member(String id, Rec rec, MediaView view) {
		// Members differ only in id, display name and listener, and they share this test's
		// meetingId.
		GalnefenOpenSDK m = new GalnefenOpenSDK(id, "name-" + id, meetingId, ctx, view, 0, "", "",
				"http://127.0.0.1/rc", 8090, 8091, "x1", 0);
		members.add(m);
		m.addGalnefenOpenSDKNotifyListener(rec);
		// Both calls return 0 when accepted; the join outcome comes later through rec.
		assertEquals(0, m.init());
		assertEquals(0, m.joinMeeting(rec, "token-" + id, "A"));
		return m;
	}

	/** joins, then lets the media view's six surfaces come up as a screen would, until the media is ready */
	private GalnefenOpenSDK joined(String id, Rec rec) throws InterruptedException {
		MediaView view = new MediaView(ctx);
		GalnefenOpenSDK m = member(id, rec, view);
		await(rec::done);
		// Surfaces are raised only after the join has answered, and the member counts as joined
		// once code 5 arrives.
		createSurfaces(view);
		await(() -> rec.notes.containsKey(5));
		return m;
	}

	/** brings up the surfaces of a media view as a shown screen would */
	public static void createSurfaces(View v) {
		if (v instanceof GLSurfaceView) {
			// A GLSurfaceView's renderer is read by reflection and its onSurfaceCreated is called
			// directly with null arguments.
			GLSurfaceView.Renderer r = ReflectionHelpers.getField(v, "mRenderer");
			r.onSurfaceCreated(null, null);
		} else if (v instanceof SurfaceView) {
			// For a plain SurfaceView, every callback registered on Robolectric's fake holder gets
			// surfaceCreated with that holder.
			SurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
				cb.surfaceCreated(holder);
			}
		} else if (v instanceof ViewGroup) {
			// Recursion reaches surfaces nested at any depth in the MediaView.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				createSurfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** b asks for a mic and waits until it speaks */
	private static void speak(GalnefenOpenSDK b, Rec recB) throws InterruptedException {
		Rec r = new Rec();
		assertEquals(0, b.askForSpeak(r, 1));
		// Waits for the operation answer and for code 20 at b itself.
		await(() -> r.done() && recB.notes.containsKey(20));
		assertEquals(1, r.suc.size());
		assertTrue(b.isSpeaking());
	}

	@Test
	public void joinGivesRolesAndParticipants() throws Exception {
		GalnefenOpenSDK a = joined("A", recA);
		GalnefenOpenSDK b = joined("B", recB);
		await(() -> recA.notes.containsKey(0));
		assertEquals(2, ((Cmd) recB.suc.get(0)).getParticipators().length());
		assertEquals(2, b.getParticipatorList().length());
		assertEquals("B", ((Cmd) recA.notes.get(0)).getAccountId());
		assertEquals(2, a.getCurrentRole());
		assertEquals(1, b.getCurrentRole());
		assertEquals("A", b.getMasterAccountId());
		assertEquals("name-A", b.getMasterName());
	}

	@Test
	public void speakGiveMicStopAndRaiseHand() throws Exception {
		GalnefenOpenSDK a = joined("A", recA);
		GalnefenOpenSDK b = joined("B", recB);
		Rec first = new Rec();
		Rec second = new Rec();
		assertEquals(0, b.askForSpeak(first, 1));
		// A second request while the first is pending returns -3 at once, yet its listener still
		// gets one success, as the asserts below expect.
		assertEquals(-3, b.askForSpeak(second, 1));
		// The host only sees B on mic 1 once the change has reached it, so that is awaited too.
		await(() -> second.done() && recB.notes.containsKey(20) && "B".equals(a.getMic1UserId()));
		assertEquals(1, first.suc.size());
		assertEquals(1, second.suc.size());
		assertEquals("B", a.getMic1UserId());

		Rec give = new Rec();
		// After giving the mic to A, b stops speaking, a speaks, and b sees A on mic 1.
		assertEquals(0, b.giveMic(give, "A"));
		await(() -> give.done() && recA.notes.containsKey(20) && "A".equals(b.getMic1UserId()));
		assertEquals(1, give.suc.size());
		assertFalse(b.isSpeaking());
		assertTrue(a.isSpeaking());

		Rec stop = new Rec();
		assertEquals(0, a.askForStopSpeak(stop));
		await(() -> stop.done() && recA.notes.containsKey(22) && b.getMic1UserId() == null);
		assertEquals(1, stop.suc.size());
		assertFalse(a.isSpeaking());

		Rec hand = new Rec();
		// The host gets -2 when trying to raise a hand, while B's raise reaches A as code 13
		// carrying B's account id.
		assertEquals(-2, a.userAskForRaiseHand(hand));
		assertEquals(0, b.userAskForRaiseHand(hand));
		await(() -> hand.done() && recA.notes.containsKey(13));
		assertEquals(1, hand.suc.size());
		assertEquals("B", ((Cmd) recA.notes.get(13)).getAccountId());
	}

	@Test
	public void hostLeadsModeMicsLockAndLive() throws Exception {
		GalnefenOpenSDK a = joined("A", recA);
		GalnefenOpenSDK b = joined("B", recB);
		Rec mode = new Rec();
		// Only the host can change the mode. B gets -2 at once, and A's change to 2 reaches B as
		// code 12, after which both report mode 2.
		assertEquals(-2, b.masterChangeMeetingMode(2, mode));
		assertEquals(0, a.masterChangeMeetingMode(2, mode));
		await(() -> mode.done() && recB.notes.containsKey(12));
		assertEquals(2, a.getMeetingMode());
		assertEquals(2, b.getMeetingMode());

		Rec refused = new Rec();
		// In mode 2 the request is accepted locally but answered with a failure, while the host
		// receives code 2.
		assertEquals(0, b.askForSpeak(refused, 1));
		await(() -> refused.done() && recA.notes.containsKey(2));
		assertEquals(1, refused.fail.size());

		Rec on = new Rec();
		// The host puts B on mic 2 (B sees code 24). Taking B off (code 26) clears mic 2 and stops
		// B speaking.
		assertEquals(0, a.masterSetUserStartSpeakOnMic("B", "name-B", 2, on));
		await(() -> on.done() && recB.notes.containsKey(24) && "B".equals(a.getMic2UserId()));
		assertTrue(b.isSpeaking());
		Rec off = new Rec();
		assertEquals(0, a.masterSetUserStopSpeakOnMic("B", "name-B", 2, off));
		await(() -> off.done() && recB.notes.containsKey(26) && a.getMic2UserId() == null);
		assertEquals(1, off.suc.size());
		assertFalse(b.isSpeaking());

		Rec lock = new Rec();
		// Locking sends B code 15 with lock info 1, and a new member's join then fails.
		assertEquals(0, a.lockMeeting(lock, 1));
		await(() -> lock.done() && recB.notes.containsKey(15));
		assertEquals(1, lock.suc.size());
		assertEquals(1, ((Cmd) recB.notes.get(15)).getLockInfo());
		Rec recC = new Rec();
		// C is built while the meeting is locked, so its join answer is a failure.
		GalnefenOpenSDK c = member("C", recC, new MediaView(ctx));
		await(recC::done);
		assertEquals(1, recC.fail.size());
		// once unlocked, the refused member's next try gets in
		Rec unlock = new Rec();
		assertEquals(0, a.lockMeeting(unlock, 0));
		await(unlock::done);
		Rec again = new Rec();
		// The same instance that was refused joins again without another init.
		assertEquals(0, c.joinMeeting(again, "token-C", "A"));
		await(again::done);
		assertEquals(1, again.suc.size());

		Rec live = new Rec();
		// Starting live reaches B as code 14, and both members report live status 1.
		assertEquals(0, a.askForStartLive("talk", live));
		await(() -> live.done() && recB.notes.containsKey(14));
		assertEquals(1, a.getLiveStatus());
		assertEquals(1, b.getLiveStatus());
	}

	@Test
	public void cameraAndVideoAudioSwitch() throws Exception {
		GalnefenOpenSDK a = joined("A", recA);
		GalnefenOpenSDK b = joined("B", recB);
		speak(b, recB);
		Rec close = new Rec();
		Rec busy = new Rec();
		// The second close returns -3. By then close already holds one failure, and A later still
		// gets code 39.
		assertEquals(0, b.askForCloseCamera(close));
		assertEquals(-3, b.askForCloseCamera(busy));
		assertEquals(1, close.fail.size());
		await(() -> recA.notes.containsKey(39));
		Rec open = new Rec();
		// Repeated until the call returns 0, so the test does not depend on when the earlier close
		// settles; the same open listener is passed each time.
		await(() -> b.askForOpenCamera(open) == 0);
		await(() -> open.done() && recA.notes.containsKey(38));
		assertEquals(1, open.suc.size());

		Rec audio = new Rec();
		// Mode 1 switches B to audio and mode 0 switches back to video, each answered with one
		// success.
		assertEquals(0, b.switchVideoOrAudioMode(1, audio));
		await(audio::done);
		assertEquals(1, audio.suc.size());
		assertFalse(b.isVideoMode());
		Rec video = new Rec();
		assertEquals(0, b.switchVideoOrAudioMode(0, video));
		await(video::done);
		assertEquals(1, video.suc.size());
		assertTrue(b.isVideoMode());
		// For A the switch returns 1 with no listener, and A is out of video mode right after the
		// call.
		assertEquals(1, a.switchVideoOrAudioMode(1, null));
		assertFalse(a.isVideoMode());
	}

	@Test
	public void episodeStartAndStop() throws Exception {
		GalnefenOpenSDK a = joined("A", recA);
		joined("B", recB);
		Rec start = new Rec();
		// Starting an episode reaches B as code 9 with A's account id.
		assertEquals(0, a.askForEpisodeStart(start));
		await(() -> start.done() && recB.notes.containsKey(9));
		assertEquals(1, start.suc.size());
		assertTrue(a.isEpisode());
		assertEquals("A", recB.episodeOf.get(9));
		// Stopping returns 1, then both members get code 10, and the payload at B names A.
		assertEquals(1, a.askForEpisodeStop(new Rec()));
		await(() -> recA.notes.containsKey(10) && recB.notes.containsKey(10));
		assertFalse(a.isEpisode());
		assertEquals("A", recB.episodeOf.get(10));
	}

	@Test
	public void leavingFreesTheMicAndTellsTheOthers() throws Exception {
		GalnefenOpenSDK a = joined("A", recA);
		GalnefenOpenSDK b = joined("B", recB);
		speak(b, recB);
		await(() -> "B".equals(a.getMic1UserId()));
		// exitMeeting returns 1. A then gets code 1 naming B, and mic 1 is freed.
		assertEquals(1, b.exitMeeting());
		await(() -> recA.notes.containsKey(1) && a.getMic1UserId() == null);
		assertEquals("B", ((Cmd) recA.notes.get(1)).getAccountId());
	}
}
