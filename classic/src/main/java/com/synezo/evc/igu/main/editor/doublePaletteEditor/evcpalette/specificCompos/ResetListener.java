/*
 * Resets the owner's image settings when selected. It sets the expandable and collapsable image
 * paths and names to empty strings, fires an Operation property change, and then calls
 * applyImageMode(false).
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * resets the image properties
 */
class ResetListener implements SelectionListener {
	final NavigationTreeImagesCompo owner;

	ResetListener(final NavigationTreeImagesCompo owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(final SelectionEvent e) {
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		NavigationTreeImagesCompo.setExpandableImagePath(owner, "");
		NavigationTreeImagesCompo.setCollapsableImagePath(owner, "");
		NavigationTreeImagesCompo.setExpandableImageName(owner, "");
		NavigationTreeImagesCompo.setCollapsableImageName(owner, "");
		// The event is fired only after all four fields are emptied, so any listener that reads
		// them sees the reset state.
		owner.firePropertyChange("Operation", null, null);
		owner.applyImageMode(false);
	}
}
