/*
 * Drives the password reset through real activities under Robolectric against a local test server
 * that is started before each test and stopped after it. The tests read verification codes
 * straight from the server's account record instead of from any SMS. They move the main looper's
 * clock forward to get past countdowns. They wait on a background condition through TestEnv.await
 * until a toast or a started activity appears. Each tap goes through press, which lets time pass
 * and clears earlier toasts, so every awaited toast can only come from the tap just made.
 */
package com.valmezo.netphone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.utils.MD5;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;

import standin.StandInServer;

/** Password reset from the sign-in screen against the stand-in user centre. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	/**
	 * Used both as the phone number typed into step one and as the key for reading that account's
	 * code and password back from the server.
	 */
	private static final String ACCOUNT = "13800000002";

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced in every setUp, so each test talks to a server with fresh account state.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServers();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void resetsInTwoStepsThenSignsInToTheMainScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget_password).performClick();
		// The forgot-password tap only records an intent; open builds that screen from it.
		ResetPasswordActivity one = (ResetPasswordActivity) open(shadowOf(app).getNextStartedActivity());
		// Step one starts step two only after the server accepts the code request, so this call
		// waits for that intent.
		Intent next = askCode(one, ACCOUNT);
		assertEquals(ResetPasswordTwoStepActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ACCOUNT, next.getStringExtra(ResetPasswordTwoStepActivity.KEY_RESET_PASSWORD));
		Activity two = open(next);

		// Kept so the resend can be shown to issue a different code.
		String firstCode = code();
		// The resend button is disabled from the moment a code is sent until the client countdown
		// runs out.
		assertFalse(two.findViewById(R.id.btn_repeat_verfy_code).isClickable());
		// Without this reset the server would refuse the resend, because only the looper's clock
		// moves forward.
		server.findAccount(ACCOUNT).put("resetCodeTime", 0L); // the countdown passes at the server too (its clock is real)
		// Sixty seconds of looper time run out the client countdown, so the resend button can be
		// tapped again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(press(two, R.id.btn_repeat_verfy_code));
		awaitToast(app.getString(R.string.sms_has_been_sended));
		assertNotEquals(firstCode, code());
		assertFalse(two.findViewById(R.id.btn_repeat_verfy_code).isClickable());

		// Builds a wrong code that still has six digits, e.g. "999999" becomes 1000000 % 1000000 =
		// 0 and is sent as "000000".
		confirm(two, String.format("%06d", (Integer.parseInt(code()) + 1) % 1000000), "newpass1");
		awaitToast(app.getString(R.string.reset_password_fail));
		confirm(two, code(), "new_pass");
		// This toast is checked at once without awaiting, so the bad character in "new_pass" is
		// rejected on the device before any request goes out.
		assertEquals(app.getString(R.string.password_contains_illeage_char), ShadowToast.getTextOfLatestToast());

		confirm(two, code(), "newpass1");
		Intent main = awaitStarted();
		// A successful reset signs in straight away and finishes all three screens.
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(two.isFinishing());
		assertTrue(one.isFinishing());
		assertTrue(login.isFinishing());
		// The server keeps the lower-case MD5 hex of the new password.
		assertEquals(MD5.computeOnce("newpass1").toLowerCase(), server.findAccount(ACCOUNT).getString("passwordMd5"));
		assertEquals("60000002", NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_NUBENUMBER, ""));
		assertEquals("newpass1", NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_PASSWORD, ""));
		// The token saved on the device resolves at the server to the same account record, so the
		// sign-in used the new password.
		assertEquals(server.findAccount(ACCOUNT),
				server.accountByToken(NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "")));
	}

	@Test
	public void stepOneRefusesACodeAskedAgainTooSoonAnUnknownAccountAndAnUnreadableReply() throws Exception {
		ResetPasswordActivity one = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		askCode(one, ACCOUNT);
		// A second code request this soon after the first is refused.
		assertTrue(press(one, R.id.btn_next));
		awaitToast(app.getString(R.string.register_send_sms_frequently));
		((EditText) one.findViewById(R.id.et_account)).setText("13900000000");
		assertTrue(press(one, R.id.btn_next));
		// This text is expected word for word, so the server's own message for an unknown number
		// is the one shown.
		awaitToast("account does not exist");
		// Replaces the send-code handler so the reply cannot be parsed as JSON.
		server.service("/passport", "sendCodeForResetPwd", req -> StandInServer.Response.text(200, "not json"));
		assertTrue(press(one, R.id.btn_next));
		awaitToast(app.getString(R.string.reset_password_authentication_code_interface_exception));
		// askCode already took the one intent started, so none of the three refusals opened step
		// two.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backOnStepTwoWithInputAsksBeforeLeaving() throws Exception {
		Activity two = open(new Intent(app, ResetPasswordTwoStepActivity.class)
				.putExtra(ResetPasswordTwoStepActivity.KEY_RESET_PASSWORD, ACCOUNT));
		((EditText) two.findViewById(R.id.et_verfy_code)).setText("12");
		// Both key events are sent, since back is handled only once the key has gone down and come
		// up again.
		two.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		two.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// With text typed in, back shows the confirm dialog instead of closing the screen.
		assertFalse(two.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		assertTrue(two.isFinishing());
	}

	/**
	 * Needs an intent with an explicit component, because the screen class is loaded by that class
	 * name.
	 */
	private Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	private Intent askCode(Activity one, String account) throws Exception {
		((EditText) one.findViewById(R.id.et_account)).setText(account);
		assertTrue(press(one, R.id.btn_next));
		return awaitStarted();
	}

	private void confirm(Activity two, String code, String password) {
		((EditText) two.findViewById(R.id.et_verfy_code)).setText(code);
		((EditText) two.findViewById(R.id.et_new_password)).setText(password);
		assertTrue(press(two, R.id.btn_confirm));
	}

	/**
	 * Moves the looper on one second so each tap comes a while after the last one. It then clears
	 * the recorded toasts and clicks only after Robolectric checks the view can be clicked.
	 */
	private static boolean press(Activity a, int id) {
		View v = a.findViewById(id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowToast.reset();
		return shadowOf(v).checkedPerformClick();
	}

	private String code() throws Exception {
		return server.findAccount(ACCOUNT).getString("resetCode");
	}

	/**
	 * The one-element array carries the result out of the lambda. Each intent read is taken off
	 * the queue of started activities.
	 */
	private Intent awaitStarted() throws Exception {
		final Intent[] started = new Intent[1];
		TestEnv.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	private void awaitToast(String text) throws Exception {
		TestEnv.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
