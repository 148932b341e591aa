/*
 * Edit part for one cell of a text table. It reuses the text box figure but places each cell
 * against its neighbours and stores that position back in the cell model. In design mode it shows
 * a dark gray line border when the cell's own border has no visible side. A tab-key property
 * change moves selection to the next cell, wrapping across rows and back to the first row.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.borders.AbstractSideBorder;
import com.synezo.evc.igu.gef.form.borders.CompositeBorder;
import com.synezo.evc.igu.gef.form.borders.StyledLineBorder;
import com.synezo.evc.igu.gef.form.editPolicies.RichTextEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.ResizeFeedbackEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SimulationMoveEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

public class TextCellEditPart extends TextBoxEditPart{

	protected IFigure createFigure() {
		return super.createFigure();
	}

	public TextCell getCell(){
		return((TextCell)getModel());
	}
	
	protected void refreshVisuals(){
		super.refreshVisuals();
		TextCell cell = getCell();
		
		TextTable table = cell.getParent();
		

		LnFTextBox cellLNF =(LnFTextBox) EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) cell);
		
		int xReвlPos = 0;
		int yReвlPos=0;
		
		
		// The x offset is the left neighbour's stored x plus its width, so it is only correct if
		// that neighbour was positioned first. For example, a left cell at x 40 that is 60 wide
		// puts this cell at x 100. Cells in column 0 or row 0 start at 0 on that axis.
		if(cell.getColumn()!=0){
			TextCell leftCell=(TextCell)table.getCellAtPosition(cell.getColumn()-1,cell.getRow());
			LookNFeel leftLnF=EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) leftCell);
			xReвlPos+=leftCell.getPosition().x+ leftLnF.getSize().width;			
		}
		if(cell.getRow()!=0){
			TextCell upCell=(TextCell)table.getCellAtPosition(cell.getColumn(),cell.getRow()-1);
			LookNFeel upLnF=EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) upCell);
			yReвlPos +=upCell.getPosition().y+ upLnF.getSize().height;
		}

		//Seteamos la nueva posicion en la celda del modelo
		cell.setPosition( xReвlPos, yReвlPos );
		Rectangle newCellBounds = new Rectangle(
				xReвlPos, 
				yReвlPos, 
				cellLNF.getSize().width, 
				cellLNF.getSize().height);
		
		getFigure().getParent().setConstraint(getFigure(), newCellBounds);
		
		// Applies only in design mode and only when the outer border hides every side, so
		// borderless cells stay visible while editing.
		StyledLineBorder border=new StyledLineBorder(15,1,ColorConstants.darkGray,3);
		if(!isSimulation() && 
				getBackgroundFigure().getBorder() instanceof CompositeBorder &&
				((CompositeBorder)getBackgroundFigure().getBorder()).getOuterBorder()!=null &&
				!((AbstractSideBorder)((CompositeBorder)getBackgroundFigure().getBorder()).getOuterBorder()).hasVisibleSide())
			getBackgroundFigure().setBorder(border);

	}


	public void createEditPolicies() {

		installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());

		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new RichTextEditPolicy());

		
		// Both modes block dragging, and simulation also adds direct event handling.
		if (isSimulation()) {
			NonResizableEditPolicy policy = new SimulationMoveEditPolicy();
			policy.setDragAllowed(false);
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, policy);
			installEditPolicy("Direct Event Role", new DirectEventEditPolicy());
		} else {
			NonResizableEditPolicy policy = new ResizeFeedbackEditPolicy();
			policy.setDragAllowed(false);
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, policy);
		}
	}


	
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("textCellTabPressed")){
			selectNextCell();
		}
		else
			super.propertyChange(evt);
	}
	
	private void selectNextCell() {
				
		TextCell cell=getCell();
		// Skips over the current cell's column span. Example: in a table of 3 columns and 2 rows,
		// the cell at column 2, row 1 with span 1 gives column 3. That wraps to row 2, which wraps
		// again to row 0, column 0.
		int col=cell.getColumn()+cell.getColSpan();
		int row=cell.getRow();
		if (col>=getCell().getParent().getNumColumns()){
			row++;
			col=0;
			if(row>=getCell().getParent().getNumRows())
				row=0;
		}
		
		cell = (TextCell)getCell().getParent().getCellAtPosition(col,row);
		// Selection is requested by firing a property change on the target cell's model rather
		// than by selecting its edit part directly.
		cell.firePropertyChange("selectItemViewer", null, null);
				
	}
	
	

	
}
