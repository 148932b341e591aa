/*
 * Selects the owning drawer part in its viewer whenever a figure this listener is registered on
 * gains focus.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;

class FocusSelectListener extends FocusListener.Stub {

	final PaletteDrawerEditPart2 owner;

	FocusSelectListener(PaletteDrawerEditPart2 owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent fe){
		owner.getViewer().select(owner);    	
	}
}
