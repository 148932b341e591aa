package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

/**
 * The root item of the tree view: the open canvas's node.
 */
public class RootNodeFigure extends TreeNodeItem {

	public RootNodeFigure(TreeNodeFigure node) {
		super(node, 0);
	}

	/**
	 * Shows (true) or hides (false) the root's child nodes.
	 */
	public void setToggleState(boolean expanded) {
		setExpanded(expanded);
	}
}
