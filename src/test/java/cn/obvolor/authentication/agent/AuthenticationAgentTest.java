/*
 * Tests AuthenticationAgent against a local StandInServer. connect builds an agent whose callbacks
 * append to lists, inits it and waits for a first onInit of 0. Each test then sets user info and
 * authenticates, waiting for onAuthenticate entries. Because results arrive asynchronously,
 * waitFor polls through TestEnv.await, then sleeps and drains the main looper before the lists are
 * checked. The tests cover sign-in with account attribute updates and release, the error codes for
 * a wrong password and a stopped server, and signing in again from a saved token.
 */
package cn.obvolor.authentication.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.obvolor.authentication.server.AuthenticateInfo;
import cn.obvolor.datacenter.config.ConstConfig;
import standin.StandInServer;
import com.valmezo.qnbutel.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationAgentTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private StandInServer server;
	/**
	 * Each list keeps every callback in arrival order, so tests can check both the values and how
	 * many came.
	 */
	private final List<Integer> inits = new ArrayList<Integer>();
	private final List<AuthenticateInfo> auths = new ArrayList<AuthenticateInfo>();
	private final List<String> attrs = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Every test gets a fresh server, and tearDown stops it.
		server = StandInServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AuthenticationAgent connect() throws Exception {
		AuthenticationAgent agent = new AuthenticationAgent() {
			@Override
			public void onInit(int authState) {
				inits.add(authState);
			}

			@Override
			public void onAuthenticate(int authState, AuthenticateInfo info) {
				// Each onAuthenticate must report the same status in its argument and in info. A
				// mismatch fails the test from inside the callback.
				assertEquals(authState, info.getStatus());
				auths.add(info);
			}
		};
		// init returning 0 only means the call was accepted; connect still waits for onInit.
		assertEquals(0, agent.init(RuntimeEnvironment.getApplication()));
		waitFor(() -> !inits.isEmpty());
		assertEquals(Integer.valueOf(0), inits.get(0));
		return agent;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		TestEnv.await(done);
		// The extra sleep and looper drain let callbacks that are already on their way arrive, so
		// a size check after this would catch a duplicate answer.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int setUser(AuthenticationAgent agent, String url, String password) {
		return agent.setUserInfo(url, "imei-1", null, "13800000001", MD5Util.string2MD5(password), "all", "3",
				"ANDROID_QNKESHI");
	}

	@Test
	public void signInReadCacheSetAttributesAndRelease() throws Exception {
		AuthenticationAgent agent = connect();
		assertEquals(0, setUser(agent, server.url("/passport"), "123456"));
		assertEquals(0, agent.authenticate(null));
		waitFor(() -> !auths.isEmpty());
		AuthenticateInfo info = auths.get(0);
		assertEquals(0, info.getStatus());
		assertEquals("60000001", info.getNubeNumber());
		assertFalse(info.getAccessToken().isEmpty());
		assertEquals(info.getAccessToken(), agent.getAuthenticateInfo().getAccessToken());

		OperationListener listener = (status, message) -> attrs.add(status + " " + message);
		// A token the server does not know still gets 0 from setAccountAttr; the -402 error
		// arrives later through the listener.
		assertEquals(0, agent.setAccountAttr("stale", "Alice2", "http://127.0.0.1/h.png", listener));
		waitFor(() -> attrs.size() == 1);
		assertEquals("-402 invalid accessToken", attrs.get(0));
		// With the real token the server stores both attributes, which the test confirms by
		// reading the account back from the server.
		assertEquals(0, agent.setAccountAttr(info.getAccessToken(), "Alice2", "http://127.0.0.1/h.png", listener));
		waitFor(() -> attrs.size() == 2);
		assertEquals("0 ok", attrs.get(1));
		assertEquals("Alice2", server.findAccount("60000001").optString("nickName"));
		assertEquals("http://127.0.0.1/h.png", server.findAccount("60000001").optString("headUrl"));

		// After release the agent no longer holds any authentication info.
		agent.release();
		assertNull(agent.getAuthenticateInfo());
	}

	@Test
	public void wrongPasswordAndUnreachableServerAnswerOnce() throws Exception {
		AuthenticationAgent agent = connect();
		setUser(agent, server.url("/passport"), "wrong");
		agent.authenticate(null);
		waitFor(() -> !auths.isEmpty());
		assertEquals(-401, auths.get(0).getStatus());
		assertEquals("account or password is wrong", auths.get(0).getMessage());

		// The URL is kept before the server stops, so the second attempt goes to the same address
		// with nothing listening.
		String url = server.url("/passport");
		server.stop();
		setUser(agent, url, "123456");
		agent.authenticate(null);
		waitFor(() -> auths.size() > 1);
		// Exactly one more answer, with status -1, must arrive for the failed attempt.
		assertEquals(2, auths.size());
		assertEquals(-1, auths.get(1).getStatus());
	}

	@Test
	public void staleTokenSignsInAgainAtTheStoredUserCentre() throws Exception {
		AuthenticationAgent agent = connect();
		setUser(agent, server.url("/passport"), "123456");
		agent.authenticate(null);
		waitFor(() -> !auths.isEmpty());
		String token = auths.get(0).getAccessToken();
		agent.release();

		// Clearing this static domain means the new agent cannot reuse it, so it has to sign in
		// again from what it stored. The new token must differ from the old one.
		ConstConfig.personalUserCenterWebDomain = null;
		// Cleared so that connect waits for the new agent's own onInit, not the one left over from
		// the first agent.
		inits.clear();
		agent = connect();
		// The token saved from the released agent is passed in, and the test expects status 0 with
		// a new token.
		agent.authenticate(token);
		waitFor(() -> auths.size() > 1);
		assertEquals(0, auths.get(1).getStatus());
		assertFalse(token.equals(auths.get(1).getAccessToken()));
	}
}
