package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.prototyper.api.ui.component.ITableRow;
import com.synezo.util.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A table: a grid of cells of type C. A cell that spans several columns or rows stands in every
 * slot it covers, so the spans can always be read back from the grid. The lines between the
 * columns and between the rows are kept in two lists of their own.
 *
 * @param <C> the kind of cell
 */
public abstract class AbstractTable<C extends ITableCell> extends AbstractItem implements ITable {

	protected Matrix<C> cells;
	protected List<TableLine> tlcols = new Vector<TableLine>();
	protected List<TableLine> tlrows = new Vector<TableLine>();

	/**
	 * A table of numColumns by numRows new cells, one cell in each slot.
	 */
	public AbstractTable(AbstractItemGroup parent, int numColumns, int numRows) {
		this(parent);
		fillCells(numColumns, numRows);
	}

	/**
	 * A table with no cells yet; the caller sets them.
	 */
	protected AbstractTable(AbstractItemGroup parent) {
		super(parent);
		createLookNFeel();
		this.setCommentable(true);
		this.setEventFirer(true);
		cells = new Matrix<C>();
	}

	/**
	 * A table whose cells a subclass keeps itself (ResizableTable holds them in its matrix).
	 */
	protected AbstractTable(ComponentContainer parent) {
		super(parent);
	}

	public AbstractTable(int numColumns, int numRows) {
		this(null, numColumns, numRows);
	}

	private void fillCells(int numColumns, int numRows) {
		cells = new Matrix<C>(numColumns, numRows);
		for (int i = 0; i < numColumns; i++) {
			for (int j = 0; j < numRows; j++) {
				cells.setElement(i, j, createNewCell(this, i, j));
			}
		}
	}

	public abstract AbstractTable<C> createNewTable(AbstractItemGroup parent);

	public abstract C createNewCell(AbstractTable<C> parent, int column, int row);

	public abstract C createNewCell(AbstractTable<C> parent, int column, int row, int colspan, int rowspan);

	public abstract C createNewCell(int column, int row, int colSpan, int rowSpan);

	/**
	 * Joins the selected cells into span, which then covers their slots.
	 */
	public abstract void mergeCells(C span, List<C> selected);

	public Matrix<C> getCells() {
		return cells;
	}

	public void setCells(Matrix<C> cells) {
		this.cells = cells;
	}

	public int getNumColumns() {
		return cells.columns;
	}

	public int getNumRows() {
		return cells.rows;
	}

	public C getCellAtPosition(int column, int row) {
		return cells.getElement(column, row);
	}

	/**
	 * Each cell once, in column order, by its top-left slot.
	 */
	public List<C> getCellList() {
		List<C> list = new ArrayList<C>();
		for (int i = 0; i < cells.columns; i++) {
			for (int j = 0; j < cells.rows; j++) {
				C c = cells.getElement(i, j);
				if (c != null && !list.contains(c)) {
					list.add(c);
				}
			}
		}
		return list;
	}

	public List<TableLine> getTableLineCols() {
		return tlcols;
	}

	public void setTableLineCols(List<TableLine> tlcols) {
		this.tlcols = tlcols;
	}

	public List<TableLine> getTableLineRows() {
		return tlrows;
	}

	public void setTableLineRows(List<TableLine> tlrows) {
		this.tlrows = tlrows;
	}

	/**
	 * Adds new cells on the right, or drops the rightmost columns, until the table has
	 * numColumns columns.
	 */
	public void setNumColumns(int numColumns) {
		while (cells.columns < numColumns) {
			int column = cells.columns;
			cells.addColumn();
			for (int j = 0; j < cells.rows; j++) {
				cells.setElement(column, j, createNewCell(this, column, j));
			}
		}
		while (cells.columns > numColumns) {
			cells.removeLastColumn();
		}
		recalculateSpans();
	}

	/**
	 * Adds new cells at the bottom, or drops the lowest rows, until the table has numRows rows.
	 */
	public void setNumRows(int numRows) {
		while (cells.rows < numRows) {
			int row = cells.rows;
			cells.addRow();
			for (int i = 0; i < cells.columns; i++) {
				cells.setElement(i, row, createNewCell(this, i, row));
			}
		}
		while (cells.rows > numRows) {
			cells.removeLastRow();
		}
		recalculateSpans();
	}

	/**
	 * Inserts a column at the given index. A cell that covers the slots on both sides of the new
	 * column is widened over it; every other slot gets a new cell as wide as the reference cell's
	 * column. after tells that the reference cell stands left of the new column. Returns the new
	 * cells.
	 */
	public List<C> addColumn(C cell, int column, boolean after) {
		List<C> added = new ArrayList<C>();
		cells.insertColumn(column);
		for (int j = 0; j < cells.rows; j++) {
			C left = column > 0 ? cells.getElement(column - 1, j) : null;
			C right = column + 1 < cells.columns ? cells.getElement(column + 1, j) : null;
			if (left != null && left == right) {
				cells.setElement(column, j, left);
			} else {
				C c = createNewCell(this, column, j);
				C neighbour = after ? left : right;
				if (neighbour != null) {
					c.setSize(cell.getLookNFeel().getSize().width, neighbour.getLookNFeel().getSize().height);
				}
				cells.setElement(column, j, c);
				added.add(c);
			}
		}
		recalculateSpans();
		return added;
	}

	/**
	 * Inserts a row at the given index, as addColumn does for a column. Returns the new cells.
	 */
	public List<C> addRow(C cell, int row, boolean after) {
		List<C> added = new ArrayList<C>();
		cells.insertRow(row);
		for (int i = 0; i < cells.columns; i++) {
			C above = row > 0 ? cells.getElement(i, row - 1) : null;
			C below = row + 1 < cells.rows ? cells.getElement(i, row + 1) : null;
			if (above != null && above == below) {
				cells.setElement(i, row, above);
			} else {
				C c = createNewCell(this, i, row);
				C neighbour = after ? above : below;
				if (neighbour != null) {
					c.setSize(neighbour.getLookNFeel().getSize().width, cell.getLookNFeel().getSize().height);
				}
				cells.setElement(i, row, c);
				added.add(c);
			}
		}
		recalculateSpans();
		return added;
	}

	/**
	 * Gives each cell the column and row of its top-left slot and the spans it covers in the grid.
	 */
	public void recalculateSpans() {
		List<C> seen = new ArrayList<C>();
		for (int i = 0; i < cells.columns; i++) {
			for (int j = 0; j < cells.rows; j++) {
				C c = cells.getElement(i, j);
				if (c != null && !seen.contains(c)) {
					seen.add(c);
					c.setColumn(i);
					c.setRow(j);
				}
			}
		}
		for (C c : seen) {
			c.setColSpan(c.getMatrixColSpan());
			c.setRowSpan(c.getMatrixRowSpan());
		}
	}

	/**
	 * Sizes the table to its cells: the widths along the first row and the heights along the
	 * first column (each spanning cell counted once), plus the table's visible borders.
	 */
	public void fixTableSize() {
		if (cells.columns == 0 || cells.rows == 0) {
			return;
		}
		int width = 0;
		for (int i = 0; i < cells.columns; i++) {
			C c = cells.getElement(i, 0);
			width += c.getLookNFeel().getSize().width;
			i += c.getColSpan() - 1;
		}
		int height = 0;
		for (int j = 0; j < cells.rows; j++) {
			C c = cells.getElement(0, j);
			height += c.getLookNFeel().getSize().height;
			j += c.getRowSpan() - 1;
		}
		BorderStyle border = getLookNFeel().getBorderStyle();
		width += border.getSeenLeftWidth() + border.getSeenRightWidth();
		height += border.getSeenTopWidth() + border.getSeenBottomWidth();
		setSize(new EVCDimension(width, height));
	}

	/**
	 * A cell's new size: the table takes the change of its width and height (resizeCells).
	 */
	public void resizeCells(C cell, DimensionStyle oldDimension, DimensionStyle newDimension) {
		resizeCells(cell, newDimension.getWidth() - oldDimension.getWidth(), newDimension.getHeight() - oldDimension.getHeight());
	}

	/**
	 * A cell's new border changes its outer size by the change of its seen border widths, which
	 * the table takes as a change of the cell's size.
	 */
	public void resizeCellsForBorder(C cell, BorderStyle oldBorder, BorderStyle newBorder) {
		double dw = (newBorder.getSeenLeftWidth() + newBorder.getSeenRightWidth()) - (oldBorder.getSeenLeftWidth() + oldBorder.getSeenRightWidth());
		double dh = (newBorder.getSeenTopWidth() + newBorder.getSeenBottomWidth()) - (oldBorder.getSeenTopWidth() + oldBorder.getSeenBottomWidth());
		resizeCells(cell, dw, dh);
	}

	/**
	 * A cell's new padding changes its outer size by the change of its paddings, as a border does.
	 */
	public void resizeCellsForPadding(C cell, PaddingStyle oldPadding, PaddingStyle newPadding) {
		double dw = (newPadding.getLeftPadding() + newPadding.getRightPadding()) - (oldPadding.getLeftPadding() + oldPadding.getRightPadding());
		double dh = (newPadding.getTopPadding() + newPadding.getBottomPadding()) - (oldPadding.getTopPadding() + oldPadding.getBottomPadding());
		resizeCells(cell, dw, dh);
	}

	/**
	 * Resizes the table around a cell whose outer size changed by dw and dh.
	 */
	protected abstract void resizeCells(C cell, double dw, double dh);

	@Override
	public AbstractItem cloneForParent(ComponentContainer parent) {
		return getClone(parent);
	}

	/**
	 * The rows of the table for the API, top to bottom: each row's cells in a TableRow (a spanned
	 * cell stands in every row it covers).
	 */
	@SuppressWarnings("unchecked")
	public List<ITableRow> getApiChildren() {
		List<ITableRow> rows = new ArrayList<ITableRow>();
		for (int row = 0; row < cells.rows; row++) {
			rows.add(new TableRow(new ArrayList<ICell>((List<ICell>) (List<?>) cells.getRow(row))));
		}
		return rows;
	}

	/** Appends a column after the last one, sized like the last column. Returns the new cells. */
	public List<C> addColumn() {
		return addColumn(cells.getElement(cells.columns - 1, 0), cells.columns, true);
	}

	/** Appends a row after the last one, sized like the last row. Returns the new cells. */
	public List<C> addRow() {
		return addRow(cells.getElement(0, cells.rows - 1), cells.rows, true);
	}

	/**
	 * Removes the row at the given index; a cell that also covers other rows keeps them.
	 */
	public void removeRow(int row) {
		cells.removeRow(row);
		recalculateSpans();
	}

	/**
	 * Removes the column at the given index; a cell that also covers other columns keeps them.
	 */
	public void removeColumn(int column) {
		cells.removeColumn(column);
		recalculateSpans();
	}

	/**
	 * Gives the table the size, scaling the width and height of each cell by the same factors.
	 */
	public void updateCellsSize(EVCDimension size) {
		double oldWidth = getLookNFeel().getSize().width;
		double oldHeight = getLookNFeel().getSize().height;
		double scaleX = oldWidth > 0 ? size.width / oldWidth : 1;
		double scaleY = oldHeight > 0 ? size.height / oldHeight : 1;
		for (C cell : getCellList()) {
			cell.setSize((int) Math.round(cell.getLookNFeel().getSize().width * scaleX),
					(int) Math.round(cell.getLookNFeel().getSize().height * scaleY));
		}
		setSize(size);
	}

	public void updateCellsSize(com.synezo.evc.model.Size size) {
		updateCellsSize(new EVCDimension((int) Math.round(size.width), (int) Math.round(size.height)));
	}
}
