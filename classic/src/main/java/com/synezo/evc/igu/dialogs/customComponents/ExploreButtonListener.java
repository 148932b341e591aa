/*
 * Button-selection listener that forwards each click to
 * ExportCustomComponentDialog.handleExploreButton, passing the dialog it was created with.
 */
package com.synezo.evc.igu.dialogs.customComponents;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExploreButtonListener extends SelectionAdapter {
	final ExportCustomComponentDialog owner;

	ExploreButtonListener(ExportCustomComponentDialog owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		ExportCustomComponentDialog.handleExploreButton(this.owner);
	}
}
