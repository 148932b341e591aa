/*
 * Highlights a whole table column or row when a selection request points at the host's top or left
 * handle, and leaves every other request to the inherited feedback. Both highlight methods size
 * the shared hover figure from the host bounds and narrow one axis to the first child cell in the
 * found columns or rows. They then paint it red and grow it by the feedback border width on every
 * side.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.model.actions.ITableCell;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.LocationRequest;

import com.synezo.evc.igu.gef.generalUtilities.TableHandleUtils;

public class TableCellFeedbackPolicy extends ResizeFeedbackEditPolicy
{

    @Override
    public void showTargetFeedback(Request request)
    {
        if (RequestConstants.REQ_SELECTION.equals(request.getType()) && request instanceof LocationRequest)
        {
            // The absolute location is copied and converted into the host figure's coordinates for
            // the handle tests. The highlight methods still receive the original location from the
            // request.
            Point p = ((LocationRequest) request).getLocation().getCopy();
            getHostFigure().translateToRelative(p);
            getHostFigure().translateFromParent(p);

            if (TableHandleUtils.isOnTopHandle(p, (GraphicalEditPart) getHost()))
            {
                highlightColumnFeedback((LocationRequest) request);
                // Returning here skips the inherited feedback, so the column highlight is the only
                // feedback shown. A top-handle match is checked before the left handle.
                return;
            }
            else if (TableHandleUtils.isOnLeftHandle(p, (GraphicalEditPart) getHost()))
            {
                highlightRowFeedback((LocationRequest) request);
                return;
            }
        }

        super.showTargetFeedback(request);
    }

    public void highlightColumnFeedback(LocationRequest request)
    {
        ArrayList columnsOver = TableHandleUtils.findColumnsAt(request.getLocation(), getHost());
        Rectangle bounds = getHostFigure().getBounds().getCopy();

        // With no column under the point, the hover figure keeps its previous bounds and color.
        if (columnsOver.isEmpty())
            return;

        List childrenEditParts = getHost().getChildren();
        for (int i = 0; i < childrenEditParts.size(); i++)
        {
            EditPart child = (EditPart) childrenEditParts.get(i);
            if (child.getModel() instanceof ITableCell && columnsOver.contains(((ITableCell) child.getModel()).getColumn()))
            {
                Rectangle childBounds = ((GraphicalEditPart) child).getFigure().getBounds().getCopy();
                //limit the feedback to the horizontal extent of the column
                bounds.x = childBounds.x;
                bounds.width = childBounds.width;

                // Only the first matching child in child order sets the extent; if none matches,
                // the full host width is kept.
                break;
            }
        }

        Figure fig = getHoverFigure();
        fig.setBackgroundColor(ColorConstants.red);

        // Example: with host (10,20,200,100), a matching cell at x 50 with width 40, and a border
        // width of 2, the result is (48,18,44,104).
        bounds.x -= feedbackBorderWidth;
        bounds.y -= feedbackBorderWidth;
        bounds.width += 2 * feedbackBorderWidth;
        bounds.height += 2 * feedbackBorderWidth;

        fig.setBounds(bounds);
    }

    public void highlightRowFeedback(LocationRequest request)
    {
        ArrayList rowsOver = TableHandleUtils.findRowsAt(request.getLocation(), getHost());
        Rectangle bounds = getHostFigure().getBounds().getCopy();

        if (rowsOver.isEmpty())
            return;

        List childrenEditParts = getHost().getChildren();
        for (int i = 0; i < childrenEditParts.size(); i++)
        {
            EditPart child = (EditPart) childrenEditParts.get(i);
            if (child.getModel() instanceof ITableCell && rowsOver.contains(((ITableCell) child.getModel()).getRow()))
            {
                Rectangle childBounds = ((GraphicalEditPart) child).getFigure().getBounds().getCopy();
                //limit the feedback to the vertical extent of the row
                bounds.y = childBounds.y;
                // This mirrors the column case on the vertical axis: the first child whose row is
                // listed sets y and height, otherwise the full host height remains.
                bounds.height = childBounds.height;

                break;
            }
        }

        Figure fig = getHoverFigure();
        fig.setBackgroundColor(ColorConstants.red);

        bounds.x -= feedbackBorderWidth;
        bounds.y -= feedbackBorderWidth;
        bounds.width += 2 * feedbackBorderWidth;
        bounds.height += 2 * feedbackBorderWidth;

        fig.setBounds(bounds);
    }
}
