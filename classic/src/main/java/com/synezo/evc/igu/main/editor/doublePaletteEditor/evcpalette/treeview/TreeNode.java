package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A node of the palette tree: its item is the header row, its child nodes are stacked below it
 * in the child container, indented, and shown only while the node is expanded.
 */
public class TreeNode extends Figure {

	/** The container of the child nodes, laid out one below the other. */
	IFigure childrenFigure;

	private final IFigure item;

	private final int depth;

	private boolean expanded;

	private final TreeViewLayoutBase layout;

	public TreeNode(IFigure item, int depth) {
		this.item = item;
		this.depth = depth;
		childrenFigure = new BoundsTrackingLayer(this);
		childrenFigure.setLayoutManager(new FilteredToolbarLayout(this, false));
		childrenFigure.setVisible(false);
		add(item);
		add(childrenFigure);
		setLayoutManager(layout = new TreeVerticalLayout(this));
	}

	public IFigure getItem() {
		return item;
	}

	public IFigure getHeaderFigure() {
		return item;
	}

	public IFigure getChildrenFigure() {
		return childrenFigure;
	}

	public IFigure getChildContainer() {
		return childrenFigure;
	}

	public int getDepth() {
		return depth;
	}

	public Rectangle getItemBounds() {
		return item.getBounds();
	}

	/**
	 * The root of the tree this node belongs to; null while the node is not in a tree.
	 */
	public RootTreeItem getOwnerView() {
		IFigure figure = this;
		while (figure != null && !(figure instanceof RootTreeItem)) {
			figure = figure.getParent();
		}
		return (RootTreeItem) figure;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Shows or hides the child nodes; the whole tree is laid out again, since the rows of every
	 * node below this one move.
	 */
	public void setExpanded(boolean expanded) {
		if (this.expanded == expanded) {
			return;
		}
		this.expanded = expanded;
		childrenFigure.setVisible(expanded);
		RootTreeItem root = getOwnerView();
		if (root != null) {
			root.invalidateTree();
		}
		revalidate();
		repaint();
	}

	public void expand() {
		setExpanded(true);
	}

	public void collapse() {
		setExpanded(false);
	}

	/**
	 * Expands this node and, for a depth above 1, its child nodes down to that many levels.
	 */
	public void expandDepth(int levels) {
		setExpanded(true);
		if (levels > 1) {
			for (Object child : childrenFigure.getChildren()) {
				((TreeNode) child).expandDepth(levels - 1);
			}
		}
	}

	/**
	 * Collapses this node and, for a depth above 1, its child nodes down to that many levels.
	 */
	public void collapseDepth(int levels) {
		if (levels > 1) {
			for (Object child : childrenFigure.getChildren()) {
				((TreeNode) child).collapseDepth(levels - 1);
			}
		}
		setExpanded(false);
	}

	/** The node lays its child rows out below its header (mode 0, normal), not hanging (mode 1). */
	public int getLayoutMode() {
		return 0;
	}

	/** The header stands at the top left of the node's rows. */
	public int getAlignment() {
		return PositionConstants.LEFT;
	}

	/** The rows this node takes: its own header plus the rows of its shown children. */
	public int getRowCount() {
		return layout.getCount();
	}

	public int[] getChildSizes() {
		return layout.getSizes();
	}

	public int[] getChildTrailingOffsets() {
		return layout.getTrailingOffsets();
	}

	void updateHeader(int[] headerSizes, int position) {
		layout.updateHeader(headerSizes, position);
	}

	TreeViewLayoutBase getTreeLayout() {
		return layout;
	}

	/**
	 * Clears the cached row sizes and offsets of this node and of every node below it.
	 */
	void invalidateNodes() {
		invalidate();
		List<?> children = childrenFigure.getChildren();
		for (Object child : children) {
			((TreeNode) child).invalidateNodes();
		}
		childrenFigure.invalidate();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (expanded) {
			layout.paintLines(graphics);
		}
	}
}
