/*
 * Each selection event on the widget this listener is added to calls outdentSelected on the owner
 * panel's tree view; the event's details are never read.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Moves the selected node out of its parent node.
 */
class TreeActionListener2 extends SelectionAdapter {

	private final TreeViewPropertiesPanel owner;

	TreeActionListener2(TreeViewPropertiesPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.treeView.outdentSelected();
	}
}
