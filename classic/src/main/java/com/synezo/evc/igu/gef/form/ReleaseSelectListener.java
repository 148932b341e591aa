/*
 * Mouse listener that swallows presses. On a left-button release it repositions the tabs of its
 * tabbed box part and selects that part in the viewer.
 */
package com.synezo.evc.igu.gef.form;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class ReleaseSelectListener implements MouseListener {

	final TabbedBoxEditPart tabbedBoxEditPart;
	
	
	ReleaseSelectListener(TabbedBoxEditPart tabbedBoxEditPart) {
		this.tabbedBoxEditPart = tabbedBoxEditPart;
	}

	public void mouseDoubleClicked(MouseEvent let) {

	}
	
	public void mousePressed(MouseEvent me) {
		// Consuming the press keeps other handlers from acting on it.
		me.consume();
	}

	public void mouseReleased(MouseEvent let) {
		if(let.button != 1) return;
		TabbedBoxEditPart.positionTabsOf(this.tabbedBoxEditPart, false, 2);
		this.tabbedBoxEditPart.getRoot().getViewer().select(this.tabbedBoxEditPart);
	}
}
