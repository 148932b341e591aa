package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearValueListener extends SelectionAdapter {
	ClearValueListener(ValueEditor owner) {
			this.owner = owner;
		}

	
	/**
	 * Clears the value, then fires apply so the change takes effect immediately.
	 */
	public void widgetSelected(SelectionEvent event) {
		owner.doSetValue("");
		ValueEditor.fireApply(owner);
	}
   
   final ValueEditor owner;
}
