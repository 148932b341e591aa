package com.synezo.evc.gui.main.actions.datalist;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.actions.SelectionAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataGridContainer;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.gui.datalist.AddAttributesCommand;
import com.synezo.evc.operations.gui.datamaster.AddObjectAttributeOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.IdUtils;
import com.synezo.utils.status.ActionStatus;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Action that adds a new field to a data grid
 *
 */
public class NewDataGridFieldAction extends SelectionAction implements IconBearing
{

	/** The Grid */
	private DataGridComponent dataGrid;
	/** The possibly new Field */
	private ObjectAttribute dataField;

	/**
	 * Creates a new instance.
	 */
	public NewDataGridFieldAction()
	{
		super();
	}

	/**
	 * Constructor with parameters
	 *
	 * @param grid
	 *            The data grid
	 * @param field
	 *            The possible new Field
	 */
	public NewDataGridFieldAction(DataGridComponent grid, ObjectAttribute field)
	{
		// The grid is the only selected item for this action.
		super(Arrays.asList(new ModelElement[] { grid }));
		this.dataGrid = grid;
		this.dataField = field;
	}

	/**
	 * Constructor without Field
	 *
	 * @param grid
	 *            The data grid
	 */
	public NewDataGridFieldAction(DataGridComponent grid)
	{
		this(grid, null);
	}

	@Override
	public String getMenuLabel()
	{
		return this.dataField == null
				? Messages.getMessage("EditMenu.NewField")
				: this.dataField.getName();
	}

	/**
	 * Gets the new field flag
	 *
	 * @return true: new field, false: otherwise
	 */
	public boolean isNewField()
	{
		// A null dataField means a new field must be created. Otherwise an existing field is added
		// to the grid.
		if (this.dataField == null)
			return true;
		else
			return false;
	}

	@Override
	public ActionStatus run()
	{
		CompoundCommand command = new CompoundCommand();

		AddAttributesCommand operation = new AddAttributesCommand(this.dataGrid);
		OperationParameters params = new OperationParameters();

		// For a new field, the field creation is added to the compound command before the grid
		// operation that uses it.
		if (this.dataField == null)
		{
			// This is the name that createOperation checked, trimmed the same way.
			final String name = this.getParams().get(String.class, ParameterKeyType.NAME.name()).trim();

			final AddObjectAttributeOperation createDataFieldOperation =
					new AddObjectAttributeOperation(this.dataGrid.getDataMaster());

			final OperationParameters createdataFieldOperationParams = new OperationParameters();
			createdataFieldOperationParams.put(ParameterKeyType.NAME.name(), name);

			createDataFieldOperation.setParameters(createdataFieldOperationParams);
			command.addOperation(createDataFieldOperation);

			params.put(ParameterKeyType.NAME.name(), name);
		}
		else
			params.put(ParameterKeyType.DATA_FIELD.name(), this.dataField);

		// No insert index is passed for grids, unlike data lists.
		operation.mergeSettings(params);
		command.addOperation(operation);
		return Application.instance.getCommandStack().execute(command);
	}

	@Override
	public boolean isAvailable()
	{
		// only available when every selected item is a data grid or a data grid container
		for (Iterator iterator = this.items.iterator(); iterator.hasNext();)
		{
			Object item = iterator.next();
			// One item of another type disables the action. An empty selection falls through to
			// the parent.
			if (!(item instanceof DataGridComponent || item instanceof DataGridContainer))
				return false;
		}
		return super.isAvailable();
	}

	@Override
	public MetricActionNames getMetricName()
	{
		return MetricActionNames.NEW_FIELD_ON_DATA_GRID;
	}

	@Override
	public ValidationResult createOperation(OperationParameters params)
	{
		if (this.dataField == null)
		{
			ValidationResult operationResult = new ValidationResult();

			// Trimmed first, so a name of only spaces is reported as empty.
			final String createdFieldName = params.get(
					String.class, ParameterKeyType.NAME.name()).trim();
			switch (IdUtils.validate(createdFieldName))
			{
				case EMPTY:
					operationResult.add(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
					break;

				case TOO_LONG:
					operationResult.add(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_TOO_LONG.name());
					break;

				default:
					/*
					 * no op intended
					 */
					break;
			}

			// Runs after the length checks, so one name can collect several errors.
			checkDuplicateName(createdFieldName, operationResult);

			// Any error also sets CANCEL, so the operation is not carried out.
			if (!operationResult.isValid())
				operationResult.put(ParameterKeyType.CANCEL.name(), true);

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
	protected void checkDuplicateName(String createdFieldName, ValidationResult validationResult)
	{
		// A name already used by any field of the grid's data master is rejected.
		if (this.dataGrid.getDataMaster().getFieldByName(createdFieldName) != null)
		{
			validationResult.add(ParameterKeyType.NAME.name(),
					ErrorKeyType.DUPLICATE_FIELD_NAME.name());
		}
	}



	@Override
	public void setItems(List<ModelElement> items)
	{
		super.setItems(items);

		// Only taken from the selection when no grid was given and exactly one data grid is
		// selected.
		if (this.dataGrid == null && items.size() == 1 && items.get(0) instanceof DataGridComponent)
		{
			this.dataGrid = (DataGridComponent) items.get(0);
		}
	}
}
