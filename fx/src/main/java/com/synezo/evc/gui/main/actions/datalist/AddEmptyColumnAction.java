/*
 * Adds a blank column to a data list by reusing NewFieldAction's list and insert index. Unlike its
 * parent, it creates no field in the data master and checks no name. run builds a compound command
 * that holds a single NewListColumnCommand, with an empty NAME and the inherited insertIndex, and
 * runs it through the application command stack.
 */
package com.synezo.evc.gui.main.actions.datalist;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.gui.datalist.NewListColumnCommand;
import com.synezo.utils.status.ActionStatus;

public class AddEmptyColumnAction extends NewFieldAction{
	
	/**
	 * Creates a new instance.
	 */
	public AddEmptyColumnAction()
	{
		super();
	}
	
	/**
	 * Creates a new instance.
	 * 
	 * @param model
	 *            the data list
	 * 
	 * @param index
	 *            the column index
	 */
	
	public AddEmptyColumnAction(DataListComponent model, int index)
	{
		// The field is passed on as null, and an index of -1 becomes the cell count of the list's
		// data row. For example, 4 cells gives index 4, which appends the column.
		super(model, index);
	}
	
	@Override
	public String getMenuLabel()
	{
		return Messages.getMessage("EditMenu.EmptyField");
	}
	
	@Override
	public boolean isNewField()
	{
		// Returns false even though dataField is null, which the parent would report as a new
		// field.
		return false;
	}
	
	@Override
	public ValidationResult createOperation(OperationParameters params)
	{
		// Returns a result with no errors added, so the parent's name checks, which would reject
		// the empty name, never run.
		return new ValidationResult();
	}

	@Override
	public ActionStatus run(){

		CompoundCommand command = new CompoundCommand();
		NewListColumnCommand operation = new NewListColumnCommand(this.dataList);
		OperationParameters params = new OperationParameters();
		
		// The empty name goes straight to the column command. No AddObjectAttributeOperation is
		// queued.
		params.put(ParameterKeyType.NAME.name(), "");
		
		params.put(ParameterKeyType.INSERT_INDEX.name(), this.insertIndex);
		
		operation.mergeSettings(params);
		command.addOperation(operation);
		return Application.instance.getCommandStack().execute(command);
	}
}
