package com.synezo.evc.igu.main;

import java.text.ParseException;
import java.util.Date;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

import com.synezo.evc.igu.dialogs.DateDialog;

/**
 * Opens a date picker and writes the picked date into the to-date field.
 * The from-date field, when it holds a valid date, is the picker's initial date.
 */
class ToDatePickerListener extends SelectionAdapter {
	/**
	 * The from-date text seeds the picker; an empty or malformed entry throws ParseException and
	 * falls through to an unseeded picker.
	 */
	final CommentsTab commentsTab;

	ToDatePickerListener(CommentsTab commentsTab) {
		this.commentsTab = commentsTab;
	}

	public void widgetSelected(SelectionEvent event) {
		DateDialog inst;
		Date from;
		try {
			from = CommentsTab.getDateFormat().parse(CommentsTab.getFromDateField(commentsTab).getText());
			inst = new DateDialog(Display.getDefault().getActiveShell(), from);
			inst.open();
			// A null picked date means the dialog closed without a choice, so the to-date field
			// keeps its text.
			if (inst.getPickedDate() != null) {
				CommentsTab.getToDateField(commentsTab).setText(inst.getFormattedDate());
			}
		} catch (ParseException e) {
			inst = new DateDialog(Display.getDefault().getActiveShell());
			inst.open();
			if (inst.getPickedDate() != null) {
				CommentsTab.getToDateField(commentsTab).setText(inst.getFormattedDate());
			}
		}
	}
}
