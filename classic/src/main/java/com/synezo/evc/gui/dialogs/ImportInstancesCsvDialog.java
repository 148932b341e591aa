/*
 * Dialog that asks for a CSV file and a separator and, on OK, writes the items and rows it was
 * built with to that file through CsvExportCommand before closing. createDialogArea builds the
 * file chooser and a read-only combo whose three entries map, in order, to comma, semicolon and
 * tab in okPressed. The class also holds CSV parsing helpers: readRecord reads one record that may
 * span several lines inside quotes, checks each value with isValidValue and narrows the result
 * with selectColumns, while splitRecord splits a plain line. These helpers read reader,
 * columnTypes and columnsOfInterest, which must be set before they are called.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.Commands.CsvExportCommand;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that selects a CSV file and separator for instances.
 */
public class ImportInstancesCsvDialog extends SeparatedTitleDialog {

	/**
	 * Static, so every instance shares these bundles; each constructor reloads them for the
	 * current locale.
	 */
	private static ResourceBundle paramMessages, operationsMessages,
			errorMessages;

	private final Shell _sh;

	static final boolean FLAG_OFF = false;
	static final boolean FLAG_ON = true;

	/**
	 * Type of each column in the CSV file.
	 */
	private List<AttributeType> columnTypes;

	/**
	 * Rows of values read from the CSV file.
	 */
	private List<StringList> stringValues;

	private FileInputField selectFileText;

	private PButton[] buttons;

	private boolean importDone;

	/**
	 * Rows passed to the export; isValidValue also reads one entry per column as that column's
	 * allowed category names.
	 */
	private List<List<String>> categoryValues;

	private List<String> categoryRow;

	/**
	 * Maps a position in a parsed record to the column index used for the type lookup, the
	 * category lookup and selectColumns.
	 */
	private Vector<Integer> columnsOfInterest;

	private String derivedTriangulationPoint;

	private com.synezo.pcontrols.pcombo.FontStyleComposite importCsvCombo;

	private final static String dialogClassName = "com.synezo.evc.igu.dialogs.dl";

	/**
	 * Supplies continuation lines when a quoted value in readRecord spans several lines.
	 */
	BufferedReader reader;

	private final char quoteChar = '"';

	/**
	 * When set before the dialog area is built, this file prefills the chooser.
	 */
	private File selectedFile;

	private List<String> csvItems;

	public ImportInstancesCsvDialog(Shell parent) {
		super(parent, SWT.NONE);
		this._sh = parent;
		loadLocaleMessages();
	}
	
	/**
	 * Modeless with a close box; takes the header items and rows that okPressed exports.
	 */
	public ImportInstancesCsvDialog(Shell parent, List<String>items, List<List<String>>rows) {
		super(parent, SWT.MODELESS | SWT.CLOSE);
		this._sh = parent;
		this.csvItems = items;
		this.categoryValues = rows;
		loadLocaleMessages();		
	}

	private void loadLocaleMessages() {
		paramMessages = ResourceBundle.getBundle("locale.Parameters",
				SXDLocale.getCurrent());
		operationsMessages = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
		errorMessages = ResourceBundle.getBundle("locale.ErrorMessages",
				SXDLocale.getCurrent());
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite composite = super.createDialogArea(parent);

		((GridLayout) composite.getLayout()).marginLeft = 15;
		((GridLayout) composite.getLayout()).marginRight = 15;
		((GridLayout) composite.getLayout()).marginTop = 10;

		PComposite separatorComposite = new PComposite(composite, SWT.NONE);
		separatorComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;

		separatorComposite.setLayout(layout);

		PComposite fieldsComposite = new PComposite(separatorComposite, SWT.NONE);
		fieldsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout subLayout = new GridLayout(2, false);
		subLayout.verticalSpacing = 13;
		subLayout.horizontalSpacing = 25;
		subLayout.marginTop = 0;
		subLayout.marginBottom = 10;
		fieldsComposite.setLayout(subLayout);

		PLabel sourceFileLabel = new PLabel(fieldsComposite, SWT.NONE);
		sourceFileLabel.setText(paramMessages.getString("gInputFile"));
		sourceFileLabel.setLayoutData(new GridData(GridData.BEGINNING,
				GridData.CENTER, false, false));

		// The parameter carries the *.csv pattern into the file chooser.
		OperationParameter param = new OperationParameter();
		param.setValue((Object) "*.csv");

		selectFileText = new FileInputField(fieldsComposite, 1, param);

		GridData fullData = new GridData();
		fullData.grabExcessHorizontalSpace = true;
		fullData.minimumWidth = 220;
		selectFileText.setLayoutData(fullData);
		
		if(selectedFile != null) {
			selectFileText.setValue(selectedFile);
		}
		
		PLabel importInstancesLabel = new PLabel(fieldsComposite, 5);
		importInstancesLabel.setText(paramMessages
				.getString("comboImportTitle"));

		// Entry order matters: okPressed maps index 0 to comma, 1 to semicolon and any other index
		// to tab.
		importCsvCombo = new FontStyleComposite(fieldsComposite, SWT.READ_ONLY);
		importCsvCombo
				.setData("name",
						"com.synezo.evc.igu.dialogs.ImportInstanceDialog.ComboCSVTypes");
		importCsvCombo.add(paramMessages.getString("csvUsingComma"));
		importCsvCombo.add(paramMessages.getString("csvUsingDefault"));
		importCsvCombo.add(paramMessages.getString("csvUsingTab"));

		// The chooser and the combo each have a GridData that grabs horizontal space and keeps a
		// 220 pixel minimum width.
		GridData comboData = new GridData();
		comboData.grabExcessHorizontalSpace = true;
		comboData.minimumWidth = 220;
		importCsvCombo.setLayoutData(comboData);
		// Preselecting entry 0 makes comma the default separator.
		importCsvCombo.select(0);

		return composite;
	}

	/**
	 * Creates the title area
	 * 
	 * @param parent
	 */
	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		setTitle(operationsMessages.getString("exportInstancesCSV"));
	}

	/**
	 * Exports the instances to the selected CSV file using the separator
	 * chosen in the combo.
	 */
	@Override
	public void okPressed() {
		char separator = ',';
		// Example: choosing the third entry gives index 2 and a tab; a selection index of -1 would
		// also fall through to tab.
		if (importCsvCombo.getSelectionIndex() == 1) {
			separator = ';';
		} else if (importCsvCombo.getSelectionIndex() == 0) {
			separator = ',';
		} else {
			separator = '\t';
		}

		CsvExportCommand exportCommand = new CsvExportCommand(csvItems, categoryValues, separator,
				selectFileText.getValue());
		// The export runs synchronously before super.okPressed closes the dialog.
		exportCommand.execute();
		super.okPressed();
	}

	/**
	 * Returns true if the value is valid for the attribute type.
	 * 
	 * @param s
	 *            Value of the possible attribute
	 * @param row
	 *            Index of the category list to check category values against.
	 * @return True if it's a valid attribute value
	 */
	private boolean isValidValue(AttributeType attrType, String s, int row) {
		boolean isValid = false;
		// Category types compare case-insensitively against the names in categoryValues at index
		// row and stop at the first match, so "red" passes when the list holds "Red"; an empty
		// list leaves the value invalid. Other types use the type's own checkValue.
		if (attrType.getName().equalsIgnoreCase("Category")
				|| attrType.getName().equalsIgnoreCase("MultiCategory")) {
			Iterator<String> categories = categoryValues.get(row).iterator();
			while (categories.hasNext() && !isValid) {
				String category = categories.next();
				if (s.equalsIgnoreCase(category)) {
					isValid = true;
				}
			}
		} else {
			isValid = attrType.checkValue(s);
		}
		return isValid;
	}

	public List<StringList> getImportedRows() {
		return stringValues;
	}

	public boolean isComplete() {
		return importDone;
	}

	/**
	 * Retrieves values from next line of CSV file.
	 * 
	 * If the given line is null, null is returned.
	 * 
	 * @param lineSeparator
	 * 
	 * @return
	 * @throws IOException
	 */
	private StringList readRecord(String firstLine, char lineSeparator)
			throws IOException {
		int stringListIndex = 0;

		StringList stringList = new StringList();
		String nextLine = firstLine;

		if (nextLine == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		boolean isInQuotes = FLAG_OFF;
		// Repeats while a quote is still open at the end of a line, appending a newline and
		// reading the next line from reader; at end of input it stops with the partial value.
		do {
			if (isInQuotes) {
				sb.append("\n");
				nextLine = reader.readLine();
				if (nextLine == null) {
					break;
				}
			}
			for (int i = 0; i < nextLine.length(); i++) {
				char c = nextLine.charAt(i);
				if (c == quoteChar) {

					// Inside quotes, a doubled quote yields one literal quote, and the second
					// quote is skipped.
					if (isInQuotes && nextLine.length() > (i + 1)
							&& nextLine.charAt(i + 1) == quoteChar) {
						sb.append(nextLine.charAt(i + 1));
						i++;
					} else {

						isInQuotes = !isInQuotes;
						// The quote character is kept in the value only past index 2 with
						// non-separator characters on both sides. Example: in 1,"x",2 with ',' the
						// quote at index 2 fails i > 2 and the one at index 4 is followed by ',',
						// so both are dropped and the value is x.
						if ((i > 2)
								&& (nextLine.charAt(i - 1) != lineSeparator)
								&& (nextLine.length() > (i + 1))
								&& (nextLine.charAt(i + 1) != lineSeparator)) {

							sb.append(c);
						}

					}
				} else if (c == lineSeparator && !isInQuotes) {
					// Once every column type has a value, a further separator ends the record and
					// returns the list as built so far.
					if (stringListIndex >= columnTypes.size()) { // extra column,
																	// stop
						return stringList;
					}

					// Invalid values are stored as empty strings so that later values keep their
					// column positions.
					if (isValidValue(
							columnTypes.get(columnsOfInterest
									.get(stringListIndex)), sb.toString(),
							columnsOfInterest.get(stringListIndex))) {
						stringList.addValue(sb.toString());
					} else {
						stringList.addValue("");
					}
					stringListIndex++;
					sb = new StringBuffer();
				} else {
					sb.append(c);
				}
			}
		} while (isInQuotes);

		// The last value has no trailing separator and is checked here; the remaining columns are
		// padded with empty strings so the record holds one value per column type.
		if (stringListIndex < columnTypes.size()) {
			if (isValidValue(columnTypes.get(stringListIndex), sb.toString(),
					stringListIndex)) {
				stringList.addValue(sb.toString());
			} else {
				stringList.addValue("");
			}
			stringListIndex++;

			while (stringListIndex < columnTypes.size()) {
				stringList.addValue("");
				stringListIndex++;
			}
		}

		return selectColumns(stringList);
	}

	/**
	 * Builds a record from the values at the positions listed in columnsOfInterest, in that order,
	 * and stops when either list runs out. Example: columnsOfInterest [2, 0] on [a, b, c] gives
	 * [c, a].
	 */
	private StringList selectColumns(StringList stringsRecord) {
		StringList selectedValues = new StringList();
		int sizeIndex = 0;
		int indIndex = 0;

		while (sizeIndex < stringsRecord.getValues().size()
				&& indIndex < columnsOfInterest.size()) {
			selectedValues.addValue(stringsRecord
					.getValue(columnsOfInterest.get(sizeIndex)));
			sizeIndex++;
			indIndex++;
		}
		return selectedValues;
	}

	private StringList splitRecord(String line, String delimiter) {
		StringList values = new StringList();
		int totalColumns = columnTypes.size();

		// The delimiter is a regular expression, and String.split drops trailing empty strings, so
		// "a;;" split on ";" gives only [a] before padding.
		String[] splitValues = line.split(delimiter);
		int i = 0;
		int currentCol;
		// Extra values beyond the column count are ignored, and missing ones are padded with empty
		// strings below.
		while (i < splitValues.length && i < totalColumns) {
			currentCol = columnsOfInterest.get(i);
			if (isValidValue(columnTypes.get(currentCol), splitValues[i],
					currentCol)) {
				values.addValue(splitValues[i]);
			} else {
				values.addValue("");
			}
			i++;
		}

		while (i < totalColumns) {
			values.addValue("");
			i++;
		}
		return values;
	}
}
