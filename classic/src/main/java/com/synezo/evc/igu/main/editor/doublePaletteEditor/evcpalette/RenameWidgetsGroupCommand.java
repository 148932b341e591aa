/*
 * Command that renames a widget tool group to the text in the owning cell editor. execute builds a
 * rename operation for the editor's group, passes the editor's current value as its single
 * parameter and runs it before the base execute. getForwardChanges then reports the operation's
 * redo properties.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.operations.widgets.RenameWidgetsGroupOperation;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

class RenameWidgetsGroupCommand extends BaseCommand {
	/**
	 * Created in execute, so it is null if getForwardChanges is called before the command has run.
	 */
	RenameWidgetsGroupOperation operation;
	final GroupNameCellEditor owner;

	RenameWidgetsGroupCommand(GroupNameCellEditor owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		operation=new RenameWidgetsGroupOperation(GroupNameCellEditor.getToolGroup(owner));
		List parameters=new ArrayList();
		OperationParameter content=new OperationParameter();
		content.setValue(owner.getCellEditor().getValue());
		parameters.add(content);
		operation.doOperation(parameters);
		
		super.execute();
	}

	@Override
	public List<PropertyChangeRecord> getForwardChanges() {
		return operation.getRedoProperties();
	}
}
