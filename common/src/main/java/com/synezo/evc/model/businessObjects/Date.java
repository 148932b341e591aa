/*
 * Field type for dates and times, kept as one instance created on the first getInstance call.
 * getStyles offers the date, date-time and time inputs, and checkValue accepts text only when one
 * pattern parses all of it.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.InputDate;
import com.synezo.evc.model.businessObjects.style.InputDateTime;
import com.synezo.evc.model.businessObjects.style.InputTime;
import com.synezo.evc.model.businessObjects.style.Style;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Field type: A date, a time, or both.
 */
public class Date extends AttributeType {

	private static Date instance = null;

	private Date() {
		super("Date", 0);
	}

	public static Date getInstance() {
		if (instance == null) {
			instance = new Date();
		}
		return instance;
	}

	@Override
	public List<Style> getStyles() {
		List<Style> styles = new ArrayList<Style>();
		styles.add(InputDate.getInstance());
		styles.add(InputDateTime.getInstance());
		styles.add(InputTime.getInstance());
		return styles;
	}

	/**
	 * The empty value, or a date (MM/dd/yyyy), a time (HH:mm) or both (MM/dd/yyyy HH:mm).
	 */
	@Override
	public boolean checkValue(String value) {
		// The value must not be null; surrounding spaces are ignored, and blank text passes as the
		// empty value.
		String date = value.trim();
		if (date.isEmpty()) {
			return true;
		}
		for (String pattern : new String[] { "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "HH:mm" }) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Strict parsing rejects impossible values such as "02/30/2024" or "25:00".
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			// The index check rejects leftover text: "03/14/2024 10:30" read as MM/dd/yyyy stops
			// at 10 of 16 characters.
			if (format.parse(date, position) != null && position.getIndex() == date.length()) {
				return true;
			}
		}
		return false;
	}
}
