/*
 * Robolectric test that shows a MaskLayerView over a set-up LoginActivity and inspects it through
 * the window manager's shadow. The view list must grow by exactly one even after two show() calls.
 * The added view must be of system-alert type and show the count. One ACTION_SHOW_I_KNOW_TO_FIRST
 * broadcast must be sent, and the I-know button must remove the layer again.
 */
package com.valmezo.netphone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;

/** The mask layer over the screen, as a screen would show it: friend count, "I know" to close. */
@RunWith(RobolectricTestRunner.class)
public class MaskLayerViewTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	@Test
	public void maskLayerShowsOverTheScreenOnceAndClosesOnIKnow() {
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Taken first because the screen already has views attached; the layer is then expected at
		// index before.
		int before = views(screen).size();
		MaskLayerView mask = new MaskLayerView(screen);
		mask.setCount(5);
		mask.show();
		// The second show must add no view and send no second broadcast.
		mask.show();

		assertTrue(mask.isShow());
		List<View> views = views(screen);
		assertEquals(before + 1, views.size());
		View layer = views.get(before);
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				((WindowManager.LayoutParams) layer.getLayoutParams()).type);
		TextView count = layer.findViewById(R.id.friend_count_text);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("5", count.getText().toString());
		assertEquals(1, shadowOf(screen.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "ACTION_SHOW_I_KNOW_TO_FIRST".equals(i.getAction())).count());

		layer.findViewById(R.id.btn_i_know).performClick();
		assertFalse(mask.isShow());
		assertEquals(before, views(screen).size());
	}

	private static List<View> views(Context screen) {
		ShadowWindowManagerImpl wm = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}
}
