/*
 * Event drawer figure whose tooltip comes from ViewModeDrawerPart's static tooltip factory, built
 * for the owning drawer part.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.dialogs.events.evcPalette.EventDrawerFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Control;

class PaletteTooltipEntry extends EventDrawerFigure {
	
	final ViewModeDrawerPart owner;
	
	PaletteTooltipEntry(ViewModeDrawerPart owner, Control control, EditPart editPart) {
		super(control, editPart);
		this.owner = owner;
	}
	
	protected IFigure buildTooltip() {
		// Builds the tooltip from the owner.
		return ViewModeDrawerPart.createDrawerTooltip(owner);
	}
}
