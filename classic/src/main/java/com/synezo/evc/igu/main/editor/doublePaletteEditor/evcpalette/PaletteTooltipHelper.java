/*
 * Event palette drawer figure whose tooltip is built by the owning PaletteDrawerEditPart2 through
 * its static createToolTipOf; the SWT control and edit part are passed on to the superclass.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteDrawerFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Control;

// Builds the hover tooltip of a palette drawer
class PaletteTooltipHelper extends EventPaletteDrawerFigure {
    final PaletteDrawerEditPart2 owner;
	PaletteTooltipHelper(PaletteDrawerEditPart2 paletteDrawerEditPart2,
			Control swtControl, EditPart _editPart) {
		super(swtControl, _editPart);
		owner = paletteDrawerEditPart2;
	}
	protected IFigure buildTooltip() {
		return PaletteDrawerEditPart2.createToolTipOf(owner);
	}
	
}
