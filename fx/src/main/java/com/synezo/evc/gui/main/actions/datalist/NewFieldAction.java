package com.synezo.evc.gui.main.actions.datalist;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.actions.SelectionAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.gui.datalist.NewListColumnCommand;
import com.synezo.evc.operations.gui.datamaster.AddObjectAttributeOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.IdUtils;
import com.synezo.utils.status.ActionStatus;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Action that creates a new column.
 */
public class NewFieldAction extends SelectionAction implements IconBearing
{
	
	/**
	 * The list.
	 */
	protected DataListComponent dataList;
	
	/**
	 * The field.
	 */
	protected ObjectAttribute dataField;
	
	/**
	 * The index of the new column.
	 */
	protected int insertIndex;
	
	/**
	 * Creates a new instance.
	 */
	public NewFieldAction()
	{
		super();
	}
	
	/**
	 * Creates a new instance.
	 * 
	 * @param list
	 *            the data list
	 * 
	 * @param field
	 *            the field
	 * 
	 * @param index
	 *            the column index, or -1 to append the column
	 */
	public NewFieldAction(DataListComponent list, ObjectAttribute field, int index)
	{
		super(Arrays.asList(new ModelElement[] { list }));
		this.dataList = list;
		this.dataField = field;
		// -1 means append. With 3 existing columns, insertIndex becomes 3, one past the last
		// column.
		this.insertIndex = index == -1 ? list.getDataRow().getCells().size() : index;
	}
	
	/**
	 * Creates a new instance.
	 * 
	 * @param list
	 *            the data list
	 * 
	 * @param index
	 *            the column index
	 */
	public NewFieldAction(DataListComponent list, int index)
	{
		this(list, null, index);
	}
	
	@Override
	public String getMenuLabel()
	{
		return this.dataField == null ? Messages.getMessage("EditMenu.NewField")
					: this.dataField.getName();
	}
	
	/**
	 * Gets the new column flag
	 * 
	 * @return true: new Column, false: otherwise
	 */
	public boolean isNewField()
	{	
		// A null dataField means a brand new field must be created. Otherwise the given field is
		// reused.
		if (this.dataField == null)
			return true;
		else
			return false;
	}
	
	@Override
	public ActionStatus run()
	{
		CompoundCommand command = new CompoundCommand();
		
		NewListColumnCommand operation = new NewListColumnCommand(
					this.dataList);
		OperationParameters params = new OperationParameters();
		
		// For a new field, the data master field operation is added before the column operation,
		// and both run as one compound command.
		if (this.dataField == null)
		{
			// This is the name that createOperation checked. It is trimmed the same way here.
			final String name = this.getParams().get(
						String.class, ParameterKeyType.NAME.name()).trim();
			
			final AddObjectAttributeOperation createDataFieldOperation = 
					new AddObjectAttributeOperation(this.dataList
							.getDataMaster());
			
			final OperationParameters createdataFieldOperationParams = new OperationParameters();
			createdataFieldOperationParams.put(
						ParameterKeyType.NAME.name(), name);
			
			createDataFieldOperation
						.setParameters(createdataFieldOperationParams);
			command.addOperation(createDataFieldOperation);
			
			params.put(ParameterKeyType.NAME.name(), name);
		}
		else
			params.put(ParameterKeyType.DATA_FIELD.name(), this.dataField);
		
		
		
		// Set in both branches, so the column always lands at insertIndex.
		params.put(ParameterKeyType.INSERT_INDEX.name(),
					this.insertIndex);
		
		operation.mergeSettings(params);
		
		
		command.addOperation(operation);
		return Application.instance.getCommandStack()
					.execute(command);
	}
	
	@Override
	public boolean isAvailable()
	{
		// only available when every selected item is a data list or a data list container
		for (Iterator iterator = this.items.iterator(); iterator.hasNext();)
		{
			Object item = iterator.next();
			// One item of another type disables the action. An empty selection passes this loop
			// and leaves the decision to the parent.
			if (!(item instanceof DataListComponent || item instanceof RowCell))
				return false;
		}	
		return super.isAvailable();
	}
	
	@Override
	public MetricActionNames getMetricName()
	{
		return MetricActionNames.NEW_DATA_LIST_COLUMN;
	}
	
	@Override
	public ValidationResult createOperation(OperationParameters params)
	{
		// Validation only applies when a new field will be created. Existing fields go to the
		// parent's check.
		if (this.dataField == null)
		{
			ValidationResult operationResult = new ValidationResult();
			
			// Trimmed before validation, so a name made only of spaces counts as empty.
			final String createdFieldName = params
						.get(String.class, ParameterKeyType.NAME.name())
							.trim();
			switch (IdUtils
						.validate(createdFieldName))
			{
				case EMPTY:
					operationResult.add(
								ParameterKeyType.NAME.name(),
								ErrorKeyType.NAME_EMPTY.name());
					break;
				
				case TOO_LONG:
					operationResult
								.add(
											ParameterKeyType.NAME.name(),
											ErrorKeyType.NAME_TOO_LONG.name());
					break;
				
				default:
					/*
					 * no op intended
					 */
					break;
			}
			
			// Runs even after an empty or too-long error, so several errors can be reported for
			// one name.
			checkDuplicateName(createdFieldName,
						operationResult);
			
			// Any error also sets CANCEL, so the operation is not carried out.
			if (!operationResult.isValid())
				operationResult.put(
							ParameterKeyType.CANCEL.name(), true);
			
			return operationResult;
		}
		return super.createOperation(params);
	}
	
	/**
	 * Checks if there is another field in the table with the supplied name.
	 * 
	 * @param createdFieldName
	 *            The name to check.
	 * @param validationResult
	 *            The ValidationResult to add messages to.
	 */
	protected void checkDuplicateName(String createdFieldName,
				ValidationResult validationResult)
	{
		// Uniqueness is checked against every field of the data master, not only the columns shown
		// in this list.
		if (this.dataList
					.getDataMaster().getObjectAttribute(
								createdFieldName) != null)
		{
			validationResult.add(ParameterKeyType.NAME.name(),
						ErrorKeyType.DUPLICATE_FIELD_NAME.name());
		}
	}
	
	@Override
	public void setItems(List<ModelElement> items)
	{
		super.setItems(items);
		
		// Only fills in the list when none came from a constructor and exactly one data list is
		// selected. The column then goes at the end.
		if (this.dataList == null && items.size() == 1
					&& items.get(0) instanceof DataListComponent)
		{
			this.dataList = (DataListComponent) items.get(0);
			this.insertIndex = this.dataList.getDataRow().getCells()
						.size();			
		}
	}
}
