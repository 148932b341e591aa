package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.LineSideBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.MoveFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.NavigationResizeEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/***
 * 
 * New EditPart for the cell of a table
 * 
 * 
 */
public class TableCellEditPart extends RichTextEditPart {

	/**
	 * IMPORTANT: this method is called on creation
	 */
	@Override
	protected IFigure createFigure() {
		return super.createFigure();
	}

	/**
	 * Returns the TextCell model object corresponding to this edit part.
	 * 
	 * @return TextCell model object.
	 */
	public TextCell getCell() {
		return (TextCell) getModel();
	}

	@Override
	protected void refreshVisuals() {
		
		// The parent refresh runs before the cell position is computed and stored.
		super.refreshVisuals();
		
		TextCell cell = getCell();
		TextTable parentTable = cell.getParent();
		
		/* Gets the size of the corresponding cell */
		LnFTextBox ccLookNFeel = 
			(LnFTextBox) GefHelpers.resolveLookNFeelInViewer( cell, getViewer() );

		//calculates the X and Y of the cell, storing them on the table
		int xPos = 0;
		// A cell in column 0 keeps x 0 and a cell in row 0 keeps y 0.
		int yPos = 0;

		/* Calculates the X position of the current cell via adding the width of 
		 * the cell on the left */
		if (cell.getColumn() != 0) {
			// x is the left neighbour's stored x plus its width. For example, a left cell at x 40
			// with width 60 puts this cell at 100. This relies on the neighbour's stored position
			// already being up to date.
			TextCell cellAtLeft = 
				(TextCell)parentTable.getCellAtPosition(cell.getColumn() - 1,
						cell.getRow() );
			
			xPos = (int) (xPos + cellAtLeft.getPosition().x + 
				GefHelpers.resolveLookNFeelInViewer( cellAtLeft, getViewer() ).getSize().width);
		}
		
		/* Calculates the Y position of the current cell via adding the height of 
		 * the cell above */
		if (cell.getRow() != 0) {
			// y is built the same way from the cell above: its stored y plus its height.
			TextCell cellAbove = 
				(TextCell)parentTable.getCellAtPosition(cell.getColumn(),
						cell.getRow() - 1);
			
			yPos = (int) (yPos + cellAbove.getPosition().y +  
				GefHelpers.resolveLookNFeelInViewer( cellAbove, getViewer() ).getSize().height);
		}
		
		//Updates the position of the cell home in the canvas
		cell.setPosition( xPos , yPos );
		
		//updates the figure bounds
		Rectangle size = new Rectangle( xPos, yPos, 
				ccLookNFeel.getSize().width, ccLookNFeel.getSize().height );
		
		// The constraint is set in the parent's layout, relative to the table contents.
		getFigure().getParent().setConstraint( getFigure(), size );
		
		// In edit mode, a layered border whose outer border has no visible side is replaced by
		// this one, so the cell still shows an outline.
		LineSideBorder invisibleBorder = new LineSideBorder( 15, 1,
						ColorConstants.darkGray, 3 );
		//if the border style is invisible border
		if (!isSimulation() && getBackgroundFigure().getBorder() instanceof LayeredBorder){ 
			// Here the outer border is taken to be a SideStyledBorder.
			if ( ((LayeredBorder) getBackgroundFigure().getBorder()).getOuterBorder() != null 
					&& !((SideStyledBorder)
					((LayeredBorder)getBackgroundFigure().getBorder()).getOuterBorder() ).hasVisibleSide() )
				getBackgroundFigure().setBorder( invisibleBorder );
		}

	}
	
	/**
	 * Create any EditPolicies that differ from it's parent..
	 */
	@Override
	public void createEditPolicies() {
		
		//avoids the connection interaction on the cell.
		installEditPolicy( "ComponentEditPolicy" , 
				new NavigationEditPolicy() );
		
		installEditPolicy("DirectEditPolicy", new com.synezo.evc.igu.gef.form.editPolicies.RichTextDirectEditPolicy());
		
		if ( isSimulation() ){
			// Disables also the resizing of the elements
			NonResizableEditPolicy ep = new MoveFeedbackPolicy();
			// Dragging is disabled so a cell cannot be moved out of its table.
			ep.setDragAllowed( false );
			installEditPolicy("Selection Feedback" , ep );

			//install an EditPolicy for simulating the events
			installEditPolicy("Direct Event Role", 	
					new EventSimulationPolicy());
		}else{
			//to enable the resize feedbacks in the table
			NonResizableEditPolicy ep = new NavigationResizeEditPolicy();
			// Dragging is also disabled in edit mode. The policy only provides resize feedback.
			ep.setDragAllowed( false );
			installEditPolicy("Selection Feedback" , ep );
		}

		
	}
	
	
	/** LISTENING INTERACTIONS **/
	
	/**
	 * Handles the tab navigation and text refresh notifications of the cell
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		// Tab moves selection to the next cell. "refresh_text" only refreshes the visuals, not the
		// children.
		if (evt.getPropertyName().equals("textCellTabPressed")) {
			/* Handles the tab key event in a inner cell. Selects the next one
			 * cell in the row */
			selectNextCell();
			
		} else if (evt.getPropertyName().equals("refresh_text")) {
			
			refreshVisuals();
			
		} else
			super.propertyChange(evt);

	}
	
	/**
	 * This method uses the parent of the cell to select the next in a row order,
	 * wrapping to the first row after the last one
	 */
	private void selectNextCell(){
		TextCell modelCell = getCell();
		
		// The column after the span. For example, a cell at column 1 spanning 2 moves to column 3.
		int col = modelCell.getColumn()+modelCell.getColSpan();
		int row = modelCell.getRow();
		
		//this is the last column of this row, select the next row.
		if (col >= getCell().getParent().getNumColumns() ){
			// Past the last column it goes to column 0 of the next row. Past the last row it wraps
			// to row 0.
			row++;
			col = 0;
			if (row >= getCell().getParent().getNumRows())
				row = 0;
		}
		//searches the new child in the correct row/col
		TextCell targetCell = (TextCell) getCell().getParent().getCellAtPosition(col, row);

		//selects the new cell
		targetCell.firePropertyChange( "p_select_item" , null , null ); 
	}
	
	@Override
	public boolean isVisibleInViewer(){
		//only hidden cells are rejected, here
		if (getModel() instanceof IItem) {
			// Hidden cells stay visible while guides are shown.
			if(((IItem) getModel()).isHidden() && !GefUtilities.showGuides ){
				return false;
			}
		}
		
		return true;
	}
}
