/*
 * Modal dialog with a single short time field, optionally preset from a Date. Pressing OK formats
 * the hour and minute as HH:mm into the result that getResult returns; before OK, getResult gives
 * null.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;

import java.util.Date;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

public class TimeDialog extends PTitleAreaDialog {

	private String result;
	DateTime timePicker;
	/**
	 * Only the hours and minutes of this Date are used; null leaves the picker at its default.
	 */
	Date initialTime;

	public TimeDialog(Shell parentShell) {
		super(parentShell, 64);
	}

	//preselects the given time in the picker
	public TimeDialog(Shell parentShell, Date initialTime) {
		super(parentShell, 64);
		this.initialTime = initialTime;
	}

	public PComposite createDialogArea(PComposite parent) {
		PComposite parentC = super.createDialogArea(parent);

		GridLayout layoutParent = (GridLayout) parentC.getLayout();
		layoutParent.marginLeft = 15;
		layoutParent.marginRight = 15;
		layoutParent.marginTop = 20;

		Composite pickerComposite = new Composite(parentC, SWT.NONE);
		pickerComposite.setLayout(new GridLayout(1, false));
		pickerComposite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
		timePicker = new DateTime(pickerComposite, SWT.TIME | SWT.SHORT);

		if (initialTime != null) {
			// Seconds are set to zero, since neither the short field nor the formatted text
			// carries them.
			timePicker.setTime(initialTime.getHours(), initialTime.getMinutes(), 0);
		}

		return parentC;
	}

	protected void okPressed() {
		result = formatTime();
		setReturnCode(Window.OK);
		close();
	}

	/**
	 * Reads the picker and pads each part to two digits. Hour 9 and minute 7 give 09:07, and hour
	 * 14 and minute 30 give 14:30; unlike DateTimeDialog, there is no leading space.
	 */
	public String formatTime() {
		String timePickerString = ""; //$NON-NLS-1$
		String minuteString = ""; //$NON-NLS-1$
		String hourString = ""; //$NON-NLS-1$

		hourString = String.valueOf(timePicker.getHours());
		if (hourString.length() == 1)
			hourString = "0" + hourString; //$NON-NLS-1$
		minuteString = String.valueOf(timePicker.getMinutes());
		if (minuteString.length() == 1)
			minuteString = "0" + minuteString; //$NON-NLS-1$
		timePickerString = hourString + ":" + minuteString; //$NON-NLS-2$
		return timePickerString;
	}

	public void createTitleArea(PComposite parentC) {
		super.createTitleArea(parentC);
		setTitle(Messages2.getMessage("TimeDialog.1")); //$NON-NLS-1$
	}

	public String getResult() {
		return result;
	}
	
	/**
	 * Returns the widget itself, which stays null until createDialogArea has run.
	 */
	public DateTime getTimePicker(){
		return timePicker;
	}
}
