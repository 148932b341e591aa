/*
 * Releasing the mouse selects the SampleKind fixed at construction in the owning
 * NewPrototypeDialog; press and double-click are ignored, so selection happens only on release.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ToolbarClickListener implements MouseListener {
	
	final NewPrototypeDialog owner;
	private final SampleKind kind;
	
	ToolbarClickListener(NewPrototypeDialog owner, SampleKind kind) {
		this.owner = owner;
		this.kind = kind;
	}
	
	public void mouseUp(MouseEvent e) {
		NewPrototypeDialog.selectModeOf(owner, kind);
	}

	public void mouseDoubleClick(MouseEvent e) {
		// DO NOTHING
	}

	public void mouseDown(MouseEvent e) {
		// DO NOTHING
	}
}
