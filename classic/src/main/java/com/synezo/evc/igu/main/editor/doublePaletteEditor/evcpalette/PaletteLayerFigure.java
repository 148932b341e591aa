/*
 * Layer for a palette viewer that is created disabled. Its preferred size is taken from where its
 * children currently are, not from layout hints.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

class PaletteLayerFigure extends Layer {
	
	final EvcPaletteViewer owner;
	
	PaletteLayerFigure(EvcPaletteViewer owner) {
		this.owner = owner;
		// Disabled from construction onward.
		setEnabled(false);	
	}
	
	@Override
	public Dimension getPreferredSize(int whint, int hhint) {
		Rectangle bounds = new Rectangle();
		// Both hints are ignored; the result covers the union of the bounds of every child figure.
		for (int i = 0; i < getChildren().size(); i++)
			bounds.union(((IFigure)getChildren().get(i)).getBounds());

		return bounds.getSize();
	}

}
