/*
 * Checks how PrettyDate prints a date. Today and yesterday appear as words, a date in another year
 * as month, day and year, and a date in this year as month and day. English patterns are used, and
 * the time zone is taken from the constructor when one is given.
 */
package com.synezo.util.prettydate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class PrettyDateTest {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	@Test
	void printsTodayAndYesterdayAsWords() {
		assertEquals("Today", new PrettyDate(new Date()).toString());

		GregorianCalendar yesterday = new GregorianCalendar();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Across New Year the day before falls in another year and takes the other-year pattern.
		if (yesterday.get(Calendar.YEAR) == new GregorianCalendar().get(Calendar.YEAR)) {
			assertEquals("Yesterday", new PrettyDate(yesterday.getTime()).toString());
		}
	}

	@Test
	void printsOtherDaysWithTheBundlePatternsInTheGivenZone() {
		GregorianCalendar utc = new GregorianCalendar(UTC);
		utc.clear();
		// 23:30 UTC on 3 February is 01:30 on 4 February at GMT+2, so the zone decides the printed
		// day.
		utc.set(2001, Calendar.FEBRUARY, 3, 23, 30);
		Date otherYear = utc.getTime();

		assertEquals("Feb 3, 2001", new PrettyDate(otherYear, Locale.ENGLISH, UTC).toString());
		assertEquals("Feb 4, 2001", new PrettyDate(otherYear, Locale.ENGLISH, TimeZone.getTimeZone("GMT+02:00")).toString());

		GregorianCalendar thisYear = new GregorianCalendar();
		// Past day 10, 1 January is at least ten days back; otherwise 28 December is still ahead.
		// Either way the date is in this year but is neither today nor yesterday.
		int day = thisYear.get(Calendar.DAY_OF_YEAR) > 10 ? 1 : 28;
		int month = day == 1 ? Calendar.JANUARY : Calendar.DECEMBER;
		thisYear.set(Calendar.MONTH, month);
		thisYear.set(Calendar.DAY_OF_MONTH, day);
		assertEquals(day == 1 ? "Jan 1" : "Dec 28", new PrettyDate(thisYear.getTime()).toString());
	}
}
