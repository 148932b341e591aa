/*
 * Mouse listener that makes the owning expression builder panel's editor active on each button
 * press, and does nothing while the panel has no editor; releases and double clicks are ignored.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ComponentClickListener implements MouseListener {
	final ExpressionBuilderPanel owner;

	ComponentClickListener(ExpressionBuilderPanel owner) {
		this.owner = owner;
	}

	public void mouseUp(MouseEvent e) {
		
	}

	public void mouseDown(MouseEvent e) {
		if (ExpressionBuilderPanel.getBuilderEditor(owner) != null)
			ExpressionBuilderPanel.getBuilderEditor(owner).setActive(true);
	}

	public void mouseDoubleClick(MouseEvent e) {
		
	}
}
