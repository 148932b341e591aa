/*
 * Lets the user pick an end date in a dialog and writes the formatted choice into the host's
 * end-date field. The dialog starts at the date typed in the host's start-date field.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.dialogs.DateDialog;

import java.text.ParseException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

class DatePickerSelectionAdapter extends SelectionAdapter {
	final CheckTreeDialog host;
	
	DatePickerSelectionAdapter(CheckTreeDialog host){
		this.host=host;
	}
	public void widgetSelected(SelectionEvent e) {
			try {
				DateDialog date = new DateDialog(Display.getDefault().getActiveShell(),CheckTreeDialog.getDateFormat().parse(CheckTreeDialog.startDateTextOf(host).getText()));
				date.open();
				// A null picked date means nothing was chosen, and the end-date field is left
				// unchanged.
				if(date.getPickedDate() != null )
					CheckTreeDialog.endDateTextOf(host).setText(date.getFormattedDate());
			} catch (ParseException ex) {
					// Start text that the shared date format cannot parse opens the dialog with no
					// initial date, and the result is handled the same way.
					DateDialog date = new DateDialog(Display.getDefault().getActiveShell());
					date.open();
					if(date.getPickedDate() != null )
						CheckTreeDialog.endDateTextOf(host).setText(date.getFormattedDate());
			}
	}

}
