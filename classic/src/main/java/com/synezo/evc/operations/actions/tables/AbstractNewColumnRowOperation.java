/*
 * Base for operations that insert a table column or row, providing selection checks, size limits,
 * and snapshot and restore helpers. The helpers fit this order: saveState before the table
 * changes, saveCurrentState after, restoreCellsFromClone on undo, and restoreCurrentState on redo.
 * Both restores put the same cell and line objects back, taking undo geometry from a detached
 * clone. The table is either set by a subclass or taken from the first selected cell in
 * isSquareSelection.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.matrix.MatrixTranslator;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.MultiItemOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * This operation creates a new column/row in a table
 */
public class AbstractNewColumnRowOperation extends MultiItemOperation {
	
	protected AbstractTable table;
	
	/**
	 * Set from an ItemGroup's cell or from a TextCell model; any other model leaves it null, which
	 * makes a single selection invalid.
	 */
	protected ITableCell cell;
	
	protected Boolean flagged;
	
	// Save the state of the table before the operation
	protected Matrix<ITableCell> cellsBefore; 
	protected List rowLinesBefore;
	protected List colLinesBefore;
	
	// Save the state of the table after the operation
	protected Matrix<ITableCell> cellsAfter;
	protected List rowLinesAfter;
	protected List colLinesAfter;
	
	// Used to restore the state of the table on undo
	protected Matrix<ITableCell> cellBackup; 
	/**
	 * Clone taken by saveState whose cells and lines carry the geometry written back on undo.
	 */
	protected AbstractTable tableClone;
	
	/**
	 * When set, these cells become the selection after the operation; otherwise the table is
	 * selected.
	 */
	protected List<ITableCell> selectedCells;
	
	public AbstractNewColumnRowOperation(AbstractModel model){
		super(model);	
		
		if (model instanceof ItemGroup)
			cell = ((ItemGroup)model).getCell();
		else if (model instanceof TextCell)
			cell = ((TextCell)model);			
	}
	
	/**
	 * Checks if the dimension of the table will exceed the limits 
	 */
	protected boolean exceedsColumnLimit() {
		// Returns true when adding one more column of this cell's width would push the table past
		// 9999 (for example 9800 + 250 = 10050), or when the table already has exactly 50 columns.
		if (table.getLookNFeel().getDimensionStyle().getWidth() + cell.getLookNFeel().getDimensionStyle().getWidth() > 9999 )			
			return true;		
		if (table.getNumColumns() == 50)			
			return true;
		else
			return false;
	}
	
	/**
	 * Checks if the dimension of the table will exceed the limits 
	 */
	protected boolean exceedsRowLimit() {
		// The same test as for columns, applied to heights and the row count.
		if (table.getLookNFeel().getDimensionStyle().getHeight() + cell.getLookNFeel().getDimensionStyle().getHeight() > 9999 )			
			return true;		
		if (table.getNumRows() == 50)			
			return true;
		else
			return false;
	}


	protected void saveState() {
		// The clone's id is freed right away; restoreCellsFromClone frees it again before
		// restoring the table's own id.
		tableClone = (AbstractTable) table.getClone(table.getParentItemGroup());
        tableClone.freeId();
        
		// Stores the current cell objects by column and row, so undo can put the same instances
		// back.
		cellsBefore = new Matrix<ITableCell>(table.getNumColumns(), table.getNumRows());
		for (int i = 0; i < table.getNumColumns(); i++) {
			for (int j = 0; j < table.getNumRows(); j++) {
				ITableCell c = (ITableCell) table.getCells().get(i, j);
				cellsBefore.setElement(i, j, c);
			}
		}
		
		// New lists holding the current row and column line objects, so later edits to the table's
		// own lists leave these snapshots intact.
		rowLinesBefore = new ArrayList<TableLine>();
		rowLinesBefore.addAll(table.getTableLineRows());
		colLinesBefore = new ArrayList<TableLine>();
		colLinesBefore.addAll(table.getTableLineCols());
	}	
	
	 protected void registerChangeCommands() {
	        // Redo records for the canvas object's properties and the table's children.
	        addRedoProperty(new PropertyChangeRecord(table.getCanvasObject(), "_property"));
	        addRedoProperty(new PropertyChangeRecord(table, "_children"));
	 }
	 
	@Override
	public boolean isAvailable() {
		return isValidSelection(getItems());
		
	}
	
	public boolean isValidSelection(List items) {		
		// Several items must form a rectangle of cells from one table. With one item or none, the
		// check falls back to the constructor's cell and only needs it to belong to a table.
		if (items.size() > 1)
			return isSquareSelection(items);		
		else if (cell != null && cell.getParent() != null)
			return true;
		else
			return false;
	}
	
	protected boolean isSquareSelection(List items){	
		List<ITableCell> selectedCells = new ArrayList<ITableCell>();
        for (Object obj : items) {
            ITableCell cell;
            if (obj instanceof ItemGroup) {
                ItemGroup group = (ItemGroup) obj;
                if (group.getCell() == null)
                    return false;
                cell = group.getCell();
            } 
            else if (obj instanceof TextCell) 
            	cell = (TextCell) obj;
            else
                return false;

            //Only cells from this table
            if (table == null)
                table = cell.getParent();
            if (!(table == cell.getParent()))
                return false;

            selectedCells.add  (cell);
        }
        
        // The rectangle test itself is done by MatrixTranslator over the table's cell matrix and
        // size.
        return MatrixTranslator.isSquareSelection(table.getCells(), selectedCells, table.getNumColumns(), table.getNumRows());
	}
	
	protected boolean spansAllColumns(List items) {
		// Returns true when some cell starts at column 0 and some cell, possibly another, ends at
		// the last column. For example, with 4 columns, cells at 0 (span 1) and 2 (span 2) give 2
		// + 2 = 4 and return true. Only the two edges are tested, and an empty list gives false.
		List<ITableCell> cells = toTableCells(items);
		boolean $startAtStart = false;
		boolean $endsAtEnd = false;		
		for (ITableCell cell : cells) {			
			if (cell.getColumn() == 0) {
				$startAtStart = true;
			}
			if (cell.getColumn() + cell.getColSpan() == cell.getParent().getNumColumns()) {
				$endsAtEnd = true;
			}
		}
		
		if ($startAtStart && $endsAtEnd)
			return true;
		else
			return false;
	}
	
	protected boolean spansAllRows(List items) {
		// The same edge test, applied to rows and row spans.
		List<ITableCell> cells = toTableCells(items);		
		boolean $startAtStart = false;
		boolean $endsAtEnd = false;		
		for (ITableCell cell : cells) {			
			if (cell.getRow() == 0) {
				$startAtStart = true;
			}
			if (cell.getRow() + cell.getRowSpan() == cell.getParent().getNumRows()) {
				$endsAtEnd = true;
			}
		}
		
		if ($startAtStart && $endsAtEnd)
			return true;
		else
			return false;
	}
	
	private List<ITableCell> toTableCells(List items) {
		List<ITableCell> cells = new ArrayList<ITableCell>();
		for (Object modelItem: items) {
			// An ItemGroup contributes its cell as returned; items of any other type are skipped.
			if (modelItem instanceof ItemGroup) {
				cells.add(((ItemGroup)modelItem).getCell());
			} else if (modelItem instanceof TextCell){
				cells.add((TextCell) modelItem);
			}
		}
		return cells;
	}
	
	
	protected void restoreCellsFromClone() {				
											
		// Removing as many columns and rows as the matrix holds empties it before it is regrown to
		// the clone's size.
		table.getCells().removeColumns(table.getCells().columns);
		table.getCells().removeRows(table.getCells().rows);

		table.getTableLineRows().clear();
		table.getTableLineCols().clear();

		for (int i = 0; i < tableClone.getCells().columns; i++) {
			table.getCells().addColumn();
		}

		for (int i = 0; i < tableClone.getCells().rows; i++) {
			table.getCells().addRow();
		}
		
		// Puts the original cell objects back, copying grid place, spans, position and size from
		// the matching clone cell. cellsBefore must be at least as large as the clone, which holds
		// when both came from the same saveState.
		for (int i = 0; i < table.getNumColumns(); i++) {
			for (int j = 0; j < table.getNumRows(); j++) {
				ITableCell cellItem = cellsBefore.get(i, j);
				ITableCell cellItemClone = (ITableCell) tableClone.getCells().get(i, j);
				
				cellItem.setColumn(cellItemClone.getColumn());
				cellItem.setRow(cellItemClone.getRow());
				cellItem.setColSpan(cellItemClone.getColSpan());
				cellItem.setRowSpan(cellItemClone.getRowSpan());
				cellItem.setPosition(cellItemClone.getLookNFeel().getPosition());
				cellItem.setSize(cellItemClone.getLookNFeel().getSize());
				
				table.getCells().setElement(i, j, cellItem);
			}
		}

		// Lines are matched to clone lines by index, so both lists must keep the order they had at
		// saveState.
		for (int i = 0; i < colLinesBefore.size(); i++) {
			TableLine line = (TableLine) colLinesBefore.get(i);			
			TableLine lineClone = (TableLine)tableClone.getTableLineCols().get(i);
			
			line.setColumn(lineClone.getColumn());
			line.setRow(lineClone.getRow());
			line.setPosition(lineClone.getPosition());
		
			
			table.getTableLineCols().add(line);
		}		

		for (int i = 0; i < rowLinesBefore.size(); i++) {
			TableLine line = (TableLine) rowLinesBefore.get(i);
			TableLine lineClone = (TableLine)tableClone.getTableLineRows().get(i);
			
			line.setColumn(lineClone.getColumn());
			line.setRow(lineClone.getRow());
			line.setPosition(lineClone.getPosition());
						
			table.getTableLineRows().add(line);
		}
		
		// Ids are settled last: the clone's is freed and the table's is restored.
		tableClone.freeId();			
		table.restoreId();

		addUndoProperty(new PropertyChangeRecord(table.getCanvasObject(), "_property"));
		addUndoProperty(new PropertyChangeRecord(table, "_children"));

	}

	
	protected void saveCurrentState() {
		// Snapshot of the state after the change, used by restoreCurrentState on redo.
		cellsAfter = new Matrix<ITableCell>(table.getNumColumns(), table.getNumRows());
		for (int i = 0; i < table.getNumColumns(); i++) {
			for (int j = 0; j < table.getNumRows(); j++) {
				ITableCell c = (ITableCell) table.getCells().get(i, j);
				cellsAfter.setElement(i, j, c);
			}
		}
		
		rowLinesAfter = new ArrayList<TableLine>();
		rowLinesAfter.addAll(table.getTableLineRows());
		colLinesAfter = new ArrayList<TableLine>();
		colLinesAfter.addAll(table.getTableLineCols());
		
	}
	
	
	protected void restoreCurrentState() {
		// The table's id is freed during the rewrite and restored at the end. The loops use the
		// table's current size, so the matrix must already have the after dimensions, while the
		// line lists are replaced wholesale.
		table.freeId();
		
		for (int i = 0; i < table.getNumColumns(); i++) {
			for (int j = 0; j < table.getNumRows(); j++) {
				ITableCell cellItem = cellsAfter.get(i, j);
				table.getCells().setElement(i, j, cellItem);
			}
		}

		table.getTableLineRows().clear();
		table.getTableLineCols().clear();
		
		for (int i = 0; i < colLinesAfter.size(); i++) {
			TableLine line = (TableLine) colLinesAfter.get(i);			
			table.getTableLineCols().add(line);
		}		

		for (int i = 0; i < rowLinesAfter.size(); i++) {
			TableLine line = (TableLine) rowLinesAfter.get(i);			
			table.getTableLineRows().add(line);
		}
		
		table.restoreId();
	}
	
	
	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> $selection = new ArrayList<AbstractModel>();	
		
		// Only cells that are also AbstractModel instances are selected; other cells are dropped.
		if (selectedCells != null) {
			for (ITableCell cell : selectedCells) {
				if (cell instanceof AbstractModel) {										
					$selection.add((AbstractModel) cell);		
				}
			}
		} else {
			$selection.add(table);
		}
		return $selection;
	}
	
	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		List<AbstractModel> $selection = new ArrayList<AbstractModel>();
		// Undo always selects the whole table.
		$selection.add(table);
		return $selection;
	}
	
}
