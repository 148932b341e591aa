/*
 * Keeps the composite for one palette item so it can be disposed and checked for liveness; the
 * composite may be null.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.pcontrols.PComposite;

/*
 * Holds the composite built for a palette item.
 */
class PaletteCompositeHolder {
	final AbstractEventsComposite treePalette;
	protected PComposite composite;
	
	public PaletteCompositeHolder (AbstractEventsComposite treePalette, PComposite composite) {
		this.treePalette = treePalette;
		this.composite = composite;
	}
	
	public void disposeComposite() {
		if (composite != null) {
			composite.dispose();
		}
	}
	/**
	 * Returns true when the composite is null or disposed. The null test comes first, so
	 * isDisposed is never reached on null.
	 */
	public boolean isDisposedOrNull() {
		if (composite != null && composite.isDisposed() || composite == null) {
			return true;
		}
		return false;
	}
}
