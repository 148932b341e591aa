/*
 * Clears the owning requirements search's filters when the item is selected.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionSelectionListener extends SelectionAdapter{
	
	final RequirementsSearchComposite owner;
	
	ToolbarActionSelectionListener(RequirementsSearchComposite owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.clearFilters();
	};
}
