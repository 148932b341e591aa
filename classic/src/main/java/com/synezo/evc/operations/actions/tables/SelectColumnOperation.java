/*
 * Selects every cell of a table whose column range overlaps the column range of the operation's
 * cell. doOperation takes the table from that cell's parent and collects the matches into the
 * inherited selectionModels list. getSelectionModels hands out a copy of that list, and no
 * selection is offered for undo.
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
 * Operation for column selection
 */
public class SelectColumnOperation extends AbstractSelectColumnRowOperation{	
	
	public SelectColumnOperation(AbstractModel observable) {
		super(observable);
	}	

	@Override
	public int doOperation(List<OperationParameter> operationParams) {		
		table = cell.getParent();
		// collectColumnCells reads the table field, so the table must be assigned before the call.
		collectColumnCells(cell);
		return 0;
	}
	
	/**
	 * Column selection of the cells. It looks for all cells selected and the 
	 * cells inside the greatest of them.
	 * @param cell Threshold cell
	 */
	protected void collectColumnCells(ITableCell cell) {
		int column = cell.getColumn();
		// Last column covered by the threshold cell, inclusive: column 2 with colSpan 3 gives the
		// range 2 to 4.
		int toColumn = cell.getColumn() + cell.getColSpan() -1;
		
		// With no parent table, nothing is collected and selectionModels is left as it was.
		if (table != null) {
			for (ITableCell savedCell : (List<ITableCell>) table.getCellList()) {
				int savedCellColumn = savedCell.getColumn();
				// Walks each column the saved cell spans and adds it once for every such column
				// inside the range. A cell at column 1 with colSpan 4, checked against the range 2
				// to 4, is therefore added three times. A Cell contributes its item group, a
				// TextCell contributes itself, and any other kind of cell is skipped.
				for (int i = savedCellColumn; i <= savedCellColumn + savedCell.getColSpan()-1; i++) {
					if (i >= column && i <= toColumn) {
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
		return "selectColumnTable";
	}

	@Override
	public int getType() {
		return 49;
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
