/*
 * Toggles a collapsible panel on every mouse release by setting its expanded state to the opposite
 * of its current expanded field.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TreeSitePaletteToggleListener extends MouseAdapter{
	final CollapsiblePanel palette;
	TreeSitePaletteToggleListener(CollapsiblePanel p) {
		palette = p;
	}
	public void mouseUp(MouseEvent event) {
		palette.setExpanded(!palette.expanded);
	}
}
