package com.valmezo.netphone.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoPreferenceTest {

	@Test
	public void keepsTheLastValueOfEachKeyInTheSettingDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		DaoPreference pref = DaoPreference.getInstance(context);

		assertEquals("-99", pref.getKeyValue(DaoPreference.PrefType.FRIEND_RECOMMEND, "-99"));
		pref.setKeyValue(DaoPreference.PrefType.FRIEND_RECOMMEND, "0");
		pref.setKeyValue(DaoPreference.PrefType.FRIEND_RECOMMEND, "1");
		pref.setKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");

		assertEquals("1", pref.getKeyValue(DaoPreference.PrefType.FRIEND_RECOMMEND, "-99"));
		assertEquals("", pref.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "x"));
		assertTrue(context.getDatabasePath(DaoPreference.DB_NAME).exists());
	}
}
