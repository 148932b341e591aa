/*
 * Passes a selection on this listener's widget to the NavigationTreeImagesCompo it was built with,
 * which then chooses the images; a default selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * asks the owner to choose the images
 *
 */
class ApplyStyleListener implements SelectionListener {
	final NavigationTreeImagesCompo owner;

	ApplyStyleListener(final NavigationTreeImagesCompo owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(final SelectionEvent e) {
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.chooseImages();
	}
}
