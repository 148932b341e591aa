/*
 * Shows a calendar widget in a titled dialog, optionally preset to a given day. On OK it records
 * the widget and a two-digit month/day/year string of the chosen day. The two-argument constructor
 * captures day, zero-based month and full year. createDialogArea applies them only when the day is
 * nonzero, which is how the one-argument constructor leaves it. getSelectedDateTime and
 * getDateString return null until OK has been pressed.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;

import java.util.Date;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

public class DateDialog extends PTitleAreaDialog {

	private DateTime selectedDateTime;
	private String dateString;

	public DateDialog(final Shell parentShell) {
		super(parentShell, 64);
	}

	private int initialDay, initialMonth, initialYear;
	DateTime dateTimeWidget;

	public DateDialog(final Shell parentShell, final Date date) {
		super(parentShell, 64);

		this.initialDay = date.getDate();
		this.initialMonth = date.getMonth();
		// Date.getYear counts years since 1900.
		this.initialYear = date.getYear() + 1900;
	}

	@Override
	public PComposite createDialogArea(final PComposite parent) {
		final PComposite result = super.createDialogArea(parent);
		final GridLayout layout = (GridLayout) result.getLayout();
		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 20;

		this.dateTimeWidget = new DateTime(result, SWT.CALENDAR);

		if (GefUtilities.macPlatform) {
			this.dateTimeWidget.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
		}

		// A zero day means no date was supplied, so the widget keeps its own default.
		if (this.initialDay != 0) {
			this.dateTimeWidget.setDate(this.initialYear, this.initialMonth, this.initialDay);
		}

		return result;
	}

	@Override
	protected void okPressed() {
		// The widget itself is stored, not a copy of its values.
		this.selectedDateTime = this.dateTimeWidget;
		this.dateString = formatDate();
		this.setReturnCode(Window.OK);
		close();
	}

	public String formatDate() {
		String date = "";
		String month = "";
		String year = "";
		String auxdate = "";

		// Day and month are padded to two digits, and the widget's zero-based month gets one
		// added. Day 5 of month index 2 gives "03/05/" followed by the year.
		date = String.valueOf(this.dateTimeWidget.getDay());
		if (date.length() == 1)
			date = "0" + date;

		month = String.valueOf(this.dateTimeWidget.getMonth() + 1);
		if (month.length() == 1)
			month = "0" + month;

		year = String.valueOf(this.dateTimeWidget.getYear());

		auxdate = month + "/" + date + "/" + year;
		return auxdate;
	}

	@Override
	public void createTitleArea(final PComposite parent) {
		super.createTitleArea(parent);

		this.setTitle(Messages2.getMessage("DateDialog.1"));
	}

	public DateTime getSelectedDateTime() {
		return this.selectedDateTime;
	}

	public String getDateString() {
		return this.dateString;
	}
}
