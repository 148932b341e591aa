package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a dialog with a calendar to allow input of a date object and
 * saves the value inside the model and for undo purposes
 */
class DateTimeDialog extends Dialog {

	/** reference to the command that opened this dialog */
	final ExpressionDateCommand command;

	/** entry of SWT's DateTime control */
	DateTime dateTime;

	/**
	 * Constructs a DateTimeDialog window
	 * 
	 * @param command command that creates this dialog
	 * @param parent active shell
	 */
	DateTimeDialog(final ExpressionDateCommand command, final Shell parent) {
		super(parent);
		this.command = command;
	}

	@Override
    protected Control createDialogArea(final Composite parent) {
        // The calendar control is the whole dialog area, and formatDate reads it.
        dateTime = new DateTime(parent, SWT.CALENDAR | SWT.BORDER);
        return dateTime;
    }

	@Override
	protected void okPressed() {
		
		// Formatted before the model is touched.
		final String format = this.formatDate();
		
		// Saves old and new value for undo
		command.newValue = format;
		// Read before setValue; reading it afterwards would store the new date as the undo value.
		command.oldValue = ((ExpressionConstantDate) ExpressionDateCommand.getPolicy(command)
				.getHost().getModel()).getValue();
		
		// Performs the action
		((ExpressionConstantDate) ExpressionDateCommand.getPolicy(command).getHost()
				.getModel()).setValue(format);
		((ExpressionConstantDate) ExpressionDateCommand.getPolicy(command).getHost()
				.getModel()).firePropertyChange ("_refresh", null, null);
		
		close();
	}

	@Override
    protected Control createButtonBar(final Composite parent) {
        final Control c = super.createButtonBar(parent);
        // Gives the button bar the same background as other controls.
        c.setBackground(GefResources.BUTTON_FACE);
        return c;
    }
	
	/**
	 * Formats the date given to use as standard date format
	 * 
	 * @return String with valid format date mm/dd/yyyy
	 */
	private String formatDate(){
		// Zero-padded month/day/year. DateTime months start at 0, so getMonth() 0 with day 7 gives
		// "01/07/" followed by the year, which is not padded.
		String day = "", month = "", year = "", res = "";
        day = String.valueOf(dateTime.getDay());
        if(day.length()==1){
        	day = "0" + day;
        }
        month = String.valueOf(dateTime.getMonth()+1);
        if(month.length()==1){
        	month = "0" + month;
        }
        year = String.valueOf(dateTime.getYear());
		res = month + "/" + day + "/" + year;
		return res;
	}

}
