package com.synezo.evc.igu.gef.businessLogic.figures;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class HoverCursorListener implements MouseMotionListener {

	/** The figure the listener is attached to, whose cursor turns to a hand while hovered. */
	final IFigure hovered;

	HoverCursorListener(final DeleteHandleFigure owner) {
		this.hovered = DeleteHandleFigure.getDeleteFigure(owner);
	}

	HoverCursorListener(final ClosableFigure owner) {
		this.hovered = owner.contentFigure;
	}

	HoverCursorListener(final ParenthesisFigure owner) {
		this.hovered = owner.getContent2();
	}

	public void mouseDragged(MouseEvent arg0) {
	}

	/**
	 * Shows a hand cursor over the hovered figure (a delete handle's delete figure, a closable or parenthesis figure's content). On exit the cursor is reset to null, so
	 * the figure falls back to its parent's cursor.
	 */
	public void mouseEntered(MouseEvent event) {
		hovered.setCursor(Cursors.HAND);
	}

	public void mouseExited(MouseEvent event) {
		hovered.setCursor(null);
	}

	public void mouseHover(MouseEvent arg0) {
	}

	public void mouseMoved(MouseEvent arg0) {
	}
}
