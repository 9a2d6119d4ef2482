/*
 * Shows a text view through FloatingViewContainer over a sign-in screen, then runs the main looper
 * on fake time to check the view is still shown just before three seconds and detached just after.
 */
package com.valmezo.netphone.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.valmezo.netphone.ui.activity.LoginActivity;
import com.valmezo.qnbutel.TestEnv;

/** The floating view, as a screen would show it: over the screen for three seconds, then gone. */
@RunWith(RobolectricTestRunner.class)
public class FloatingViewContainerTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	@Test
	public void floatingViewShowsForThreeSeconds() {
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		FloatingViewContainer floating = FloatingViewContainer.getInstance(screen);
		TextView tip = new TextView(screen);
		tip.setText("已保存");
		floating.setContentView(tip);
		floating.show();
		// At 2900 ms, before the three-second end, the tip is still shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(tip.isShown());

		// 200 ms more makes 3100 ms, past three seconds, so the view is no longer attached to a
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(tip.isAttachedToWindow());
	}
}
