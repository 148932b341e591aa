package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.util.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A block of cells taken out of a table, as copied to the clipboard. The block covers the columns
 * and rows from the first to the last of the selected cells. It holds the cells of those slots
 * taken from the given table (a clone of the one the cells were selected in), the table lines of
 * those columns and rows, and the position and size the block has on the canvas.
 */
public class CellsGroup extends Table {

	public CellsGroup(AbstractItemGroup parent, List<Cell> selected, Table table) {
		super(parent);
		int firstColumn = Integer.MAX_VALUE;
		int firstRow = Integer.MAX_VALUE;
		int lastColumn = -1;
		int lastRow = -1;
		for (Cell cell : selected) {
			firstColumn = Math.min(firstColumn, cell.getColumn());
			firstRow = Math.min(firstRow, cell.getRow());
			lastColumn = Math.max(lastColumn, cell.getColumn() + cell.getColSpan() - 1);
			lastRow = Math.max(lastRow, cell.getRow() + cell.getRowSpan() - 1);
		}
		if (lastColumn < 0) {
			return;
		}

		cells = new Matrix<Cell>(lastColumn - firstColumn + 1, lastRow - firstRow + 1);
		occupiedMask = new Matrix<Boolean>(lastColumn - firstColumn + 1, lastRow - firstRow + 1);
		for (int i = firstColumn; i <= lastColumn; i++) {
			for (int j = firstRow; j <= lastRow; j++) {
				cells.setElement(i - firstColumn, j - firstRow, table.getCellAtPosition(i, j));
				occupiedMask.setElement(i - firstColumn, j - firstRow, selected.contains(table.getCellAtPosition(i, j)));
			}
		}

		tlcols = new Vector<TableLine>(table.getTableLineCols().subList(firstColumn, lastColumn + 1));
		tlrows = new Vector<TableLine>(table.getTableLineRows().subList(firstRow, lastRow + 1));

		// The block stands where its top-left cell stands, and reaches the far corner of its
		// bottom-right cell, in the looks of the table and its cells.
		Cell first = table.getCellAtPosition(firstColumn, firstRow);
		Cell last = table.getCellAtPosition(lastColumn, lastRow);
		EVCPoint tableLocation = table.getLookNFeel().getPosition();
		EVCPoint from = first.getLookNFeel().getPosition();
		EVCPoint to = last.getLookNFeel().getPosition();
		EVCDimension lastSize = last.getLookNFeel().getSize();
		setPosition(tableLocation.x + from.x, tableLocation.y + from.y);
		setSize(to.x + lastSize.width - from.x, to.y + lastSize.height - from.y);
		setStyle(table.getStyle());
	}

	/** Which slots of the block the selected cells cover (the others only fill the block's corners). */
	private Matrix<Boolean> occupiedMask;

	public Matrix<Boolean> getOccupiedMask() {
		return occupiedMask;
	}

	/**
	 * A copy of the block for the given group: the cells are copied, and the copies of the
	 * selected cells make the new block's selection.
	 */
	public CellsGroup getCellsGroupClone(AbstractItemGroup parent) {
		Table copy = getClone(parent);
		List<Cell> selected = new ArrayList<Cell>();
		for (int i = 0; i < occupiedMask.columns; i++) {
			for (int j = 0; j < occupiedMask.rows; j++) {
				Cell cell = copy.getCellAtPosition(i, j);
				if (Boolean.TRUE.equals(occupiedMask.getElement(i, j)) && !selected.contains(cell)) {
					selected.add(cell);
				}
			}
		}
		return new CellsGroup(parent, selected, copy);
	}
}
