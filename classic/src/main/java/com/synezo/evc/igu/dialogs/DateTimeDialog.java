/*
 * Shows a modal dialog with a calendar and a short time picker, optionally preset to a given date,
 * and on OK turns the picked values into text of the form MM/dd/yyyy HH:mm. Both pickers are built
 * in createDialogArea, so okPressed and formatDateTime rely on it having run; getDateTimeText and
 * getPickedDate stay null if the dialog is cancelled.
 */
package com.synezo.evc.igu.dialogs;

import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

/**
 * To show a dialog to pick a date and time.
 */
public class DateTimeDialog extends Dialog {

	/**
	 * Set only by okPressed, from formatDateTime.
	 */
	private String dateTimeText;
	private DateTime pickedDate;
	/** the calendar day. */
	private int day;
	/** the calendar month. */
	private int month;
	/** the calendar year. */
	private int year;
	DateTime datePicker;
	DateTime timePicker;
	/**
	 * Constructor.
	 * @param parent
	 */
	public DateTimeDialog(final Shell parent) {
		super(parent);
	}

	/**
	 * Constructor.
	 * @param parent
	 * @param now
	 */
	public DateTimeDialog(Shell parent, Date now) {
		super(parent);

		// Date's month is zero-based like the SWT DateTime month, so it is stored unchanged, while
		// getYear counts from 1900 and needs the offset added.
		day = now.getDate();
		month = now.getMonth();
		year = now.getYear() + 1900;
	}

	@Override
	protected Control createDialogArea(final Composite overallComposite) {
		overallComposite.setLayout(new GridLayout());

		overallComposite.setBackground(GefResources.BUTTON_FACE);

		datePicker = new DateTime(overallComposite, SWT.CALENDAR | SWT.BORDER);
		// The one-argument constructor leaves year at 0, which serves as the marker for no preset
		// date, so the calendar keeps its own default.
		if (year != 0) {
			datePicker.setDate(year, month, day);
		}

		datePicker.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));


		Composite timeComposite = new Composite(overallComposite, SWT.NONE);
		timeComposite.setLayout(new GridLayout(2, false));
		timeComposite.setBackground(GefResources.BUTTON_FACE);

		Label timeLabel = new Label(timeComposite, SWT.NONE);

		timeLabel.setBackground(GefResources.BUTTON_FACE);

		timeLabel.setText(Messages2.getMessage("DateTimeDialog.2") + ": ");

		if (GefResources.isMacPlatform) {
			timeComposite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
		}

		timePicker = new DateTime(timeComposite, SWT.TIME | SWT.SHORT);

		return overallComposite;
	}

	@Override
	protected void okPressed() {

		pickedDate = datePicker;

		// Formatting happens before close because close disposes the pickers, and disposed widgets
		// can no longer be read.
		dateTimeText = formatDateTime();

		close();

	}

	private String formatDateTime() {
		String day = "";
		String month = "";
		String year = "";
		String hour = "";
		String minute = "";

		String completeDate = "";
		String completeTime = "";
		String completeDateTime = "";


		day = String.valueOf(datePicker.getDay());

		if (day.length() == 1) {
			day = "0" + day;
		}

		// The picker month is zero-based, so month index 0 becomes "01"; day 7 likewise becomes
		// "07" through the one-digit padding above.
		month = String.valueOf(datePicker.getMonth() + 1);

		if (month.length() == 1) {
			month = "0" + month;
		}


		year = String.valueOf(datePicker.getYear());


		hour = String.valueOf(timePicker.getHours());

		if (hour.length() == 1) {
			hour = "0" + hour;
		}

		minute = String.valueOf(timePicker.getMinutes());

		if (minute.length() == 1) {
			minute = "0" + minute;
		}

		// Month comes first: month index 0 and day 7 give "01/07/" plus the year, and hour 9 with
		// minute 5 appends " 09:05".
		completeDate = month + "/" + day + "/" + year;

		completeTime = " " + hour + ":" + minute;

		completeDateTime = completeDate + completeTime;


		return completeDateTime;
	}


	@Override
	protected Control createButtonBar(final Composite parent) {

		Control buttonBar = super.createButtonBar(parent);

		buttonBar.setBackground(GefResources.BUTTON_FACE);

		return buttonBar;
	}


	@Override
	protected void configureShell(final Shell newShell) {
		newShell.setText(Messages2.getMessage("DateTimeDialog.1"));


		super.configureShell(newShell);
	}


	public DateTime getPickedDate() {
		return pickedDate;
	}


	public String getDateTimeText() {
		return dateTimeText;
	}
}
