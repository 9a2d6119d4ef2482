package com.valmezo.qnbutel;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import cn.obvolor.commonutil.PhoneStateMonitor;
import cn.obvolor.datacenter.config.ConstConfig;

import com.galnefen.p2p.standard.activity.IpCallActivity;
import com.galnefen.p2p.standard.api.GalnefenP2PAPI_V1_0;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.ui.activity.SaveResult;
import com.valmezo.netphone.ui.activity.collection.CollectionManager;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.sdk.GalnefenMeetingManager;

import standin.StandInServer;

/**
 * Test support: the stand-in servers on a free port of 127.0.0.1 with the app's address settings pointed at them (the
 * address server's answer stored through SaveResult, as the launcher does), a signed-in account, and a bounded wait that
 * runs the main looper; and, as a rule that every test holds, the process-wide state made anew for each test.
 */
public final class TestEnv {

	private TestEnv() {
	}

	/**
	 * The tests of a run share one process, where a device has one per run of the app. After each test, what it
	 * started that outlives it is ended as the app ends it (meeting SDK, call agent, phone monitor, collection sync),
	 * and what a new process would not have is cleared: the call page's mark, the sign-in library's user-centre
	 * address, the settings store (made once, bound to the first test's application: the next test's application
	 * makes its own), the last click (the fake clock starts again) and the crash handlers that the application and
	 * the sign-in service chain at each start.
	 */
	public static TestRule fresh() {
		return new ExternalResource() {
			@Override
			protected void after() {
				GalnefenMeetingManager.getInstance().release();
				GalnefenP2PAPI_V1_0.DestroyAgent();
				shadowOf(Looper.getMainLooper()).idle();
				PhoneStateMonitor.getInstance(RuntimeEnvironment.getApplication()).release();
				CollectionManager.getInstance().stopUpDateWork();
				IpCallActivity.callPageInRunning = false;
				ConstConfig.personalUserCenterWebDomain = null;
				set(DaoPreference.class, "instance", null);
				set(CommonUtil.class, "lastClickTime", 0L);
				Thread.setDefaultUncaughtExceptionHandler(null);
			}
		};
	}

	private static void set(Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the stand-in servers and stores the service addresses that their address server gives. */
	public static StandInServer startServers() throws Exception {
		StandInServer s = StandInServer.start(0);
		UrlConstant.NPS_ADDRESS_DNS = s.url("/nps");
		HttpURLConnection c = (HttpURLConnection) new URL(s.url("/nps/parameter/getServiceParameters")).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("service=getServiceParameters&params=%7B%7D".getBytes(StandardCharsets.UTF_8));
		InputStream in = c.getInputStream();
		SaveResult.saveInterfaceAddressResult(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		in.close();
		return s;
	}

	/** Stores a signed-in account (number, mobile, token, password, nickname) as the sign-in screen does. */
	public static String signIn(StandInServer s, String account) {
		JSONObject a = s.findAccount(account);
		String token = s.issueToken(a);
		DaoPreference pre = NetPhoneApplication.getPreference();
		pre.setKeyValue(PrefType.BEFORE_LOGIN_NUMBER, a.optString("nubeNumber"));
		pre.setKeyValue(PrefType.LOGIN_NUBENUMBER, a.optString("nubeNumber"));
		pre.setKeyValue(PrefType.LOGIN_MOBILE, a.optString("mobile"));
		pre.setKeyValue(PrefType.LOGIN_USER_UUID, a.optString("uid"));
		pre.setKeyValue(PrefType.USER_NICKNAME, a.optString("nickName"));
		pre.setKeyValue(PrefType.LOGIN_PASSWORD, a.optString("password"));
		pre.setKeyValue(PrefType.LOGIN_ACCESSTOKENID, token);
		return token;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void await(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
