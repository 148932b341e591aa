/*
 * Modal calendar picker that can open on a preset date. When OK is pressed it keeps the calendar
 * widget and its value as month/day/year text, with the month and day padded to two digits.
 */
package com.synezo.evc.igu.dialogs;

import java.util.Date;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

public class DateDialog extends Dialog {
	
	private String formattedDate;
	private DateTime pickedDate;
	private int day;
	private int month;
	private int year;
	DateTime dateTime;
	
	public DateDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * Stores the deprecated Date fields in the form DateTime.setDate expects: getMonth is already
	 * zero-based like DateTime, and getYear counts from 1900, hence the added 1900.
	 */
	public DateDialog(Shell parentShell, Date date) {
		super(parentShell);
		day = date.getDate();
		month = date.getMonth();
		year = date.getYear() + 1900; 
	}
	
	protected Control createDialogArea(Composite parent){
		Composite dialogArea = new Composite(parent, SWT.NORMAL);
		GridLayout layout = new GridLayout();
		dialogArea.setLayout(layout);
		GridData dialogAreaData = new GridData(GridData.CENTER, GridData.CENTER, true,true);
		dialogArea.setLayoutData(dialogAreaData);
		dialogArea.setBackground(GefResources.BUTTON_FACE);

		parent.setBackground(GefResources.BUTTON_FACE);
		
		dateTime = new DateTime(dialogArea, SWT.CALENDAR | SWT.BORDER);
		// The preset is applied only when a date was given, so day is nonzero, and
		// GefResources.isMacPlatform is true; otherwise the calendar opens on its default date.
		if(day != 0 && GefResources.isMacPlatform){
			dateTime.setDate(year, month, day);
		}

		return dateTime;
		
	}
	
	protected void okPressed(){
				
		// The text is read before close() disposes the shell and its widgets; both fields stay
		// null unless OK is pressed, since this is their only assignment.
		pickedDate = dateTime;
		formattedDate = formatDate();
		close();
		
	}
	
	private String formatDate(){
		String months = "";
		String days = "";
		String hours = "";
		String mins = "";
		
		String day = String.valueOf(dateTime.getDay());
		if(day.length() == 1) 
			day = "0" + day;

		// DateTime months are zero-based, so index 2 gives "3", padded to "03"; day 5 likewise
		// becomes "05", giving "03/05/" followed by the year.
		String month = String.valueOf(dateTime.getMonth()+1);
		if(month.length() == 1) 
			month = "0" + month;

		String year = String.valueOf(dateTime.getYear());
		
		return month + "/" + day + "/" + year;
	}
	
	protected Control createButtonBar(Composite parent) {
        Control buttonBar = super.createButtonBar(parent);
        buttonBar.setBackground(GefResources.BUTTON_FACE);
        return buttonBar;
    }

	protected void configureShell(Shell shell){
		shell.setText(Messages2.getMessage("DateDialog.1")); //$NON-NLS-1$
		super.configureShell(shell);
	}
	
	public DateTime getPickedDate() {
		return pickedDate;
	}
	
	public String getFormattedDate(){
		return formattedDate;
	}

}
