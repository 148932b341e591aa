package com.synezo.util.matrix;

import com.synezo.evc.model.actions.interfaces.MatrixItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the cells of a table into the grid that they cover (each cell on every grid position its
 * spans take) and back, and answers the selection questions of the table operations.
 */
public class MatrixTranslator {

	/**
	 * Lays the cells out on a grid of the given size. A cell spanning several columns or rows
	 * stands on each position it covers; positions no cell covers stay null.
	 * @param cells (List<MatrixItem>)
	 * @param columns (int)
	 * @param rows (int)
	 * @return (Matrix<MatrixItem>)
	 */
	public static Matrix<MatrixItem> getMatrix(List<MatrixItem> cells, int columns, int rows) {
		Matrix<MatrixItem> matrix = new Matrix<MatrixItem>(columns, rows);
		for (MatrixItem cell : cells) {
			for (int x = cell.getColumn(); x < cell.getColumn() + cell.getColSpan() && x < columns; x++)
				for (int y = cell.getRow(); y < cell.getRow() + cell.getRowSpan() && y < rows; y++)
					matrix.setElement(x, y, cell);
		}
		return matrix;
	}

	/**
	 * The cells of a grid, each once, row by row in the order of their first position.
	 * @param matrix (Matrix)
	 * @return (List<MatrixItem>)
	 */
	public static List<MatrixItem> getList(Matrix<? extends MatrixItem> matrix) {
		List<MatrixItem> cells = new ArrayList<MatrixItem>();
		for (int y = 0; y < matrix.rows; y++)
			for (int x = 0; x < matrix.columns; x++) {
				MatrixItem cell = matrix.getElement(x, y);
				if (cell != null && !cells.contains(cell))
					cells.add(cell);
			}
		return cells;
	}

	/**
	 * The top left cell of a selection: the one in the first row that the selection takes, and in
	 * that row the one in the first column.
	 * @param cells (List) Cells of one table
	 * @return (MatrixItem) The top left cell, or null for an empty selection
	 */
	public static MatrixItem getInitial(List<? extends MatrixItem> cells) {
		MatrixItem initial = null;
		for (MatrixItem cell : cells) {
			if (initial == null || cell.getRow() < initial.getRow()
					|| (cell.getRow() == initial.getRow() && cell.getColumn() < initial.getColumn()))
				initial = cell;
		}
		return initial;
	}

	/**
	 * Says if the selected cells fill a rectangle of the table: every grid position in the box
	 * around them holds one of them.
	 * @param matrix (Matrix) The table's grid
	 * @param selected (List) The selected cells
	 * @param columns (int) Columns of the table
	 * @param rows (int) Rows of the table
	 * @return (boolean) False for an empty selection
	 */
	public static boolean isSquareSelection(Matrix<? extends MatrixItem> matrix, List<? extends MatrixItem> selected,
			int columns, int rows) {
		if (selected.isEmpty())
			return false;
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
		for (MatrixItem cell : selected) {
			minX = Math.min(minX, cell.getColumn());
			minY = Math.min(minY, cell.getRow());
			maxX = Math.max(maxX, cell.getColumn() + cell.getColSpan() - 1);
			maxY = Math.max(maxY, cell.getRow() + cell.getRowSpan() - 1);
		}
		if (maxX >= columns || maxY >= rows)
			return false;
		for (int x = minX; x <= maxX; x++)
			for (int y = minY; y <= maxY; y++) {
				if (!selected.contains(matrix.getElement(x, y)))
					return false;
			}
		return true;
	}
}
