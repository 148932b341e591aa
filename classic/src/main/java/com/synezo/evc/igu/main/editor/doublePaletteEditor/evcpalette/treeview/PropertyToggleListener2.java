/*
 * Passes the checked state of a properties-panel button to the tree view's toggle mode whenever
 * the button is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Switches the tree view between collapse/expand and plain expanded toggling.
 */
class PropertyToggleListener2 extends SelectionAdapter {

	private final TreeViewPropertiesPanel owner;

	private final Button button;

	PropertyToggleListener2(TreeViewPropertiesPanel owner, Button button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The state is read at each selection, so the view always follows the button.
		owner.treeView.setToggleMode(button.getSelection());
	}
}
