package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import java.util.ArrayList;
import java.util.List;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * <p/>
 * NavigationSelectionEditPolicy class.
 * <br/>
 * Non-resizable selection policy whose feedback is shown on the scaled feedback layer.
 * <p/>
 */
public class NavigationSelectionEditPolicy extends NonResizableEditPolicy {

    @Override
    protected IFigure getFeedbackLayer() {
        // Feedback goes on the scaled feedback layer instead of the default feedback layer.
        return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
    }

    /**
     * Creates the selection handles.
     * <br/>
     * When dragging is not allowed the handles use a navigation drag tracker and the arrow cursor.
     *
     * @return the list of handles
     */
    @Override
    protected List createSelectionHandles() {
        List list = new ArrayList();

        // When dragging is not allowed, the handles are given a NavigationDragTracker and the
        // arrow cursor instead of the default drag behaviour.
        if (isDragAllowed()) {
            HandleBuilder
                    .addAllHandles((GraphicalEditPart) getHost(), list);
        } else {
            HandleBuilder
                    .addDragHandles((GraphicalEditPart) getHost(), list,
                            new NavigationDragTracker(this.getHost()), SharedCursors.ARROW);
        }

        return list;
    }


}
