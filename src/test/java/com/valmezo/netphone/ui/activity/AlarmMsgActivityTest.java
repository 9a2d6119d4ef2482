/*
 * Fills the alarm table through AlarmMsgDao, then opens AlarmMsgActivity with or without a
 * device-number extra and checks the list, empty view and clear button against the DAO's counts.
 * alarm() stores one alarm whose body is a JSON array with one image URL. open() builds the
 * activity and idles its looper before anything is read.
 */
package com.valmezo.netphone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.netphone.bean.AlarmBean;
import com.valmezo.netphone.dao.AlarmMsgDao;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The alarm messages of one device: listed newest first, marked read, cleared. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMsgActivityTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmMsgDao dao = new AlarmMsgDao(app);

	private void alarm(String id, String device, long time) {
		AlarmBean b = new AlarmBean();
		b.setId(id);
		b.setSender(device);
		b.setType(1);
		// The image URL is built from the alarm id, so each alarm gets its own.
		b.setBody("[\"http://127.0.0.1:1/files/" + id + ".jpg\"]");
		b.setReceivedTime(time);
		dao.insertAlarmMsg(b);
	}

	private AlarmMsgActivity open(String device) {
		Intent i = new Intent(app, AlarmMsgActivity.class);
		if (device != null) {
			i.putExtra("device_nube_number", device);
		}
		AlarmMsgActivity a = Robolectric.buildActivity(AlarmMsgActivity.class, i).setup().get();
		// Runs the tasks queued during setup, so the list is filled before the test reads it.
		shadowOf(a.getMainLooper()).idle();
		return a;
	}

	@Test
	public void listMarkReadAndClearAll() throws Exception {
		alarm("a1", "40000001", 1000);
		alarm("a2", "40000001", 2000);
		alarm("b1", "40000002", 3000);
		assertEquals(3, dao.queryAlarmNumber());

		AlarmMsgActivity a = open("40000001");
		ListView list = (ListView) a.findViewById(R.id.alert_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.x1_alert_info), ((TextView) a.findViewById(R.id.title_txt)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.no_alarm).getVisibility());
		// Opening the device's list must mark its alarms read: its count drops to 0 while the
		// other device keeps 1.
		assertEquals(0, dao.queryAlarmNumber("40000001"));
		assertEquals(1, dao.queryAlarmNumber("40000002"));

		View clear = a.findViewById(R.id.title_right_btn);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		// Clearing asks for confirmation first; OK in the latest dialog confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		// Waits because the list empties after the click returns; then the empty view shows, the
		// clear button hides and only the other device's alarm remains.
		TestEnv.await(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_alarm).getVisibility());
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(1, dao.queryAlarmNumber());
	}

	@Test
	public void withoutADeviceNumberNoAlarmIsShown() {
		alarm("a1", "40000001", 1000);
		AlarmMsgActivity a = open(null);
		// With no device extra, the list stays empty even though an alarm is stored.
		assertEquals(0, ((ListView) a.findViewById(R.id.alert_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_alarm).getVisibility());
	}
}
