package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.gef.SharedCursors;

/**
 * Shows a resize cursor over a guide's marker, across the ruler's direction.
 */
class RulerMouseListener extends MouseMotionListener.Stub {

	final RulerEditPart2 owner;

	RulerMouseListener(RulerEditPart2 owner) {
		this.owner = owner;
	}

	public void mouseEntered(MouseEvent me) {
		owner.getFigure().setCursor(owner.isHorizontal() ? SharedCursors.SIZENS : SharedCursors.SIZEWE);
	}

}
