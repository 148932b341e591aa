/*
 * On a double-click, calls applyAndRelayout on the owning VariableTargetComposite2; single presses
 * and releases are ignored.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ValueDoubleClickListener implements MouseListener {
	final VariableTargetComposite2 owner;
	
	ValueDoubleClickListener(VariableTargetComposite2 dropTarget) {
		this.owner = dropTarget;
	}
	
	public void mouseUp(MouseEvent event) {}
	public void mouseDown(MouseEvent event) {}
	public void mouseDoubleClick(MouseEvent event) {
		owner.applyAndRelayout();
	}
}
