package cn.obvolor.jmeetingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.obvolor.commonutil.PhoneStateMonitor;
import com.valmezo.qnbutel.R;
import standin.StandInServer;

/** The meeting SDK against the stand-in meeting server and meeting-control agent. */
@RunWith(RobolectricTestRunner.class)
public class JMeetingAgentTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();
	private StandInServer server;
	private JMeetingAgent agent;
	private String createdId;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0);
		network(ConnectivityManager.TYPE_WIFI);
		agent = new JMeetingAgent() {
			protected void onInit(String userId, int code) {
				calls.add("init " + code);
			}

			protected void onNowMeetings(List<MeetingItem> list, int code, MeetingAgentContext ctx) {
				StringBuilder sb = new StringBuilder("now " + code);
				for (int i = 0; list != null && i < list.size(); i++) {
					sb.append(" " + list.get(i).meetingId + "/" + list.get(i).meetingType + "/" + list.get(i).createTime);
				}
				calls.add(sb.toString());
			}

			protected void onCreatMeeting(int code, MeetingInfo info, MeetingAgentContext ctx) {
				createdId = info == null ? null : info.meetingId;
				calls.add("create " + code + " " + ctx.getContextId() + " " + (info == null ? null : info.creatorId));
			}

			protected void onJoinMeeting(String meetingId, int code) {
				calls.add("join " + meetingId + " " + code);
			}

			protected void onQuitMeeting(String meetID, int code) {
				calls.add("quit " + meetID + " " + code);
			}

			protected void onIncomingCall(String callerId, int code) {
				calls.add("incoming " + callerId + " " + code);
			}

			protected void onEvent(int code, Object param) {
				calls.add("event " + code + " " + param);
			}
		};
		String token = server.issueToken(server.findAccount("60000001"));
		assertEquals(0, agent.init(app, token, "60000001", "Alice", server.url("/meeting"), server.url("/meeting")));
		assertEquals(-1, agent.init(app, token, "60000001", "Alice", server.url("/meeting"), server.url("/meeting")));
		await("init 0");
	}

	@After
	public void tearDown() {
		agent.release();
		server.stop();
		PhoneStateMonitor.getInstance(app).release();
	}

	private void network(int type) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private String await(String prefix) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String c : calls) {
				if (c.startsWith(prefix)) {
					return c;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + prefix + " in " + calls);
	}

	private MeetingRoomActivity room() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(MeetingRoomActivity.class, intent).setup().get();
	}

	@Test
	public void listCreateJoinAndLeave() throws Exception {
		MeetingAgentContext ctx = new MeetingAgentContext();
		ctx.setContextId("t");
		assertEquals(0, agent.getNowMeetings(ctx));
		assertEquals(-2, agent.getNowMeetings(ctx));
		assertEquals("now 0 30000001/1/1700000000 30000002/2/4102444800", await("now"));

		ArrayList<String> invitees = new ArrayList<String>();
		invitees.add("60000002");
		assertEquals(0, agent.createMeeting(invitees, "", 1, "", ctx));
		assertEquals("create 0 t 60000001", await("create"));
		assertTrue(createdId.matches("\\d{8}"));

		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals(-6, agent.joinMeeting(createdId));
		assertEquals(0, agent.setisAllowMobileNet(true));
		assertEquals(0, agent.joinMeeting(createdId));
		assertEquals(createdId, agent.getActiveMeetingId());
		MeetingRoomActivity room = room();
		await("join " + createdId + " 0");
		await("event 1615 " + createdId);

		room.findViewById(R.id.meeting_room_exit_btn).performClick();
		await("quit " + createdId + " 0");
		await("event 1001");
		assertNull(agent.getActiveMeetingId());
		assertTrue(room.isFinishing());
	}

	@Test
	public void invitationAcceptedJoins() throws Exception {
		assertEquals(0, agent.incomingCall("60000002", "Bob", "30000001", ""));
		assertEquals(-5, agent.incomingCall("60000003", "Carol", "30000002", ""));
		MeetingRoomActivity room = room();
		await("incoming 60000002 0");
		room.findViewById(R.id.meeting_room_accept_btn).performClick();
		await("event 1203");
		await("join 30000001 0");
		assertEquals("30000001", agent.getActiveMeetingId());
	}
}
