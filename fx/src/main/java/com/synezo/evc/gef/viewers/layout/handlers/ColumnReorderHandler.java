/*
 * Reorders table columns when a column selector handle is dragged, and selects the handle's cells
 * when it is only clicked. startDrag resets the state and, for column handles on unlocked models,
 * takes the column part's reorder policy and deactivates it. Each drag event past the threshold
 * marks the column as the focused part and passes an insert index, computed from the mouse x
 * against the header column middles, to the focused part model and the policy. endDrag either
 * selects cells, when no drag happened, or executes the policy's reorder operation; endDrag and
 * abortDrag both clear the focused part afterwards.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.FocusedPartModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.items.ChildItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TableItemPart;
import com.synezo.evc.gef.viewers.layout.policies.ReorderPolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.AbstractCellSelectorHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CellSelectorCursorHandlePart;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Pair;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * A handler that reorders table columns by dragging a column selector handle,
 * or selects the cells of the handle on a plain click.
 */
public class ColumnReorderHandler extends AbstractHandler implements IOnDragHandler, IOnClickHandler
{
    /**
     * Reset in every startDrag and assigned there only when a reorder policy exists.
     */
    private Pair<IContentPart<? extends Node>, ReorderPolicy> targetPair;
    /**
     * Set only once a drag passes the threshold; endDrag reads it to tell a plain click from a
     * reorder, and startDrag clears it.
     */
    private boolean dragging;

    private ChildItemPart getTargetPart()
    {
        // The column's child item part; drag takes its grandparent as the enclosing table.
        return (ChildItemPart) getCellSelectorHandle().getContentPart();
    }

    private CellSelectorCursorHandlePart getCellSelectorHandle()
    {
        return (CellSelectorCursorHandlePart) getHost();
    }

    /**
     * Clear the focused part of the viewer's focused part model, if any
     */
    private void clearSelectorState()
    {
        // The focused part is cleared only when startDrag found a reorder policy, so row handles
        // and locked columns leave the focused part as it is.
        if (targetPair != null)
        {
            FocusedPartModel partModel = ((LayoutViewer) targetPair.getKey().getViewer()).getFocusedPartModel();
            if (partModel != null)
            {
                partModel.setFocusedPart(null);
            }
        }
    }

    @Override
    public void abortDrag()
    {
        clearSelectorState();
    }

    @Override
    public void drag(MouseEvent event, Dimension delta)
    {
        if (getCellSelectorHandle().getHandleType() != AbstractCellSelectorHandlePart.CellSelectorHandleType.COLUMNS
                || !isEditable()
        )
        {
            return;
        }
        // A move of 3 pixels or less on both axes counts as no drag: a delta of (2, -3) is
        // ignored, while (4, 0) starts reordering.
        if ((Math.abs(delta.width) > 3.0
                || Math.abs(delta.height) > 3.0))
        {
            dragging = true;
            // explicitely set the dragged part on the focused part model
            FocusedPartModel partModel = ((LayoutViewer) getHost().getViewer()).getFocusedPartModel();
            if (partModel != null)
            {
                // Set on every drag event, so the focused part model always holds the dragged
                // column while the drag is active.
                partModel.setFocusedPart(getTargetPart());
            }

            // find target cell
            TableItemPart parent = (TableItemPart) getTargetPart().getParent().getParent();

            // The mouse position is mapped from scene coordinates into the table visual's local
            // space, which is the space getInsertIndex compares against.
            Point scenePoint = new Point(event.getSceneX(), event.getSceneY());

            // get local coords
            Point localPoint = FX2Geometry.toPoint(
                    parent.getVisual().sceneToLocal(scenePoint.x, scenePoint.y));

            Integer index = getInsertIndex(localPoint, parent);

            // feed into the focused part so dropping works
            if (partModel != null)
            {
                partModel.setIndex(index);
            }
            if (targetPair != null)
            {
                // The policy receives the index only when startDrag found one; the focused part
                // model gets it either way.
                targetPair.getValue().setInsertIndex(index);
            }
        }
    }

    /**
     * Counts the header columns whose horizontal middle lies left of the mouse x, so the result
     * runs from 0 to the number of header cells. Example: widths 100, 50 and 80 give middles 50,
     * 125 and 190, so a mouse x 130 past the table's left edge yields 2.
     */
    public int getInsertIndex(Point mousePos, TableItemPart tableitem)
    {
        int index = 0;
        DataListComponent widget = tableitem.getTargetTransform();
        double amount = 0.;
        // The table's geometry provider supplies the bounds whose x is the left edge that every
        // column middle is offset from.
        Provider<? extends IGeometry> bounds = tableitem
                .getAdapter(AdapterKey.get(
                        new TypeToken<Provider<? extends IGeometry>>()
                        {
                        },
                        "GRAPHICAL_ITEM_GEOMETRY_PROVIDER")
                );
        // get geometry in local coordinates of the table visual
        IGeometry geom = NodeUtils.sceneToLocal(tableitem.getVisual(),
                NodeUtils.localToScene(tableitem.getVisual(), bounds.get()));
        for (RowCell cell : widget.getHeader().getCells())
        {
            double width = cell.computeDimension(null, null).width;
            double middle = amount + (width / 2.);
            // After this step, amount holds the total width of every column up to and including
            // this one, so the next middle starts from there.
            amount += width;
            // check based on x if the mouse is after the middle of the column
            if (mousePos.x > geom.getBounds().getX() + middle)
            {
                index++;
            }

        }
        return index;
    }

    @Override
    public void endDrag(MouseEvent event, Dimension delta)
    {
        if (!dragging)
        {
            // Without a drag, a primary-button release acts as a click and selects the handle's
            // cells.
            if (event.getButton().equals(MouseButton.PRIMARY))
            {
                ElementSelectionModel selectionModel = getCellSelectorHandle().getViewer()
                        .getAdapter(ElementSelectionModel.class);

                selectionModel.setAllSelected(FxStyleUtils.collectCellsOf(
                        (RowCell) getTargetPart().getModel(), getCellSelectorHandle().getHandleType()));
            }
        }
        else if (targetPair != null)
        {
            // execute the reorder operation of the policy
            List<Operation> operations = new ArrayList<>();
            // The policy builds the operation from the insert index it received during drag.
            operations.add(targetPair.getValue().createHandler());

            // if we have any operations, apply them
            if (!operations.isEmpty())
            {
                GefContext.getOperations().execute(operations);
            }
        }
        // Runs after both the click and the reorder path.
        clearSelectorState();
    }

    @Override
    public void hideIndicationCursor()
    {
    }

    @Override
    public boolean showIndicationCursor(KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean showIndicationCursor(MouseEvent event)
    {
        return false;
    }

    @Override
    public void startDrag(MouseEvent event)
    {
        ChildItemPart part = getTargetPart();
        dragging = false;
        // Cleared first so that a previous gesture's policy is never reused.
        targetPair = null;

        // Row handles and locked columns keep targetPair null and never set dragging, so their
        // endDrag falls through to cell selection.
        if (getCellSelectorHandle().getHandleType() != AbstractCellSelectorHandlePart.CellSelectorHandleType.COLUMNS
                || !isEditable()
        )
        {
            return;
        }

        ReorderPolicy policy = getTargetPart().getAdapter(
                AdapterKey.get(ReorderPolicy.class, "jpreorder_policy"));

        if (policy != null)
        {
            targetPair = new Pair<>(part, policy);
            // The policy stays deactivated for the rest of the gesture.
            policy.deactivate();
        }
    }

    @Override
    public void click(MouseEvent event)
    {
    }

    public boolean isEditable()
    {
        // A locked model element blocks reordering, but a click can still select its cells.
        return !((ModelElement) getTargetPart().getModel()).isLocked();
    }
}
