/*
 * Date-only temporal field: text is read and written as MM/dd/yyyy, the value starts as today, and
 * dates picked in the calendar dialog are committed as text.
 */
package com.synezo.pcontrols.ptext.pdate;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ptext.ptext.TemporalTextField;
import com.synezo.pcontrols.ptext.ptext.DateDialogContent;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

public class DateField extends TemporalTextField{
	public static final String ID = "PDate";

	public DateField() {
		
		setDialog(new DateDialogContent());
		formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy");

		setFontFamily(ImageResources.DATE.toString().toLowerCase());

		// formatter must be set before this call, since updateText formats value with it.
		updateText();
	}

	@Override
	protected void initValue() {
		value = LocalDate.now();
	}

	@Override
	protected String normalize(String text) {
		// All whitespace is dropped before parsing, so spaces typed around the slashes do not make
		// the parse fail.
		return text.replaceAll("\\s","");
	}

	public Date getJavaDate() {
		ZoneId timeZone = ZoneId.systemDefault();
		LocalDate date = (LocalDate) getValue();
		
		// A cleared field holds a null value and gives null instead of a Date.
		if (date == null) {
			return null;
		}
		return Date.from(date.atStartOfDay(timeZone).toInstant());
	}

	@Override
	protected TemporalAccessor parse(String text) {
		return LocalDate.parse(text, formatter);
	}
}
