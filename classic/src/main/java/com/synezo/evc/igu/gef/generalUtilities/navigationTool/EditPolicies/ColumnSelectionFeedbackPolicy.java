/*
 * Shows selection target feedback that highlights a single table column. When a selection
 * request's location lies inside a cell, the outline takes the host's bounds but the x and width
 * of that column's cell. Otherwise the inherited feedback is shown. The column geometry comes from
 * the first RowEditPart child that has a cell at the found index.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.LocationRequest;

import com.synezo.evc.igu.gef.generalUtilities.TableHandleUtils;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;

public class ColumnSelectionFeedbackPolicy extends NavigationResizeEditPolicy {

	@Override
	public void showTargetFeedback(Request request){
		if (REQ_SELECTION.equals(request.getType()) && request instanceof LocationRequest) {
			// Works on a copy so the translations below do not move the request's own location.
			Point p = ((LocationRequest)request).getLocation().getCopy();
			getHostFigure().translateToRelative(p);
			getHostFigure().translateFromParent(p);
			if (TableHandleUtils.isPointInCell(p, (GraphicalEditPart)getHost())) {
				// show the highlight only over the column of the cell
				showColumnHighlight((LocationRequest)request);
			} else {
				super.showTargetFeedback(request);
			}

		} else {
			super.showTargetFeedback(request);
		}
	}

	/*
	 * Highlights the column of the cell under the request location.
	 */
	public void showColumnHighlight(LocationRequest req){
		Point startPoint = req.getLocation();
		// A result of -1 means no column lies under the point; the method then returns without
		// touching the existing outline.
		int col = TableHandleUtils.findColumnIndexAt(startPoint, getHost());
		Rectangle oTmp1 = getHostFigure().getBounds().getCopy();
		if(col == -1){
			return;
		}else{
			List<EditPart> rows = getHost().getChildren();
			// Only the first row with enough cells is used; if none has one, the highlight keeps
			// the full host bounds.
			for(EditPart row:rows){
				if(row instanceof RowEditPart)
					if(((RowEditPart)row).getChildren().size() > col){
						Rectangle cellBounds = ((GraphicalEditPart) ((RowEditPart) row).getChildren().get(col)).getFigure().getBounds().getCopy();
						oTmp1.x = cellBounds.x;
						oTmp1.width = cellBounds.width;
						break;
					}
			}
		}
		Figure outline = getSelectionFeedback();
		outline.setBackgroundColor(ColorConstants.red);
		// Grow the highlight by the feedback margin on every side
		 Rectangle oTmp2 = oTmp1.getCopy();
		// Example: a feedbackStyle of 2 and a column at x=10, width=50 give x=8, width=54.
		oTmp1.x = oTmp2.x - feedbackStyle;
		oTmp1.y = oTmp2.y - feedbackStyle;
		oTmp1.width = oTmp2.width + feedbackStyle *2 ;
		oTmp1.height = oTmp2.height + feedbackStyle *2 ;
		
		outline.setBounds(oTmp1);
	}

}
