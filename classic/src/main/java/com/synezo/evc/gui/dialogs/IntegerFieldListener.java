/*
 * Keeps a recover-project dialog's day filter in step with a numeric text field. Each edit that
 * parses to a new number stores it and refreshes the backup rows with it, and empty text is
 * ignored.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.ptext.NumericText;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class IntegerFieldListener implements ModifyListener {
	final RecoverProjectDialog owner;
	
	private final NumericText textField;
	
	IntegerFieldListener(RecoverProjectDialog owner,
			NumericText control) {
		this.owner = owner;
		this.textField = control;
	}

	public void modifyText(ModifyEvent event) {
		if (!textField.getText().equals("")) { //$NON-NLS-1$
			int oldValue = RecoverProjectDialog.getFilterDays(owner);
			int intValue;
			try {
				intValue = Integer.parseInt(textField.getText());

			} catch (NumberFormatException e) {
				// set original value
				textField.setSelection(RecoverProjectDialog.getFilterDays(owner));
				return;
			}

			// An unchanged value skips the refresh, so resetting the field to its own value does
			// not reload the rows.
			if (RecoverProjectDialog.getFilterDays(owner) != intValue) {
				RecoverProjectDialog.setFilterDays(owner, intValue) ;

				RecoverProjectDialog.refreshRowsOf(owner, RecoverProjectDialog.getBackups(owner), intValue);

			}

		}

	}
	
	
}
