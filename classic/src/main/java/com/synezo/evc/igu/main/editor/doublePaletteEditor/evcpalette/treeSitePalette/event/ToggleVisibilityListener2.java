/*
 * On mouse press, toggles a composite between shown and hidden, swaps the label's arrow image to
 * match, and refreshes the palette's events. Release and double-click do nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

class ToggleVisibilityListener2 implements MouseListener {
	final SiteEventsPalette palette;
	private final PComposite composite;
	private final Label label;

	ToggleVisibilityListener2(SiteEventsPalette eventsPalette, PComposite pComposite, Label label) {
		this.palette = eventsPalette;
		this.composite = pComposite;
		this.label = label;
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Checked before toggling: a visible composite is about to hide, so it gets the left
		// arrow, and a hidden one gets the right arrow.
		if (composite.isVisible()) {
			label.setImage(palette.arrowLeftImage);
		} else {
			label.setImage(palette.arrowRightImage);
		}
		((GridData) composite.getLayoutData()).exclude = composite
				.isVisible();
		// The exclude flag above takes the old visibility, so a composite being hidden also gives
		// up its grid space; its layout data must be a GridData or the cast throws.
		composite.setVisible(!composite.isVisible());
		palette.refreshEvents();
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}
}
