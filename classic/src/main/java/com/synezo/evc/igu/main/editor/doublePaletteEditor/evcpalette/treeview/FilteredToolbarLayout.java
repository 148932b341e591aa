/*
 * A toolbar layout that lets TreeLayoutHelper update the visibility of the parent's children
 * first, and then places them normally unless TreeLayoutHelper reports the parent as filtered.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;

class FilteredToolbarLayout extends ToolbarLayout {
	
	final TreeNode tree;

	FilteredToolbarLayout(TreeNode tree2, boolean b) {
		super(b);
		tree = tree2;
	}

	public void layout(IFigure parent) {
		TreeLayoutHelper.updateVisibility(parent);
		if (TreeLayoutHelper.isFiltered(parent))
			return;
		super.layout(parent);
	}

}
