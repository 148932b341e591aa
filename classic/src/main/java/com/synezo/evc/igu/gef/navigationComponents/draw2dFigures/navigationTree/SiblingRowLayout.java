/*
 * Places the visible sibling subtrees of a tree node side by side along the row axis given by the
 * root's transposer, letting each new subtree slide back under the contour of the siblings already
 * placed. Each child's left and right per-level offsets come from its own tree layout. The right
 * offsets of placed siblings are merged into one contour array that the next child is fitted
 * against. bestIndex is written by findBestOffset and has to be read before the next call
 * overwrites it.
 */
package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;

/**
 * LayoutManager for the siblings.
 */
public class SiblingRowLayout extends AbstractLayout {

    /**
     * One-based level at which the last best offset was found.
     */
    private int bestIndex;

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.draw2d.AbstractLayout#calculatePreferredSize(org.eclipse.
     * draw2d.IFigure, int, int)
     */
    @Override
    protected Dimension calculatePreferredSize(IFigure container, int wHint,
            int hHint) {
        // Validating first brings the children's bounds up to date before they are unioned. The
        // size runs from the client-area origin to the farthest visible child edge, plus the
        // insets, and children that are not TreeNodes are always counted.
        container.validate();
        List children = container.getChildren();
        List visibleChildren = new ArrayList();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            IFigure child = (IFigure) iter.next();
            if (child instanceof TreeNode) {
                if (((TreeNode) child).getItemFigure().isVisible()) {
                    visibleChildren.add(child);
                }
            } else {
                visibleChildren.add(child);
            }
        }
        Rectangle rect = new Rectangle().setLocation(container
                .getClientArea().getLocation());
        for (int i = 0; i < visibleChildren.size(); i++) {
            rect
                    .union(((IFigure) visibleChildren.get(i))
                            .getBounds());
        }
        rect.resize(container.getInsets().getWidth(), container.getInsets()
                .getHeight());
        return rect.getSize();
    }

    /**
     * Merge offsets.
     * 
     * @param ints
     *            the ints
     * @param src
     *            the src
     * @param delta
     *            the delta
     * @return the int[]
     */
    private int[] mergeOffsets(int[] ints, int[] src, int delta) {
        // With no contour yet, on the first child, the child's right offsets become the contour.
        // Otherwise the levels the child covers take its offsets, and deeper levels keep the
        // earlier contour shifted by delta; for example ints {3,4,5}, src {1} and delta 10 give
        // {1,14,15}.
        if (ints == null) {
            return src;
        }
        int[] result = new int[Math.max(ints.length, src.length)];
        System.arraycopy(src, 0, result, 0, src.length);
        for (int i = src.length; i < result.length; i++) {
            result[i] = ints[i] + delta;
        }
        return result;
    }

    /**
     * Find best offset.
     * 
     * @param dst
     *            the dst
     * @param src
     *            the src
     * @return the int
     */
    private int findBestOffset(int[] dst, int[] src) {
        // Only levels present in both arrays are compared, and every level after the first has 5
        // subtracted. Because the comparison is strict, a tie keeps the shallower level. For
        // example dst {4,2} and src {3,6} give 7 at level one and 8-5=3 at level two, so 3 is
        // returned with bestIndex 2. A null contour returns 0 with bestIndex 0.
        bestIndex = 0;
        if (dst == null) {
            return 0;
        }
        int size = Math.min(dst.length, src.length);
        int bestOffset = Integer.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            int offset = dst[i] + src[i];
            if (i > 0) {
                offset -= 5;
            }
            if (offset < bestOffset) {
                bestOffset = offset;
                bestIndex = i + 1;
            }
        }
        return bestOffset;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.draw2d.LayoutManager#layout(org.eclipse.draw2d.IFigure)
     */
    @Override
    public void layout(IFigure container) {
        RootNode root = ((TreeNode) container.getParent()).getRoot();
        Transposer transposer = root.getTransposer();
        int spacing = root.getItemSpacing();
        List children = container.getChildren();
        List visibleChildren = new ArrayList();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            IFigure child = (IFigure) iter.next();
            if (child instanceof TreeNode) {
                if (((TreeNode) child).getItemFigure().isVisible()) {
                    visibleChildren.add(child);
                }
            } else {
                visibleChildren.add(child);
            }
        }
        int previousDepth = 0;
        int[] offsets = null;
        // loc is where the next child would start, in transposed coordinates, before it is slid
        // back by its fitted offset.
        Point left = transposer.t(container.getBounds().getLocation());
        Point loc = left.getCopy();
        for (int i = 0; i < visibleChildren.size(); i++) {
            TreeNode child = (TreeNode) visibleChildren.get(i);
            Dimension size = child.getPreferredSize();
            child.setSize(size);
            size = transposer.t(size);
            int loffset = findBestOffset(offsets, child.getLeftOffsets());
            // When the root is not aligned, children sit edge to edge with only the spacing
            // between them, though bi still keeps the level that was found.
            if (!child.getRoot().isAligned()) {
                loffset = 0;
            }
            // bestIndex is copied now because the findBestOffset call further down overwrites it.
            int bi = bestIndex;
            child.setLocation(transposer.t(loc.getTranslated(-loffset, 0)));
            int delta = spacing + size.width - loffset;
            offsets = mergeOffsets(offsets, child.getRightOffsets(), delta);
            loc.x += delta;
            // If sliding the child back pushed it before the row's starting edge, this child and
            // all earlier siblings move forward by the overshoot, and so does the next start.
            int diff = left.x - transposer.t(child.getBounds()).x;
            if (diff > 0) {
                loc.x += diff;
                Point translation = transposer.t(new Point(diff, 0));
                for (int j = 0; j <= i; j++) {
                    IFigure fig = (IFigure) visibleChildren.get(j);
                    fig.translate(translation.x, translation.y);
                }
            }
            // A fit at a level deeper than the previous child's depth leaves the siblings back to
            // the last one reaching that level inside a gap, so they are spread across it in
            // proportion. bi is positive only once a contour exists, so i is at least 1 here. For
            // example first 1, last 4 and offset 30 move nodes 2 and 3 by 10 and 20, with integer
            // division.
            if (bi > previousDepth) {
                TreeNode prevChild = (TreeNode) visibleChildren.get(i - 1);
                int offset = transposer.t(child.getBounds()).x
                        - transposer.t(prevChild.getBounds()).right()
                        - spacing
                        + findBestOffset(prevChild.getRightOffsets(), child
                                .getLeftOffsets());
                int last = i;
                int first = last - 1;
                while (first > 0
                        && ((TreeNode) visibleChildren.get(first)).getDepth() < bi) {
                    first--;
                }
                for (int j = first + 1; j < last; j++) {
                    TreeNode node = (TreeNode) visibleChildren.get(j);
                    Point trans = transposer.t(new Point(offset * (j - first)
                            / (last - first), 0));
                    node.translate(trans.x, trans.y);
                }
            }
            previousDepth = child.getDepth();
        }
    }
}
