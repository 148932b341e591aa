/*
 * The header row of a data list, whose children are data cells.
 */
package com.synezo.prototyper.api.ui.component;

import java.util.List;

public interface IHeaderRow extends ITableRow{
	
	@Override
	IDataList getApiParent();

	@Override
	List<IDataCell> getApiChildren();

}
