/*
 * Supplies the selection handles for the navigation tool and places them on the scaled feedback
 * layer. When the host allows dragging it gets the full handle set; otherwise it gets move and
 * resize handles that start a NavigationDragTracker and show an arrow cursor.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * EditPolicy for Navigation Tool selection feedback
 * 
 */
public class SelectionHandlesPolicy extends NonResizableEditPolicy {

    @Override
    protected IFigure getFeedbackLayer() {
        return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
    }

    /**
     * The raw list is filled by ResizeHandleFactory, which the warning suppression covers.
     */
    @SuppressWarnings("unchecked")
    protected List createSelectionHandles() {
        List handles = new ArrayList();

        // Generate handles if the edit part is draggable or not
        if (this.isDragAllowed()) {
            ResizeHandleFactory.addAllHandles((GraphicalEditPart) getHost(),
                    handles);
        } else {
            // The dragged handles use a NavigationDragTracker on the host instead of the default
            // drag tracker.
            ResizeHandleFactory.addMoveAndResizeHandles(
                    (GraphicalEditPart) getHost(), handles,
                    new NavigationDragTracker(getHost()), SharedCursors.ARROW);
        }

        return handles;
    }
}
