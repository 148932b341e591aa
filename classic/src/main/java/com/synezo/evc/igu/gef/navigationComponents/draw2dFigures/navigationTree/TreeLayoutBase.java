package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Transposer;

/**
 * Base tree layout
 */
public abstract class TreeLayoutBase extends AbstractLayout {

    /**
     * The left offsets.
     */
    int[] leftOffsets;

    /**
     * The right offsets.
     */
    int[] rightOffsets;

    /**
     * The depth.
     */
    int depth = -1;

    /**
     * true if children visible.
     */
    public boolean childrenVisible = true;

    /**
     * The heights.
     */
    int[] heights;

    /**
     * The node.
     */
    final TreeNode node;

    /**
     * The offset.
     */
    int offset;

    /**
     * The transposer.
     */
    private Transposer transposer;

    /**
     * Instantiates a new tree layout base.
     * 
     * @param node
     *            the node
     */
    public TreeLayoutBase(TreeNode node) {
        super();
        this.node = node;
    }

    /**
     * Compute depth.
     */
    abstract void computeDepth();

    /**
     * @return the leftOffsets
     */
    public int[] getLeftOffsets() {
        // Offsets, heights and depth are computed lazily and cached until invalidate() clears
        // them.
        if (leftOffsets == null) {
            computeOffsets();
        }
        return leftOffsets;
    }

    /**
     * @return the rightOffsets
     */
    public int[] getRightOffsets() {
        if (rightOffsets == null) {
            computeOffsets();
        }
        return rightOffsets;
    }

    /**
     * @return the depth
     */
    public int getDepth() {
        // With the children not shown, the depth is always 1 (only this node's own level),
        // whatever value is cached.
        if (!node.isChildrenShown()) {
            return 1;
        }
        // -1 marks the depth as not yet computed.
        if (depth == -1) {
            computeDepth();
        }
        return depth;
    }

    /**
     * @return the heights
     */
    public int[] getHeights() {
        if (heights == null) {
            computeHeights();
        }
        return heights;
    }

    /**
     * Gets the visible children.
     * 
     * @return the visible children
     */
    List getVisibleChildren() {
        List children = node.getChildrenFigure().getChildren();
        List result = new ArrayList();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            TreeNode child = (TreeNode) iter.next();
            // In preview the model decides visibility, not the figure. The model must cast to
            // IItem, and also to GraphicalLook whenever isItemVisible is false.
            if (GefHelpers.isPreviewActive()) {
                if (GefHelpers.isItemVisible((AbstractItem) child.getEditPart()
                        .getModel())
                        || GefHelpers.isLookFlagged((GraphicalLook) child
                                .getEditPart().getModel())) {
                    result.add(child);
                }
            } else {
                if (child.getItemFigure().isVisible()) {
                    result.add(child);
                }
            }
        }
        return result;
    }

    /**
     * Gets the transposer.
     * 
     * @return the transposer
     */
    Transposer getTransposer() {
        // Taken from the root on first use and kept; invalidate() does not reset it.
        if (transposer == null) {
            transposer = node.getRoot().getTransposer();
        }
        return transposer;
    }

    /**
     * Gets the indent.
     * 
     * @return the indent
     */
    int getIndent() {
        return node.getRoot().getLevelIndent();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.draw2d.AbstractLayout#invalidate()
     */
    @Override
    public void invalidate() {
        // Every cache is reset together so the next getter recomputes it from the current
        // children.
        heights = null;
        leftOffsets = null;
        rightOffsets = null;
        depth = -1;
        super.invalidate();
    }

    /**
     * Checks if is children visible.
     * 
     * @return true, if is children visible
     */
    public boolean isChildrenVisible() {
        return childrenVisible;
    }

    /**
     * Paint lines.
     * 
     * @param g
     *            the g
     */
    abstract void paintLines(Graphics g);

    /**
     * Sets the children visible.
     * 
     * @param childrenVisible
     *            the new children visible
     */
    public void setChildrenVisible(boolean childrenVisible) {
        this.childrenVisible = childrenVisible;
    }

    /**
     * Update offset.
     * 
     * @param offsets
     *            the offsets
     * @param newOffset
     *            the index into offsets
     */
    void updateOffset(int[] offsets, int newOffset) {
        // The node is revalidated only when the offset actually changes. newOffset must be a valid
        // index into offsets.
        if (offset != offsets[newOffset]) {
            offset = offsets[newOffset];
            node.revalidate();
        }
    }

    /**
     * Compute the offsets.
     */
    abstract void computeOffsets();

    /**
     * Compute heights.
     */
    abstract void computeHeights();

}
