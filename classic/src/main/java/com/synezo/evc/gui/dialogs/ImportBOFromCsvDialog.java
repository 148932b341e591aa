/*
 * Asks for a new business-object name, a CSV file and a separator, reads the file into column
 * names and rows, and writes the results into the caller's parameter list. okPressed validates the
 * name and the path, then calls readCsvFile. Only when all of these pass does it fill parameter 0
 * with the name, parameter 1 with one attribute descriptor list per column, and parameter 7 with
 * the parsed rows. readCsvFile takes the first line as the column names and hands each later line
 * to parseCsvLine or parseSimpleLine, both of which pad or cut a row to the number of columns. The
 * shared reader field lets parseCsvLine pull further lines when a quoted value spans several
 * lines.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.businessObjects.style.InputText;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.evc.operations.utils.encoding.CharsetDetector;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.xml.XMLUtils;
import com.synezo.evc.Messages2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class ImportBOFromCsvDialog extends PTitleAreaDialog {

	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs"//$NON-NLS-1$
			+ ".dl";//$NON-NLS-1$
	/**
	 * The bundles are static and are reloaded for the current locale each time a dialog is
	 * constructed.
	 */
	private static ResourceBundle parametersBundle;
	private static ResourceBundle operationsBundle;
	private static ResourceBundle errorBundle;

	/**
	 * This list comes from the caller. okPressed writes into its entries at indexes 0, 1 and 7, so
	 * those positions must hold OperationParameter objects.
	 */
	private List parameters;

	private List<StringList> csvRows;

	private PText fileNameText;

	private FileInputField fileInput;

	private List<String> columnNames;

	private FontStyleComposite separatorCombo;

	/**
	 * The reader is open only while readCsvFile runs; parseCsvLine reads continuation lines from
	 * it.
	 */
	BufferedReader reader;

	/**
	 * This is the only quote character recognised; the parameter that parseCsvLine calls quote is
	 * in fact the field separator.
	 */
	private final char quoteChar = '"';

	public ImportBOFromCsvDialog(Shell parentShell, List parameters) {
		super(parentShell, SWT.CLOSE);

		this.parameters = parameters;
		// The bundles must be loaded before createDialogArea and okPressed, which read labels and
		// error texts from them.
		loadBundles();
	}
	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		setTitle(Messages2.getMessage("ImportBOFromCSV.1"));//$NON-NLS-1$
	}
	private void loadBundles() {

		parametersBundle = ResourceBundle.getBundle(
				"locale.Parameters", SXDLocale.getCurrent());

		operationsBundle = ResourceBundle.getBundle(
				"locale.Operations", SXDLocale.getCurrent());
		errorBundle = ResourceBundle.getBundle(
				"locale.ErrorMessages", SXDLocale.getCurrent());
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite main_composite = super.createDialogArea(parent);

		GridLayout layout = (GridLayout) main_composite.getLayout();

		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 20;

		PComposite composite = new PComposite(main_composite, SWT.NONE);
		GridData data = new GridData(SWT.FILL,
				SWT.FILL, true, true);
		composite.setLayoutData(data);
		GridLayout clayout = new GridLayout();
		clayout.numColumns = 2;
		clayout.marginWidth = 0;
		clayout.verticalSpacing = 13;
		clayout.horizontalSpacing = 25;

		composite.setLayout(clayout);

		PLabel nameLabel = new PLabel(composite, SWT.NONE);
		nameLabel.setText(Messages2.getMessage("ImportBOFromCSV.3"));
		data = new GridData (GridData.BEGINNING, GridData.CENTER, false, false);
		nameLabel.setLayoutData(data);

		fileNameText = new PText(composite, SWT.NONE);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.minimumWidth = 220;
		fileNameText.setLayoutData(data);

		PLabel fileLabel = new PLabel(composite, SWT.NONE);
		fileLabel.setText(parametersBundle.getString("gInputFile"));//$NON-NLS-1$

		OperationParameter param = new OperationParameter();

		param.setFilter("*.csv");//$NON-NLS-1$

		fileInput = new FileInputField(composite, 1, param);

		// Each control gets its own GridData, as SWT does not let one be shared.
		data = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
		data.minimumWidth = 220;
		fileInput.setLayoutData(data);

		PLabel comboLabel = new PLabel(composite, 5);
		comboLabel
				.setText(parametersBundle.getString("comboImportTitle"));//$NON-NLS-1$

		separatorCombo = new FontStyleComposite(composite, SWT.READ_ONLY);
		separatorCombo.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.ImportInstanceDialog.ComboCSVTypes");//$NON-NLS-1$

		// The order of these entries fixes the selection index that readCsvFile maps to a
		// separator: 0 is a comma, 1 a semicolon, and any other index a tab.
		separatorCombo.add(parametersBundle.getString("csvUsingComma"));//$NON-NLS-1$
		separatorCombo.add(parametersBundle.getString("csvUsingDefault"));//$NON-NLS-1$
		separatorCombo.add(parametersBundle.getString("csvUsingTab"));
		separatorCombo.select(0);

		data = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
		data.minimumWidth = 220;
		separatorCombo.setLayoutData(data);
		return main_composite;
	}
	
	@Override
	public void okPressed() {

		String errorMessage = ""; //$NON-NLS-1$

		String newName = fileNameText.getText().trim();
		BusinessObjectsManager business_objects_manager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusiness_objects_manager();

		// Only the first failing name rule is reported. Messages accumulate with a trailing
		// period, so a name error and a path error can be shown together.
		if (newName.equals("")) { //$NON-NLS-1$
			errorMessage += errorBundle.getString("nameBOCantBeNull") + ".\n";//$NON-NLS-1$ //$NON-NLS-2$
		} else if (newName.length() > 75) {
			errorMessage += errorBundle.getString("nameLength") + ".\n";//$NON-NLS-1$ //$NON-NLS-2$
		} else if (XMLUtils.containsUnsupportedChars(newName)) {
			errorMessage += errorBundle.getString("invalidXMLChars") + ".\n"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (business_objects_manager.getBusinessObject(newName) != null) {
			errorMessage += errorBundle.getString("nameBOCantRepeat")
					+ ".\n";//$NON-NLS-1$ //$NON-NLS-2$
		}

		// The name field's border reflects name errors only, because the path check is appended
		// afterwards.
		if (errorMessage.equalsIgnoreCase("")) {
			fileNameText.setBorderColor(ThemeResources.normalBorderColor);
		} else {
			fileNameText.setBorderColor(ThemeResources.colorHexEF4747);
		}
		
		if (fileInput.getValue2() == null) {
			errorMessage += errorBundle.getString("pathMissing") + "."; //$NON-NLS-1$ //$NON-NLS-2$
		}
		fileInput.setRequired(fileInput.getValue2() == null);
		
		// The file is read only when no error has been found so far, so an invalid name or a
		// missing path never opens it.
		if (errorMessage.equalsIgnoreCase("") && readCsvFile() == false) {
			errorMessage += errorBundle.getString("badFile")+"."; //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (!errorMessage.equalsIgnoreCase("")) {
			setErrorMessage(errorMessage);
			return;
		}

		((OperationParameter) parameters.get(0)).setValue((Object) newName);

		// Each column becomes a four-entry parameter list. It holds the column name, the text type
		// label used as both name and value, a third entry with no settings, and a "style" entry
		// holding the text-input style.
		List list = new ArrayList();
		for (String name : columnNames) {
			List parametersList = new ArrayList();
			OperationParameter parameter = new OperationParameter();
			OperationParameter parameter2 = new OperationParameter();
			OperationParameter parameter3 = new OperationParameter();
			OperationParameter parameter4 = new OperationParameter();
			parametersList.add(parameter);
			parametersList.add(parameter2);
			parametersList.add(parameter3);
			parametersList.add(parameter4);
			list.add(parametersList);
			parameter.setOptional(false);
			parameter.setReadOnly(false);
			parameter.setValue((Object) name);
			parameter.setType(String.class);
			parameter2.setName(parametersBundle.getString("objAttTypeText"));
			parameter2.setOptional(false);
			parameter2.setReadOnly(false);
			parameter2.setValue((Object) parametersBundle.getString("objAttTypeText"));
			parameter2.setType(String.class);
			
			parameter4.setName("style");
			parameter4.setOptional(false);
			parameter4.setReadOnly(false);
			parameter4.setValue(InputText.getInstance());
			
		}
		((OperationParameter) parameters.get(1)).setValue(list);

		((OperationParameter) parameters.get(7)).setValue(this.csvRows);
		// The dialog is closed only after all of the caller's parameters have been filled.
		super.okPressed();
	}

	/**
	 * Returns false when the file does not exist, when opening or reading throws, or when
	 * columnNames ends up empty. Otherwise csvRows holds one StringList per line after the header.
	 * The charset passed to the reader comes from CharsetDetector for this file.
	 */
	private boolean readCsvFile() {
		FileInputStream fis = null;
		try {

			File file = (File) fileInput.getValue2();
			if (!file.exists())
				return false;
			csvRows = new ArrayList<StringList>();

			StringList row = null;

			String clsName = file.getAbsolutePath();

			fis = new FileInputStream(clsName);

			InputStreamReader isr = new InputStreamReader(fis, CharsetDetector
					.detectCharset(file));

			reader = new BufferedReader(isr);

			StringList rowArray = new StringList();

			String line;
			String actualSeparator = null;
			boolean isTheFirstRow = true;
			// The selection is read once, so every line of the file uses the same separator.
			int selectedImportType = this.separatorCombo.getSelectionIndex();
			while ((line = reader.readLine()) != null) {
				if (selectedImportType == 0)
					actualSeparator = ",";
				else if (selectedImportType == 1)
					actualSeparator = ";";
				else
					actualSeparator = "\t";
				// Characters the XML utilities reject are removed from each line, including the
				// header, before it is split.
				String rowLine = XMLUtils.removeUnsupportedChars(line);
				if (isTheFirstRow) {
					splitColumnNames(rowLine, actualSeparator);
					isTheFirstRow = false;

				} else {
					StringList rowList;
					// Comma and semicolon files go through the quote-aware parser, while tab files
					// are split plainly.
					if (selectedImportType == 1|| selectedImportType == 0)
						rowList = parseCsvLine(rowLine, actualSeparator.charAt(0));
					else
						rowList = parseSimpleLine(rowLine, actualSeparator);
					this.csvRows.add(rowList);
				}
			}

			reader.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception turns into false, and the stream is closed here because the
			// normal-path close calls were skipped.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
			return false;

		}
		// The import succeeds only when at least one column name is held.
		if (this.columnNames != null && this.columnNames.size() > 0)
			return true;
		return false;
	}

	private void splitColumnNames(String line, String actualSeparator) {
		// String.split treats the separator as a regular expression and drops trailing empty
		// names, so "a,b,," gives the columns a and b. The header gets no quote handling.
		this.columnNames = Arrays.asList(line.split(actualSeparator));

	}

	public List<StringList> getCsvRows() {
		return csvRows;
	}

	public List<String> getColumnNames() {
		return this.columnNames;
	}

	/**
	 * Walks the line character by character. A quote toggles inQuotes, a separator outside quotes
	 * closes the current field, and any other character is appended to it. If the line ends inside
	 * quotes, a newline is added and the next line from reader continues the same field. The
	 * resulting row is cut or padded to the column count.
	 */
	private StringList parseCsvLine(String line, char quote) throws IOException {

		int index = 0;
		StringList rowList = new StringList();

		if (line == null) {
			return null;
		}

		StringBuffer param_value = new StringBuffer();
		boolean inQuotes = false;
		do {
			if (inQuotes) {
				param_value.append("\n");//$NON-NLS-1$
				if ((line = reader.readLine()) == null) {
					break;
				}
			}

			for (int i = 0; i < line.length(); i++) {

				char c = line.charAt(i);
				if (c == quoteChar) {
					// check if inside quotes we are just escaping our closing
					// quotation char
					if (inQuotes && line.length() > (i + 1)
							&& line.charAt(i + 1) == quoteChar) {
						param_value.append(line.charAt(i + 1));
						i++;
					} else {
						inQuotes = !inQuotes;
						// the tricky case of an embedded quote in the middle:
						// a,bc"d"ef,g

						if (i > 2
								&& line.charAt(i - 1) != quote
								&& line.length() > (i + 1)
								&& line.charAt(i + 1) != quote) {
							param_value.append(c);
						}
					}
				} else if (c == quote && !inQuotes) {
					// Once every column has a value, the rest of the line is dropped; with two
					// columns, "a,b,c,d" yields a and b.
					if (index < this.columnNames.size()) {
						rowList.addValue(param_value.toString());
						index += 1;
						param_value = new StringBuffer();
					} else {
						return rowList;
					}

				} else {
					param_value.append(c);
				}
			}
		} while (inQuotes);

		// The last field is added, and a short row is padded with empty strings; with three
		// columns, "a,b" yields a, b and "".
		if (index < this.columnNames.size()) {
			rowList.addValue(param_value.toString());
			index += 1;
			if (index < this.columnNames.size()) {
				for (int i = index; i < this.columnNames.size(); i++) {
					rowList.addValue("");
				}
			}
			return rowList;
		}
		return rowList;

	}

	/**
	 * Splits on the separator as a regular expression with no quote handling, keeps at most
	 * columnsNumber values, and pads with empty strings. split drops trailing empty fields, and
	 * the padding restores them; with three columns, "x\t\t" yields x, "" and "".
	 */
	private StringList parseSimpleLine(String line, String actualSeparator) {
		int columnsNumber = this.columnNames.size();
		int index = 0;
		StringList rowList = new StringList();
		String[] vectorToAdd = line.split(actualSeparator);
		for (index = 0; index < vectorToAdd.length; index++) {
			if (index < columnsNumber) {
				rowList.addValue(vectorToAdd[index]);
			} else {
				break;
			}
		}
		for (int j = index; j < columnsNumber; j++) {
			rowList.addValue("");
		}
		return rowList;

	}

	public List getParameters() {
		return parameters;
	}

}
