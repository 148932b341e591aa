/*
 * Each selection event on the widget this listener is added to calls toggleExpanded on the owner
 * panel's tree view; the event's details are never read.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Expands or collapses the selected node.
 */
class TreeActionListener5 extends SelectionAdapter {

	private final TreeViewPropertiesPanel owner;

	TreeActionListener5(TreeViewPropertiesPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.treeView.toggleExpanded();
	}
}
