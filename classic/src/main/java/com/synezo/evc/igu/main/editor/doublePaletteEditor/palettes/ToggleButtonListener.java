/*
 * Copies the button's selection state into the properties tree's toggle state, then invalidates
 * and revalidates the tree so that its layout reflects the new state.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ToggleButtonListener extends SelectionAdapter {
	
	final PropertiesPalette owner;
	
	private final Button button;
	
	ToggleButtonListener(PropertiesPalette owner, Button button) {
		this.owner = owner;
		this.button = button;

	}
	public void widgetSelected(SelectionEvent event) {	
			owner.treeView.getTree().setToggleState(this.button.getSelection());
			owner.treeView.getTree().invalidateTree();
			owner.treeView.getTree().revalidate();
			
	}
}
