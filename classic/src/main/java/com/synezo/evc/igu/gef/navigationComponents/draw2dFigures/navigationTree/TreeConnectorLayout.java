/*
 * Lays out one tree node as its item figure with the children figure beside it, and paints dotted
 * connector lines from the item to its visible children. It also computes the per-level values
 * that a sibling row fits against: depth, left and right contour offsets, and heights. These
 * values are cached in the base-class fields, and the base getters rebuild them lazily after
 * invalidate clears them. A node's offsets and heights are built from the same values of its
 * visible children, so computing them recurses down the subtree, while updateOffset pushes one
 * offset per level back down.
 */
package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Tree layout that places the children beside the item and draws the
 * connector lines.
 */
class TreeConnectorLayout extends TreeLayoutBase {
    /**
     * Instantiates a new tree connector layout.
     * 
     * @param node
     *            the node
     */
    TreeConnectorLayout(TreeNode node) {
        super(node);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.
     * com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.TreeLayoutBase#computeDepth()
     */
    @Override
    void computeDepth() {
        // A node with no visible children gets depth 1; otherwise its depth is one more than its
        // deepest visible child. While children are hidden, getDepth returns 1 without calling
        // this.
        depth = 0;
        List children = getVisibleChildren();
        for (int i = 0; i < children.size(); i++) {
            depth = Math.max(depth, ((TreeNode) children.get(i)).getDepth());
        }
        depth++;
    }

    /**
     * We calculate the preferred size by the union of the item bounds and the
     * bounds of the children figure.
     *
     * @param container
     *            the container
     * @param wHint
     *            the wHint
     * @param hHint
     *            the hHint
     * @return the dimension
     */
    protected Dimension calculatePreferredSize(IFigure container, int wHint,
            int hHint) {
        // Only the extent of the current item and children bounds is used, so the result reflects
        // the last layout of both figures.
        Rectangle rectangle = node.getItemBounds().getCopy();
        rectangle.union(node.getChildrenFigure().getBounds());
        return rectangle.getSize();
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.draw2d.LayoutManager#layout(org.eclipse.draw2d.IFigure)
     */
    @Override
    public void layout(IFigure nodeFigure) {
        Transposer transposer = getTransposer();
        IFigure childrenFigure = node.getChildrenFigure();
        IFigure itemFigure = node.getItemFigure();
        childrenFigure.validate();
        itemFigure.validate();
        // The work is done in transposed coordinates and converted back each time bounds are set.
        Rectangle area = transposer.t(node.getBounds());
        Point location = area.getTopLeft();
        Rectangle itemBounds = new Rectangle(location, transposer
                .t(itemFigure.getPreferredSize()));
        // With nothing to show, the item is centred across the node's width and the children
        // figure shrinks to an empty rectangle at the item's location. For example a width of 100
        // and an item width of 40 move the item 30 along.
        if (!childrenFigure.isVisible() || childrenFigure.getChildren()
                .isEmpty()) {
            itemBounds.x += (area.width - itemBounds.width) / 2;
            itemFigure.setBounds(transposer.t(itemBounds));
            childrenFigure.setBounds(transposer.t(itemBounds
                    .getTranslated(0, 0).setSize(0, 0)));
            return;
        }

        Rectangle childrenBounds = new Rectangle(location, transposer
                .t(childrenFigure.getPreferredSize()));
        // offset comes from updateOffset. For any node other than the root, every branch below
        // reassigns y, so only the root keeps this value.
        childrenBounds.y += offset;

        // For other nodes the children start where the item ends on the row axis. Their start on
        // the other axis comes from the expand icon or icon bounds, or from the item plus one
        // indent width when the icon is hidden and the state is NONE.
        if (!(nodeFigure instanceof RootNode)) {
            TreeItemFigure treeItem = ((TreeItemFigure) itemFigure);
            if (treeItem.isIconVisible() && treeItem.getIconFigure().getImage() != null) {
                if (treeItem.getState() != ExpandState.NONE) {
                    childrenBounds.y = treeItem.getExpandIcon().getBounds()
                            .getCenter().x
                            - treeItem.getIconFigure().getBounds().height
                            / 2;
                } else {
                    childrenBounds.y = treeItem.getIconFigure().getBounds().getRight().x;
                }
            } else {
                if (treeItem.getState() != ExpandState.NONE) {
                    childrenBounds.y = treeItem.getExpandIcon().getBounds()
                            .getCenter().x
                            + TreeItemFigure.indentWidth / 4;
                } else {
                    childrenBounds.y = itemBounds.y + TreeItemFigure.indentWidth;
                }
            }
            childrenBounds.x = itemBounds.x + itemBounds.width;
        }
        itemFigure.setBounds(transposer.t(itemBounds));
        childrenFigure.setBounds(transposer.t(childrenBounds));
    }

    /**
     * Copy offsets.
     * 
     * @param target
     *            the target
     * @param source
     *            the source
     * @param start
     *            the start
     * @param delta
     *            the delta
     */
    void copyOffsets(int[] target, int[] source, int start, int delta) {
        // Each source level from start onward goes into the next deeper target level, shifted by
        // delta. For example source {2,5}, start 0 and delta 10 set target[1] to 12 and target[2]
        // to 15. target must be longer than source, which holds when target has this node's depth
        // and source a child's.
        for (int i = start; i < source.length; i++) {
            target[i + 1] = source[i] + delta;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.
     * com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.TreeLayoutBase#paintLines(org.eclipse.draw2d.Graphics)
     */
    @Override
    void paintLines(Graphics g) {
        // Line width and style are set before the empty check, so they stay on the graphics even
        // when nothing is drawn. Coordinates here are used as they are, without the transposer.
        List children = getVisibleChildren();
        g.setLineWidth(1);
        g.setLineStyle(SWT.LINE_DOT);
        if (children.size() == 0) {
            return;
        }
        TreeItemFigure source = (TreeItemFigure) node.getItemFigure();
        int sourceX;
        int minY, maxY;
        // For the root, lines are drawn only when it has a root image, starting from half that
        // image's width. maxY starts at -1, so the vertical line runs from the higher of the
        // root's bottom and the top child centre down to the lowest child centre.
        if (node instanceof RootNode) {
            if (((RootNode) node).getRootImage() != null) {
                Image image = ((RootNode) node).getRootImage();
                sourceX = node.getBounds().x + image.getBounds().width / 2;
                minY = node.getBounds().getBottom().y;
                maxY = -1;
            } else {
                return;
            }
        } else {
            // For other nodes, the vertical line starts at the expand icon's centre when the state
            // is not NONE. Otherwise it starts at the item's bottom, at an x past the icon or half
            // an indent in.
            if (source.isIconVisible() && source.getIconFigure().getImage() != null) {
                if (source.getState() != ExpandState.NONE) {
                    sourceX = source.getExpandIcon().getBounds().getCenter().x;
                    minY = source.getExpandIcon().getBounds().getCenter().y;
                    maxY = source.getExpandIcon().getBounds().getCenter().y;
                } else {
                    sourceX = source.getIconFigure().getBounds().getRight().x
                            + source.getIconFigure().getBounds().width / 2;
                    minY = source.getBounds().getBottom().y;
                    maxY = source.getBounds().getBottom().y;
                }
            } else {
                if (source.getState() != ExpandState.NONE) {
                    sourceX = source.getExpandIcon().getBounds().getCenter().x;
                    minY = source.getExpandIcon().getBounds().getCenter().y;
                    maxY = source.getExpandIcon().getBounds().getCenter().y;
                }  else {
                    sourceX = source.getBounds().x
                            + TreeItemFigure.indentWidth / 2;
                    minY = source.getBounds().getBottom().y;
                    maxY = source.getBounds().getBottom().y;
                }
            }
        }
        for (int i = 0; i < children.size(); i++) {
            TreeItemFigure target = (TreeItemFigure) (((TreeNode) children
                    .get(i)).getItemFigure());
            int y = target.getBounds().getCenter().y;
            // Horizontal connector for children without a visible icon.
            if (!target.isIconVisible()) {
                // The line stops at the child's x plus the width of its hidden icon.
                g.drawLine(sourceX, y,
                        target.getBounds().x + target.getIconFigure().getBounds().width,
                        y);
                // Children with an icon get one only when the root has no image.
            } else if (node.getRoot().getRootImage() == null) {
                g.drawLine(sourceX, y, target.getBounds().x, y);
            }
            // Every visible child widens the vertical span, including children that got no
            // horizontal line.
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        g.drawLine(sourceX, minY, sourceX, maxY);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.
     * com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.TreeLayoutBase#computeOffsets()
     */
    @Override
    void computeOffsets() {
        Transposer transposer = getTransposer();
        node.validate();
        leftOffsets = new int[getDepth()];
        rightOffsets = new int[getDepth()];
        Rectangle r = transposer.t(node.getItemBounds().getUnion(
                node.footerFigure.getBounds()));
        Rectangle bounds = transposer.t(node.getItemBounds());
        Rectangle r2 = transposer.t(node.getChildrenFigure().getBounds());
        // Level 0 records how far the item-plus-footer box r reaches past the item on each side.
        // For example an item from 10 to 50 inside a box from 0 to 70 gives left 10 and right 20.
        leftOffsets[0] = bounds.x - r.x;
        rightOffsets[0] = r.right() - bounds.right();
        // With children hidden the depth is 1, so level 0 is the only level.
        if (!node.isChildrenShown()) {
            return;
        }
        List children = getVisibleChildren();
        // The left contour takes each level from the first child in order that reaches it. A child
        // is used only if it goes deeper than the levels already filled, and its offsets from
        // level j on are copied one level down, shifted by its distance from r's left edge. With
        // child depths 1, 3 and 2, the first fills level 1, the second fills levels 2 and 3, and
        // the third is skipped.
        int j = 0;
        for (int i = 0; i < children.size() && j < getDepth(); i++) {
            TreeNode child = (TreeNode) children.get(i);
            if (child.getDepth() <= j) {
                continue;
            }
            int[] offsets = child.getLeftOffsets();
            int d = transposer.t(child.getBounds()).x - r.x;
            copyOffsets(leftOffsets, offsets, j, d);
            j = child.getDepth();
        }
        // The right contour is built the same way, walking from the last child backwards and
        // measuring from r's right edge.
        j = 0;
        for (int i = children.size() - 1; i >= 0 && j < getDepth(); i--) {
            TreeNode child = (TreeNode) children.get(i);
            if (child.getDepth() <= j) {
                continue;
            }
            int[] offsets = child.getRightOffsets();
            int d = r.right()
                    - transposer.t(child.getBounds()).right();
            copyOffsets(rightOffsets, offsets, j, d);
            j = child.getDepth();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree
     * .TreeLayoutBase#computeHeights()
     */
    @Override
    void computeHeights() {
        Transposer transposer = getTransposer();
        // Level 0 is the item's preferred height plus the root's level indent. Each deeper level
        // takes the tallest of the visible children's heights one level up, so a level no child
        // reaches stays 0.
        heights = new int[getDepth()];
        heights[0] = transposer.t(node.getItemFigure().getPreferredSize()).height
                + getIndent();
        if (!node.isChildrenShown()) {
            return;
        }
        List children = getVisibleChildren();
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = (TreeNode) children.get(i);
            int[] heights = child.getHeights();
            for (int j = 0; j < heights.length; j++) {
                this.heights[j + 1] = Math.max(this.heights[j + 1], heights[j]);
            }
        }
    }

    /**
     * Updates the offset of this node and passes the next index on to the
     * visible children.
     * 
     * @param offsets
     *            the offsets
     * @param newOffset
     *            the index into offsets
     */
    @Override
    void updateOffset(int[] offsets, int newOffset) {
        // The base sets this node's offset from offsets[newOffset] and revalidates the node when
        // the offset changes. Visible children read the next index, so each tree level uses one
        // slot: the root at 0, its children at 1, its grandchildren at 2. While children are
        // hidden they are not updated.
        super.updateOffset(offsets, newOffset);
        if (!node.isChildrenShown()) {
            return;
        }
        List children = getVisibleChildren();
        int childOffset = newOffset + 1;
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = (TreeNode) children.get(i);
            child.updateOffset(offsets, childOffset);
        }
    }
}
