/*
 * Stand-in for GEF 3's public PaletteEditPart (GEF 3.2 keeps it internal): the edit part of a palette entry,
 * as the internal one does.
 */
package org.eclipse.gef.ui.palette.editparts;

import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;

public abstract class PaletteEditPart extends org.eclipse.gef.internal.ui.palette.editparts.PaletteEditPart {

	public PaletteEditPart(PaletteEntry model) {
		super(model);
	}

	public PaletteViewer getPaletteViewer() {
		return (PaletteViewer) getViewer();
	}
}
