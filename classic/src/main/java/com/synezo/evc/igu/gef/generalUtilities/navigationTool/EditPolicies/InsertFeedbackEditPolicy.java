/*
 * Adds column-insert feedback to the resize feedback policy. When a selection hover lands on a
 * table's top handle, a red band is drawn instead of the usual hover outline. The band spans the
 * hit column's width and the host's full height. The column's x and width come from the first row
 * that has a cell at that column index.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.generalUtilities.TableHandleUtils;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;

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

/**
 * Edit policy that constructs a feedback when inserting components.
 */
public class InsertFeedbackEditPolicy extends ResizeFeedbackEditPolicy {
	/**
	 * Shows the insert feedback when the selection hits a column of the data list.
	 */
	@Override
	public void showTargetFeedback(Request request) {
		if (RequestConstants.REQ_SELECTION.equals(request.getType()) &&
				request instanceof LocationRequest) {

			LocationRequest req = ((LocationRequest)(Object)request);
			// Works on a copy so that translating the point leaves the request's own location
			// unchanged.
			Point p = req.getLocation().getCopy();

			getHostFigure().translateToRelative(p);
			// translateToRelative undoes zoom and scroll, and translateFromParent moves the point
			// into the host figure's local coordinates for the handle test.
			getHostFigure().translateFromParent(p);

			if (TableHandleUtils.isOnTopHandle(p, (GraphicalEditPart)getHost())) {
				showInsertFeedback(req);
				// Skips the base call, which would reset the same hover figure to the host's
				// outline.
				return;
			}
		}
		super.showTargetFeedback(request);
	}

	@SuppressWarnings("unchecked")
	public void showInsertFeedback(LocationRequest request) {

		Point point = request.getLocation();
		// The untranslated request location is passed here; -1 means no column was found at it.
		int index = TableHandleUtils.findColumnIndexAt(point, getHost());

		Rectangle rect = getHostFigure().getBounds().getCopy();

		// With no column it returns before the hover figure is fetched, so no band appears.
		if (index == -1)
			return;

		// Skips children that are not rows and rows with index+1 or fewer cells; if no row has the
		// cell, the band keeps the host's x and width.
		for (EditPart row : (List<EditPart>)getHost().getChildren()) {
			if (row instanceof RowEditPart) {
				if (((RowEditPart)row).getChildren().size() > index) {
					GraphicalEditPart gep = (GraphicalEditPart)((RowEditPart)row).getChildren().get(index);
					Rectangle cellBox = gep.getFigure().getBounds().getCopy();

					rect.x = cellBox.x;
					rect.width = cellBox.width;
					break;
				}
			}
		}

		Figure feedback = getHoverFigure();
		feedback.setBackgroundColor(ColorConstants.red);

		// Grows the band by the border width on every side: with width 1, a cell at x 40 of width
		// 60 gives x 39 and width 62.
		rect.x -= feedbackBorderWidth;
		rect.y -= feedbackBorderWidth;
		rect.width += feedbackBorderWidth * 2;
		rect.height += feedbackBorderWidth * 2;

		feedback.setBounds(rect);
	}
}
