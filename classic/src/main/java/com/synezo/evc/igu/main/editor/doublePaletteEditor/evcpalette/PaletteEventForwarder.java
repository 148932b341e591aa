/*
 * Relays SWT key, mouse, mouse track and focus events from a TreePaletteViewer's tree to that
 * viewer's GEF edit domain, and passes the viewer along with each event. Mouse down, up and double
 * click are dropped when the pointer is over a tree expand/collapse control, so toggling a branch
 * never reaches the domain. A mouse move counts as a drag while any of the first three mouse
 * buttons is held.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;

/**
 * Forwards relevant events from the palete tree to the edit domain.
 */
class PaletteEventForwarder implements MouseListener, MouseMoveListener, KeyListener, MouseTrackListener, FocusListener  {
	/**
	 * The state bits of the first three mouse buttons; a move whose stateMask shares any of them
	 * is sent as a drag.
	 */
	protected static final int BUTTON_MASK =
		SWT.BUTTON1 | SWT.BUTTON2 | SWT.BUTTON3;

	final TreePaletteViewer owner;
	
	PaletteEventForwarder(TreePaletteViewer pv){
		owner = pv;
	}
	
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
		 */
		public void keyPressed(KeyEvent e) {
			// Key events are passed on without filtering.
			owner.getEditDomain().keyDown(e, owner);												
		}//keyPressed

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
		 */
		public void keyReleased(KeyEvent e) {
			owner.getEditDomain().keyUp(e, owner);												
		}//keyReleased

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseDoubleClick(MouseEvent e) {
			// The event position is used as a point in the tree's coordinates; when it hits a
			// toggle, the domain never sees the double click.
			if (!owner.getPTree().isOverExpandCollapse(new Point(e.x, e.y))) {
				owner.getEditDomain().mouseDoubleClick(e, owner);
			}
		}//mouseDoubleClick

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseDown(MouseEvent e) {
			if (!owner.getPTree().isOverExpandCollapse(new Point(e.x, e.y))) {
				// This uses the same toggle test as the double click, so a press that expands or
				// collapses a branch starts no tool action.
				owner.getEditDomain().mouseDown(e, owner);
			}
		}//mouseDown
		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseTrackListener#mouseEnter(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseEnter(MouseEvent e) {
			// Entering and leaving the tree are reported to the domain as the viewer being entered
			// and exited.
			owner.getEditDomain().viewerEntered(e, owner);
		}//mouseEnter

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseTrackListener#mouseExit(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseExit(MouseEvent e) {
			owner.getEditDomain().viewerExited(e, owner);
		}//mouseExit

		public void mouseHover(MouseEvent e) {
			owner.getEditDomain().mouseHover(e, owner);
		}//mouseHover
		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseMove(MouseEvent e) {			
			// Example: a move with the left button down has SWT.BUTTON1 set in stateMask, the
			// masked value is nonzero and mouseDrag is called; a plain move masks to zero and goes
			// to mouseMove.
			if ((e.stateMask & BUTTON_MASK) != 0) {
				owner.getEditDomain().mouseDrag(e, owner);
			} else {
				owner.getEditDomain().mouseMove(e, owner);
			}
		}//mouseMove

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseUp(MouseEvent e) {
			// This is the same toggle test as mouseDown, but each handler checks the position of
			// its own event.
			if (!owner.getPTree().isOverExpandCollapse(new Point(e.x, e.y))) {
				owner.getEditDomain().mouseUp(e, owner);
			}
		}//mouseUp
	
	@Override
	public void focusGained(FocusEvent e) {
		// Focus changes are forwarded with no filtering.
		owner.getEditDomain().focusGained(e, owner);
	}//focusGained

	@Override
	public void focusLost(FocusEvent e) {
		owner.getEditDomain().focusLost(e, owner);
	}//focusLost

}
