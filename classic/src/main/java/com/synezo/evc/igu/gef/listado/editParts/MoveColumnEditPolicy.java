package com.synezo.evc.igu.gef.listado.editParts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;

import com.synezo.evc.igu.gef.form.editPolicies.LayoutToolsEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentRectangleFigure;
import com.synezo.pcontrols.theme.ThemeResources;

/**
 * EditPolicy that paints feedback for column desplazamientos.
 */
public class MoveColumnEditPolicy extends LayoutToolsEditPolicy {

	IFigure feedbackFigure3 = null;

	/**
	 * Overridden to return a command for a column desplazamiento request.
	 * 
	 * @param request
	 *            a column desplazamiento request.
	 * @return a command for a column desplazamiento or the inherited command.
	 */
	public Command getCommand(Request request) {
		// The tracker fixes the request type to this constant, so a match is enough to cast the
		// request to MoveColumnRequest.
		if (request.getType().equals(MoveColumnRequest.MOVE_COLUMN_TYPE)) {
			// The drop index comes from the pointer position at the time the command is asked for,
			// so it matches the feedback last shown.
			return new MoveCellsCommand(getMovedEditParts(request),
					findDropIndex((MoveColumnRequest) request));
		}
		return super.getCommand(request);
	}

	/**
	 * Overridden to display feedback for a column desplazamiento request.
	 * 
	 * @param request
	 *            a column desplazamiento request.
	 */
	public void showTargetFeedback(Request request) {
		if (request.getType().equals(MoveColumnRequest.MOVE_COLUMN_TYPE)) {
			showColumnFeedback((MoveColumnRequest) request);
		} else {
			super.showTargetFeedback(request);
		}
	}

	public void eraseTargetFeedback(Request request) {
		if (request.getType().equals(MoveColumnRequest.MOVE_COLUMN_TYPE)) {
			// Resetting the field to null lets the next drag create a new feedback figure instead
			// of reusing the one just removed.
			if (feedbackFigure3 != null) {
				removeFeedback(feedbackFigure3);
			}
			feedbackFigure3 = null;
		} else {
			super.eraseTargetFeedback(request);
		}
	}

	public IFigure createFeedbackFigure() {
		TranslucentRectangleFigure figure = new TranslucentRectangleFigure();
		figure.setBackgroundColor(ThemeResources.colorHex21C0C0);
		figure.setFillAlpha(175);
		figure.setOutlineAlpha(175);
		figure.setOutline(true);
		figure.setLineStyle(SWT.LINE_DASH);
		addFeedback(figure);
		return figure;
	}

	/**
	 * Shows feedback for a column desplazamiento request.
	 * 
	 * @param request
	 *            a column desplazamiento request.
	 */
	public void showColumnFeedback(MoveColumnRequest request) {
		// Nothing is shown when the request carries no parts, and no feedback figure is created.
		if (getMovedEditParts(request).isEmpty()) {
			return;
		}
		// One figure is created per drag and moved on every later update.
		if (feedbackFigure3 == null) {
			feedbackFigure3 = createFeedbackFigure();
		}
		// The bar is 6 pixels wide and centred on the drop x. For example, a drop x of 120 gives a
		// bar from 117 to 123 that spans the full height of the host figure.
		int x = getDropX(request) - 3;
		int y = getHostFigure().getBounds().y;
		feedbackFigure3.setLocation(new Point(x, y));
		feedbackFigure3.setSize(6, getHostFigure().getBounds().height);

	}

	/**
	 * Returns the edit parts moved by a column desplazamiento request.
	 * 
	 * @param request
	 *            a request.
	 * @return an empty list or a list of <code>RowCellEditPart</code>.
	 */
	@SuppressWarnings("rawtypes")
	private List<RowCellEditPart> getMovedEditParts(Request request) {
		if (request.getType().equals(MoveColumnRequest.MOVE_COLUMN_TYPE)) {
			return ((MoveColumnRequest) request).getEditParts();
		} else {
			return new ArrayList<RowCellEditPart>();
		}
	}

	/**
	 * Returns the item container edit part from the table.
	 * 
	 * @return the edit part that contains columns.
	 */
	private RowEditPart getRowPart() {
		// This assumes the first child of the host is the row that holds the cells. It throws if
		// the host has no children.
		return (RowEditPart) getHost().getChildren().get(0);
	}

	/**
	 * Returns the column part index where a column desplazamiento request would
	 * drop its edit parts.
	 * 
	 * @param request
	 *            a column desplazamiento request.
	 * @return a column edit part index.
	 */
	private int findDropIndex(MoveColumnRequest request) {
		// A copy is taken so that translating it leaves the request's own location unchanged.
		Point p = request.getLocation().getCopy();
		getHostFigure().translateToRelative(p);
		int x = p.x;
		RowEditPart itemPart = getRowPart();
		for (int i = 0; i < itemPart.getChildren().size(); i++) {
			RowCellEditPart part = (RowCellEditPart) itemPart.getChildren()
					.get(i);
			int start = part.getFigure().getBounds().x;
			int width = part.getFigure().getBounds().width;

			// A pointer in the left half of a cell drops before that cell, and one in the right
			// half drops after it. For example, a cell with start 100 and width 40 gives i for x
			// from 100 to 120 and i + 1 for x from 121 to 140. At the midpoint the first test
			// wins.
			if (start <= x && start + width / 2 >= x) {
				return i;
			}
			if (start + width / 2 <= x && start + width >= x) {
				return i + 1;
			}
		}
		// When no cell holds the pointer, a point left of the host figure drops at the front and
		// any other point drops at the end.
		if (x < getHostFigure().getBounds().x) {
			return 0;
		} else {
			return itemPart.getChildren().size();
		}
	}

	/**
	 * Returns the x coordinate of the figure where columns would be drawn if a
	 * column desplazamiento request occurred.
	 * 
	 * @param request
	 *            a column desplazamiento request.
	 * @return an x coordinate inside the table.
	 */
	private int getDropX(MoveColumnRequest request) {
		RowEditPart itemPart = getRowPart();
		int index = findDropIndex(request);
		// An index equal to the cell count means after the last cell, so the right edge of the
		// host figure is used.
		if (index < itemPart.getChildren().size()) {
			RowCellEditPart part = (RowCellEditPart) itemPart.getChildren()
					.get(index);
			return part.getFigure().getBounds().x;
		} else {
			return getHostFigure().getBounds().x
					+ getHostFigure().getBounds().width;
		}
	}
}
