/*
 * Passes each selection change in a folder's tab folder to the newly selected palette tab, and
 * ignores selections that map to no tab.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabSelectionListener2 extends SelectionAdapter {

	final PaletteFolder owner;
	
	TabSelectionListener2(PaletteFolder owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		if(owner.getSelectedTab() != null) {
			owner.getSelectedTab().handleTabSelected();
		}
	}
	
}
