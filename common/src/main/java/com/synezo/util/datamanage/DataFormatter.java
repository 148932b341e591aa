package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.InputDateType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shows the stored values of the data inputs as the user sees them.
 */
public class DataFormatter {

	/**
	 * Formats a date input's stored value: milliseconds since 1970 for a date or a date and time,
	 * milliseconds of the day for a time, all without a time zone.
	 * @param value (String) The stored value
	 * @param format (String) The input's date pattern
	 * @param dateType (InputDateType) The kind of value
	 * @return (String) The formatted value; "" for no value, the value itself when it is not a
	 *         number of milliseconds
	 */
	public static String formatDate(String value, String format, InputDateType dateType) {
		if (value == null || value.isEmpty())
			return "";
		long millis;
		try {
			millis = Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return value;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format != null && !format.isEmpty() ? format : dateType.getDefaultFormat());
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(new Date(millis));
	}
}
