package com.valmezo.netphone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The screens as the user meets them: the launcher from the manifest, the screens it opens, their dialogs. */
final class Screens {

	private Screens() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Wi-Fi (type 1) or mobile data (0) connected, or no network (-1). */
	static void network(int type) {
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** The launcher's icon tapped (link null) or a link opened, resolved through the manifest. */
	static ActivityController<? extends Activity> launch(String link) throws Exception {
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.setPackage(app().getPackageName());
		ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app(), ri.activityInfo.name);
		return open(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), intent);
	}

	/** Opens a screen as the system does: one that finishes in onCreate goes no further. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).create();
		return c.get().isFinishing() ? c : c.start().postCreate(null).resume().visible();
	}

	/** The next screen of this app that the program starts. */
	static Intent next() throws InterruptedException {
		final Intent[] next = new Intent[1];
		TestEnv.await(() -> {
			Intent i = shadowOf(app()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getPackageName().equals(app().getPackageName())) {
				next[0] = i;
			}
			return next[0] != null;
		});
		return next[0];
	}

	/** Awaits the next screen, which must be of this class, and opens it. */
	static <T extends Activity> ActivityController<T> follow(Class<T> cls) throws InterruptedException {
		Intent i = next();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(cls, i);
	}

	/** The project's dialog (CommonDialog) shown last, awaited. */
	static Dialog dialog() throws InterruptedException {
		TestEnv.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.btn_dialog_ok) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		TextView v = d.findViewById(id);
		assertNotNull(v);
		return v.getText().toString();
	}

	/** Types the account and password and taps sign-in, a while after the last tap. */
	static void signIn(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account_et)).setText(account);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		idleFor(1000);
		login.findViewById(R.id.login_btn).performClick();
	}

	static void toast(String text) throws InterruptedException {
		TestEnv.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Publishes a release at the stand-in version service, as its operator would. */
	static void release(StandInServer s, String version, boolean forced) {
		post(s, "/version/release", "softName", app().getPackageName(), "softVerNum", version, "forceUpgrade",
				String.valueOf(forced), "upgradeContent", "V" + version);
	}

	/** A form post (name, value, ...) to the stand-in servers; the answer's text. */
	static String post(StandInServer s, String path, String... form) {
		RequestParams rp = new RequestParams();
		for (int i = 0; i < form.length; i += 2) {
			rp.addBodyParameter(form[i], form[i + 1]);
		}
		return new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, s.url(path), rp).getResult();
	}
}
