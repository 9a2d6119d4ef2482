/*
 * Binds three contact adapters to real GridView and ListView instances in a bare Robolectric
 * activity, then checks what their rows show and what they start. The grid adapter's action cells
 * are checked offline, then online with video calling turned off. The call record adapter reads a
 * MatrixCursor and has a swiped row removed. The nearby adapter gets one page, has a second
 * appended, and its rows are tapped to open the chat and contact card screens.
 */
package com.valmezo.netphone.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.NearByInfo;
import com.valmezo.netphone.component.SharePressableImageView;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.ChatActivity;
import com.valmezo.netphone.ui.activity.NubeContacts.GalnefenContactDetailActivity;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.qnbutel.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import com.valmezo.qnbutel.TestEnv;

/** The contact adapters bound to a list in a host screen, as a host would. */
@RunWith(RobolectricTestRunner.class)
public class ContactAdaptersTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/** A tap a second after the last one (the double-click gate compares the clock). */
	static void tap(View v) {
		// Calls the gate once so it records a click, then advances the fake clock one second, so
		// the click below is not taken as a double click.
		CommonUtil.isFastDoubleClick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		v.performClick();
	}

	private static int drawn(View button) {
		// Gives the resource id the button's drawable was created from, as the Robolectric shadow
		// records it.
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void contactActionsGreyedWhenOfflineOrNotSupported() {
		GridView grid = new GridView(host);
		ContactGridviewAdapter adapter = new ContactGridviewAdapter(host);
		grid.setAdapter(adapter);
		List<Integer> actions = new ArrayList<Integer>();
		adapter.setGridViewCallback(actions::add);
		assertEquals(4, adapter.getCount());

		// Offline, the first two cells are disabled and show their greyed drawables, while the
		// fourth (share video) stays clickable and reports position 3 to the callback.
		adapter.setIsonline(false);
		View[] cells = new View[4];
		for (int i = 0; i < 4; i++) {
			cells[i] = adapter.getView(i, null, grid).findViewById(R.id.util_part_btn);
		}
		assertFalse(cells[0].isEnabled());
		assertFalse(cells[1].isEnabled());
		assertEquals(R.drawable.contact_util_video_enble, drawn(cells[0]));
		assertEquals(R.drawable.contact_util_ip_enble, drawn(cells[1]));
		assertTrue(cells[3].isEnabled());
		assertEquals(host.getString(R.string.share_video),
				((TextView) adapter.getView(3, null, grid).findViewById(R.id.util_part_txt)).getText().toString());
		cells[3].performClick();
		assertEquals(3, (int) actions.get(0));

		adapter.setIsonline(true);
		// Online but with video calling off in the settings store: the video cell must still be
		// disabled, checked through a reused row, and the second cell is enabled with its normal
		// drawable.
		NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.ENABLE_VIDEO_CALL, "false");
		// Passes the view holding the earlier button as convertView, so the rebinding path is
		// exercised.
		View recycled = adapter.getView(0, (View) cells[0].getParent(), grid).findViewById(R.id.util_part_btn);
		assertFalse(recycled.isEnabled());
		View ip = adapter.getView(1, null, grid).findViewById(R.id.util_part_btn);
		assertTrue(ip.isEnabled());
		assertEquals(R.drawable.contact_util_ip, drawn(ip));
	}

	@Test
	public void callRecordRowsAndARowDeleted() {
		// Columns as the record adapter reads them; time is a 12-digit date-and-time text, and the
		// third row's time is empty.
		MatrixCursor c = new MatrixCursor(new String[] { "_id", "number", "name", "callType", "time" });
		c.addRow(new Object[] { 1, "60000002", "Bob", 1, "201701021230" });
		c.addRow(new Object[] { 2, "60000003", "Carol", 2, "201701031545" });
		c.addRow(new Object[] { 3, "13800000004", "Dan", 1, "" });
		ListView list = new ListView(host);
		ContactRecordAdapter adapter = new ContactRecordAdapter(host, c, 0);
		list.setAdapter(adapter);
		assertEquals(3, adapter.getCount());
		View row = adapter.getView(1, null, list);
		assertEquals("Carol", ((TextView) row.findViewById(R.id.txt_contact_name)).getText().toString());
		assertEquals("60000003", ((TextView) row.findViewById(R.id.txt_phone)).getText().toString());
		// The time text splits into its first 8 characters for the date and its last 4 for the
		// time: 201701031545 gives 20170103 and 1545.
		assertEquals("20170103", ((TextView) row.findViewById(R.id.txt_hour_name)).getText().toString());
		assertEquals("1545", ((TextView) row.findViewById(R.id.txt_minute_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.describe_text).getVisibility());

		// Shifts the row's top part as a swipe would, to check that rebinding puts it back.
		row.findViewById(R.id.group_top_item).setTranslationX(-120);
		// Removing the first record leaves two rows, also seen through the list's own adapter.
		adapter.remove(0);
		assertEquals(2, adapter.getCount());
		assertEquals(2, list.getAdapter().getCount());
		// Rebinding the swiped view to position 0 shows Carol and resets its offset to 0.
		View first = adapter.getView(0, row, list);
		assertEquals("Carol", ((TextView) first.findViewById(R.id.txt_contact_name)).getText().toString());
		assertEquals(0f, first.findViewById(R.id.group_top_item).getTranslationX(), 0f);
		assertEquals("Dan", ((TextView) adapter.getView(1, null, list).findViewById(R.id.txt_contact_name)).getText().toString());
	}

	@Test
	public void nearbyRowsOpenTheChatAndTheCard() {
		List<NearByInfo> people = new ArrayList<NearByInfo>();
		// Each row holds number, nickname, sex and distance; the distances 3200 and 5000 are
		// expected to get different distance texts.
		String[][] rows = { { "60000002", "Bob", "1", "3200" }, { "60000003", "Carol", "2", "5000" } };
		for (String[] r : rows) {
			NearByInfo p = new NearByInfo();
			p.setNubeNamber(r[0]);
			p.setNickName(r[1]);
			p.setSex(r[2]);
			p.setDistance(Integer.parseInt(r[3]));
			p.setHeadUrl("");
			people.add(p);
		}
		ListView list = new ListView(host);
		// The adapter starts with a separate list holding only the first person; 480 is the row
		// width it applies to reLayout.
		NearbyAdapter adapter = new NearbyAdapter(host, new ArrayList<NearByInfo>(people.subList(0, 1)), 480);
		list.setAdapter(adapter);
		// The second person is added as a next page.
		adapter.appendPageData(people.subList(1, 2));
		assertEquals(2, adapter.getCount());

		View near = adapter.getView(0, null, list);
		View far = adapter.getView(1, null, list);
		assertEquals("Bob", ((TextView) near.findViewById(R.id.nearbyname_txt)).getText().toString());
		assertEquals(host.getString(R.string.nearby_distance), ((TextView) near.findViewById(R.id.msg_txt)).getText().toString());
		assertEquals(host.getString(R.string.nearby_longdistance), ((TextView) far.findViewById(R.id.msg_txt)).getText().toString());
		assertEquals(480, far.findViewById(R.id.reLayout).getLayoutParams().width);

		// Tapping the far row opens ChatActivity with frame type 3 and Carol's number and name.
		tap(far.findViewById(R.id.linearLay));
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getIntExtra("key_notice_frame_type", 0));
		assertEquals("60000003", chat.getStringExtra("key_conversation_nubes"));
		assertEquals("Carol", chat.getStringExtra("key_conversation_shortname"));

		// Tapping the near row's avatar text opens the contact card for Bob's number.
		tap(((SharePressableImageView) near.findViewById(R.id.contact_icon_nearby)).pressableTextview);
		Intent card = shadowOf(host).getNextStartedActivity();
		assertEquals(GalnefenContactDetailActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("60000002", card.getStringExtra(GalnefenContactDetailActivity.KEY_NUBE_NUMBER));
	}
}
