package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Selects a node when it is pressed; a double click adds the navigation targets of its screen
 * below it and expands or collapses it.
 */
class NodeClickListener extends MouseListener.Stub {

	private final TreeViewPanel panel;

	private final TreeNodeFigure node;

	NodeClickListener(TreeViewPanel panel, TreeNodeFigure node) {
		this.panel = panel;
		this.node = node;
	}

	@Override
	public void mousePressed(MouseEvent me) {
		panel.select(node);
	}

	@Override
	public void mouseDoubleClicked(MouseEvent me) {
		panel.select(node);
		panel.addNavigationNodes();
		panel.toggleExpanded();
	}
}
