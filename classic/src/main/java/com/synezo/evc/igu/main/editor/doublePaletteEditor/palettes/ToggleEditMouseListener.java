/*
 * Mouse listener for a library pane. Releasing the button flips the pane's edit mode. A double
 * click either opens the library's name text for editing or clears its selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ToggleEditMouseListener implements MouseListener {
	final LibraryPalettePane pane;

	ToggleEditMouseListener(LibraryPalettePane pane) {
		this.pane = pane;
	}

	public void mouseUp(MouseEvent event) {
		// Reads the current mode through the static accessor and sets the inverse, so each release
		// toggles it.
		pane.setEditMode(!LibraryPalettePane.isEditModeOf(pane));
	}

	public void mouseDown(MouseEvent event) {
		//do nothing
	}
	// only custom libraries in edit mode can be renamed
	public void mouseDoubleClick(MouseEvent event) {
		if(LibraryPalettePane.getLibraryOf(pane).getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM) && pane.isPaletteEditing()) {
			LibraryPalettePane.getNameTextOf(pane).setDrawFocus(true);
			LibraryPalettePane.getNameTextOf(pane).setEditable(true);
			// Theme edit colours mark the name field as editable. selectAll then highlights the
			// whole name so typing replaces it.
			LibraryPalettePane.getNameTextOf(pane).setBackground(ThemeResources.editBackground);
			LibraryPalettePane.getNameTextOf(pane).setForeground(ThemeResources.colorHex484D50);
			LibraryPalettePane.getNameTextOf(pane).selectAll();
		} else {			
			// For a non-custom library, or when the pane is not editing, a 0,0 selection leaves
			// nothing selected.
			LibraryPalettePane.getNameTextOf(pane).setSelection(0,0);
		}
	}
}
