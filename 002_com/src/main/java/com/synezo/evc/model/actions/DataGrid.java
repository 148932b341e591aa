package com.synezo.evc.model.actions;

import com.synezo.evc.model.businessObjects.BusinessObject;

/**
 * A data grid as the editor's panels see it: the grid component, with its layout told as the
 * number of columns (or rows, when the grid runs vertically) and the number of cells a page shows.
 */
public class DataGrid extends DataGridComponent {

	public DataGrid() {
		super();
	}

	public DataGrid(ComponentContainer parent, BusinessObject dataMaster) {
		super(parent, dataMaster);
	}

	/**
	 * How many cells stand side by side: columns of a horizontal grid, rows of a vertical one.
	 */
	public int getColumns() {
		return getInstancesPerRowOrColumn();
	}

	public int getCellsPerPage() {
		return getInstancesPerPage();
	}
}
