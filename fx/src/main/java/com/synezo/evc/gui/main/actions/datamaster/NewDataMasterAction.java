/*
 * Creates a new table by running a CSV import operation against the current project. It then
 * exposes that table as its held item for the data-masters palette. run keeps the operation in a
 * field before executing it, so getItem can read the operation's source models afterwards. Before
 * run, or when the operation has no source models, getItem returns null.
 */
package com.synezo.evc.gui.main.actions.datamaster;

import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.Holder;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.datamaster.DataMasterCsvImportOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Action that adds a new Table
 *
 */
public class NewDataMasterAction extends Action implements Holder<BusinessObject>, PaletteSource
{
	/**
	 * Null until run is called. Each call replaces it.
	 */
	private Operation operation;

	@Override
	public ActionStatus run()
	{
		// A new operation is built on every run, so getItem reflects only the most recent run.
		this.operation = new DataMasterCsvImportOperation(Application.instance.getEditorManager().getProject());
		return Application.instance.getCommandStack()
				.execute(new CompoundCommand(this.operation));
	}

	@Override
	public String getMenuLabel()
	{
		return Messages.getMessage("NewDataMasterAction.name");
	}

	@Override
	public BusinessObject getItem()
	{
		if (this.operation != null)
		{
			// The first source model of the operation is taken as the created table.
			List operationModelItems = ((EvcBaseOperation) this.operation).getSourceModels();
			if (operationModelItems != null && !operationModelItems.isEmpty())
			{
				return (BusinessObject) operationModelItems.get(0);
			}
		}

		return null;
	}

	@Override
	public PalettesEnum getPalette()
	{
		return PalettesEnum.DATA_MASTERS;
	}

	@Override
	public MetricActionNames getMetricName()
	{
		return MetricActionNames.NEW_DATA_MASTER_FROM_CSV;
	}

}
