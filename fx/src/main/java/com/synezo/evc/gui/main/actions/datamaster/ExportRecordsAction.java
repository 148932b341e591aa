/*
 * Writes a table's field names and record values to a CSV file, then opens that file. run takes
 * RECORDS_LIST, FIELD_LIST, FILE and SEPARATOR from the action parameters. If either list is
 * absent, it rebuilds both from the BusinessObject given to the constructor. filterStatus uses the
 * file that run stored, so run must come first. createOperation adds a FILE_EMPTY error for a
 * blank path.
 */
package com.synezo.evc.gui.main.actions.datamaster;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.RecordFieldValue;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.util.BrowserUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes collected data to a file
 *
 */
public class ExportRecordsAction extends ParameterizedAction
{
	/** The file to write to*/
	private File file;
	/** The table */
	private BusinessObject dataMaster;
	/** collected field names */
	private List<String> fieldNames;
	/** collected record values*/
	private List<List<Object>> recordValues;

	/**
	 * @param dataMaster
	 *            The table to be written to a file
	 */
	public ExportRecordsAction(ModelElement dataMaster)
	{
		// Throws ClassCastException if the item is not a BusinessObject.
		this.dataMaster = (BusinessObject) dataMaster;
	}

	/**
	 * Creates a new instance.
	 */
	public ExportRecordsAction()
	{
		// With this constructor dataMaster stays null, so run depends on the parameters supplying
		// both FIELD_LIST and RECORDS_LIST.
		super();
	}

	@Override
	public ActionStatus run()
	{
		// The parameters hold raw List values, so these casts are unchecked and the element types
		// are not verified here.
		recordValues = (List<List<Object>>) this.params.get(List.class, ParameterKeyType.RECORDS_LIST.name());
        fieldNames = (List<String>) this.params.get(List.class, ParameterKeyType.FIELD_LIST.name());
        file = this.params.get(File.class, ParameterKeyType.FILE.name());
		DataMasterUtils.CsvSeparator separator = this.params.get(
				DataMasterUtils.CsvSeparator.class, ParameterKeyType.SEPARATOR.name());

		// If only one list is missing, a supplied field list is still overwritten by
		// collectFieldNames.
		if ((fieldNames == null) || (recordValues == null))
		{
			collectFieldNames(this.dataMaster);
			// With zero records, recordValues becomes an empty list rather than staying null
			// before the write.
			if (this.dataMaster.getRecords().size() > 0)
				collectRecordValues();
			else
				recordValues = new ArrayList<>();
		}

		// The rows are written with the separator taken from the parameters.
		DataMasterUtils.writeCsv(fieldNames, recordValues, file, separator);

		return ActionStatus.OK;
	}

	@Override
	public ActionStatus filterStatus(ActionStatus status)
	{
		// file is the field set by run. It is opened only on success, so a failed status opens
		// nothing.
		if (status.isOK())
			BrowserUtils.open(file.getAbsolutePath());
		return status;
	}

	@Override
	public ValidationResult createOperation(OperationParameters params)
	{
		ValidationResult validationResult = super.createOperation(params);

		File file = params.get(File.class, ParameterKeyType.FILE.name());

		// isBlank treats a path made only of whitespace as empty. The error is recorded under the
		// FILE key alongside any errors from the superclass.
		if (file.getPath().isBlank())
		{
			validationResult.add(ParameterKeyType.FILE.name(), ErrorKeyType.FILE_EMPTY.name());
		}

		return validationResult;
	}

	@Override
	public MetricActionNames getMetricName()
	{
		return MetricActionNames.EXPORT_DATA_MASTER_RECORDS;
	}

	/**
	 * Collects the data master's field names
	 * @param dataMaster The table to be read from
	 *
	 */
	private void collectFieldNames(BusinessObject dataMaster)
	{
		fieldNames = new ArrayList<>();
		// Names are collected in the order getFields returns them. The cast through a raw
		// ArrayList requires getFields to return an ArrayList at runtime.
		for (ObjectAttribute field: (ArrayList<ObjectAttribute>) (ArrayList) dataMaster.getFields())
			fieldNames.add(field.getName());
	}

	/**
	 * Collects the data master's records data
	 */
	private void collectRecordValues()
	{
		recordValues = new ArrayList<>();
		for (BusinessObjectInstance row: (List<BusinessObjectInstance>) (List) this.dataMaster.getRecords())
		{
			List<Object> fieldsList = new ArrayList<>();
			// Each value pair carries a RecordFieldValue as its second element, and only its value
			// is kept. For example, a record with three pairs yields a three-element row.
			for (Pair field: (List<Pair>) (List) row.getValues())
				fieldsList.add(((RecordFieldValue) field.getSecond()).getValue());
			recordValues.add(fieldsList);
		}
	}

	@Override
	public String getMenuLabel()
	{
		return Messages.getMessage("ExportRecordsAction.name");
	}
}
