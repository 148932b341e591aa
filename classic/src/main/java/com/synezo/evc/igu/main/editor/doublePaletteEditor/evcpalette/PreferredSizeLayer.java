/*
 * A draw2d layer that reports a zero-by-zero preferred size whatever the hints, so it adds nothing
 * to its parent's computed size.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Layer that always reports an empty preferred size.
 */
class PreferredSizeLayer extends Layer {

	final PaletteRootLayers owner;

	PreferredSizeLayer(PaletteRootLayers owner) {
		super();

		this.owner = owner;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		return new Dimension();
	}
}
