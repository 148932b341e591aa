package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.ScalableLayeredPane;
import org.eclipse.draw2d.ToolbarLayout;

/**
 * The scalable contents of the tree view's canvas, holding the root item.
 */
public class ContentsFigure extends ScalableLayeredPane {

	public ContentsFigure() {
		setLayoutManager(new ToolbarLayout());
	}
}
