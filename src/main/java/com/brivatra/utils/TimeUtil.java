/*
 * Date helper that compares calendar days.
 */
package com.brivatra.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * True when both dates fall on the same calendar day in the default time zone.
	 */
	public static boolean isSameDate(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		// Year and day of year together name the day; day of year alone would make the same date
		// in different years look equal.
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}
}
