/*
 * Mouse-motion handling for one tree item. Entering the item registers it with the
 * ThumbnailManager, and hovering shows the shared tooltip at the pointer with the item's
 * thumbnail. Leaving the item hides the tooltip, and the thumbnail registration stays in place
 * until PaletteTreeView.rebuild removes it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;

class NodeHoverListener extends MouseMotionListener.Stub {

	final TreeItem2 node;
	private final TreeTooltip tree;

	NodeHoverListener(TreeItem2 node, TreeTooltip tree) {
		this.node = node;
		this.tree = tree;
	}

	public void mouseEntered(MouseEvent me) {
		ThumbnailManager.getInstance().addListener(node);
	}

	public void mouseHover(MouseEvent me) {
		tree.show(new Point(me.x, me.y), node, node.getThumbnail());
	}

	public void mouseExited(MouseEvent me) {
		tree.hide();
	}
}
