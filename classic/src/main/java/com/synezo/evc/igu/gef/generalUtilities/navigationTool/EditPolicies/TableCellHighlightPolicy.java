/*
 * Selection feedback for a table edit part. During a selection request it converts the pointer
 * location into the host figure's local coordinates and asks TableHandleUtils whether it lies on
 * the top or the left handle strip. On the top strip it stretches the inherited selection-feedback
 * figure over a column, on the left strip over a row, and otherwise it defers to the inherited
 * feedback. Both highlight paths share the same steps: find the indexes under the pointer, take
 * the first child cell that matches, and pad the resulting rectangle by feedbackStyle on every
 * side.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.generalUtilities.TableHandleUtils;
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
import org.eclipse.gef.requests.LocationRequest;

/**
 * Responsibility : Make possible to high light using border when table cells are selected.
 */
public class TableCellHighlightPolicy extends NavigationResizeEditPolicy {

    @Override
    public void showTargetFeedback(Request request) {
        if (REQ_SELECTION.equals(request.getType()) && request instanceof LocationRequest) {

            // The location is copied because the translate calls below change the point in place,
            // and the request's own location must stay absolute.
            Point relativePos = ((LocationRequest) request).getLocation().getCopy();

            getHostFigure().translateToRelative(relativePos);
            getHostFigure().translateFromParent(relativePos);

            // The top strip is tested first, so a point that the utility places on both strips
            // gets column feedback.
            if (TableHandleUtils.isOnTopHandle(relativePos, (GraphicalEditPart) getHost())) {
                showColumnFeedback((LocationRequest) request);
            } else if (TableHandleUtils.isOnLeftHandle(relativePos, (GraphicalEditPart) getHost())) {
                showRowFeedback((LocationRequest) request);
            } else {
                super.showTargetFeedback(request);
            }
        } else {
            super.showTargetFeedback(request);
        }
    }

    public void showColumnFeedback(LocationRequest request) {

        // Empty means no column lies under the pointer, and in that case the existing feedback
        // figure is left unchanged.
        ArrayList<Integer> columns = TableHandleUtils.findColumnsAt(request.getLocation(), getHost());

        // The highlight starts from the whole table, and only its horizontal span is replaced by a
        // cell's span. If no child cell matches, the full table outline is used.
        Rectangle newBounds = getHostFigure().getBounds().getCopy();

        if (columns.isEmpty()) {
            return;
        }

        // The loop stops at the first matching cell, so when several columns are found only the
        // first matching child's column sets the span.
        for (EditPart e : (List<EditPart>) getHost().getChildren()) {
            if (e.getModel() instanceof ITableCell
                    && columns.contains(((ITableCell) e.getModel()).getColumn())) {

                Rectangle rect = ((GraphicalEditPart) e).getFigure().getBounds().getCopy();
                newBounds.x = rect.x;
                newBounds.width = rect.width;
                break;

            }
        }
        Figure feedback = getSelectionFeedback();
        feedback.setBackgroundColor(ColorConstants.red);
        // The highlight grows by feedbackStyle on each side. For example, a cell at x=40 with
        // width 30 and a feedbackStyle of 2 gives x=38 and width 34.
        newBounds.x -= feedbackStyle;
        newBounds.y -= feedbackStyle;

        newBounds.width += 2 * feedbackStyle;
        newBounds.height += 2 * feedbackStyle;

        feedback.setBounds(newBounds);
    }

    /**
     * Row counterpart of showColumnFeedback. It keeps the table's horizontal span and replaces
     * only y and height with those of the first cell whose row is under the pointer.
     */
    public void showRowFeedback(LocationRequest request) {
        ArrayList<Integer> rows = TableHandleUtils.findRowsAt(request.getLocation(), getHost());

        Rectangle newBounds = getHostFigure().getBounds().getCopy();

        if (rows.isEmpty()) {
            return;
        }

        for (EditPart e : (List<EditPart>) getHost().getChildren()) {
            if (e.getModel() instanceof ITableCell
                    && rows.contains(((ITableCell) e.getModel()).getRow())) {

                Rectangle rect = ((GraphicalEditPart) e).getFigure().getBounds().getCopy();
                newBounds.y = rect.y;
                newBounds.height = rect.height;
                break;

            }
        }

        Figure feedback = getSelectionFeedback();
        feedback.setBackgroundColor(ColorConstants.red);
        newBounds.x -= feedbackStyle;
        newBounds.y -= feedbackStyle;

        newBounds.width += 2 * feedbackStyle;
        newBounds.height += 2 * feedbackStyle;

        feedback.setBounds(newBounds);
    }
}
