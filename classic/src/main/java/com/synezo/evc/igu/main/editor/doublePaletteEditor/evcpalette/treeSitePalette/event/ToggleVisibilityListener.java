/*
 * Toggles an event's detail panel on mouse press, updates the arrow image to match, then packs the
 * palette's scroll panel. An event without cases always ends up with its panel hidden and excluded
 * from layout.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.Event;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

class ToggleVisibilityListener implements MouseListener {
	
	final SiteEventsPalette owner;
	private final PComposite detailPanel;
	private final Label arrowLabel;
	private final Event event;
	
	ToggleVisibilityListener(SiteEventsPalette owner, PComposite detailPanel, Label arrowLabel, Event event) {
		this.owner = owner;
		this.detailPanel = detailPanel;
		this.arrowLabel = arrowLabel;
		this.event = event;
	}
	
	@Override
	public void mouseUp(final MouseEvent e) {
		// This is not implemented
		
	}
	
	@Override
	public void mouseDown(final MouseEvent e) {
		// The arrow is chosen from the state before the toggle: a visible panel, about to hide,
		// gets the left arrow, and a hidden one, about to show, gets the right arrow.
		if (detailPanel.isVisible() || !event.hasCases()) {
			arrowLabel.setImage(owner.arrowLeftImage);
		} else {
			arrowLabel.setImage(owner.arrowRightImage);
		}
		if (!event.hasCases()) {
			((GridData) detailPanel.getLayoutData()).exclude = true;
			detailPanel.setVisible(false);
		} else {
			((GridData) detailPanel.getLayoutData()).exclude = detailPanel.isVisible();
			detailPanel.setVisible(!detailPanel.isVisible());
		}
		// Packing resizes the scroll panel to its new preferred size after the panel appears or
		// disappears.
		owner.scrollPanel.pack();
	}
	
	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		// This is not implemented
		
	}
	
}
