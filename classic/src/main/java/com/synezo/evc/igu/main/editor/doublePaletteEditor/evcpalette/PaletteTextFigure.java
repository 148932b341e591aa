/*
 * Panel whose text comes from its owning palette node part's label text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Panel;

class PaletteTextFigure extends Panel {

	final PaletteNodePart owner;
	
	PaletteTextFigure(PaletteNodePart owner) {
		this.owner = owner;
	}

	public String getText() {
		return owner.getLabelText();
	}

}
