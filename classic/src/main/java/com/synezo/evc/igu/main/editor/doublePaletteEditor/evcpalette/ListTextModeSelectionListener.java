/*
 * Selection handler for the list button of a PaletteEditor: it switches the owner to list text
 * mode, swaps the icons so list looks active, and restyles the grid viewer's entries.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListTextModeSelectionListener extends SelectionAdapter {
	final PaletteEditor owner;
	
	ListTextModeSelectionListener(PaletteEditor pe){
		owner = pe;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (owner.displayMode != ViewMode.LIST_TEXT) {
			owner.displayMode = ViewMode.LIST_TEXT;
			
			//Change buttons
			owner.listItem.setImage(ResourceManager.a(PaletteEditor.getListIcon(owner)));
			owner.gridItem.setImage(ResourceManager.a(PaletteEditor.getGridIconDisabled(owner)));
			
			owner.gridViewer.setEntryStyle(ViewMode.LIST_TEXT);
		}
		// This runs even when list mode was already on, so a repeated click still refreshes the
		// view.
		owner.refreshView();
	}//widgetSelected
	
}
