/*
 * Turns drags of a table row or column line into a ResizeCellsOperation. validateCellResize reads
 * the move and size deltas of a ChangeBoundsRequest and keeps only the axis the line controls. It
 * limits negative deltas against the table edge and the neighbouring lines, then leaves its result
 * in the shared deltaX, deltaY and dragLineStyle fields. getCommand and showSourceFeedback both
 * call it first and then read those fields: the first wraps the delta in an OperationCommand, the
 * second places a two-pixel line at the pointer in the chosen style. The host must be a
 * TableLineEditPart whose model is a TableLine.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.operations.actions.tables.ResizeCellsOperation;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.SWT;

/**
 * An EditPolicy that resizes table rows and columns by dragging their lines.
 * 
 */
public class TableCellResizeEditPolicy extends NonResizableEditPolicy {
	/**
	 * Delta along each axis left by the last validateCellResize call; after the axis selection at
	 * most one of the two is non-zero.
	 */
	private int deltaX;
	private int deltaY;
	RectangleFigure feedbackFigure = new RectangleFigure();
	/**
	 * Set by validateCellResize and mapped to an SWT line style for the drag feedback.
	 */
	int dragLineStyle = DRAG_LINE_SOLID;
	public static final int DRAG_LINE_SOLID = 1;
	public static final int DRAG_LINE_DASH = 2;
	public static final int DRAG_LINE_DOT = 3;
	
	public TableCellResizeEditPolicy() {
		super();
	}

	public Command getCommand(Request request) {

		TableLineEditPart cell = (TableLineEditPart) getHost();
		TableLine line = (TableLine) cell.getModel();
		
		if (request instanceof ChangeBoundsRequest) {
			Point moveDelta = ((ChangeBoundsRequest) request).getMoveDelta();
			Dimension resizeDelta = ((ChangeBoundsRequest) request).getSizeDelta();

			ChangeBoundsRequest changeBoundRequest = (ChangeBoundsRequest) request;
			Dimension sizeDelta = changeBoundRequest.getSizeDelta();
			Point location = changeBoundRequest.getMoveDelta();
			Dimension dimension = new Dimension(sizeDelta.width, sizeDelta.height);

			// Convert the size delta to the host figure's coordinates
			cell.getFigure().translateToRelative(dimension);
			cell.getFigure().translateFromParent(dimension);

			// Copies the host-relative size into resizeDelta, which validateCellResize reads when
			// there is no move delta.
			resizeDelta.width = dimension.width;
			resizeDelta.height = dimension.height;

			int result = validateCellResize(request.getType(), moveDelta, resizeDelta);
			
			// A clamped drag (-2) still yields a command, but with a zero delta rather than the
			// clamped one.
			if(result == -2){
				deltaX = 0;
				this.deltaY = 0;
			}
			
			// -1 means an unknown request type or a negative delta on the wrong kind of line; no
			// command is made then.
			if (result != -1) {
				ResizeCellsOperation operation = new ResizeCellsOperation(line);
				operation.setDelta(new EVCPoint(deltaX, deltaY));
				return new OperationCommand(operation);
			}
		}

		return null; // No command otherwise
	}
	
	
	/**
	 * Returns 0 for an accepted drag and -2 when a negative delta was clamped, with deltaX or
	 * deltaY then holding the clamped value. Returns -1 for any other request type or a negative
	 * delta on a line of the wrong kind.
	 */
	public int validateCellResize(Object requestType, Point moveDelta, Dimension resizeDelta) {
		Boolean resultIsValid = Boolean.FALSE;
		if (requestType.equals("TABLE_CELL_RESIZE")) {
			TableLineEditPart lineModelWrapper = (TableLineEditPart) getHost();
			TableLine table = (TableLine) lineModelWrapper.getModel();
			resultIsValid = Boolean.TRUE;
			
			deltaX = 0;
			deltaY = 0;
			// A move takes priority over a resize: the x delta comes from the move when it is
			// non-zero, otherwise from the size change. Moving left or not moving gives a solid
			// line, moving right a dotted one, and a negative size change a dashed one.
			if (moveDelta.x < 0) {
				deltaX = moveDelta.x;
				dragLineStyle = DRAG_LINE_SOLID;
			} else if (moveDelta.x > 0) {
				dragLineStyle = DRAG_LINE_DOT;
				deltaX = moveDelta.x;
			} else {
				dragLineStyle = DRAG_LINE_SOLID;
				deltaX = resizeDelta.width;
				if (deltaX < 0)
					dragLineStyle = DRAG_LINE_DASH;
			}
			
			// Only the axis the line controls is kept, but a column whose x delta is zero still
			// takes a y delta in the block below.
			if (table.isColumn()) {				
				deltaY = 0;
			} else {
				deltaX = 0; 
			}
			
			if (deltaX == 0) {
				if (moveDelta.y < 0) {
					dragLineStyle = DRAG_LINE_SOLID;
					deltaY = moveDelta.y;

				} else if (moveDelta.y > 0) {
					dragLineStyle = DRAG_LINE_DOT;
					deltaY = moveDelta.y;
				} else {
					dragLineStyle = DRAG_LINE_SOLID;
					deltaY = resizeDelta.height;
					if (deltaY < 0)
						dragLineStyle = DRAG_LINE_DASH;
				}
			}			
			
			// Next, validate and constraint size update
			if (deltaX < 0) {
				// newWidth is the line's resulting x position. For example, a first column at x 12
				// dragged by -10 lands at 2, under the 5-pixel minimum, so deltaX becomes 5 - 12 =
				// -7 and -2 is returned.
				int newWidth = (int) (table.getPosition().x + deltaX);
				if (table.isColumn()) {
					if (table.getColumn() == 0) {
						if (newWidth < 5) {
							deltaX = (int) (5 - table.getPosition().x);
							return -2;
						}
					}
					
					List cols = table.getParent().getTableLineCols();
					if (table.getColumn() > 0) {
						TableLine prevCell = (TableLine) cols.get(table.getColumn() - 1);
						int prevX =  (int) prevCell.getPosition().x;
						// The previous line's x is made relative to the parent table before
						// comparing, so at least 5 pixels stay between the two lines.
						if (newWidth < prevX - table.getParent().getPosition().x + 5) {
							deltaX = (int) (prevCell.getPosition().x + 5 -  table.getPosition().x);
							return -2;
						}
					}
					// Bound against the next line, which must stay 5 pixels beyond the new
					// position.
					if (table.getColumn() < cols.size() - 1) {
						TableLine nextCell = (TableLine) cols.get(table.getColumn() + 1);
						int nextX = (int) nextCell.getPosition().x;
						if (newWidth > nextX - table.getParent().getPosition().x - 5) {
							deltaX = (int) (nextCell.getPosition().x - 5 -  table.getPosition().x);
							return -2;
						}
					}
				} else {
					// A negative x delta on a line that is not a column is rejected.
					resultIsValid = Boolean.FALSE;
				}
			} else if (deltaY < 0) {
				// Rows apply the column rules along y, using getTableLineRows and the row index.
				int newHeight = (int) (table.getPosition().y + deltaY);
				if (table.isRow()) {
					if (table.getRow() == 0) {
						if (newHeight < 5) {
							deltaY = (int) (5 - table.getPosition().y);
							return -2;
						}
					}

					List rows = table.getParent().getTableLineRows();
					if (table.getRow() > 0) {
						TableLine prevCell = (TableLine) rows.get(table.getRow() - 1);
						int prevY =  (int) prevCell.getPosition().y;
						if (newHeight < prevY - table.getParent().getPosition().y + 5) {
							deltaY = (int) (prevCell.getPosition().y + 5 -  table.getPosition().y);
							return -2;
						}
					}
					if (table.getRow() < rows.size() - 1) {

						TableLine nextCell = (TableLine) rows.get(table.getRow() + 1);
						int nextY = (int) nextCell.getPosition().y;
						if (newHeight > nextY - table.getParent().getPosition().y - 5) {
							deltaY = (int) (nextCell.getPosition().y - 5 -  table.getPosition().y);
							return -2;
						}
					}
				} else {
					resultIsValid = Boolean.FALSE;
				}
			}
		}
		
		if (resultIsValid)
			return 0;
		else
			return -1;
	}
	
	
	public void showSourceFeedback(Request request) {
		// Validation runs again on each drag step to refresh deltaX, deltaY and dragLineStyle.
		// Feedback is updated only for result 0, so a clamped or rejected step leaves the figure
		// as it was.
		int result = validateCellResize(request.getType(),  ((ChangeBoundsRequest) request).getMoveDelta(),  ((ChangeBoundsRequest) request).getSizeDelta());
		if (result ==0 ) {
			IFigure feedback = getDragSourceFeedbackFigure();
			PrecisionRectangle rect = new PrecisionRectangle(
					getInitialFeedbackBounds().getCopy());
			
			Point location = ((ChangeBoundsRequest) request).getLocation().getCopy();
			
			getHostFigure().translateToAbsolute(rect);

			PrecisionRectangle feedbackRect = rect.getPreciseCopy();
			
			Dimension size = rect.getSize();
			
			// Negative sizes are made positive so the rectangle is well formed before it is
			// narrowed.
			if (size.height < 0) {
				size.height = -size.height;
			}
			
			if (size.width < 0) {
				size.width = -size.width;
			}
						
			rect.setSize(size);
			
			if (deltaX < 0) {
				rect.y = feedbackRect.y;
				rect.setSize(2, rect.getSize().height);
			} else if (deltaX > 0) {
				rect.y = feedbackRect.y;
				rect.setSize(2, rect.getSize().height);
			} else if (deltaY < 0) {
				rect.x = feedbackRect.x;
				rect.setSize(rect.getSize().width, 2);
			} else if (deltaY > 0) {
				rect.x = feedbackRect.x;
				rect.setSize(rect.getSize().width, 2);
			} else {
				return;
			}

			((RectangleFigure)feedback).setLineStyle(dragLineStyle == DRAG_LINE_DASH ? SWT.LINE_DASH
					: dragLineStyle == DRAG_LINE_DOT ? SWT.LINE_DOT : SWT.LINE_SOLID);
			feedback.setBackgroundColor(ResourceManager.a(20, 50, 20));
			
			// The rectangle and the pointer are both moved into the feedback figure's coordinates,
			// so the line can sit at the pointer along the axis that moves.
			feedback.translateToRelative(rect);
			feedback.translateToRelative(location);
			
			if (deltaX != 0) {
				rect.setX(location.x);
			}			

			if (deltaY != 0) {
				rect.setY(location.y);
			}
			feedback.setBounds(rect);
			return;
		}
	}
	
	/**
	 * An empty list, so the line shows no selection handles.
	 */
	protected List createSelectionHandles() {
		return new ArrayList(); 
	}

	public boolean understandsRequest(Request req) {
		// The custom resize type is accepted in addition to the requests the parent class
		// understands.
		if (req.getType().equals("TABLE_CELL_RESIZE")) {
			return true;
		} else {
			return super.understandsRequest(req);
		}
	}
	
	protected void removeFeedback(IFigure figure) {
		// Draw2D throws when asked to remove a figure that is not a child, so removal only happens
		// when the figure is in the feedback layer.
		if(getFeedbackLayer().getChildren().contains(figure))
			super.removeFeedback(figure);
	}
	
	
	
}
