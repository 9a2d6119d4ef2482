/*
 * Runs the app's own background tasks against the local servers, with 60000001 signed in before
 * each test: the profile fetch, the promotion fetch and its dialog, and the family-number sync.
 * The tasks run on ThreadPoolManger.THREAD_POOL_EXECUTOR, and tests wait with TestEnv.await on
 * preferences, DAO contents, task status or the server's request log. Dialogs are located by
 * searching their view trees for a given text.
 */
package com.valmezo.netphone.asyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmezo.biz.work.GetSelfInfo;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.commom.ThreadPoolManger;
import com.valmezo.netphone.dao.ActivityDaoImpl;
import com.valmezo.netphone.dao.FamilyNumberDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;
import com.valmezo.qnbutel.TestEnv;
import com.valmezo.sip.constant.CallManageConstant;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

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

import standin.StandInServer;

/** The app's own tasks on the stand-in servers: profile, promotions, family numbers. */
@RunWith(RobolectricTestRunner.class)
public class AppTasksTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Application app = RuntimeEnvironment.getApplication();
	private final DaoPreference pre = NetPhoneApplication.getPreference();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServers();
		TestEnv.signIn(server, "60000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Depth-first search that checks the view itself before its children in index order, and
	 * returns the first TextView whose text matches exactly. Buttons are TextViews, so a button
	 * can be found by its label.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private Dialog dialogWith(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ShadowDialog keeps every dialog shown since its last reset, dismissed ones included,
			// so only dialogs still showing count here.
			if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
				return d;
			}
		}
		return null;
	}

	private boolean poolIdle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManger.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	private int served(String entry) {
		// Locks the log while streaming it, because a synchronized list needs manual locking
		// during iteration while server threads may append to it.
		synchronized (server.log) {
			return (int) server.log.stream().filter(entry::equals).count();
		}
	}

	/** Runs the family-number sync as the app does and waits until it has finished. */
	private void syncFamilyNumbers() throws InterruptedException {
		SyncFamilyNumberTask task = new SyncFamilyNumberTask(app);
		task.executeOnExecutor(ThreadPoolManger.THREAD_POOL_EXECUTOR, "");
		TestEnv.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void ownProfileFetchedAndStored() throws Exception {
		// Blanks the stored values first, so the values asserted below can only have come from the
		// fetch.
		pre.setKeyValue(PrefType.USER_NICKNAME, "");
		pre.setKeyValue(PrefType.LOGIN_USER_UUID, "");
		GetSelfInfo.getUserInfoDataThread();
		TestEnv.await(() -> "true".equals(pre.getKeyValue(PrefType.USER_INFO_GET_SUCC, "")));
		assertEquals("Alice", pre.getKeyValue(PrefType.USER_NICKNAME, ""));
		assertEquals("u60000001", pre.getKeyValue(PrefType.LOGIN_USER_UUID, ""));
		assertEquals("1", pre.getKeyValue(PrefType.USER_SEX, ""));
		TestEnv.await(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> CallManageConstant.SET_OFFLINE_INFO.equals(i.getAction())));
	}

	@Test
	public void promotionFetchedStoredShownOnceAndTakenPart() throws Exception {
		// Starting the main screen is enough to fetch the promotion and show its dialog.
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		String text = "Take part to get one month free";
		TestEnv.await(() -> dialogWith(text) != null);
		assertEquals("true", pre.getKeyValue(PrefType.KEY_IS_ACTIVITY_POPED, ""));
		assertEquals("act-1", new ActivityDaoImpl(app).queryActivity().getActivityId());
		// Clicks the dialog's button by its label; the matching toast follows, and the stored
		// promotion is removed.
		find(dialogWith(text).getWindow().getDecorView(), "立即参与").performClick();
		TestEnv.await(() -> "参与成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(new ActivityDaoImpl(app).queryActivity());

		// the next start fetches again and shows nothing
		ShadowDialog.reset();
		// Constructing the task is enough to start a second fetch. The wait then needs two logged
		// requests and an idle pool, and the looper idle lets any posted UI work run before
		// checking.
		new ActivityAsyncTask(main);
		TestEnv.await(() -> served("/activity queryActivityList") == 2 && poolIdle());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dialogWith(text));
	}

	@Test
	public void familyNumbersMirroredAndKeptWhenTheLookupFails() throws Exception {
		FamilyNumberDao family = new FamilyNumberDao(app);
		family.addFamilyNumber("60000009", "Gone", "", "", "1");
		String unified = pre.getKeyValue(PrefType.KEY_BAIKU_UNIFIEDSERVICET_URL, "");
		// Points the lookup at a failing URL: the local list then keeps its old entry. After the
		// saved URL is restored, the list is replaced by the server's.
		pre.setKeyValue(PrefType.KEY_BAIKU_UNIFIEDSERVICET_URL, server.url("/unified/down"));
		syncFamilyNumbers();
		assertEquals(Arrays.asList("60000009"), family.queryAllFamilyNumbers());

		pre.setKeyValue(PrefType.KEY_BAIKU_UNIFIEDSERVICET_URL, unified);
		syncFamilyNumbers();
		assertEquals(Arrays.asList("60000002"), family.queryAllFamilyNumbers());
	}

	@Test
	public void theLastFamilyNumberGoneAtTheServerGoesHereTooButAnExpiredTokenRemovesNothing() throws Exception {
		// Signs in as 60000002 instead. With a refused token the local entry stays, and with the
		// valid token the server's empty list empties the local one.
		TestEnv.signIn(server, "60000002");
		FamilyNumberDao family = new FamilyNumberDao(app);
		family.addFamilyNumber("60000009", "Gone", "", "", "1");
		String token = pre.getKeyValue(PrefType.LOGIN_ACCESSTOKENID, "");
		pre.setKeyValue(PrefType.LOGIN_ACCESSTOKENID, "expired");
		syncFamilyNumbers();
		assertEquals(Arrays.asList("60000009"), family.queryAllFamilyNumbers());

		pre.setKeyValue(PrefType.LOGIN_ACCESSTOKENID, token);
		syncFamilyNumbers();
		assertEquals(Arrays.asList(), family.queryAllFamilyNumbers());
	}
}
