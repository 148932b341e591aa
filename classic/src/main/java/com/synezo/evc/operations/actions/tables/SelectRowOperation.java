/*
 * Selects every cell of a table whose row range overlaps the row range of the operation's cell.
 * doOperation takes the table from that cell's parent and collects the matches into the inherited
 * selectionModels list. getSelectionModels returns a copy of that list, and the undo selection is
 * always empty.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation for the row selection
 */
public class SelectRowOperation extends AbstractSelectColumnRowOperation{	
	
	public SelectRowOperation(AbstractModel observable) {
		super(observable);
	}	

	@Override
	public int doOperation(List<OperationParameter> operationParams) {		
		table = cell.getParent();
		// collectRowCells reads the table field, so the table has to be assigned first.
		collectRowCells(cell);
		return 0;
	}
	
	/**
	 * Row selection of the cells. It looks for all cells selected and the 
	 * cells inside the greatest of them.
	 * @param cell Threshold cell
	 */
	protected void collectRowCells(ITableCell cell) {
		int row = cell.getRow();
		// Last row covered by the threshold cell, inclusive: row 1 with rowSpan 2 gives the range
		// 1 to 2.
		int toRow = cell.getRow() + cell.getRowSpan() -1;
		
		// Without a parent table no cells are added.
		if (table != null) {
			for (ITableCell savedCell : (List<ITableCell>) table.getCellList()) {
				int savedCellRow = savedCell.getRow();
				// Adds the saved cell once for each of its spanned rows that falls in the range. A
				// cell at row 0 with rowSpan 3, checked against the range 1 to 2, is added twice.
				// A Cell adds its item group, a TextCell adds itself, and other kinds of cell add
				// nothing.
				for (int i = savedCellRow; i <= savedCellRow + savedCell.getRowSpan()-1; i++) {
					if (i >= row && i <= toRow) {
						if (savedCell instanceof Cell) {
							selectionModels.add(((Cell) savedCell).getItemGroup());
						}else if (savedCell instanceof TextCell) {
							selectionModels.add((TextCell) savedCell);
						}
					}
				}							
			}				
		}
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		return new ArrayList<OperationParameter>();
	}

	@Override
	public String getName() {
		return "selectRowTable";
	}

	@Override
	public int getType() {
		return 50;
	}
	
	@Override
	public List<AbstractModel> getSelectionModels(){
		List<AbstractModel> savedSelectionModels = new ArrayList<AbstractModel>();
		savedSelectionModels.addAll(selectionModels);
		return savedSelectionModels;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		return new ArrayList<AbstractModel>();
	}
}
