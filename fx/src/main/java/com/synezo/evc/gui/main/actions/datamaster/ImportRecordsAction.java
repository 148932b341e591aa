/*
 * Reads a CSV file into the action parameters and leaves the model unchanged. run passes the
 * current RECORDS_LIST, the file, its detected charset and the chosen separator to
 * DataMasterUtils.readCsv. It then replaces RECORDS_LIST with the rows read. createOperation adds
 * a FILE_EMPTY error when the path is blank.
 */
package com.synezo.evc.gui.main.actions.datamaster;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.utils.encoding.CharsetDetector;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.List;

/**
 * Reads the records of the chosen file and stores them in the action parameters.
 *
 */
public class ImportRecordsAction extends ParameterizedAction
{

	/**
	 * Creates a new instance.
	 */
	public ImportRecordsAction()
	{
		super();
	}

	@Override
	public ActionStatus run()
	{
		List<List<Object>> recordValues =
				(List<List<Object>>) this.params.get(List.class, ParameterKeyType.RECORDS_LIST.name());
		File file = this.params.get(File.class, ParameterKeyType.FILE.name());
		DataMasterUtils.CsvSeparator separator = this.params.get(
				DataMasterUtils.CsvSeparator.class, ParameterKeyType.SEPARATOR.name());
		// Any failure while reading leaves RECORDS_LIST unchanged and returns ERROR.
		try
		{
			// The charset is detected from the file before reading. The existing record list is
			// handed to readCsv as input.
			List<List<String>> newRecordValues =
					DataMasterUtils.readCsv(recordValues, file, CharsetDetector.detectCharset(file), separator);
			// The list stored here holds rows of strings, while run reads this key back as rows of
			// objects.
			this.params.put(ParameterKeyType.RECORDS_LIST.name(), newRecordValues);

			return ActionStatus.OK;
		}
		catch (Exception e)
		{
			//do nothing
		}

		// Reached only after an exception. Its details are dropped and RECORDS_LIST keeps its
		// earlier value.
		return ActionStatus.ERROR;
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
	public MetricActionNames getMetricName()
	{
		return MetricActionNames.IMPORT_DATA_MASTER_RECORDS;
	}
}
