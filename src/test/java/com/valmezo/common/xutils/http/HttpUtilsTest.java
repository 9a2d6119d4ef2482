package com.valmezo.common.xutils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.ui.activity.GetInterfaceParams;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import com.valmezo.qnbutel.TestEnv;

/**
 * The app's requests (GetInterfaceParams) are form posts of `service` and `params` (a JSON text) to the stand-in
 * servers; the answer comes back in SyncResult.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theAppsRequestsGoAsFormPostsAndAnswerInSyncResult() throws Exception {
		JSONObject address = send("/nps/parameter/getServiceParameters", GetInterfaceParams.getInterFaceParams());
		assertEquals(server.url("/passport"), address.getJSONObject("serviceParameters").getString("loginService"));

		JSONObject login = send("/passport", GetInterfaceParams.getLoginUrl("13800000001", "123456"));
		assertEquals("0", login.getString("status"));
		String token = login.getJSONObject("user").getString("accessToken");
		assertEquals("60000001", server.accountByToken(token).getString("nubeNumber"));

		JSONObject info = send("/passport", GetInterfaceParams.getUserInfoParams(token));
		assertEquals("Alice", info.getJSONObject("userInfo").getString("nickname"));
	}

	private JSONObject send(String path, RequestParams rp) throws Exception {
		SyncResult result = new HttpUtils().configTimeout(5000).sendSync(HttpRequest.HttpMethod.POST, server.url(path), rp);
		assertTrue(result.isOK());
		return new JSONObject(result.getResult());
	}

	@Test
	public void fileParameterGoesAsMultipartWithTheHeaders() throws Exception {
		server.route("/upload", req -> StandInServer.Response.text(200, req.fileNames.get("image") + ":"
				+ new String(req.files.get("image"), "UTF-8") + ":" + req.param("nubeNumber") + ":" + req.header("Accept-Encoding")));
		File file = File.createTempFile("head", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write("picture".getBytes("UTF-8"));
		out.close();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("nubeNumber", "60000001");
		rp.addBodyParameter("image", file);
		rp.addHeader("Accept-Encoding", "gzip,deflate");

		SyncResult result = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, server.url("/upload"), rp);

		assertTrue(result.isOK());
		assertEquals(file.getName() + ":picture:60000001:gzip,deflate", result.getResult());
	}

	@Test
	public void failuresCarryTheErrorCode() throws Exception {
		SyncResult notFound = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, server.url("/nothing"),
				new RequestParams(), "-2");
		assertFalse(notFound.isOK());
		assertTrue(notFound.getErrorMsg().endsWith("(-2)"));

		int port = server.port();
		server.stop();
		SyncResult refused = new HttpUtils().configTimeout(2000).sendSync(HttpRequest.HttpMethod.POST,
				"http://127.0.0.1:" + port + "/passport", new RequestParams());
		assertFalse(refused.isOK());
		assertFalse(refused.getErrorMsg().isEmpty());
		server = StandInServer.start(0);
	}
}
