/*
 * Date-and-time temporal field: text is read and written as MM/dd/yyyy HH:mm, the value starts as
 * the current moment, and values picked in the date-time dialog are committed as text.
 */
package com.synezo.pcontrols.ptext.pdatetime;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ptext.ptext.TemporalTextField;
import com.synezo.pcontrols.ptext.ptext.DateTimeDialogContent;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

public class DateTimeField extends TemporalTextField {
	public static final String ID = "PDateTime";

	public DateTimeField() {

		setDialog(new DateTimeDialogContent());
		formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

		setFontFamily(ImageResources.DATETIME.toString().toLowerCase());

		updateText();
	}
	
	@Override
	protected void initValue() {
		value = LocalDateTime.now();
	}

	@Override
	protected String normalize(String text) {
		try{
			// Whitespace is removed on each side of the first "|" and the halves are rejoined with
			// " | ". Text without "|" makes indexOf give -1 and substring throw, so that text is
			// returned unchanged.
			return text.substring(0, text.indexOf("|")).replaceAll("\\s", "")+" | "+text.substring(text.indexOf("|")+1 , text.length()).replaceAll("\\s", "");
		}catch(Exception e){
			return text;
		}
	}

	@Override
	protected TemporalAccessor parse(String text) {
		return LocalDateTime.parse(text, formatter);
	}
}
