/*
 * Applies the owning requirements search's filter on selection, the same call the Enter key
 * listener makes.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarSelectionListener extends SelectionAdapter{
	
	final RequirementsSearchComposite owner;
	
	ToolbarSelectionListener(RequirementsSearchComposite owner) {
		super();
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
			owner.applyFilter();
	}
}
