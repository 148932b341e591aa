/*
 * Collapsible drawer anchored to a control, whose tooltip comes from DrawerPart's static factory
 * for the owning part.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CollapsibleDrawer;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Control;

class PaletteTooltipFigure extends CollapsibleDrawer {

	final DrawerPart owner;
	
	PaletteTooltipFigure(DrawerPart owner, Control anchor) {
		super(anchor);
		this.owner = owner;
	}
	
	protected IFigure buildTooltip() {
		// The tooltip is delegated to the owning part.
		return DrawerPart.createTooltipFor(owner);
	}
}
