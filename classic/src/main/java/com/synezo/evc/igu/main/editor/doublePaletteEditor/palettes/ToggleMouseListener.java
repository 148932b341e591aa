/*
 * Toggles a library pane's edit mode on each mouse release. Presses and double clicks are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ToggleMouseListener implements MouseListener {
	final LibraryPalettePane pane;

	ToggleMouseListener(LibraryPalettePane pane) {
		this.pane = pane;
	}

	public void mouseUp(MouseEvent event) {
		// Sets the inverse of the mode read through the static accessor.
		pane.setEditMode(!LibraryPalettePane.isEditModeOf(pane));
	}

	public void mouseDown(MouseEvent event) {
		//do nothing
	}
	
	public void mouseDoubleClick(MouseEvent event) {
		//do nothing
	}
}
