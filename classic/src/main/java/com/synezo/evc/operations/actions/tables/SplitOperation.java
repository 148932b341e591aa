/*
 * Base for the cell-split operations. It resolves the target cell and its table, and saves the
 * table's cell matrix and line lists before a subclass splits the cell. undo must run before redo:
 * it snapshots the split state, rebuilds the table to the dimensions of the clone, and puts the
 * original cell and line objects back with the clone's geometry. redo later swaps that snapshot
 * back in, so the same objects move between the two states.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for all the operations related of the split of the table cells
 */
public abstract class SplitOperation extends Operation {

	protected ITableCell cell;
	protected AbstractTable table;	
	protected AbstractTable clonedTable;
	
	/**
	 * Cell objects of the table before the split, indexed by column and row, filled in
	 * doOperation.
	 */
	protected Matrix<ITableCell> originalCells;
	/**
	 * Live cell objects of the split table, captured by undo so that redo can reinstate them.
	 */
	protected Matrix<ITableCell> savedCells;
	/**
	 * Copies of the split cells made in undo; they only supply geometry for redo.
	 */
	protected Matrix<ITableCell> clonedCells;	
	/**
	 * Row lines before the split; undo puts these objects back with geometry taken from
	 * clonedTable.
	 */
	protected List rowLines;
	protected List savedRowLines;
	protected List columnLines;	
	protected List savedColumnLines;
	/**
	 * Grid size of the split table as recorded by undo; redo rebuilds the grid to this size.
	 */
	private int savedColumnCount;
	private int savedRowCount;;
	
	public SplitOperation(AbstractModel observable) {
		super(observable);
		// The target cell comes either from an item group's cell or from the observable itself;
		// for any other observable, cell and table stay null.
		if (observable instanceof ItemGroup) {
			cell = ((ItemGroup) observable).getCell();
		}else if (observable instanceof ITableCell) {
			cell = (ITableCell) observable;
		}				
		if (cell != null) {
			table = cell.getParent();
		}
	}

	@Override
	public boolean isAvailable() {
		// Available only when a target cell was resolved in the constructor.
		if (cell != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int doOperation(List<OperationParameter> operationParams) {		
		// Copies the cell references of the grid before the split, since the split rearranges the
		// table's own matrix.
		originalCells = new Matrix<ITableCell>(table.getNumColumns(), table.getNumRows());
		for (int columnIndex=0; columnIndex<table.getNumColumns(); columnIndex++) {
			for (int rowIndex=0; rowIndex<table.getNumRows(); rowIndex++) {
				ITableCell cell = (ITableCell) table.getCells().get(columnIndex, rowIndex);
				originalCells.setElement(columnIndex, rowIndex, cell);
			}
		}	
		rowLines = new ArrayList();
		rowLines.addAll(table.getTableLineRows());
		columnLines = new ArrayList();
		columnLines.addAll(table.getTableLineCols());
		// Subclasses call this before cloning and splitting, so these snapshots describe the
		// pre-split table.
		return super.doOperation(operationParams);
	}
	
	/**
	 * Method to do the undo of the operation
	 */
	@Override
	public int undo() {
		// The table's id is freed during the rebuild and restored at the end of undo.
		table.freeId();
		
		savedColumnCount = table.getNumColumns();
		savedRowCount = table.getNumRows();
		// Snapshots the split table first, so that redo can bring this exact state back after the
		// grid is rebuilt.
		savedCells = new Matrix<ITableCell>(savedColumnCount, savedRowCount); //Cell of the table with the split is done		
		clonedCells = new Matrix<ITableCell>(savedColumnCount, savedRowCount); //Copies of the cells of the table with the split done		
		for (int columnIndex=0; columnIndex<savedColumnCount; columnIndex++) {
			for (int rowIndex=0; rowIndex<savedRowCount; rowIndex++) {
				ITableCell cell = (ITableCell) table.getCells().get(columnIndex, rowIndex);
				savedCells.setElement(columnIndex, rowIndex, cell);
				clonedCells.setElement(columnIndex, rowIndex, cell.getClone(table));
			}
		}
		
		// The clones only serve as geometry records for redo, so their ids are freed.
		for (int colIndex=0; colIndex<clonedCells.columns; colIndex++) {
			for (int rowIndex=0; rowIndex<clonedCells.rows; rowIndex++) {
				((GraphicalLook)clonedCells.get(colIndex, rowIndex)).freeId();
			}
		}
				
		savedRowLines = new ArrayList();
		savedRowLines.addAll(table.getTableLineRows());
		savedColumnLines = new ArrayList();
		savedColumnLines.addAll(table.getTableLineCols());
		
		// Empties the cell matrix fully before it is regrown to the pre-split size.
		table.getCells().removeColumns(table.getCells().columns);
		table.getCells().removeRows(table.getCells().rows);
		
		table.getTableLineRows().clear();
		table.getTableLineCols().clear();
		
		//We do the undo so in the table we put the cells as they were before the split of the cell. 
		for (int i=0; i<clonedTable.getCells().columns; i++) {
			table.getCells().addColumn();
		}
		for (int i=0; i<clonedTable.getCells().rows; i++) {
			table.getCells().addRow();
		}
		
		// Relies on originalCells and clonedTable both coming from the same pre-split table, so
		// their dimensions and indexes line up. Each original object gets the clone's column, row,
		// spans, position and size, because its own fields may have been changed by the split.
		for (int columnIndex=0; columnIndex<table.getNumColumns(); columnIndex++) {
			for (int rowIndex=0; rowIndex<table.getNumRows(); rowIndex++) {
				ITableCell originalCell = originalCells.get(columnIndex, rowIndex);
				ITableCell clonedCell = ((ITableCell) clonedTable.getCells().get(columnIndex, rowIndex));
				originalCell.setColumn(clonedCell.getColumn());
				originalCell.setRow(clonedCell.getRow());
				originalCell.setColSpan(clonedCell.getColSpan());
				originalCell.setRowSpan(clonedCell.getRowSpan());
				originalCell.setPosition(clonedCell.getLookNFeel().getPosition());
				originalCell.setSize(clonedCell.getLookNFeel().getSize());
				table.getCells().setElement(columnIndex, rowIndex, originalCell);
			}
		}
		
		// Lines are matched to the clone's lines by index, so the two lists must have the same
		// order and length.
		for (int colIndex=0; colIndex<columnLines.size(); colIndex++){
			TableLine line = (TableLine) columnLines.get(colIndex);
			TableLine clonedLine = (TableLine) clonedTable.getTableLineCols().get(colIndex);
			line.setColumn(clonedLine.getColumn());
			line.setRow(clonedLine.getRow());
			line.setPosition(clonedLine.getPosition());
			table.getTableLineCols().add(line);
		}
		
		for (int rowIndex=0; rowIndex<rowLines.size(); rowIndex++) {
			TableLine line = (TableLine) rowLines.get(rowIndex);
			TableLine clonedLine = (TableLine) clonedTable.getTableLineRows().get(rowIndex);
			line.setColumn(clonedLine.getColumn());
			line.setRow(clonedLine.getRow());
			line.setPosition(clonedLine.getPosition());
			table.getTableLineRows().add(line);
		}
		
		// These undo records mirror the redo records added by the subclasses after the split.
		table.restoreId();
		addUndoProperty(new PropertyChangeRecord(table, "_children"));
		addUndoProperty(new PropertyChangeRecord(table.getParentItemGroup().getCanvasObject(), "_property"));
		addUndoProperty(new PropertyChangeRecord(table, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		return 0;
	}
	
	/**
	 * Method to do the redo of the operation
	 */
	@Override
	public int redo() {
		// After undo the grid has the pre-split size, which equals the clone's size, so this
		// clears all of it.
		table.getCells().removeColumns(clonedTable.getCells().columns);
		table.getCells().removeRows(clonedTable.getCells().rows);
		
		table.getTableLineRows().clear();
		table.getTableLineCols().clear();
		
		for (int i=0; i<savedColumnCount; i++) {
			table.getCells().addColumn();
		}
		
		for (int i=0; i<savedRowCount; i++) {
			table.getCells().addRow();
		}
		
		// Reinstates the split cells captured by undo, restoring their geometry from the clones in
		// clonedCells. This needs undo to have run first, since savedCells is filled only there.
		for (int columnIndex=0; columnIndex<savedColumnCount; columnIndex++) {
			for (int rowIndex=0; rowIndex<savedRowCount; rowIndex++) {
				ITableCell savedCell = savedCells.get(columnIndex, rowIndex);
				ITableCell clonedCell = clonedCells.get(columnIndex, rowIndex);
				savedCell.setColumn(clonedCell.getColumn());
				savedCell.setRow(clonedCell.getRow());
				savedCell.setColSpan(clonedCell.getColSpan());
				savedCell.setRowSpan(clonedCell.getRowSpan());
				savedCell.setPosition(clonedCell.getLookNFeel().getPosition());
				savedCell.setSize(clonedCell.getLookNFeel().getSize());
				table.getCells().setElement(columnIndex, rowIndex, savedCell);
			}
		}
		
		// Saved lines are put back as they are; unlike in undo, their geometry is not reset.
		for (int colIndex=0; colIndex<savedColumnLines.size(); colIndex++) {
			TableLine line = (TableLine) savedColumnLines.get(colIndex);
			table.getTableLineCols().add(line);
		}
		
		for (int rowIndex=0; rowIndex<savedRowLines.size(); rowIndex++) {
			TableLine line = (TableLine) savedRowLines.get(rowIndex);
			table.getTableLineRows().add(line);
		}
		
		table.restoreId();
		return 0;
	}
	
	@Override
	public boolean canRedo() {
		// Redo is always offered, although it depends on state that only undo records.
		return true;
	}
	
	@Override
	public List<AbstractModel> getSelectionModelsUndo(){
		// After undo, the split cell is selected when it is a model object; otherwise the list is
		// empty.
		List<AbstractModel> savedSelectionModels = new ArrayList<AbstractModel>();
		if (cell instanceof AbstractModel) {
			savedSelectionModels.add((AbstractModel)cell);
		}
		return savedSelectionModels;
	}
}
