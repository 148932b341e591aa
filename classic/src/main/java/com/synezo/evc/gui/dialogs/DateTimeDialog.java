/*
 * Modal dialog that lets the user pick a date in a calendar and a time in a short time field,
 * optionally preset from a Date. Pressing OK stores the calendar widget and a text of the form
 * MM/dd/yyyy HH:mm, which getDateTimePicker and getResult return. Both stay null if OK is never
 * pressed.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.Date;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

public class DateTimeDialog extends PTitleAreaDialog {

	private String selectedText;
	private DateTime selectedDate;
	/**
	 * Optional preset; null leaves both pickers at their defaults.
	 */
	Date initialDate;
	DateTime datePicker;
	DateTime timePicker;

	public DateTimeDialog(Shell parentShell) {
		super(parentShell, 64);
	}

	//preselects the given date in the pickers
	public DateTimeDialog(Shell parentShell, Date date) {
		super(parentShell, 64);
		initialDate = date;
	}

	public PComposite createDialogArea(PComposite parent) {
		PComposite parentC = super.createDialogArea(parent);

		GridLayout layoutParent = (GridLayout) parentC.getLayout();
		layoutParent.marginLeft = 15;
		layoutParent.marginRight = 15;
		layoutParent.marginTop = 20;

		datePicker = new DateTime(parentC, SWT.CALENDAR);
		datePicker.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));

		PComposite pickerComposite = new PComposite(parentC, SWT.NULL);
		pickerComposite.setLayout(new GridLayout(2, false));

		PLabel label = new PLabel(pickerComposite, SWT.NULL);
		label.setText(Messages2.getMessage("DateTimeDialog.2") + ": "); //$NON-NLS-2$
		timePicker = new DateTime(pickerComposite, SWT.TIME | SWT.SHORT);

		if (initialDate != null) {
			// Date years count from 1900, so 1900 is added. Months are zero-based in both Date and
			// DateTime, so the month passes through unchanged, and seconds are reset to zero.
			datePicker.setDate(initialDate.getYear() + 1900, initialDate.getMonth(), initialDate.getDate());
			timePicker.setTime(initialDate.getHours(), initialDate.getMinutes(), 0);
		}

		return parentC;
	}

	protected void okPressed() {
		// Keeps the calendar widget itself rather than a separate value.
		selectedDate = datePicker;
		selectedText = formatDateTime();
		setReturnCode(Window.OK);
		close();
	}

	/**
	 * Builds the text from the pickers' current state, padding each part below 10 with a zero.
	 * Month index 2, day 5, hour 9 and minute 7 give 03/05/, then the year, then a space and
	 * 09:07.
	 */
	public String formatDateTime() {
		String datePickerString = ""; //$NON-NLS-1$
		String timePickerString = ""; //$NON-NLS-1$
		String monthString = ""; //$NON-NLS-1$
		String dayString = ""; //$NON-NLS-1$
		String yearString = ""; //$NON-NLS-1$
		String minuteString = ""; //$NON-NLS-1$
		String hourString = ""; //$NON-NLS-1$

		dayString = String.valueOf(datePicker.getDay());
		if (dayString.length() == 1)
			dayString = "0" + dayString; //$NON-NLS-1$
		// DateTime months run from 0, hence the plus one.
		monthString = String.valueOf(datePicker.getMonth() + 1);
		if (monthString.length() == 1)
			monthString = "0" + monthString; //$NON-NLS-1$
		yearString = String.valueOf(datePicker.getYear());

		hourString = String.valueOf(timePicker.getHours());
		if (hourString.length() == 1)
			hourString = "0" + hourString; //$NON-NLS-1$
		minuteString = String.valueOf(timePicker.getMinutes());
		if (minuteString.length() == 1)
			minuteString = "0" + minuteString; //$NON-NLS-1$

		datePickerString = monthString + "/" + dayString + "/" + yearString; //$NON-NLS-3$
		timePickerString = " " + hourString + ":" + minuteString; //$NON-NLS-2$
		return datePickerString + timePickerString;
	}

	public void createTitleArea(PComposite parentC) {
		super.createTitleArea(parentC);
		setTitle(Messages2.getMessage("DateTimeDialog.1")); //$NON-NLS-1$
	}

	public DateTime getDateTimePicker() {
		return selectedDate;
	}

	public String getResult() {
		return selectedText;
	}
}
