/*
 * Swaps the target figure's cursor to a hand when the mouse enters it and back to an arrow when
 * the mouse leaves. Drag, hover and move events are ignored.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.gef.SharedCursors;

class CursorHintListener implements MouseMotionListener {
	
	final HoverTarget owner;
	
	private final HoverTarget target;
	 
	CursorHintListener(HoverTarget owner, HoverTarget target) {
		this.owner = owner;
		this.target = target;
	}
	
	public void mouseDragged(MouseEvent me) {}
	
	public void mouseEntered(MouseEvent me) {
		target.setCursor(SharedCursors.HAND);
	}
	
	public void mouseExited(MouseEvent me) {
		target.setCursor(SharedCursors.ARROW);
	}
	
	public void mouseHover(MouseEvent me) {}
		
	public void mouseMoved(MouseEvent me) {}
	
}
