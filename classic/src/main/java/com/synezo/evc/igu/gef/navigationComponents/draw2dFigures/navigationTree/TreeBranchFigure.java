package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import com.synezo.evc.igu.gef.navigationComponents.NodeTreePart;

/**
 * The branch of a node tree: the node's figure and, when the node is expanded, the branches of
 * its children.
 */
public class TreeBranchFigure extends AbstractTreeFigure {

	private int layoutMode = STACKED;

	public TreeBranchFigure(NavigationTreeFigure nodeFigure, NodeTreePart part) {
		super(nodeFigure, part);
	}

	@Override
	public TreeBranchFigure self() {
		return this;
	}

	@Override
	protected int getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
		revalidate();
	}

	/**
	 * Shows the child branches of an expanded node and hides those of a collapsed one.
	 */
	public void setExpanded(boolean expanded) {
		if (getChildrenPane().isVisible() != expanded) {
			getChildrenPane().setVisible(expanded);
			revalidate();
		}
	}
}
