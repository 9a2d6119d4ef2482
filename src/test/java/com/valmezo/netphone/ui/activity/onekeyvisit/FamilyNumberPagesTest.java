/*
 * Checks family-number mirroring and paging with a bare FragmentActivity as host, binding the
 * pages the way an embedding screen would. SyncFamilyNumberTask brings the local DAO to exactly
 * the server's list, and then a FamilyNumberAdapter is set on a ViewPager, with each page looked
 * up through the fragment tag the adapter reports. Pages show one number each plus a final page
 * with a scan button whose click reaches the listener; with no numbers, a placeholder page and the
 * scan page are shown.
 */
package com.valmezo.netphone.ui.activity.onekeyvisit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valmezo.netphone.asyncTask.SyncFamilyNumberTask;
import com.valmezo.netphone.bean.FamilyNumberBean;
import com.valmezo.netphone.commom.ThreadPoolManger;
import com.valmezo.netphone.dao.FamilyNumberDao;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** No screen of the app hosts the family-number pages: the test binds them as a host would, on the mirrored numbers. */
@RunWith(RobolectricTestRunner.class)
public class FamilyNumberPagesTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private FragmentActivity host;
	private ViewPager pager;

	private View page(FamilyNumberAdapter adapter, int i) {
		// Finds the page's fragment by the tag the adapter recorded for position i, and returns
		// its view.
		return host.getSupportFragmentManager().findFragmentByTag(adapter.getFragmentTags().get(i)).getView();
	}

	private String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private FamilyNumberAdapter show(List<FamilyNumberBean> beans, FamilyNumberAdapter.BtnClickedListener l) {
		FamilyNumberAdapter adapter = new FamilyNumberAdapter(host.getSupportFragmentManager(), beans);
		adapter.setBtnClickedListener(l);
		pager.setAdapter(adapter);
		// Idling runs the pager's pending fragment transactions, so the pages' views exist before
		// the test looks them up.
		shadowOf(Looper.getMainLooper()).idle();
		return adapter;
	}

	@Test
	public void familyNumbersMirroredAndShownAsPagesWithScanLastOrEmptyPage() throws Exception {
		StandInServer s = TestEnv.startServers();
		try {
			TestEnv.signIn(s, "13800000001");
			host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			FamilyNumberDao dao = new FamilyNumberDao(host);
			// A local number that the server does not list must be gone after the sync.
			dao.addFamilyNumber("60000009", "gone", "", "", "1");
			// Runs the task on the app's pool and blocks for up to 10 seconds; get rethrows a
			// failure from the task or times out.
			new SyncFamilyNumberTask(host).executeOnExecutor(ThreadPoolManger.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);
			List<String> numbers = dao.queryAllFamilyNumbers();
			assertEquals(Arrays.asList("60000002"), numbers);

			pager = new ViewPager(host);
			// A fragment pager adapter attaches its fragments to the container by id, so the pager
			// needs one.
			pager.setId(View.generateViewId());
			host.setContentView(pager);
			List<FamilyNumberBean> beans = new ArrayList<FamilyNumberBean>();
			for (String n : numbers) {
				FamilyNumberBean b = new FamilyNumberBean();
				b.setNubeNumber(n);
				beans.add(b);
			}
			final int[] scans = { 0 };
			// The array lets the lambda count scan-button clicks across both adapters.
			FamilyNumberAdapter.BtnClickedListener l = () -> scans[0]++;
			FamilyNumberAdapter adapter = show(beans, l);
			// One number gives two pages: its own page and the scan page after it.
			assertEquals(2, adapter.getCount());
			assertEquals("60000002", text(page(adapter, 0), R.id.family_number));
			page(adapter, 1).findViewById(R.id.Onkey_scan_btn).performClick();
			assertEquals(1, scans[0]);

			// Removes the first adapter's fragments before a second adapter is set on the same
			// pager and fragment manager.
			adapter.clearFragmentsByTags();
			adapter = show(new ArrayList<FamilyNumberBean>(), l);
			// With an empty list, page 0 shows the placeholder text and page 1 is still the scan
			// page, so clicks reach 2.
			assertEquals("点一点", text(page(adapter, 0), R.id.family_number));
			page(adapter, 1).findViewById(R.id.Onkey_scan_btn).performClick();
			assertEquals(2, scans[0]);
		} finally {
			s.stop();
		}
	}
}
