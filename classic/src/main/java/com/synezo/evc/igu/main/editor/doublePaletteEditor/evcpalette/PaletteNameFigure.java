/*
 * Panel that reports the name of its owning widget tool group part's tool group.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Panel;

class PaletteNameFigure extends Panel {

	final WidgetToolGroupEditPart owner;
	
	PaletteNameFigure(WidgetToolGroupEditPart owner) {
		this.owner = owner;
	}

	public String getName2() {
		// The name is read fresh from the tool group on every call.
		return owner.getToolGroup().getName();
	}

}
