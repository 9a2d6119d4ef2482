package com.galnefen.p2p.standard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galnefen.p2p.standard.api.GalnefenP2PAPI_V1_0;
import com.galnefen.p2p.standard.api.IGroupGalnefenP2PAgentCB_V1_0;
import com.galnefen.p2p.standard.api.IInternalGalnefenP2PAgentCB_V1_0;
import com.galnefen.p2p.standard.api.IInternalGalnefenP2PAgent_V1_0;
import com.galnefen.sipengine.CallEngine;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import com.valmezo.qnbutel.TestEnv;

/**
 * The app's side of the call library in the tests: an internal agent whose callback records each call as
 * "Name[arg, ...]", and a second device (the far end, logged in as 60000002) on the call engine.
 */
public class Agents {

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> peerEvents = Collections.synchronizedList(new ArrayList<String>());
	public final Object callback = Proxy.newProxyInstance(Agents.class.getClassLoader(),
			new Class<?>[] { IInternalGalnefenP2PAgentCB_V1_0.class, IGroupGalnefenP2PAgentCB_V1_0.class },
			(proxy, m, args) -> {
				if (m.getDeclaringClass() == Object.class) {
					return m.getName().equals("toString") ? "callback"
							: m.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : proxy == args[0];
				}
				events.add(m.getName() + Arrays.toString(args));
				return null;
			});
	public IInternalGalnefenP2PAgent_V1_0 agent;
	public CallEngine peer;

	/** Creates the agent, which binds the call service, and waits for OnInit. */
	public IInternalGalnefenP2PAgent_V1_0 create() {
		agent = GalnefenP2PAPI_V1_0.createInternalAgent(app, (IInternalGalnefenP2PAgentCB_V1_0) callback);
		await("OnInit[0]");
		return agent;
	}

	/** The agent logged in as 60000001 (Alice) with a token, and the far end online as 60000002 (Bob). */
	public IInternalGalnefenP2PAgent_V1_0 loggedIn() {
		create();
		agent.Login("appkey", "token-1", "60000001", "Alice", "0");
		await("OnLogin[0]");
		peerOnline();
		return agent;
	}

	/** The far end online as 60000002 (Bob). */
	public void peerOnline() {
		peer = new CallEngine((event, data) -> peerEvents.add(event + " " + data));
		peer.loginWithToken("60000002", "token-2", "Bob");
		awaitPeer("on_login_token");
	}

	public void close() {
		idle();
		if (peer != null) {
			peer.release();
		}
	}

	/** The first event starting with prefix, once it has come. */
	public String await(String prefix) {
		waitFor(() -> find(events, prefix) != null);
		return find(events, prefix);
	}

	public String awaitPeer(String prefix) {
		waitFor(() -> find(peerEvents, prefix) != null);
		return find(peerEvents, prefix);
	}

	public static String find(List<String> list, String prefix) {
		synchronized (list) {
			for (String e : list) {
				if (e.startsWith(prefix)) {
					return e;
				}
			}
			return null;
		}
	}

	public static void waitFor(BooleanSupplier done) {
		try {
			TestEnv.await(done);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what the main thread has to do, after the engine's events so far have reached it. */
	public static void idle() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
