/*
 * Shows snap feedback for drag-style requests by passing each snap anchor or guide position from
 * the request's extended data to a new DelayedFigureUpdate, and cancels pending updates when
 * feedback is erased. Three parallel eight-slot arrays hold per-slot figures, positions and
 * pending updates. Slots 0 to 3 take the west, north, east and south geometry anchors in blue.
 * Slots 4 and 5 take the standard vertical and horizontal guides in red, and slots 6 and 7 the
 * canvas horizontal and vertical guide keys in red. The static helpers let package classes reach
 * the protected feedback calls.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGuides;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;

public class SnapGuideFeedbackPolicy extends SnapFeedbackPolicy
{
    IFigure feedbackFigures[] = new IFigure[8];
    Integer guidePositions[] = new Integer[8];
    DelayedFigureUpdate guideFeedbacks[] = new DelayedFigureUpdate[8];

    /**
     * Erases snap feedback.
     *
     * @param request the request
     */
    public void eraseTargetFeedback(Request request)
    {
        // The loop uses the length of feedbackFigures as the slot count, which equals that of
        // guideFeedbacks. Only pending updates are cancelled and cleared; the figure and position
        // slots are left as they are.
        for (int i = 0; i < feedbackFigures.length; i++)
            if (guideFeedbacks[i] != null)
            {
                guideFeedbacks[i].cancel();
                guideFeedbacks[i] = null;
            }
    }

    /**
     * Shows snap feedback for move, resize, clone, add, create and paste requests.
     */
    public void showTargetFeedback(Request request)
    {
        // Other request types show nothing, and the superclass feedback is never called. A missing
        // key yields a null position, which is still passed on.
        if (request.getType().equals(REQ_MOVE) ||
                request.getType().equals(REQ_RESIZE) ||
                request.getType().equals(REQ_CLONE) ||
                request.getType().equals(REQ_ADD) ||
                request.getType().equals(REQ_CREATE) ||
                request.getType().equals("NAV-REQ-MOVE") ||
                request.getType().equals("REQ-PASTE"))
        {
            Integer i = (Integer) request.getExtendedData().get(
                    SnapToGeometry.KEY_WEST_ANCHOR);
            // The new objects are not stored by this method; erasing only cancels entries already
            // present in guideFeedbacks.
            new DelayedFigureUpdate(this, i, ColorConstants.blue, 0);

            i = (Integer) request.getExtendedData().get(SnapToGeometry.KEY_NORTH_ANCHOR);
            new DelayedFigureUpdate(this, i, ColorConstants.blue, 1);

            i = (Integer) request.getExtendedData().get(SnapToGeometry.KEY_EAST_ANCHOR);
            new DelayedFigureUpdate(this, i, ColorConstants.blue, 2);

            i = (Integer) request.getExtendedData().get(SnapToGeometry.KEY_SOUTH_ANCHOR);
            new DelayedFigureUpdate(this, i, ColorConstants.blue, 3);

            i = (Integer) request.getExtendedData().get(SnapToGuides.KEY_VERTICAL_GUIDE);
            new DelayedFigureUpdate(this, i, ColorConstants.red, 4);

            i = (Integer) request.getExtendedData().get(SnapToGuides.KEY_HORIZONTAL_GUIDE);
            new DelayedFigureUpdate(this, i, ColorConstants.red, 5);

            i = (Integer) request.getExtendedData().get(CanvasSnapToGuides.horizontalGuideKey);
            new DelayedFigureUpdate(this, i, ColorConstants.red, 6);

            i = (Integer) request.getExtendedData().get(CanvasSnapToGuides.verticalGuideKey);
            new DelayedFigureUpdate(this, i, ColorConstants.red, 7);
        }
    }

    // Exposes the protected feedback methods to helpers in this package.
    static void addFeedbackTo(SnapGuideFeedbackPolicy policy, IFigure figure)
    {
        policy.addFeedback(figure);
    }

    static IFigure getFeedbackLayerOf(SnapGuideFeedbackPolicy policy)
    {
        return policy.getFeedbackLayer();
    }
}
