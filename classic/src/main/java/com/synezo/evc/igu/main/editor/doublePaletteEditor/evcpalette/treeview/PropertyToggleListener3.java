/*
 * Passes the checked state of a properties-panel button to the tree view's tooltip visibility
 * whenever the button is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Shows or hides the tooltips of the tree view's nodes.
 */
class PropertyToggleListener3 extends SelectionAdapter {

	private final TreeViewPropertiesPanel owner;

	private final Button button;

	PropertyToggleListener3(TreeViewPropertiesPanel owner, Button button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The state is read at each selection rather than kept, so the view follows the button.
		owner.treeView.setTooltipsVisible(button.getSelection());
	}
}
