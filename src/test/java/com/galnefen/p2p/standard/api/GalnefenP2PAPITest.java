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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalnefenP2PAPITest {

	private final Agents a = new Agents();

	@After
	public void tearDown() {
		a.close();
	}

	@Test
	public void loginWithTokenAndWithPasswordAndLogout() throws Exception {
		IInternalGalnefenP2PAgent_V1_0 agent = a.create();
		assertEquals(0, agent.GetConnStatus());
		assertEquals(GalnefenP2PAgentController.NOT_LOGIN, agent.GetAutoRefuseIncomingCallStatus());

		assertEquals(0, agent.Login("appkey", "", "60000001", "Alice", "0"));
		assertEquals("OnEvent[1, ]", a.await("OnEvent"));
		assertEquals("OnLogin[-3001]", a.await("OnLogin"));
		a.events.clear();
		agent.Login("appkey", "token-1", "60000001", "Alice", "0");
		a.await("OnLogin[0]");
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
		JSONObject status = new JSONObject(agent.GetStatus());
		assertEquals(3, status.getInt("connStatus"));
		assertEquals(0, status.getInt("callStatus"));
	}

	@Test
	public void destroyingTheOnlyStandardAgentUnbindsTheService() {
		IStandardGalnefenP2PAgent agent = GalnefenP2PAPI_V1_0.createStandardAgent(a.app,
				(IStandardGalnefenP2PAgentCb) a.callback);
		Agents.waitFor(() -> agent.GetStatus() != null);
		GalnefenP2PAPI_V1_0.DestroyAgent();
		assertEquals(1, shadowOf(a.app).getUnboundServiceConnections().size());
		assertNull(agent.GetStatus());
		assertNotSame(agent, GalnefenP2PAPI_V1_0.createStandardAgent(a.app, (IStandardGalnefenP2PAgentCb) a.callback));
	}
}
