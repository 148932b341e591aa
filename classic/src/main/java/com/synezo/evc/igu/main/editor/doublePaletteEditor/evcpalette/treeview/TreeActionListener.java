/*
 * Each selection event on the widget this listener is added to calls indentSelected on the owner
 * panel's tree view; the event's details are never read.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Indents the selected node under the node above it.
 */
class TreeActionListener extends SelectionAdapter {

	private final TreeViewPropertiesPanel owner;

	TreeActionListener(TreeViewPropertiesPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.treeView.indentSelected();
	}
}
