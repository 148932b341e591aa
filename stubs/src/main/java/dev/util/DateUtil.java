package dev.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the licensing library's date helper: whole days between dates and the order of
 * two days.
 */
public class DateUtil {

	private static final long DAY = 24L * 60L * 60L * 1000L;

	/** The whole days from the first date's day to the second date's day (negative when the second is earlier). */
	public static int daysBetween(Date from, Date to) {
		return (int) ((startOfDay(to) - startOfDay(from)) / DAY);
	}

	/** The whole days that have passed from the earlier date's day to the later date's day. */
	public static int daysSince(Date later, Date earlier) {
		return daysBetween(earlier, later);
	}

	/** Compares the two dates' days: negative, zero or positive as the first day is before, on or after the second. */
	public static int compareDates(Date first, Date second) {
		return Long.compare(startOfDay(first), startOfDay(second));
	}

	private static long startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
	}
}
