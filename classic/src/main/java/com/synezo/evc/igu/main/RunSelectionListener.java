package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Starts the colour picker tool of a {@link ColorChooserItem} when its capture item is selected;
 * the picked colour comes back through the item's {@link ColorChangeListener}.
 */
class RunSelectionListener extends SelectionAdapter {

	final ColorChooserItem owner;

	RunSelectionListener(ColorChooserItem owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.captureAction.run();
	}
}
