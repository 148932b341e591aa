package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.evc.operations.utils.encoding.CharsetDetector;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
 * Dialog that reads a CSV file into rows of strings, one value per attribute type. A value its
 * column rejects is stored as an empty string. getRows and isReplaceExisting hold the outcome once
 * OK has been pressed.
 */
public class CsvImportDialog extends SeparatedTitleDialog {
    
    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.dl";
    

    /* LOCALIZATION */
    
    private static ResourceBundle parametersBundle;
    private static ResourceBundle operationsBundle;
    private static ResourceBundle errorMessagesBundle;
    
    private final Shell shell;
    
    final static boolean debugFlag = false;

    final static boolean enabledFlag = true;
    
    private java.util.List<AttributeType> attributeTypes;
    private java.util.List<StringList> importedRows;
    private FileInputField filePicker;
    private boolean replaceExisting;
    /**
     * Allowed values per column, indexed like attributeTypes. Only read for Category and
     * MultiCategory columns.
     */
    private java.util.List<java.util.List<String>> categoryValues;
    
    private java.util.List<String> columnNames;
    /**
     * Maps each position of a parsed row to a column index. matchesHeader rebuilds it from the
     * first line of every import, and both row parsers read it.
     */
    private Vector<Integer> columnIndexes;
    private String delimiter;
    private FontStyleComposite csvTypeCombo;
    /**
     * Kept as a field because parseLine reads further lines from it while a quoted value spans
     * lines.
     */
    BufferedReader reader;
    
    private final char quoteChar = '"';
	private File initialFile;
	
	private FontStyleComposite replaceCombo;
	
    public CsvImportDialog(Shell parent) {
        super(parent, SWT.CLOSE);
        shell = parent;
        loadBundles();
    }

    /**
     * @param shell Parent shell.
     * @param attributes Attribute types of the columns.
     * @param values Allowed values of the category columns.
     * @param collumnNames Column names expected in the header line.
     * @param initialFile Initial file used in the dialog.
     */
	public CsvImportDialog(Shell shell, List attributes, List values, List collumnNames, File initialFile) {
		super(shell, SWT.CLOSE);
		this.shell = shell;
		attributeTypes = (List<AttributeType>) attributes;
		categoryValues =  (List<List<String>>) values;
		columnNames = collumnNames;
		this.initialFile = initialFile;
		loadBundles();
	}

	/**
	 * Produces a set of bundles to obtain the corresponding text strings to the
	 * current locale.
	 */
	private void loadBundles() {
		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	}
    
    @Override
    public PComposite createDialogArea(PComposite parent) {
        PComposite dialogArea = super.createDialogArea(parent);        
        GridLayout glo = (GridLayout) dialogArea.getLayout();
        glo.marginLeft = 15;
        glo.marginRight = 15;
        glo.marginTop = 10;
        
        PComposite generalPanel = new PComposite(dialogArea, SWT.NONE);
        
        // Layout setup.
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        generalPanel.setLayoutData(layoutData);

        GridLayout ml = new GridLayout();
        ml.marginWidth = 0;
        ml.marginHeight = 0;
        generalPanel.setLayout(ml);
        
        
        PComposite instancesPanel = new PComposite(generalPanel, SWT.NONE);
        instancesPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayout layout = new GridLayout(2, false);
        layout.verticalSpacing = 13;
        layout.horizontalSpacing = 25;
        layout.marginTop = 0;
        layout.marginBottom = 10;
        instancesPanel.setLayout(layout);
        
        //label ............................................
        PLabel label = new PLabel(instancesPanel, SWT.NONE);
        label.setText(parametersBundle.getString("gInputFile"));
        label.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
       
        //txt ............................................
        OperationParameter params = new OperationParameter();
        params.setFilter((Object) "*.csv");
        filePicker = new FileInputField(instancesPanel, 1, params);
        GridData inputLayout = new GridData();
        inputLayout.grabExcessHorizontalSpace = true;
        inputLayout.minimumWidth = 220;
        filePicker.setLayoutData(inputLayout);       
        
        //select default file
        if(initialFile!=null)
        	filePicker.setValue(initialFile);
        
//        combo CSV file  ...........................................................
        PLabel labelCombo = new com.synezo.pcontrols.plabel.PLabel(instancesPanel, 5);
        labelCombo.setText(parametersBundle.getString("comboImportTitle"));
        csvTypeCombo = new FontStyleComposite(instancesPanel, SWT.READ_ONLY);
        csvTypeCombo.setData("name","com.synezo.evc.igu.dialogs.ImportInstanceDialog.ComboCSVTypes");
        csvTypeCombo.addItem(parametersBundle.getString("csvUsingComma"));
        csvTypeCombo.addItem(parametersBundle.getString("csvUsingDefault"));
        csvTypeCombo.addItem(parametersBundle.getString("csvUsingTab"));                
        // Each control gets its own GridData, as SWT does not let one be shared.
        GridData csvTypeLayout = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        csvTypeLayout.minimumWidth = 220;
        csvTypeCombo.setLayoutData(csvTypeLayout);
        csvTypeCombo.selectIndex(0);        
        
        // Replace combo
        labelCombo = new PLabel(instancesPanel, 5);
        labelCombo.setText(parametersBundle.getString("gImportOptions"));
        replaceCombo = new FontStyleComposite(instancesPanel, SWT.READ_ONLY);
        replaceCombo.setData("name","com.synezo.evc.igu.dialogs.ImportInstanceDialog.ComboReplaces");
        replaceCombo.addItem(parametersBundle.getString("ImportOption1"));
        replaceCombo.addItem(parametersBundle.getString("ImportOption2"));
        GridData replaceLayout = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        replaceLayout.minimumWidth = 220;
        replaceCombo.setLayoutData(replaceLayout);
        replaceCombo.selectIndex(1);
        // -- replaceExisting is set in the okPressed() method
        
        return dialogArea;        	
    }

    @Override
    public void createTitleArea(PComposite parent){
        super.createTitleArea(parent);   
        setTitle(operationsBundle.getString("importInstancesCSV"));
    }
    
  
    
    
    @Override
    public void okPressed() {
    	if (filePicker.getValue2()==null){          	
    		// no path is selected
    		MessageDialog2.showInformation(this.getShell(), errorMessagesBundle.getString("pathMissing"), errorMessagesBundle.getString("pathMissingMsg") );
    		return; // we quit   		
    	}else{    		
    		FileInputStream input = null;
    		try {	
    			// Get the selected path
    			File selectedFile = (File)filePicker.getValue2();

    			// check if file exists    
    			if (!selectedFile.exists()){
    				// if not, stop
    				setErrorMessage(errorMessagesBundle.getString("badFileName"));      
    				return;          			  	
    			}

    			importedRows = new ArrayList<StringList>();

    			InputStreamReader isreader = null;
    			input = new FileInputStream(selectedFile.getAbsolutePath());

    			// The file is decoded with the charset CharsetDetector reports for it, not the
    			// platform default.
    			String charSet = CharsetDetector.detectCharset(selectedFile).name();
    			isreader = new InputStreamReader(input, charSet);
    			reader = new BufferedReader(isreader);

    			StringList result = new StringList();    			
    			String line;
    			//Get the delimiter for the file
    			int fileDelCombo = csvTypeCombo.getSelectionIndex();    			

    			boolean first = true;
    			boolean found = false;

    			while ((line = reader.readLine()) != null) {    
    				// Only the first line is tested as a header. The test also sets columnIndexes,
    				// which every parse below needs, so it must run before them.
    				if (first) {
    					found = false;
    					String delimiter = "";
    					if (fileDelCombo == 1) {//In case there should be used ";" as delimiter 
    						delimiter = ";";
    					} else if (fileDelCombo == 0) {//In case there should be used "," as delimiter
    						delimiter = ",";
    					} else {
    						//in case there should be used tab as delimiter
    						delimiter = "\t";
    					}

    					// The delimiter goes to String.split as a regular expression; comma,
    					// semicolon and tab each match themselves.
    					found = matchesHeader(line, delimiter);
    					first = false;
    				}

    				// we take no action with the header line
    				if (!found) {
    					//Check the delimiter of the file and adjust split string   
    					if (fileDelCombo == 0) {//In case there should be used "," as delimiter
    						// Comma and semicolon rows use the quote-aware parser. Tab rows are
    						// split plainly, so any quotes stay in the values.
    						result = parseLine(line, ',');			    					
    					} else if (fileDelCombo == 1) {//In case there should be used ";" as delimiter                    
    						result = parseLine(line,  ';');                   
    					} else if (fileDelCombo == 2) {//In case there should be used tab as delimiter
    						result = splitRow(line, "\t");
    					}
    					
    					// add the result to the list of rows
    					importedRows.add(result);
    				}

    				// Reset so that only a matching first line is skipped; every later line is
    				// imported, even one equal to the header.
    				found = false;
    			}  

    			reader.close();
    			input.close();  			
    		}
    		catch (FileNotFoundException e) {
    			// On a read error the trace is printed and the dialog still closes, keeping the
    			// rows read before the error.
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} finally {
    			// Closes the file when reading stopped on an error; a second close does nothing.
    			if (input != null) {
    				try {
    					input.close();
    				} catch (IOException e) {
    				}
    			}
    		}
    		
    		// Option 0 keeps existing records. Any other option, including the default 1, replaces
    		// them.
    		if(replaceCombo.getSelectionIndex()==0) replaceExisting = false;    			
    		else replaceExisting = true;
    		
    		//close the windows
    		super.okPressed();
    	}    	
    }
    
    /**
     * Check if a csv line matches the column keys with the current table
     * @param line String to compare
     * @param delimiter Regular expression separating the values
     * @return true if the line is a header line; the column order is stored either way
     */
    private boolean matchesHeader(String line, String delimiter) {
		// A header needs exactly one token per column name, and every token must be a known name.
		// Example: columns [A, B, C] and the line "C,A,B" give columnIndexes [2, 0, 1]. Any
		// mismatch gives the identity [0, 1, 2] and the line is imported as data. split drops
		// trailing empty tokens, so "A,B,C," still has three.
		String[] tokens = line.split(delimiter);
		Vector<Integer> tempIndexes = new Vector<Integer>(columnNames.size());
		boolean equal = (tokens.length == columnNames.size());
		int i;
		for (i = 0; i < columnNames.size() && equal; i++) {
			if(!columnNames.contains(tokens[i])) {
				equal = false;
				break;
			}
			tempIndexes.add(i, columnNames.indexOf(tokens[i]));
		}
		if(equal && i == columnNames.size()) {
			columnIndexes = (Vector<Integer>)tempIndexes.clone();
			return true;
		}else {
			columnIndexes = new Vector<Integer>(columnNames.size());
			for (int j = 0; j < columnNames.size(); j++) {
				columnIndexes.add(j, j);
			}
			return false;
		}
	}

    /**
     * Check if a value can be added to a record
     * @param type Attribute type of the column
     * @param string Value to check
     * @param col Index of the column
     * @return true if the value is accepted
     */
	private boolean isValidValue(AttributeType type, String string, int col) {
		// Category and MultiCategory type names match case-insensitively. Their values are
		// compared case-insensitively with the allowed list of column col, which must be a valid
		// index into categoryValues. Other types decide through checkValue.
		if ((type.getName().equalsIgnoreCase("Category") || type.getName().equalsIgnoreCase("MultiCategory")) ) {
			for (Iterator iterator = categoryValues.get(col).iterator(); iterator.hasNext();) {
				String string2 = (String) iterator.next();
				if (string.equalsIgnoreCase(string2)) {
					return true;
				}
			}
			return false;
		} else {
			return type.checkValue(string);
		}
	}

    //Get method for the rows to be imported
	public java.util.List<StringList> getRows(){
		return this.importedRows;
	}
	
	public boolean isReplaceExisting(){
		return replaceExisting;		
	}
	
	/**
	 * Quote-aware parse of one record. It may consume further lines from reader while a quoted
	 * value is open. It returns null only for null input, and otherwise pads the row with empty
	 * strings up to attributeTypes.size().
	 */
	private StringList parseLine(String cvsLine, char delimiter) throws IOException {
		int index = 0;
		StringList tempValues = new StringList();
		if (cvsLine == null)            
			return null;                  

		StringBuffer curVal = new StringBuffer();
		boolean inquotes = false;
		while (true) {
			if (inquotes) {
				// a quoted value continues on the next line
				curVal.append("\n");
				cvsLine = reader.readLine();
				// An unclosed quote at end of file ends the record with whatever was gathered.
				if (cvsLine == null)
					break;                    
			}
			for (int i = 0; i < cvsLine.length(); i++) {
				char ch = cvsLine.charAt(i);

				if (ch == quoteChar) {
					// Inside quotes, a doubled quote yields one quote character.
					if (inquotes && cvsLine.length() > (i + 1) && cvsLine.charAt(i + 1) == quoteChar) {
						curVal.append(cvsLine.charAt(i + 1));
						i++;
					} else {
						inquotes = !inquotes;
						// A quote with a non-delimiter on both sides, past the third character, is
						// also kept as text besides toggling the quoted state.
						if (i > 2 && cvsLine.charAt(i - 1) != delimiter && cvsLine.length() > (i+1) && cvsLine.charAt(i + 1) != delimiter ) {
							curVal.append(ch);
						}
					}
				} else if (ch == delimiter && !inquotes) {
					// Fields beyond the number of attribute types end the record, and the values
					// gathered so far are returned.
					if(index >= attributeTypes.size())
						return reorderRow(tempValues);    						
					// Each value is checked against the type of the column that columnIndexes maps
					// this position to.
					if(isValidValue(attributeTypes.get(columnIndexes.get(index)), curVal.toString(), columnIndexes.get(index)))
						tempValues.addValue(curVal.toString());
					else {
	            		tempValues.addValue("");
					}
					index++;
					curVal = new StringBuffer();

				} else {
					curVal.append(ch);
				}
			}

			if (!inquotes) {
				break;
			}

		}
		// The last field has no trailing delimiter, so it is stored here. Any missing fields after
		// it are filled with empty strings.
		if(index < attributeTypes.size()){
			if(isValidValue(attributeTypes.get(columnIndexes.get(index)), curVal.toString(), columnIndexes.get(index)))
				tempValues.addValue(curVal.toString());
			else {
				tempValues.addValue("");
			}
			index++;
			while(index < attributeTypes.size()){
				tempValues.addValue("");
				index++;
			}  
		}
		// Put the values in the column order
		return reorderRow(tempValues);
	}

	/**
	 * Builds ordered[k] = row[p], where columnIndexes[p] is k. Example: columnIndexes [1, 2, 0]
	 * and row [x, y, z] give [z, x, y]. With the identity mapping the row is unchanged. A column
	 * that no position maps to (a header naming another column twice) gets an empty string.
	 */
	private StringList reorderRow(StringList row) {
		StringList ordered = new StringList();
		int auxIndex = 0;
		while(auxIndex < row.getValues().size() && auxIndex <= columnIndexes.size()){
			int position = columnIndexes.indexOf(auxIndex);
			ordered.addValue(position < 0 ? "" : row.getValue(position));
			auxIndex++;
		}
		return ordered;		
	}

	/**
	 * @param line Line to split
	 * @param string Regular expression separating the values
	 * @return The values of the row
	 */
	private StringList splitRow(String line, String string) {
//		split the row
		int index = 0;
		// The row always holds attributeTypes.size() values. Extra fields are dropped, and missing
		// ones become empty strings, including trailing empty fields that split discards. Each value
		// is checked against the type of the column columnIndexes maps it to, then put in that order.
		int maxlength = attributeTypes.size();
		int auxIndex;
		StringList stringList = new StringList();
		String[] values = line.split(string);
		for (auxIndex = 0; auxIndex < values.length; auxIndex++) {
			if(auxIndex >= maxlength)
				break;
			index = columnIndexes.get(auxIndex);
			if (isValidValue(attributeTypes.get(index), values[auxIndex], index))
				stringList.addValue(values[auxIndex]);
			else {
				stringList.addValue("");
			}
		}
		while(auxIndex < maxlength){
			stringList.addValue("");
			auxIndex++;
		}
		return reorderRow(stringList);	
	}
    
}
