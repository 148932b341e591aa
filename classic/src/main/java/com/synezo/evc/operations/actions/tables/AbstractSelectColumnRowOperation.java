/*
 * Base for operations that select the whole row or column holding one table cell, gathering the
 * result in selectionModels for subclasses to fill. The cell comes from an ItemGroup, or else from
 * the model itself, which must then be a TextCell. The operation is available only when that cell
 * belongs to a table, and it cannot be undone.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Base operation to select the entire table row/column containing the selected table cell
 */
public class AbstractSelectColumnRowOperation extends Operation {
	
	protected AbstractTable table;
	
	protected ITableCell cell;
	
	protected List<AbstractModel> selectionModels;	
	
	public AbstractSelectColumnRowOperation(AbstractModel model){
		super(model);	
		
		if (model instanceof ItemGroup)
			cell = ((ItemGroup)model).getCell();
		else
			cell = ((TextCell)model);			
		
		selectionModels = new ArrayList<AbstractModel>();
	}
	
	@Override
	public boolean isAvailable() {
		if (cell != null && cell.getParent() != null)
			return true;
		else
			return false;
		
	}
	
	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		return null;
	}
}
