package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;

/**
 * The label of one node of the tree view; a selected node is drawn on a highlight background.
 */
public class TreeNodeFigure extends Label {

	public TreeNodeFigure(String text) {
		super(text);
		setBorder(new MarginBorder(2, 4, 2, 4));
	}

	public void setSelected(boolean selected) {
		setOpaque(selected);
		setBackgroundColor(selected ? ColorConstants.lightBlue : null);
		repaint();
	}

	/**
	 * The node's text; nodes with the same text stand for the same screen.
	 */
	@Override
	public String toString() {
		return getText();
	}
}
