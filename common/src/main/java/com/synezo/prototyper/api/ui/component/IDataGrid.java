package com.synezo.prototyper.api.ui.component;

/**
 * Is both a data view and a layout. The per-page count of rows or columns is separate from
 * getApiInstancesPerPage.
 */
public interface IDataGrid extends IDataView, ILayout {
	/**
	 * @return number of rows or columns (depending on {@link #getApiLayoutType()}) displayed per page.
	 */
	Integer getApiNumColumnsOrRows();
	
	IDataGridCell getApiGridCell();
}
