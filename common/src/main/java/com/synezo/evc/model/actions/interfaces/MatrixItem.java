package com.synezo.evc.model.actions.interfaces;

/**
 * A cell placed on the grid of a matrix (a table): its top-left grid position, the grid
 * positions it spans and the size of the grid.
 */
public interface MatrixItem {

	public int getColumn();

	public int getRow();

	public int getColSpan();

	public int getRowSpan();

	public int getMatrixColumns();

	public int getMatrixRows();
}
