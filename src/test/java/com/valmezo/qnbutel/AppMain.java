package com.valmezo.qnbutel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.ui.activity.LoginActivity;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Starts the program (`mvn -q test-compile exec:java`): the stand-in servers on 127.0.0.1, the address setting pointed
 * at them, the Application from the manifest, then the launcher; follows it through the screens it opens (the
 * new-version dialog, the guide pages, sign-in as the first account of the stand-in's data, the main frame) and prints
 * what each shows.
 */
public class AppMain {

	public static void main(String[] args) {
		// Runs only Run.start; each failure prints its trace, and the exit status is 0 on success
		// and 1 otherwise.
		Result result = new JUnitCore().run(Request.method(Run.class, "start"));
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {

		/**
		 * Real-time limit for each wait for a next screen.
		 */
		private static final long WAIT_MS = 20000;

		@Test
		public void start() throws Exception {
			// Port 0 takes a free port; the address setting is then pointed at the server's /nps
			// path.
			StandInServer server = StandInServer.start(0);
			try {
				UrlConstant.NPS_ADDRESS_DNS = server.url("/nps");
				Application app = RuntimeEnvironment.getApplication();
				System.out.println("Application: " + app.getClass().getName());
				System.out.println("stand-in servers: " + server.url("/"));

				Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setPackage(app.getPackageName());
				// The first activity the package manager resolves for MAIN/LAUNCHER in this
				// package is built with that intent.
				List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
				Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
				Activity screen = Robolectric.buildActivity(launcher.asSubclass(Activity.class),
						launch.setClassName(app, launcher.getName())).setup().get();
				print(screen);

				while (!(screen instanceof MainFragmentActivity)) {
					Intent next = waitForNextScreen(app);
					// With no new screen, a showing dialog is closed with its cancel button, the
					// sign-in screen is filled in, or a guide screen is started; anything else
					// ends the run with an error.
					if (next == null) {
						Dialog dialog = ShadowDialog.getLatestDialog();
						if (dialog != null && dialog.isShowing()) {
							print(dialog);
							View later = dialog.findViewById(R.id.btn_dialog_cancle);
							System.out.println("-> press \"" + ((TextView) later).getText() + "\"");
							later.performClick();
							continue;
						}
						if (screen instanceof LoginActivity) {
							signIn(screen, server);
							continue;
						}
						View start = screen.findViewById(R.id.guide_start_btn);
						if (start != null) {
							System.out.println("-> press \"" + ((TextView) start).getText() + "\"");
							start.performClick();
							continue;
						}
						throw new AssertionError("stopped at " + screen.getClass().getSimpleName());
					}
					// Started activities are only recorded, so the next one is built from its
					// intent, idled and printed.
					screen = Robolectric.buildActivity(
							Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup()
							.get();
					idle();
					print(screen);
				}
			} finally {
				server.stop();
			}
		}

		private void signIn(Activity login, StandInServer server) {
			org.json.JSONObject account = server.accounts().get(0);
			((EditText) login.findViewById(R.id.login_account_et)).setText(account.optString("account"));
			((EditText) login.findViewById(R.id.login_password_et)).setText(account.optString("password"));
			System.out.println("-> sign in as " + account.optString("account"));
			// Runs a second of fake time on the main looper before the sign-in button is pressed.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			login.findViewById(R.id.login_btn).performClick();
		}

		/** Runs the main looper until an activity is started (null if none within the wait). */
		private Intent waitForNextScreen(Application app) throws InterruptedException {
			long end = System.currentTimeMillis() + WAIT_MS;
			while (System.currentTimeMillis() < end) {
				idle();
				Intent next = shadowOf(app).getNextStartedActivity();
				// Intents for other packages are dropped and polling goes on.
				if (next != null && next.getComponent() != null
						&& next.getComponent().getPackageName().equals(app.getPackageName())) {
					return next;
				}
				Dialog dialog = ShadowDialog.getLatestDialog();
				// A dialog that is not a wait dialog ends the wait early with null so the loop can
				// handle it; wait dialogs are left to finish.
				if (dialog != null && dialog.isShowing() && !isWaitDialog(dialog)) {
					return null;
				}
				// Sleeping in real time lets other threads make progress between idles.
				Thread.sleep(100);
			}
			return null;
		}

		private boolean isWaitDialog(Dialog dialog) {
			// Counts a dialog as waiting if it has wait_icon or is a ProgressDialog.
			return dialog.findViewById(R.id.wait_icon) != null || dialog instanceof android.app.ProgressDialog;
		}

		private void idle() {
			shadowOf(Looper.getMainLooper()).idle();
		}

		private void print(Activity screen) {
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		}

		private void print(Dialog dialog) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}

		private void print(View view) {
			// Skips hidden views and views with no visible area, together with their children.
			if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
				return;
			}
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				CharSequence text = tv.getText();
				// An empty EditText prints its hint in brackets.
				if (TextUtils.isEmpty(text) && view instanceof EditText) {
					text = "[" + tv.getHint() + "]";
				}
				if (!TextUtils.isEmpty(text)) {
					// Line breaks become " / " so each text prints on one line.
					System.out.println("   " + text.toString().replace("\n", " / "));
				}
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				// Children are printed depth-first in layout order.
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i));
				}
			}
		}
	}
}
