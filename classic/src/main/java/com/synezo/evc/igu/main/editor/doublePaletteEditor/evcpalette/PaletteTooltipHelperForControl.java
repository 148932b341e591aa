/*
 * Collapsible drawer figure for a PaletteDrawerEditPart that gets its tooltip from that edit
 * part's static createToolTipOf, passing the SWT control on to the superclass.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CollapsibleDrawer;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Control;

class PaletteTooltipHelperForControl extends CollapsibleDrawer {
    final PaletteDrawerEditPart owner;
	PaletteTooltipHelperForControl(PaletteDrawerEditPart paletteDrawerEditPart, Control swtControl) {
		super(swtControl);
		owner = paletteDrawerEditPart;
	}
	protected IFigure buildTooltip() {
   		return PaletteDrawerEditPart.createToolTipOf(owner);
	}
	
}
