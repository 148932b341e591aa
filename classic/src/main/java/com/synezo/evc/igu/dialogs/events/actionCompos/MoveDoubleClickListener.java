/*
 * On a double-click, calls applyAndLayout on the owning DropTargetSmallComposite; single presses
 * and releases are ignored.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class MoveDoubleClickListener implements MouseListener {
	final DropTargetSmallComposite owner;
	
	MoveDoubleClickListener(DropTargetSmallComposite dropTarget) {
		this.owner = dropTarget;
	}
	
	public void mouseUp(MouseEvent event) {}
	public void mouseDown(MouseEvent event) {}
	public void mouseDoubleClick(MouseEvent event) {
		owner.applyAndLayout();
	}
}
