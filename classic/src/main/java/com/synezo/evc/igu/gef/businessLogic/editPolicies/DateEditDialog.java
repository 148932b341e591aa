/*
 * Calendar dialog that edits the date text of the ExpressionConstantDate behind the command's
 * policy host. createDialogArea parses the stored text into day, month and year fields to preset
 * the calendar. okPressed formats the calendar's date back into MM/dd/yyyy text, records old and
 * new values on the owning command for undo and redo, writes the model and fires a refresh.
 */
package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.theme.Theme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

class DateEditDialog extends PTitleAreaDialog {

	final DateEditCommand owner;
	private DateTime dateTime;
	/**
	 * Holds the zero-based month together with day and year, all parsed from the model; day 0
	 * means there is no usable stored date.
	 */
	private int day;
	private int month;
	private int year;

	DateEditDialog(DateEditCommand owner, Shell parent, Theme theme, int style) {
		super(parent, theme, style);
		this.owner = owner;
	}

	@Override
	public void createTitleArea(PComposite parent){
		super.createTitleArea(parent);
		this.setTitle(Messages2.getMessage("DateDialog.1"));
	}
	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		
		PComposite rootContainer = super.createDialogArea(parent);
		GridLayout layout = (GridLayout) rootContainer.getLayout();
		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 20;
		
		dateTime = new DateTime(rootContainer, SWT.CALENDAR);
		if (GefUtilities.macPlatform) {
			dateTime.setLayoutData(new GridData(2, 2, true, true));
		}

		setDateFromText(((ExpressionConstantDate) DateEditCommand.getPolicy(
				owner).getHost().getModel()).getValue());

		// Only a parsed date presets the calendar; otherwise it keeps its own default date.
		if (day != 0) {
			dateTime.setDate(year, month, day);
		}
		return rootContainer;
	}

	@Override
	protected void okPressed() {
		String newText = getDateText();
		owner.newValue = newText;
		// The old value is read before setValue overwrites it, so undo can restore it.
		owner.oldValue = ((ExpressionConstantDate) DateEditCommand.getPolicy(
				owner).getHost().getModel()).getValue();
		((ExpressionConstantDate) DateEditCommand.getPolicy(owner).getHost()
				.getModel()).setValue(newText);
		((ExpressionConstantDate) DateEditCommand.getPolicy(owner).getHost()
				.getModel()).firePropertyChange(
				"_refresh", null, null);
		close();
	}

	private String getDateText() {
		String newText = "";
		String monthText = "";
		String dayText = "";
		String yearText = "";

		dayText = String.valueOf(dateTime.getDay());

		if (dayText.length() == 1)
			dayText = "0" + dayText;

		// DateTime months are zero-based, so one is added; getMonth 0 and getDay 7 become "01" and
		// "07", giving text of the form 01/07/yyyy.
		monthText = String.valueOf(dateTime.getMonth() + 1);

		if (monthText.length() == 1)
			monthText = "0" + monthText;

		yearText = String.valueOf(dateTime.getYear());

		newText = monthText + "/" + dayText + "/" + yearText;

		return newText;
	}

	private void setDateFromText(String value) {

		// Reads fixed positions: month from characters 0-1 minus one, day from 3-4 and year from
		// 6-9. Empty text skips parsing, while null, short or non-numeric text throws, is caught
		// and leaves day 0.
		try {
			if (value.length() > 0) {
				month = Integer.parseInt(value.substring(0, 2)) - 1;
				day = Integer.parseInt(value.substring(3, 5));
				year = Integer.parseInt(value.substring(6, 10));

			}
		} catch (Exception e) {
			day = 0;
		}

	}

}
