package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.SWT;

/**
 * A branch of a navigation tree: its node figure and the pane holding the branches of the node's
 * children. The branch that roots a tree lays out every branch under it. With the tree's
 * transposer enabled the tree reads top to bottom: each child branch starts below the previous
 * one and ends at its parent node's right edge, so a child narrower than its parent shows
 * indented. With the transposer disabled the same tree reads left to right.
 */
public abstract class AbstractTreeFigure extends Figure {

	/** Layout mode that stacks the child branches one after the other along the tree. */
	public static final int STACKED = 1;

	private static final Transposer DEFAULT_TRANSPOSER = new Transposer();

	static {
		DEFAULT_TRANSPOSER.setEnabled(true);
	}

	private final IFigure nodeFigure;

	/** The part that draws the branch; null for the branch that roots a tree. */
	private final GraphicalEditPart editPart;

	/** The level of the branch in its tree. */
	private final int depth;

	private final Figure childrenPane = new Figure();

	private final Decorator decorator = new Decorator();

	protected AbstractTreeFigure(IFigure nodeFigure, GraphicalEditPart editPart) {
		this(nodeFigure, editPart, 0);
	}

	protected AbstractTreeFigure(IFigure nodeFigure, GraphicalEditPart editPart, int depth) {
		this.nodeFigure = nodeFigure;
		this.editPart = editPart;
		this.depth = depth;
		childrenPane.setOpaque(false);
		add(nodeFigure);
		add(childrenPane);
	}

	public AbstractTreeFigure self() {
		return this;
	}

	public IFigure getRootNode() {
		return nodeFigure;
	}

	public IFigure getChildrenPane() {
		return childrenPane;
	}

	public GraphicalEditPart getEditPart() {
		return editPart;
	}

	public int getDepth() {
		return depth;
	}

	public int getHorizontalGap() {
		return 0;
	}

	public int getVerticalGap() {
		return 0;
	}

	/**
	 * Enabled for a tree that reads top to bottom.
	 */
	public Transposer getTransposer() {
		return DEFAULT_TRANSPOSER;
	}

	/**
	 * How the child branches are placed: STACKED one after the other along the tree, any other
	 * mode side by side across it.
	 */
	protected int getLayoutMode() {
		return STACKED;
	}

	public Decorator getDecorator() {
		return decorator;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Transposer t = flow();
		return t.t(measure(this, t));
	}

	/**
	 * Lays out, from the top left of this figure's client area moved by offset along the tree, the
	 * branch that holds the given node and every branch under it.
	 */
	protected void layoutBranch(IFigure node, int offset) {
		Transposer t = flow();
		Rectangle area = t.t(getClientArea());
		place((AbstractTreeFigure) node.getParent(), area.x, area.y + offset, t);
	}

	/**
	 * The layout works top to bottom; this transposer turns it to left to right when the tree's
	 * transposer is disabled.
	 */
	private Transposer flow() {
		Transposer t = new Transposer();
		t.setEnabled(!getTransposer().isEnabled());
		return t;
	}

	/** The node of the tree's root branch is never shown, so it takes no room. */
	private static boolean showsNode(AbstractTreeFigure branch) {
		return branch.getEditPart() != null && branch.getRootNode().isVisible();
	}

	private static boolean isShown(Object child) {
		return child instanceof AbstractTreeFigure && ((IFigure) child).isVisible();
	}

	private Dimension measure(AbstractTreeFigure branch, Transposer t) {
		Dimension node = showsNode(branch) ? t.t(branch.getRootNode().getPreferredSize()) : new Dimension();
		Dimension size = node.getCopy();
		if (showsNode(branch)) {
			size.height += getVerticalGap();
		}
		if (!branch.getChildrenPane().isVisible()) {
			return size;
		}
		boolean stacked = branch.getLayoutMode() == STACKED;
		int rowWidth = 0;
		int rowHeight = 0;
		for (Object child : branch.getChildrenPane().getChildren()) {
			if (!isShown(child)) {
				continue;
			}
			AbstractTreeFigure sub = (AbstractTreeFigure) child;
			Dimension subSize = measure(sub, t);
			if (stacked) {
				int indent = indentOf(node, sub, t);
				size.width = Math.max(size.width, indent + subSize.width);
				size.height += subSize.height + getVerticalGap();
			} else {
				rowWidth += subSize.width + getHorizontalGap();
				rowHeight = Math.max(rowHeight, subSize.height);
			}
		}
		size.width = Math.max(size.width, rowWidth);
		size.height += rowHeight;
		return size;
	}

	/** A stacked child ends at its parent node's right edge, moved by the horizontal gap. */
	private int indentOf(Dimension parentNode, AbstractTreeFigure sub, Transposer t) {
		if (!showsNode(sub)) {
			return getHorizontalGap();
		}
		int subWidth = t.t(sub.getRootNode().getPreferredSize()).width;
		return Math.max(0, parentNode.width - subWidth) + getHorizontalGap();
	}

	/**
	 * Sets the bounds of a branch, its node, its children pane and, in turn, its child branches.
	 * A figure's bounds are set before its children's, since moving a figure moves its children.
	 */
	private void place(AbstractTreeFigure branch, int x, int y, Transposer t) {
		Dimension size = measure(branch, t);
		if (branch != this) {
			branch.setBounds(t.t(new Rectangle(x, y, size.width, size.height)));
		}
		Dimension node = showsNode(branch) ? t.t(branch.getRootNode().getPreferredSize()) : new Dimension();
		branch.getRootNode().setBounds(t.t(new Rectangle(x, y, node.width, node.height)));
		int top = showsNode(branch) ? y + node.height + getVerticalGap() : y;
		branch.getChildrenPane().setBounds(t.t(new Rectangle(x, top, size.width, y + size.height - top)));
		boolean stacked = branch.getLayoutMode() == STACKED;
		int left = x;
		for (Object child : branch.getChildrenPane().getChildren()) {
			if (!isShown(child)) {
				continue;
			}
			AbstractTreeFigure sub = (AbstractTreeFigure) child;
			Dimension subSize = measure(sub, t);
			if (stacked) {
				place(sub, x + indentOf(node, sub, t), top, t);
				top += subSize.height + getVerticalGap();
			} else {
				place(sub, left, top, t);
				left += subSize.width + getHorizontalGap();
			}
		}
	}

	/**
	 * Draws the dotted connector lines of a tree: from below each shown node to the middle of the
	 * leading edge of each of its child nodes.
	 */
	public class Decorator {

		public void paintDecoration(Graphics graphics) {
			graphics.pushState();
			graphics.setLineStyle(SWT.LINE_DOT);
			graphics.setLineWidth(1);
			graphics.setForegroundColor(getForegroundColor());
			paintBranch(AbstractTreeFigure.this, graphics);
			graphics.popState();
		}

		private void paintBranch(AbstractTreeFigure branch, Graphics graphics) {
			if (!branch.getChildrenPane().isVisible()) {
				return;
			}
			Transposer t = flow();
			Rectangle node = t.t(branch.getRootNode().getBounds());
			for (Object child : branch.getChildrenPane().getChildren()) {
				if (!isShown(child)) {
					continue;
				}
				AbstractTreeFigure sub = (AbstractTreeFigure) child;
				if (showsNode(branch) && showsNode(sub)) {
					Rectangle target = t.t(sub.getRootNode().getBounds());
					Point start = new Point(Math.min(node.right() - 1, target.x - 4), node.bottom());
					Point corner = new Point(start.x, target.y + target.height / 2);
					Point end = new Point(target.x, corner.y);
					graphics.drawLine(t.t(start), t.t(corner));
					graphics.drawLine(t.t(corner), t.t(end));
				}
				paintBranch(sub, graphics);
			}
		}
	}
}
