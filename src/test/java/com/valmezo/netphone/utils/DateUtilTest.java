package com.valmezo.netphone.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** A booked meeting counts as not started while its day is after today (dif > 0). */
public class DateUtilTest {

	private static long at(int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.MARCH, day, hour, 30);
		return c.getTimeInMillis();
	}

	@Test
	public void countsCalendarDaysWithTheLaterFirstPositive() {
		assertEquals(0, DateUtil.realDateIntervalDay(at(10, 23), at(10, 0)));
		assertEquals(1, DateUtil.realDateIntervalDay(at(11, 0), at(10, 23)));
		assertEquals(-1, DateUtil.realDateIntervalDay(at(10, 23), at(11, 0)));
		assertEquals(-30, DateUtil.realDateIntervalDay(at(1, 12), at(31, 12)));
	}
}
