/*
 * Covers the gateway check: NetWorkUtil.checkNet requests the URL in UrlConstant.NPS_ADDRESS_DNS,
 * and the page that comes back is expected to start LoginWebViewAlertActivity, which loads the
 * page's data into its WebView. One test points the URL straight at a page route on the TestEnv
 * server and then presses close. The other points it at a local HttpServer that redirects to that
 * route, so the page must be reached by following the redirect.
 */
package com.valmezo.netphone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import com.valmezo.biz.BizServices;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.utils.NetWorkUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;

import standin.StandInServer;

/** The gateway page: the network check finds a page where the address server should answer and shows it. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebViewAlertActivityTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	/**
	 * Served as UTF-8 HTML and compared exactly with the data the WebView loads.
	 */
	private static final String PAGE = "<html><body><h3>网关认证</h3><form>user <input name=u></form></body></html>";

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServers();
		server.route("/gateway", req -> StandInServer.Response.bytes("text/html; charset=utf-8",
				PAGE.getBytes(StandardCharsets.UTF_8)));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void gatewayPageIsShownFromItsDataAndCloseLeavesTheApp() throws Exception {
		UrlConstant.NPS_ADDRESS_DNS = server.url("/gateway");
		LoginWebViewAlertActivity page = checkNetOpensPage();

		page.findViewById(R.id.title_right_btn).performClick();
		// Close must stop BizServices, start the home screen and kill the process; the shadows
		// record these actions.
		assertEquals(BizServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void gatewayRedirectShowsThePageItLeadsTo() throws Exception {
		// Port 0 lets the system pick a free loopback port.
		HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gateway.createContext("/", ex -> {
			ex.getResponseHeaders().set("Location", server.url("/gateway"));
			// A length of -1 sends the redirect with no body.
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		gateway.start();
		try {
			// The gateway redirects every path, so "/nps" is only there to make the URL complete.
			UrlConstant.NPS_ADDRESS_DNS = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/nps";
			checkNetOpensPage();
		} finally {
			gateway.stop(0);
		}
	}

	private LoginWebViewAlertActivity checkNetOpensPage() throws Exception {
		NetWorkUtil.checkNet();
		final Intent[] started = new Intent[1];
		// Assigns and tests in one expression because getNextStartedActivity removes the intent
		// from the queue; this keeps the one it returned.
		TestEnv.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(LoginWebViewAlertActivity.class.getName(), started[0].getComponent().getClassName());
		// Building from that exact intent gives the activity whatever extras checkNet attached.
		LoginWebViewAlertActivity page = Robolectric.buildActivity(LoginWebViewAlertActivity.class, started[0]).setup()
				.get();
		WebView web = page.findViewById(R.id.login_error_webview);
		// The page must reach the WebView through loadDataWithBaseURL and match PAGE exactly.
		assertEquals(PAGE, shadowOf(web).getLastLoadDataWithBaseURL().data);
		return page;
	}
}
