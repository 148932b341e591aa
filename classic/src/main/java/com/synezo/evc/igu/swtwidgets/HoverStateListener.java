package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Mirrors the pointer entering and leaving the watched control into the hovered flag of the
 * ToolBarPanel preview; hover events leave the flag unchanged.
 */
class HoverStateListener implements MouseTrackListener {

	final ToolBarPanel owner;

	HoverStateListener(ToolBarPanel owner) {
		this.owner = owner;
	}

	public void mouseHover(MouseEvent e) {
	}

	public void mouseExit(MouseEvent e) {
		owner.preview.setHovered(false);
	}

	public void mouseEnter(MouseEvent e) {
		owner.preview.setHovered(true);
	}
}
