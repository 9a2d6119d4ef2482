/*
 * Exercises the public agent API against the local servers: login and logout, status queries,
 * calls in both directions, auto-refuse, messages and groups. Each test gets an agent from the
 * Agents helper, whose callback records each event as a string such as "OnLogin[0]". The test
 * reads these with a.await, matching by prefix, and reads the peer's events with awaitPeer. The
 * event lists are cleared between steps so that a later await cannot match an earlier event of the
 * same name.
 */
package com.galnefen.p2p.standard.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galnefen.p2p.standard.Agents;
import com.galnefen.p2p.standard.imp.GalnefenP2PAgentController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.valmezo.qnbutel.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class GalnefenP2PAPITest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Agents a = new Agents();

	@After
	public void tearDown() {
		a.close();
	}

	@Test
	public void loginWithTokenAndWithPasswordAndLogout() throws Exception {
		IInternalGalnefenP2PAgent_V1_0 agent = a.create();
		// Before any login the connection status is 0 and the auto-refuse query answers NOT_LOGIN.
		assertEquals(0, agent.GetConnStatus());
		assertEquals(GalnefenP2PAgentController.NOT_LOGIN, agent.GetAutoRefuseIncomingCallStatus());

		// A return of 0 only means the request was accepted. The outcome arrives later by
		// callback: with an empty token that is OnEvent[1, ] and then OnLogin[-3001].
		assertEquals(0, agent.Login("appkey", "", "60000001", "Alice", "0"));
		assertEquals("OnEvent[1, ]", a.await("OnEvent"));
		assertEquals("OnLogin[-3001]", a.await("OnLogin"));
		a.events.clear();
		agent.Login("appkey", "token-1", "60000001", "Alice", "0");
		a.await("OnLogin[0]");
		// A successful login gives connection status 3, and the logout below brings it back to 0.
		assertEquals(3, agent.GetConnStatus());
		assertEquals(0, agent.Logout());
		a.await("OnLogout[0]");
		assertEquals(0, agent.GetConnStatus());

		a.events.clear();
		agent.LoginWithPass("appkey", "60000001", "wrong", "Alice", "0");
		assertEquals("OnLogin[-1002]", a.await("OnLogin"));
		a.events.clear();
		agent.LoginWithPass("appkey", "60000001", "123456", "Alice", "0");
		a.await("OnLogin[0]");
		// GetStatus returns JSON: 3 and 0 here for an idle logged-in agent, and 4 and 1 while a
		// call rings later in this class.
		JSONObject status = new JSONObject(agent.GetStatus());
		assertEquals(3, status.getInt("connStatus"));
		assertEquals(0, status.getInt("callStatus"));
	}

	@Test
	public void destroyingTheOnlyStandardAgentUnbindsTheService() {
		IStandardGalnefenP2PAgent agent = GalnefenP2PAPI_V1_0.createStandardAgent(a.app,
				(IStandardGalnefenP2PAgentCb) a.callback);
		// A non-null status shows the agent is ready, and after DestroyAgent the same object
		// returns null.
		Agents.waitFor(() -> agent.GetStatus() != null);
		GalnefenP2PAPI_V1_0.DestroyAgent();
		// Destroying the only agent leaves exactly one unbound service connection.
		assertEquals(1, shadowOf(a.app).getUnboundServiceConnections().size());
		assertNull(agent.GetStatus());
		// A fresh create after destroy returns a new instance, not the destroyed one.
		assertNotSame(agent, GalnefenP2PAPI_V1_0.createStandardAgent(a.app, (IStandardGalnefenP2PAgentCb) a.callback));
	}

	@Test
	public void callsToNumbersThatAnswerAreBusyAndAreOffline() {
		IInternalGalnefenP2PAgent_V1_0 agent = a.loggedIn();
		assertEquals(0, agent.MakeCall("70000001", 2, "desk", "", false, null, null));
		// Takes the session id from the event. For example, "OnConnect[2, abc]" becomes "abc",
		// because the greedy .* keeps only the text after the last ", " and before the closing
		// bracket.
		String sid = a.await("OnConnect[2, ").replaceAll(".*, (.*)]", "$1");
		assertEquals(2, agent.GetCallStatus());
		assertEquals(0, agent.HangupCall(0));
		assertEquals("OnDisconnect[0, " + sid + "]", a.await("OnDisconnect"));
		// The whole event string is split on '|', so field 2 is the called number and field 9, the
		// last one, still carries the closing bracket: "0]".
		String[] cdr = a.await("OnCdrNotify").split("\\|");
		assertEquals("70000001", cdr[2]);
		assertEquals("0]", cdr[9]);
		assertEquals(0, agent.GetCallStatus());

		a.events.clear();
		agent.MakeCall("70000002", 0, "", "", false, null, null);
		// The second number ends the call with reason 486 and the third with 480.
		assertTrue(a.await("OnDisconnect").startsWith("OnDisconnect[486, "));
		a.events.clear();
		agent.MakeCall("70000003", 0, "", "", false, null, null);
		assertTrue(a.await("OnDisconnect").startsWith("OnDisconnect[480, "));
	}

	@Test
	public void autoRefuseThenReceiveAnswerAndEndAnIncomingCall() throws Exception {
		IInternalGalnefenP2PAgent_V1_0 agent = a.loggedIn();
		// With auto-refuse on, the peer's call is ended with the reason given here (603) and no
		// OnNewcall reaches this agent. Agents.idle() lets any pending callback arrive before that
		// absence is checked.
		assertEquals(0, agent.EnableAutoRefuseIncomingCall(true, 603));
		assertEquals(1, agent.GetAutoRefuseIncomingCallStatus());
		a.peer.makeCall("60000001", 2, "cad", false);
		assertTrue(a.awaitPeer("on_disconnect").contains("\"nReason\":603"));
		Agents.idle();
		assertNull(Agents.find(a.events, "OnNewcall"));

		agent.EnableAutoRefuseIncomingCall(false, 0);
		assertEquals(0, agent.GetAutoRefuseIncomingCallStatus());
		// Clears the peer's events so that later peer waits only match events of the new call.
		a.peerEvents.clear();
		a.peer.makeCall("60000001", 2, "cad", false);
		String newcall = a.await("OnNewcall");
		// The event carries the caller's number and login name, then an unchecked field, then the
		// call type and the extra text passed to makeCall.
		assertTrue(newcall, newcall.startsWith("OnNewcall[60000002, Bob, ") && newcall.endsWith(", 2, cad]"));
		JSONObject status = new JSONObject(agent.GetStatus());
		assertEquals(1, status.getInt("callStatus"));
		assertEquals(4, status.getInt("connStatus"));
		assertEquals(0, agent.AnswerCall(false));
		a.await("OnConnect[2, ");
		a.awaitPeer("on_connect");
		a.peer.hangup(0);
		a.await("OnDisconnect[0, ");
		assertEquals(0, agent.GetCallStatus());
	}

	@Test
	public void instantMessagesShortMessagesAndOnlineNotices() throws Exception {
		IInternalGalnefenP2PAgent_V1_0 agent = a.loggedIn();
		// The send returns JSON whose reason is 0 on success and whose result is the message id,
		// which is then matched in the callback.
		JSONObject sent = new JSONObject(agent.IM_SendMessage("text", "title", new String[] { "60000002" }, 1, "hello", "",
				0, "ext"));
		assertEquals(0, sent.getInt("reason"));
		String msgId = sent.getString("result");
		assertTrue(a.await("OnIM_SendMessage").startsWith("OnIM_SendMessage[" + msgId + ", 0, "));
		assertTrue(a.awaitPeer("on_newmessage").contains("\"text\":\"hello\""));
		a.peer.sendMessage("text", "re", "60000001", "hi", "", 0, "", null);
		assertTrue(a.await("OnIM_NewMsgArrive").startsWith("OnIM_NewMsgArrive[text, re, 60000002, "));

		assertTrue(agent.SendShortMsg(60000002, "sms") > 0);
		assertTrue(a.await("OnSendShortMsg").endsWith(", 0]"));
		assertTrue(a.awaitPeer("on_newshortmsgarrive").contains("\"msg\":\"sms\""));
		a.peer.sendShortMsg("60000001", "back");
		assertEquals("OnNewShortMsgArrive[60000002, back]", a.await("OnNewShortMsgArrive"));

		assertTrue(agent.SendOnlineNotify("60000002", "on") > 0);
		assertTrue(a.await("OnSendOnlineNotify").startsWith("OnSendOnlineNotify[0, "));
		a.peer.sendOnlineNotify("60000001", "here");
		assertEquals("OnNewOnlineNotify[60000002, here]", a.await("OnNewOnlineNotify"));
	}

	@Test
	public void groupCreateAddUsersAndSendAMessage() throws Exception {
		IGroupGalnefenP2PAgent_V1_0 group = a.loggedIn().getGroup((IGroupGalnefenP2PAgentCB_V1_0) a.callback);
		// GroupCreate returns a sequence number, and the callback ends with it. The prefixes "[0,
		// 1, " and "[0, 3, " pick out the create and add-users callbacks respectively.
		int seq = group.GroupCreate("family", "", "60000002");
		String created = a.await("OnGroupOperateCallBack[0, 1, ");
		assertTrue(created.endsWith(", " + seq + "]"));
		// The group JSON is cut from the event string, from its first '{' to its last '}'.
		String groupId = new JSONObject(created.substring(created.indexOf('{'), created.lastIndexOf('}') + 1))
				.getString("groupId");
		assertTrue(a.awaitPeer("on_group_event_notify").contains(groupId));

		group.GroupAddUsers(groupId, "60000003");
		assertTrue(a.await("OnGroupOperateCallBack[0, 3, ").contains("60000003"));
		JSONObject sent = new JSONObject(group.GroupSendMsg("text", groupId, "hi all", "", 0, ""));
		assertEquals(0, sent.getInt("reason"));
		assertTrue(a.await("OnGroupSendMsg").startsWith("OnGroupSendMsg[" + sent.getString("result") + ", "));
		assertTrue(a.awaitPeer("on_group_new_message_arrive").contains("hi all"));
		// Sending to an unknown group id gives reason "-5", read here as a string.
		assertEquals("-5", new JSONObject(group.GroupSendMsg("text", "nogroup", "x", "", 0, "")).getString("reason"));
	}
}
