/*
 * Copies the SWT tree's selected items, by their data objects, into the owning TreePaletteViewer's
 * selection; a default selection such as Enter takes the same path.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionSyncListener implements SelectionListener {

	final TreePaletteViewer owner;
	private final Tree tree;

	TreeSelectionSyncListener(TreePaletteViewer tpv, Tree tree) {
		owner = tpv;
		this.tree = tree;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}//widgetDefaultSelected

	/**
	 * Propagates the tree selection to the viewer
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		TreeItem[] items = tree.getSelection();
		Object[] selection = new Object[items.length];
		for (int i = 0; i < items.length; i++) {
			// The data object of each tree item goes into the selection in tree selection order;
			// an empty selection gives an empty array.
			selection[i] = items[i].getData();
		}
		
		//Flag
		owner.suppressSelectionSync = true;
		
		//Notify
		owner.setSelection(new StructuredSelection(selection));
		
		//Flag
		owner.suppressSelectionSync = false;
	}//widgetSelected
	
}
