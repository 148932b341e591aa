/*
 * Maps each kind of navigation component to the model class it is tied to, which getClazz returns.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.actions.SeparationVerticalLine;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.navigationComponents.Menu;

public enum NavigationComponentType {
	TABLE(Table.class),
	TEXT_TABLE(TextTable.class),
	VERTICAL_LINE(SeparationVerticalLine.class),
	HORIZONTAL_LINE(SeparationHorizontalLine.class),
	/**
	 * GRID, COLUMN and ROW all share DataList, and the table and text-table kinds share their own
	 * classes, so a model class alone does not identify one constant.
	 */
	GRID(DataList.class),
	COLUMN(DataList.class),
	ROW(DataList.class),
	TABLE_LINE(TableLine.class),
	TABLE_COLUMN(Table.class),
	TABLE_ROW(Table.class),
	TEXT_TABLE_COLUMN(TextTable.class),
	TEXT_TABLE_ROW(TextTable.class),
	MENU(Menu.class);
	
	private Class modelClass;
	
	NavigationComponentType(Class modelClass){
		this.modelClass=modelClass;
	}
	
	public Class getClazz(){
		return modelClass;
	}
	
}
