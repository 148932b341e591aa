/*
 * Writes the active version of each requirement in the current project to a CSV file.
 * createOperation checks the chosen path. run then reads the file and separator from the action
 * parameters, builds the whole text in memory through buildCsvContent and formatCsvRow, and writes
 * it out. filterStatus afterwards opens the path that run stored. The header and every data row
 * list the same fixed columns in the same order, followed by one column per custom field in the
 * model's field order.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.BrowserUtils;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.reporter.ErrorHandler;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ExportRequirementsToCsvAction extends ParameterizedAction {
	private Operation pendingOperation;
	private Hashtable<String, Requirement> requirementsCache;
	private RequirementsManagerModel cachedModel;

	/**
	 * Set by run after the .csv suffix is added, and read again by filterStatus, so it holds a
	 * path only once run has set it.
	 */
	private String filePath;
	private File file;
	private DataMasterUtils.CsvSeparator separator;
	private RequirementsManagerModel requirementsModel;
	/**
	 * The first character of the chosen separator's text, placed between every pair of columns in
	 * the header and in each row.
	 */
	private char separatorChar;

	public static final String CODE_COLUMN = "Code";
	public static final String VERSION_COLUMN = "Version";
	public static final String LAST_MODIFIED_COLUMN = "Last Modified";
	public static final String RELATED_COMPONENT_COLUMN = "Related Component";

	public ExportRequirementsToCsvAction() {
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("ExportRequirementsToCSVAction.name");
	}

	@Override
	public ActionStatus run() {
		requirementsModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManagerModel();

		file = (File) params.get(ParameterKeyType.FILE.name());
		separator = (DataMasterUtils.CsvSeparator) params.get(ParameterKeyType.SEPARATOR.name());

		separatorChar = separator.getSeparator().charAt(0);

		// Export to csv
		filePath = file.getPath();
		if (filePath != null) {
			// Example: "/tmp/reqs" becomes "/tmp/reqs.csv" and "reqs.csv" is kept. The check is
			// case sensitive, so "reqs.CSV" becomes "reqs.CSV.csv".
			if (!filePath.endsWith(".csv")) {
				filePath = filePath + ".csv";
			}

			String data = buildCsvContent();

			File fileToExport = new File(filePath);
			try {
				// The inner catch reports a failed write through the error handler, and the
				// finally block closes the underlying writer. A failure to open or close the file
				// reaches the outer catch, which shows a general error dialog instead.
				FileWriter fstream = new FileWriter(fileToExport);
				try {
					BufferedWriter out = new BufferedWriter(fstream);
					out.write(data);
					out.close();
				} catch (IOException e) {
					ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.SHOW_ERROR);
				} finally {
					fstream.close();
				}
			} catch (IOException ex) {
				IconMessageDialog.showError(ErrorMessages.getMessage("generalError"),
						ErrorMessages.getMessage("errorWriteFile"));
			}
		}

		// OK is returned even when writing failed, because the error has already been shown to the
		// user.
		return ActionStatus.OK;
	}

	@Override
	public ValidationResult createOperation(OperationParameters params) {
		ValidationResult vr = new ValidationResult();

		File outFile = (File) params.get(ParameterKeyType.FILE.name());
		String filePath = outFile.getPath();
		if (filePath.equals("")) {
			vr.addError(ParameterKeyType.NAME.name(), ErrorKeyType.FILE_EMPTY.name());
		} else {
			// The part before the last dot must not be empty. Example: ".csv" has its last dot at
			// index 0, so the name is "" and INVALID_FILENAME is added. "reqs" has no dot and is
			// kept whole. Both errors are filed under the NAME key.
			int extensionIndex = filePath.lastIndexOf('.');
			String name = extensionIndex >= 0 ? filePath.substring(0, extensionIndex) : filePath;
			if (name.equals(""))
				vr.addError(ParameterKeyType.NAME.name(), ErrorKeyType.INVALID_FILENAME.name());
		}

		return vr;
	}

	@Override
	public ActionStatus filterStatus(ActionStatus status) {
		// Uses the path stored by run, suffix included. The incoming status is ignored and OK is
		// returned.
		BrowserUtils.open(filePath);
		return ActionStatus.OK;
	}

	private String buildCsvContent() {
		// The header lists the fixed columns in exactly the order formatCsvRow writes their
		// values. Changing one order without the other puts data under the wrong headings.
		String line = CODE_COLUMN + separatorChar + VERSION_COLUMN + separatorChar + LAST_MODIFIED_COLUMN
				+ separatorChar + RELATED_COMPONENT_COLUMN + separatorChar
				+ RequirementsManagerModel.RequirementFixField.AUTHOR.getName() + separatorChar
				+ RequirementsManagerModel.RequirementFixField.NAME.getName() + separatorChar
				+ RequirementsManagerModel.RequirementFixField.TYPE.getName() + separatorChar

				+ RequirementsManagerModel.RequirementFixField.SOURCE.getName() + separatorChar
				+ RequirementsManagerModel.RequirementFixField.DESCRIPTION.getName() + separatorChar
				+ RequirementsManagerModel.RequirementFixField.JUSTIFICATION.getName() + separatorChar
				+ RequirementsManagerModel.RequirementFixField.COMMENTS.getName() + separatorChar
				+ RequirementsManagerModel.RequirementFixField.FIT_CRITERIA.getName() + separatorChar
				+ RequirementsManagerModel.RequirementFixField.TEST.getName();

		List<RequirementField> requirementFields = requirementsModel.getFields();

		// formatCsvRow walks the same field list with the same filter, which keeps the custom
		// headers and values aligned.
		for (RequirementField requirementCategory : requirementFields) {
			// the user's fields only (the model marks them locked); the fixed ones have their columns above
			if (!requirementCategory.isLocked()) {
				continue;
			}
			String categoryName = requirementCategory.getName();

			line += separatorChar + categoryName;
		}
		// Two line breaks leave one empty line between the header and the first requirement.
		line += "\n\n";

		// The model's table is copied into a list and sorted by code, so file order does not
		// depend on the table's internal order.
		List<Requirement> requirements = Collections.list(requirementsModel.getRequirements2().elements());
		Collections.sort(requirements, new RequirementCodeComparator());

		for (Requirement requirement : requirements) {
			line += formatCsvRow(requirement.getActiveVersion());
		}

		return line;
	}

	private String formatCsvRow(Requirement2 requirementVersion) {
		SimpleDateFormat format = new SimpleDateFormat();
		String newLine = "";
		// Concatenating with an empty string turns each value into text. A null value becomes the
		// word null in the file.
		String code = "" + requirementVersion.getParent().getCode();
		String version = "" + requirementVersion.getVersion();
		String name = "" + requirementVersion.getFieldValue(RequirementsManagerModel.RequirementFixField.NAME);
		String type = "" + requirementVersion.getFieldValue(RequirementsManagerModel.RequirementFixField.TYPE);
		String author = "" + requirementVersion
				.getFieldValue(RequirementsManagerModel.RequirementFixField.AUTHOR);
		String date = "" + format.format(requirementVersion.getDate());
		String relatedComponent = "";
		// Each link adds its owner's name, or the owner's id when the name is null, followed by a
		// comma. Example: owners Login and Cart give "Login,Cart,", which the check below trims to
		// "Login,Cart".
		for (RequirementStore comp : requirementVersion.getLinks()) {
			if (comp.getOwner().getName() != null)
				relatedComponent += comp.getOwner().getName() + ",";
			else
				relatedComponent += comp.getOwner().getId() + ",";
		}
		if (requirementVersion.getLinks().size() > 0)
			relatedComponent = relatedComponent.substring(0, relatedComponent.length() - 1);

		String source = "" + requirementVersion
				.getFieldValue(RequirementsManagerModel.RequirementFixField.SOURCE);
		String description = "" + requirementVersion
				.getFieldValue(RequirementsManagerModel.RequirementFixField.DESCRIPTION);
		String justification = "" + requirementVersion
				.getFieldValue(RequirementsManagerModel.RequirementFixField.JUSTIFICATION);
		String comments = "" + requirementVersion
				.getFieldValue(RequirementsManagerModel.RequirementFixField.COMMENTS);
		String fitCriteria = "" + requirementVersion
				.getFieldValue(RequirementsManagerModel.RequirementFixField.FIT_CRITERIA);
		String test = "" + requirementVersion
				.getFieldValue(RequirementsManagerModel.RequirementFixField.TEST);

		// Add double quotes
		name = '"' + name.replaceAll("\"", "\"\"") + '"';
		// Text columns are wrapped in quotes and each inner quote is doubled, so a separator or
		// quote inside a value does not split the column. Example: He said "hi" becomes "He said
		// ""hi""".
		author = '"' + author.replaceAll("\"", "\"\"") + '"';
		relatedComponent = '"' + relatedComponent.replaceAll("\"", "\"\"") + '"';
		// the default date pattern holds a comma
		date = '"' + date + '"';
		source = '"' + source.replaceAll("\"", "\"\"") + '"';
		description = '"' + description.replaceAll("\"", "\"\"") + '"';
		justification = '"' + justification.replaceAll("\"", "\"\"") + '"';
		comments = '"' + comments.replaceAll("\"", "\"\"") + '"';
		fitCriteria = '"' + fitCriteria.replaceAll("\"", "\"\"") + '"';
		test = '"' + test.replaceAll("\"", "\"\"") + '"';

		// Code, version and type are written without quotes.
		newLine += code + separatorChar + version + separatorChar + date + separatorChar
				+ relatedComponent + separatorChar + author + separatorChar + name + separatorChar
				+ type + separatorChar + source + separatorChar + description + separatorChar
				+ justification + separatorChar + comments + separatorChar + fitCriteria
				+ separatorChar + test;

		for (RequirementField category : requirementsModel.getFields()) {
			if (!category.isLocked()) {
				continue;
			}
			// Each custom value is looked up by the field's name and quoted the same way as the
			// fixed text columns.
			String categoryValue = requirementVersion.getField(category.getName()).getValue();
			categoryValue = '"' + categoryValue.replaceAll("\"", "\"\"") + '"';

			newLine += separatorChar + categoryValue;
		}

		// Remove \n frow line
		if (newLine.contains("\n"))
			newLine = newLine.replaceAll("\n", " ");
		// Carriage returns are replaced as well, so a "\r\n" break inside a value becomes two
		// spaces.
		if (newLine.contains("\r"))
			newLine = newLine.replaceAll("\r", " ");

		// The terminator is added after the replacements, so it is the only line break in the row.
		newLine += '\n';

		return newLine;
	}

	/**
	 * Orders requirements by the natural order of their codes. A pair where either object is not a
	 * Requirement counts as equal.
	 */
	private class RequirementCodeComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			int ret = 0;
			if (obj1 instanceof Requirement && obj2 instanceof Requirement) {
				Requirement requirement0 = (Requirement) obj1;
				Requirement requirement1 = (Requirement) obj2;
				ret = requirement0.getCode().compareTo(requirement1.getCode());
			} else
				ret = 0;
			return ret;

		}
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.EXPORT_REQ;
	}

	@Override
	public String getTooltip() {
		return Messages.getMessage("RequirementsContributor.exportRequirements");
	}
}
