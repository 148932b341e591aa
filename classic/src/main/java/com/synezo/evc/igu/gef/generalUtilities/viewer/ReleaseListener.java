package com.synezo.evc.igu.gef.generalUtilities.viewer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Adds a tab to the selected box when the overlay's more button is released (mac platform).
 */
public class ReleaseListener extends MouseAdapter {

	private final TabbedBoxOverlay owner;

	public ReleaseListener(TabbedBoxOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		owner.addTab();
	}
}
