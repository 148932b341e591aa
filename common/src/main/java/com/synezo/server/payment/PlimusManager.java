package com.synezo.server.payment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates of the payment service's notifications. A transaction date comes as
 * "MM/dd/yyyy hh:mm a" (US English); one that does not parse gives null.
 */
public class PlimusManager {

	private static final String PLIMUS_DATE_FORMAT = "MM/dd/yyyy hh:mm a";

	public static Date convertPlimusDate(String plimusDate) {
		if (plimusDate == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(PLIMUS_DATE_FORMAT, Locale.US).parse(plimusDate.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** The date in the medium English form, e.g. "Mar 17, 2011"; the given text if it does not parse. */
	public static String convertPlimusDateForHumans(String plimusDate) {
		Date date = convertPlimusDate(plimusDate);
		if (date == null) {
			return plimusDate;
		}
		return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).format(date);
	}
}
