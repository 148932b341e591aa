/*
 * Selects a file thumbnail when the left button is released at a point that passes the composite's
 * hit test. Presses and double-clicks are ignored, so selection happens only on mouse-up.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class MouseClickListener implements MouseListener {

	final FileThumbnailComposite owner;

	MouseClickListener(FileThumbnailComposite fileThumbnailComposite) {
		owner = fileThumbnailComposite;
	}

	public void mouseDoubleClick(MouseEvent e) {
		// Let the event through.
	}

	public void mouseDown(MouseEvent e) {
		// Let the event through.
	}

	public void mouseUp(MouseEvent e) {
		if (e.button == 1) {
			if (FileThumbnailComposite.hitTest(owner, e.x, e.y)) {
				FileThumbnailComposite.getOwner(owner).selectThumbnail(owner);
			}
		}
	}

}
