/*
 * A data view shown as a table, with a header row and data row.
 */
package com.synezo.prototyper.api.ui.component;

public interface IDataList extends IDataView, ITable {
	
	IHeaderRow getApiHeader();
	
	IDataRow getApiDataRow();
}
