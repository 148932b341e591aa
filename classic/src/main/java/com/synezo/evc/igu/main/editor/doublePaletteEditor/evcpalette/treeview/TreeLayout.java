package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Transposer;

/**
 * The abstract base class for Tree layout managers.
 *
 */
public abstract class TreeLayout extends AbstractLayout {
    /**
     * The Transposer utility.
     */
    private Transposer transposer;
    /**
     * The TreeFigure that uses this layout.
     */
    final TreeNode treeFigure;
    /**
     * An array marking the offset from the origin of each node in the needed direction.
     */
    int[] primaryOffsets;
    /**
     * An array marking the offset from the origin of each node in the opposite direction.
     */
    int[] secondaryOffsets;
    /**
     * The total count.
     */
    int count = -1;
    /**
     * Whether the layout is enabled.
     */
    public boolean enabled = true;
    /**
     * The cached extents.
     */
    int[] extents;

    /**
     * A value cached for comparison by {@link #revalidateIfChanged(int[], int)}.
     */
    int cachedValue;

    /**
     * Constructs a new TreeLayout
     * @param treeFigure the tree figure
     */
    public TreeLayout(final TreeNode treeFigure) {
        this.treeFigure = treeFigure;
    }

    /**
     * Subclasses need to calculate and cache any values needed for returning counts.
     */
    abstract void computeCount();

    /**
     * Offsets, extents and count are computed lazily and cached until invalidate.
     */
    public int[] getPrimaryOffsets() {
        if (primaryOffsets == null) {
            computeOffsets();
        }
        return primaryOffsets;
    }

    public int[] getSecondaryOffsets() {
        if (secondaryOffsets == null) {
            computeOffsets();
        }
        return secondaryOffsets;
    }

    /**
     * @return {@code 1} if the tree figure is not expanded, the cached count
     * otherwise
     */
    public int getCount() {
        // A collapsed tree always counts as 1, whatever its children, and the cached count is left
        // untouched.
        if (!treeFigure.isExpanded()) {
            return 1;
        }
        // computeCount must set count to a value other than -1, or it runs again on every call.
        if (count == -1) {
            computeCount();
        }
        return count;
    }

    public int[] getExtents() {
        if (extents == null) {
            computeExtents();
        }
        return extents;
    }

    /**
     * @return the children
     */
    List getChildren() {
        return treeFigure.getChildrenFigure().getChildren();
    }

    /**
     * @return the Transposer utility
     */
    Transposer getTransposer() {
        if (transposer == null) {
            // Taken from the root on first use and kept; invalidate does not clear it.
            transposer = treeFigure.getOwnerView().getTransposer();
        }
        return transposer;
    }

    /**
     * @return the spacing
     */
    int getSpacing() {
        return treeFigure.getOwnerView().getSpacing();
    }

    @Override
    public void invalidate() {
        // Clears every lazy cache. -1 marks the count as not yet computed.
        extents = null;
        primaryOffsets = null;
        secondaryOffsets = null;
        count = -1;
        super.invalidate();
    }

    public boolean isEnabled() {
        return enabled;
    }

    abstract void paintLines(Graphics graphics);

    public void setEnabled(final boolean value) {
        enabled = value;
    }

    /**
     * Check the cachedValue value at the given index against the given
     * <i>currentValue</i>. If the values are not equal, then the current value becomes the
     * cached and {@link IFigure#revalidate()} is called.
     * @param currentValue the array of current values
     * @param index the index
     */
    void revalidateIfChanged(int[] currentValue, final int index) {
        // One cachedValue is shared by all indices. Revalidating only on change avoids repeated
        // layouts; for example, cached 12 and current 15 stores 15 and revalidates once, and a
        // second call with 15 does nothing.
        if (cachedValue != currentValue[index]) {
            cachedValue = currentValue[index];
            treeFigure.revalidate();
        }
    }

    /**
     * Subclasses should calculate and cache any values needed for painting.
     */
    abstract void computeOffsets();

    /**
     * Subclasses must calculate and cache the extents.
     */
    abstract void computeExtents();
}
