/*
 * Clears the viewer's selection when a mouse button is pressed over a point of the root folder
 * part's tree that holds no item. Double clicks and mouse releases are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class DeselectOnEmptyClickListener implements MouseListener {
	final RootFolderPart owner;
	DeselectOnEmptyClickListener(RootFolderPart rootFolderPart) {
		owner = rootFolderPart;
	}
	public void mouseDoubleClick(MouseEvent e) {}
	public void mouseDown(MouseEvent e) {
		final TreeItem t=((Tree)owner.getWidget()).getItem(new Point(e.x,e.y));
		if(t==null)
			owner.getViewer().deselectAll();
	}
	public void mouseUp(MouseEvent e) {}
}
