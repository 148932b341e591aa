/*
 * Records a tree item's expanded state when the item is disposed, handing it to the owning folder
 * part through FolderTreeEditPart.setExpanded so the state outlives the widget.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.TreeItem;

class ExpandedStateDisposeListener implements DisposeListener {
	final FolderTreeEditPart owner;
	private final TreeItem item;

	ExpandedStateDisposeListener(FolderTreeEditPart owner, TreeItem item) {
		this.owner=owner;
		this.item = item;
	}

	public void widgetDisposed(DisposeEvent event) {
		FolderTreeEditPart.setExpanded(owner, this.item.getExpanded());
	}
}
