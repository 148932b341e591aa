/*
 * Button-selection listener that sends each click on its owner's browse button to
 * CustomComponentSelectionComposite.handleExploreButton, which opens the file chooser for that
 * composite.
 */
package com.synezo.evc.igu.dialogs.customComponents;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseButtonListener extends SelectionAdapter {
	final CustomComponentSelectionComposite owner;

	BrowseButtonListener(CustomComponentSelectionComposite owner) {
		super();
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		CustomComponentSelectionComposite.handleExploreButton(this.owner);
	}
}
