/*
 * Shows a cell's string, read as epoch milliseconds, as a date in EditableTreeTable's shared
 * format; parsing back stays the default.
 */
package com.synezo.pcontrols.ptree;

import java.util.Date;

import javafx.util.converter.DefaultStringConverter;

class DateStringConverter extends DefaultStringConverter {

	final EditableTreeTable owner;

	DateStringConverter(EditableTreeTable owner)
	{
		super();
		this.owner = owner;
	}

	@Override public String toString(String str)
	{
		return EditableTreeTable.dateFormat.format(new Date(Long.valueOf(str)));
	}
}
