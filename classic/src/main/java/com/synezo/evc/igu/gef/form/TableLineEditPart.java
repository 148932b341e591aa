/*
 * Edit part for a table line, a two-pixel strip drawn between two rows or two columns.
 * refreshVisuals renumbers the line from its place in the parent's line list. It then lays the
 * strip along the far edge of the first cell in that column or row, plus half the border spacing.
 * isOnResizableEdge decides from a pointer location whether a resize may start. getDragTracker
 * withholds the cell resize tracker for navigation requests that fail that check.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.TableCellResizeTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.TableCellResizeEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationRequest;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;

/**
 * Edit Part for Interface Model types: TableLine. Extends
 * AbstractModelEditPart as many types of components.
 *
 */
public class TableLineEditPart extends AbstractModelEditPart {

	private LookPositionFigure tableLineFigure;

	/**
	 * Creates the figure and stablishes its size.
	 * 
	 * @return figure created.
	 */
	@Override
	protected IFigure createFigure() {
		// An XY layout and a transparent figure let the strip be positioned by constraint alone.
		tableLineFigure = new BoundsNotifyingFigure(this, (GraphicalLook) getModel());
		XYLayout layout = new XYLayout();
		tableLineFigure.setLayoutManager(layout);
		tableLineFigure.setOpaque(false);
		return tableLineFigure;
	}
	
	/**
	 * Create the EditPolicies used by this EditPart.
	 */
	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new TableCellResizeEditPolicy());
	}

	/**
	 * Places the line between the cells it separates and redraws it.
	 */
	@Override
	protected void refreshVisuals() {
		tableLineFigure.removeAll();
		TableLine modelLine = (TableLine) getModel();	
		EVCDimension tableSize = new EVCDimension(modelLine.getParent().getSize());
		int width = 0;
		int height = 0;
		int x = 0;
		int y = 0;
		// The parent's look must be an LnFTable, or this cast fails.
		LnFTable tableLook = (LnFTable) modelLine.getParent().getLookNFeel();
		int hSpace = tableLook.getTableStyle().getHorizontalBorderSpacing();
		int vSpace = tableLook.getTableStyle().getVerticalBorderSpacing();
		if (modelLine.isColumn()) {
			// The index is recomputed on every refresh, so reordering the parent's column list
			// renumbers the line.
			modelLine.setColumn(modelLine.getParent().getTableLineCols().indexOf(modelLine));
			width = 2;
			height = (int) (tableSize.height - tableLook.getBorderStyle().getSeenTopWidth() - tableLook.getBorderStyle().getSeenBottomWidth());
			y = 0;
			ITableCell c = modelLine.getParent().getCellAtPosition(modelLine.getColumn(), 0);
			x = c.getLookNFeel().getPosition().x + c.getLookNFeel().getSize().width - 1 + hSpace / 2;
		} else {
			// Rows mirror columns: y follows the bottom of the first cell in the row, and width is
			// the table width less the left and right border widths.
			modelLine.setRow(modelLine.getParent().getTableLineRows().indexOf(modelLine));
			height = 2;
			width = (int) (tableSize.width - tableLook.getBorderStyle().getSeenLeftWidth() - tableLook.getBorderStyle().getSeenRightWidth());
			x = 0;
			ITableCell c = modelLine.getParent().getCellAtPosition(0, modelLine.getRow());
			y = c.getLookNFeel().getPosition().y + c.getLookNFeel().getSize().height - 1 + vSpace / 2;
		}
		Rectangle visualC = new Rectangle(x, y, width, height);
		// The strip is placed by the parent figure's layout, so the parent must exist when this
		// runs.
		tableLineFigure.getParent().setConstraint(tableLineFigure, visualC);
		super.refreshVisuals();
	}

	/**
	 * Notification that something has been changed in my model.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("_layout")) { //$NON-NLS-1$
			// A layout change only moves the strip; it has no model children to rebuild.
			refreshVisuals();
		} else {
			super.propertyChange(evt);
		}
	}
	
	/**
	 * Returns true if the point is on the resizing edge of the cell.
	 * @param p Point to validate.
	 * @return is on border truth value.
	 */
	public boolean isOnResizableEdge(Point p) {
		// A detached part, or a table that is not editable, never allows resizing. The parent must
		// be a TableEditPart for the cast.
		if (getParent() == null) {
			return false;
		}
		if (!((TableEditPart)getParent()).isEditable()) {
			return false;
		}
		
		Point tp = p.getCopy();
		TableLine modelLine = (TableLine) getModel();
		AbstractTable table = modelLine.getParent();
		// The table's look position is copied before Utils.calculateAbsolutePosition adjusts it,
		// so the model position itself is not changed.
		EVCPoint absPos = table.getLookNFeel().getPosition().getCopy();
		Utils.calculateAbsolutePosition(absPos, table);
		if (modelLine.isRow()) {
			int row = modelLine.getRow();
			for(int i = 0; i < table.getNumColumns(); i++) {
				ITableCell c = table.getCellAtPosition(i, row);
				if (
						(absPos.x + c.getLookNFeel().getPosition().x + c.getLookNFeel().getDimensionStyle().getWidth() > tp.x)) {
					if (c.getRowSpan() > 1 && c.getRow() + c.getRowSpan() - 1 > row) {
						return false;
					}
					return true;
				}
			}
		}
		
		// Same scan down the column. A cell whose column span reaches past this line blocks the
		// resize.
		if (modelLine.isColumn()) {
			int col = modelLine.getColumn();
			for(int i = 0; i < table.getNumRows(); i++) {
				ITableCell c = table.getCellAtPosition(col, i);
				if (
						(absPos.y + c.getLookNFeel().getPosition().y + c.getLookNFeel().getDimensionStyle().getHeight() > tp.y)) {
					if (c.getColSpan() > 1 && c.getColumn() + c.getColSpan() - 1 > col) {
						return false;
					}
					return true;
				}
			}
		}
		// When no cell edge lies beyond the point, or the line is neither a row nor a column,
		// resizing is allowed.
		return true;
	}

	/**
	 * Return the specified drag tracker for the given request.
	 * @param request Request to describe it for drag tracker decision.
	 * @return {@link TableCellResizeTracker} drag tracker.
	 */
	@Override
	public DragTracker getDragTracker(Request request) {
		if (request instanceof NavigationRequest) {
			Point p = ((NavigationRequest) request).getLocation();
			Point tp = p.getCopy();
			// The point is changed in place into the figure's relative coordinates before the edge
			// check.
			getFigure().translateToRelative(p);
			tp.x -= p.x;
			tp.y -= p.y;
			if (!isOnResizableEdge(p)) {
				return null;
			}
		}
		// Requests that are not navigation requests get the tracker without any edge check.
		return new TableCellResizeTracker(this);
	}

}
