/*
 * On selection, empties the text field and sets the dialog's output file path to "", so the shown
 * text and the stored path stay in step.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class ClearTextListener extends SelectionAdapter {
	ClearTextListener(CheckTreeDialog owner, final Text text) {
			this.owner = owner;
			this.text = text;

		}
	
	
	public void widgetSelected(SelectionEvent event) {
		text.setText("");
		CheckTreeDialog.setOutputFilePath (owner, "");
	}

private final Text text;
   final CheckTreeDialog owner;

}
