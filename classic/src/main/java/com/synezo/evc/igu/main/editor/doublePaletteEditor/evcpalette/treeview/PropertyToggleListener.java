package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Shows or hides a check box before each node of the tree view.
 */
class PropertyToggleListener extends SelectionAdapter {

	private final TreeViewPropertiesPanel owner;

	private final Button button;

	PropertyToggleListener(TreeViewPropertiesPanel owner, Button button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.treeView.setCheckboxesVisible(button.getSelection());
	}
}
