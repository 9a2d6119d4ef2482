package com.valmezo.netphone.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 两个时间相差的自然日数，第一个时间在后一天时为正
	 */
	public static int realDateIntervalDay(long ms1, long ms2) {
		return (int) Math.round((dayStart(ms1) - dayStart(ms2)) / (24 * 3600 * 1000.0));
	}

	public static int realDateIntervalDay(Date date1, Date date2) {
		return realDateIntervalDay(date1.getTime(), date2.getTime());
	}

	public static String formatMs2String(long ms, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}

	private static long dayStart(long ms) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
