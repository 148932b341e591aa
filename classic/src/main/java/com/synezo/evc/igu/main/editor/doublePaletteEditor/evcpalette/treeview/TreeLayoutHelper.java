package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.IFigure;

/**
 * Visibility of the nodes of a palette tree's child container: a node shows while its layout is
 * flagged visible, and a hidden container is filtered out of the layout.
 */
final class TreeLayoutHelper {

	private TreeLayoutHelper() {
	}

	static void updateVisibility(IFigure container) {
		for (Object child : container.getChildren()) {
			if (child instanceof TreeNode) {
				TreeNode node = (TreeNode) child;
				node.setVisible(node.getTreeLayout().isVisible());
			}
		}
	}

	static boolean isFiltered(IFigure container) {
		return !container.isVisible();
	}
}
