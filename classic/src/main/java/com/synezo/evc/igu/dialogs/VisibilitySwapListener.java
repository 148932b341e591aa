/*
 * On selection, marks the exec pagination button as selected in OptionsPanel2 and shows its
 * pagination panel. showPanel is called only while that panel is hidden.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class VisibilitySwapListener extends SelectionAdapter {
	final OptionsPanel2 owner;

	VisibilitySwapListener(OptionsPanel2 theOwner) {
		this.owner = theOwner;
	}

	public void widgetSelected(SelectionEvent e) {
		OptionsPanel2.selectButton(this.owner, OptionsPanel2.getExecPaginationButton(this.owner));
		if (!OptionsPanel2.getExecPaginationPanel(this.owner).isVisible()) {
			OptionsPanel2.showPanel(this.owner, OptionsPanel2.getExecPaginationPanel(this.owner));
		}
	}
}
