package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.IFigure;

/**
 * Brings the row sizes of a palette tree up to date before a node is laid out: the root works
 * out the height of every row and hands each node the height of its header row.
 */
final class LayoutValidator {

	private LayoutValidator() {
	}

	static void validate(IFigure container) {
		if (container instanceof RootTreeItem) {
			RootTreeItem root = (RootTreeItem) container;
			root.updateHeader(root.getChildSizes(), 0);
		}
	}

	/** A node that is not showing keeps its bounds until it shows again. */
	static boolean isLayoutCurrent(IFigure container) {
		return !container.isShowing();
	}
}
