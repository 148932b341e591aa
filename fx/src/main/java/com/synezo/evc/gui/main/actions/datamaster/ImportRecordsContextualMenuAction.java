package com.synezo.evc.gui.main.actions.datamaster;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.gui.datamaster.DataMasterRecordsEditOperation;
import com.synezo.evc.operations.utils.encoding.CharsetDetector;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the intended file and set its data to the corresponding Model class.
 * This is used for the contextual menu
 *
 */
public class ImportRecordsContextualMenuAction extends ParameterizedAction
{
	/** The table */
	private BusinessObject dataMaster;
	/** The record rows collected from the intended dataMaster */
	private List<List<Object>> recordRows;
	/** The field rows collected from the intended dataMaster*/
	private List<List<Object>> fieldRows;

	/**
	 * @param dataMaster
	 *            The dataMaster to be written on
	 */
	public ImportRecordsContextualMenuAction(ModelElement dataMaster)
	{
		// Throws ClassCastException if the item is not a BusinessObject.
		this.dataMaster = (BusinessObject) dataMaster;
	}

	@Override
	public ActionStatus run()
	{
		File file = this.params.get(File.class, ParameterKeyType.FILE.name());
		DataMasterUtils.CsvSeparator separator =
				this.params.get(DataMasterUtils.CsvSeparator.class,
						ParameterKeyType.SEPARATOR.name());
		try
		{
			// Field descriptions are taken from the first record only. An empty table yields an
			// empty list.
			if (this.dataMaster.getRecords().size()> 0)
				collectRecordRows(this.dataMaster.getRecords().get(0));
			else
				this.recordRows = new ArrayList<>();

		}
		catch (Exception e)
		{
			throw e;
		}

		// Each field row has four entries, in this order: name, type, default value and uuid.
		collectFieldRows(this.dataMaster);

		try
		{
			// recordRows describes the current fields, in the order of the first record.
			List<List<String>> newRecordValues = DataMasterUtils.readCsv(recordRows, file,
					CharsetDetector.detectCharset(file), separator);

			DataMasterRecordsEditOperation importRecordsOperation = new DataMasterRecordsEditOperation(dataMaster);
			importRecordsOperation.getSettings().put(ParameterKeyType.FIELD_LIST.name(), this.fieldRows);
			// Asks the operation to drop existing records before adding the imported ones.
			importRecordsOperation.getSettings().put(ParameterKeyType.DELETE_EXISTING.name(), true);
			importRecordsOperation.getSettings().put(ParameterKeyType.RECORDS_LIST.name(), newRecordValues);

			return Application.instance.getCommandStack().execute(new CompoundCommand(
					importRecordsOperation));
		}
		catch (Exception e)
		{
			// nothing imported: the failure is reported, not success
			return ActionStatus.ERROR;
		}
	}

	/**
	 * Extracts the name, type and default value of each field of the first record of the table
	 *
	 * @param firstRow
	 *            The first record of the table
	 */
	private void collectRecordRows(BusinessObjectInstance firstRow)
	{
		// One row per value of the first record, with the name, type and default value of that
		// field.
		this.recordRows = new ArrayList<>();
		List<Object> valuesList;
		for (Pair row : (List<Pair>) (List) firstRow.getValues())
		{
			valuesList = new ArrayList<>();
			valuesList.add(((ObjectAttribute) row.getFirst()).getName());
			valuesList.add(((ObjectAttribute) row.getFirst()).getType());
			valuesList.add(((ObjectAttribute) row.getFirst()).getDefaultValue());
			recordRows.add(valuesList);
		}
	}

	/**
	 * Extracts the name, type, default value and uuid of each field
	 *
	 * @param dataMaster
	 *            The table that contains the fields
	 */
	private void collectFieldRows(BusinessObject dataMaster)
	{
		// Unlike recordRows, these rows also carry the uuid and come from getFields, not from a
		// record.
		this.fieldRows = new ArrayList<>();
		List<Object> valuesList;
		for (ObjectAttribute field: (ArrayList<ObjectAttribute>) (ArrayList) dataMaster.getFields())
		{
			valuesList = new ArrayList<>();
			valuesList.add(field.getName());
			valuesList.add(field.getType());
			valuesList.add(field.getDefaultValue());
			valuesList.add(field.getUuid());
			fieldRows.add(valuesList);
		}
	}

	@Override
	public ValidationResult createOperation(OperationParameters params)
	{
		ValidationResult validationResult = super.createOperation(params);
		File file = params.get(File.class, ParameterKeyType.FILE.name());

		if (file.getPath().isBlank())
		{
			validationResult.add(ParameterKeyType.FILE.name(), ErrorKeyType.FILE_EMPTY.name());
		}

		return validationResult;
	}

	@Override
	public String getMenuLabel()
	{
		return Messages.getMessage("ImportRecordsContextualMenuAction.name");
	}

	@Override
	public MetricActionNames getMetricName()
	{
		return MetricActionNames.IMPORT_DATA_MASTER_RECORDS;
	}
}
