/*
 * On mouse press, re-applies the owning tool-group edit part's current expanded state through
 * setExpanded; releases and double clicks do nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class ToggleMouseListener implements MouseListener {
	final WidgetToolGroupPaletteEditPart owner;

	ToggleMouseListener(WidgetToolGroupPaletteEditPart owner) {
		this.owner = owner;
	}

	public void mouseReleased(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
		owner.setExpanded(owner.isExpanded());

	}

	public void mouseDoubleClicked(MouseEvent me) {
	}

}
