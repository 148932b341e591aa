/*
 * Refreshes the owning PropertiesPalette's tree view whenever its widget is selected; the event's
 * details are not used.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {
	
	final PropertiesPalette owner;
	
	RefreshSelectionListener(PropertiesPalette owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent event) {
		
			owner.treeView.refresh();
	}
}
