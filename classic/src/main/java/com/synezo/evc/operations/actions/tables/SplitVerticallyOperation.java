/*
 * Splits the operation's table cell vertically. It first lets SplitOperation record the pre-split
 * cells and lines, then clones the table so undo can restore the old spans and positions, and then
 * performs the split. It records the table children, canvas property and dimension style for redo.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.IDUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation for the vertical split
 */
public class SplitVerticallyOperation extends SplitOperation {

	public SplitVerticallyOperation(AbstractModel observable) {
		super(observable);
	}
	
	@Override
	public int doOperation(List<OperationParameter> operationParams) {	
		super.doOperation(operationParams);
		
		// Cloning has to happen before splitVertically, because undo reads the pre-split geometry
		// from clonedTable.
		clonedTable = (com.synezo.evc.model.actions.AbstractTable) table.getClone(table.getParentItemGroup());
		// The clone's own ids are freed first, then IDUtils.cloneIds is called with the table and
		// its clone.
		clonedTable.freeId();
		IDUtils.cloneIds(table, clonedTable);
				
		cell.splitVertically();
		// These three records pair with the undo records added in SplitOperation.undo.
		addRedoProperty(new PropertyChangeRecord(table, "_children"));
		addRedoProperty(new PropertyChangeRecord(table.getParentItemGroup().getCanvasObject(), "_property"));
		addRedoProperty(new PropertyChangeRecord(table, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		return 0;
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		return new ArrayList<OperationParameter>();
	}

	@Override
	public String getName() {
		return "splitVertically";
	}

	@Override
	public int getType() {
		return 17;
	}
}
