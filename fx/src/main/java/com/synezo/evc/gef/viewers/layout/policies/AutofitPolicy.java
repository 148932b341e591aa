/*
 * Resize policy for a table-like element and autofit containers. It clamps each drag delta so that
 * the narrowest cell in the first row and the shortest cell in the first column never fall below
 * 10 units. deactivate sets a flag that the next activate uses to fire a dimension-style property
 * change, and activate then clears it. activate also resets the visual's translation, re-activates
 * the resize policies of autofit children of a ContainerPart, and undoes any pending
 * autofitCommand before dropping it.
 */
package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.util.Pair;

import javafx.scene.Parent;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.geometry.planar.Point;

public class AutofitPolicy extends JPResizePolicy {

    boolean dimensionStyleApplied = false;

    @Override
    public void deactivate() {
        super.deactivate();
        dimensionStyleApplied = true;
    }

    private ResizableTable<?> getViewerAdapter() {
        // The adaptable must be a LayoutPart whose target transform is a ResizableTable, otherwise
        // the casts throw.
        return (ResizableTable<?>) ((LayoutPart) getAdaptable()).getTargetTransform();
    }

    /**
     * The cell's share of the table, in percent of the table's width and height.
     */
    private Size getRatio(ResizableTable<?> table, StyledComponent cell) {
        // For example, a cell 50 wide in a table 200 wide gives a width ratio of 25.
        return new Size(cell.getSize().width * 100 / table.getSize().width,
                cell.getSize().height * 100 / table.getSize().height);
    }

    @Override
    protected Pair<Point, Point> clampDelta(Pair<Point, Point> delta, Size originSize) {
        // limit to min
        ResizableTable<?> elem = getViewerAdapter();
        StyledComponent min = elem.getCell(0, 0);
        double selectionFactor = 1.0;
        if (multiSelection) {
            // In a multi-selection the delta applies to the whole group, so it is scaled down to
            // this element's share: a 100-wide element in a 400-wide group gets 0.25.
            selectionFactor = originalBounds.getWidth() / this.groupBounds.getWidth();
        }
        // check X
        for (int i = 0; i < elem.getColumnCount(); i++) {
            StyledComponent disp = elem.getCell(i, 0);
            // Scans the first row across every column for the narrowest cell, starting from cell
            // (0,0).
            if (min == null || disp.getSize().width < min.getSize().width) {
                min = disp;
            }
        }
        // limit minimum width
        if (min.getSize().width + getRatio(elem, min).width * delta.getSecond().x * selectionFactor / 100 < 10.0) {
            // Solves for the delta that leaves the narrowest cell exactly 10 wide. With width 20,
            // ratio 25, factor 1 and delta.x -100 the cell would end at -5, so delta.x becomes
            // (10-20)/25*100 = -40. The pair is changed in place and the same object is returned.
            delta.getSecond().setX((10.0 - min.getSize().width)
                    / (getRatio(elem, min).width * selectionFactor) * 100);
        }
        // check Y
        min = elem.getCell(0, 0);
        selectionFactor = 1.0;
        if (multiSelection) {
            selectionFactor = originalBounds.getHeight() / this.groupBounds.getHeight();
        }
        // Same scan down the first column for the shortest cell; cell (0,0) is already the
        // starting candidate, so the loop begins at 1.
        for (int i = 1; i < elem.getRowCount(); i++) {
            StyledComponent disp = elem.getCell(0, i);
            if (disp.getSize().height < min.getSize().height) {
                min = disp;
            }
        }
        // limit minimum height
        if (min.getSize().height + getRatio(elem, min).height * delta.getSecond().y * selectionFactor / 100 < 10.0) {
            delta.getSecond().setY((10.0 - min.getSize().height)
                    / (getRatio(elem, min).height * selectionFactor) * 100);
        }

        return delta;
    }

    @Override
    public void activate() {
        // reset transformation if any
        ((Parent) ((LayoutPart) getAdaptable()).getVisual()).setTranslateX(0);
        ((Parent) ((LayoutPart) getAdaptable()).getVisual()).setTranslateY(0);

        if (getAdaptable() instanceof ContainerPart) {
            for (Object item : ((LayoutPart) getAdaptable()).getChildParts()) {
                LayoutPart child = (LayoutPart) item;
                if (child.getTargetTransform().getStyle().getDimensionStyle().isAutoFit()) {
                    // Autofit children get their own resize policy re-activated, so their autofit
                    // state is restored as well.
                    JPResizePolicy nestedAutofit = child.getAdapter(JPResizePolicy.class);
                    if (nestedAutofit != null) {
                        nestedAutofit.activate();
                    }
                }
            }
        }

        if (autofitCommand != null) {
            try {
                // Undoing reverts the autofit change, and the autofit_text event lets listeners
                // refresh.
                autofitCommand.doUndo();
                ((LayoutPart) getAdaptable()).getTargetTransform().firePropertyChange("autofit_text", null, null);
            } catch (ExecutionException ex) {
                // ignored, the command is dropped below
            }
            autofitCommand = null;
        }

        if (dimensionStyleApplied) {
            ((LayoutPart) getAdaptable()).getTargetTransform().firePropertyChange(
                    CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null);
        }

        setMultiSelection(false);
        dimensionStyleApplied = false;

    }
}
