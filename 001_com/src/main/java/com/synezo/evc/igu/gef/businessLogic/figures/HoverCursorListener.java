package com.synezo.evc.igu.gef.businessLogic.figures;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class HoverCursorListener implements MouseMotionListener {

	final DeleteHandleFigure owner;

	HoverCursorListener(final DeleteHandleFigure owner) {
		this.owner = owner;
	}

	public void mouseDragged(MouseEvent arg0) {
	}

	/**
	 * Shows a hand cursor over the owner's delete figure. On exit the cursor is reset to null, so
	 * the figure falls back to its parent's cursor.
	 */
	public void mouseEntered(MouseEvent event) {
		DeleteHandleFigure.getDeleteFigure(this.owner).setCursor(Cursors.HAND);
	}

	public void mouseExited(MouseEvent event) {
		DeleteHandleFigure.getDeleteFigure(this.owner).setCursor(null);
	}

	public void mouseHover(MouseEvent arg0) {
	}

	public void mouseMoved(MouseEvent arg0) {
	}
}
