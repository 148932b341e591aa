/*
 * Base draw2d layout for a TreeNode. It lazily caches per-row data (row count, sizes, and leading
 * and trailing offsets) that subclasses compute on the first get, and invalidate clears all of it
 * so the next get recomputes. It also holds the header size pushed in by updateHeader and a
 * visibility flag.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Transposer;

public abstract class TreeViewLayoutBase extends AbstractLayout {

    final TreeNode owner;

    int headerSize;

    /**
     * -1 marks the count as not yet computed.
     */
    int count = -1;

    int[] sizes;

    int[] leadingOffsets;

    int[] trailingOffsets;

    private Transposer transposer;

    abstract void computeCount();

    public TreeViewLayoutBase(TreeNode owner) {
        this.owner = owner;
    }

    abstract void computeOffsets();

    abstract void computeSizes();

    public int[] getLeadingOffsets() {
        if (leadingOffsets == null)
            computeOffsets();
        return leadingOffsets;
    }

    public int[] getTrailingOffsets() {
        if (trailingOffsets == null)
            computeOffsets();
        return trailingOffsets;
    }

    public int getCount() {
        // A collapsed node always reports one row, without computing or reading the cached count.
        if (!owner.isExpanded())
            return 1;
        if (count == -1)
            computeCount();
        return count;
    }

    public int[] getSizes() {
        if (sizes == null)
            computeSizes();
        return sizes;
    }

    List getChildFigures() {
        return owner.getChildrenFigure().getChildren();
    }

    Transposer getTransposer() {
        // The view's transposer is fetched once and kept; later replacements on the view are not
        // seen.
        if (transposer == null) {
            transposer = owner.getOwnerView().getTransposer();
        }
        return transposer;
    }

    int getMargin() {
        return owner.getOwnerView().getMargin();
    }

    @Override
    public void invalidate() {
        sizes = null;
        leadingOffsets = null;
        trailingOffsets = null;
        count = -1;
        // The caches are cleared so that every getter recomputes on its next call.
        super.invalidate();
    }

    public boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    abstract void paintLines(Graphics graphics);

    public void setFlagVisible(boolean newVisible) {
        this.visible = newVisible;
    }

    void updateHeader(int[] headerSizes, int position) {
        // The node is revalidated only when its slot's value changes, so unchanged header heights
        // start no new layout.
        if (headerSize != headerSizes[position]) {
            headerSize = headerSizes[position];
            owner.revalidate();
        }
    }
}
