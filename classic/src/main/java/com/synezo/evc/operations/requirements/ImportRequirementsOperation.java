/*
 * Imports requirements from a delimited text file into the project's requirements manager as an
 * undoable operation. getParametersToShow offers three parameters: the file, the delimiter choice
 * and the add-or-merge choice. doOperation reads them by position, picks a charset, turns the
 * header into a column map and then reads each row into a requirement holding one version.
 * Consecutive rows with the same code become versions of one requirement, and storeRequirement
 * either replaces or renumbers an existing requirement with that code and links versions to
 * scenario, screen or look models found by UUID. Snapshots of the manager's requirements and last
 * code, taken before and after the import, let undo and redo swap between the two states, and
 * rollbackImport restores the first snapshot when the import throws.
 */
package com.synezo.evc.operations.requirements;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Expects a RequirementsManagerModel as its model; the parsing state (reader, column map, header
 * flags) lives in instance fields shared by doOperation and the parse methods.
 */
public class ImportRequirementsOperation extends Operation {

    private static final ResourceBundle operationsBundle =
            ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private static final ResourceBundle parametersBundle =
            ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    /**
     * Pattern for the Last Modified column; a value that does not match leaves the version date
     * unset.
     */
    private static SimpleDateFormat dateFormat =  new SimpleDateFormat("dd/MM/yy HH:mm");
    /**
     * Opened in doOperation; parseHeader and parseRequirement read further lines from it when a
     * quoted field spans lines, so they must only run while it is open.
     */
    private BufferedReader reader;
    private char quoteChar = '\"';

    private File file = null;
    /**
     * Maps the zero-based field position to its header text; both field setters look names up
     * here, so a row field past the last header position has no name and is ignored.
     */
    private HashMap<Integer, String> columnNames;
    /**
     * When false, doOperation gives every row a fresh code from the manager, so each row becomes
     * its own requirement.
     */
    private boolean hasCodeColumn = false;
    /**
     * When false, merging carries element links over from the replaced requirement, because the
     * file itself supplies none.
     */
    private boolean hasRelatedComponentColumn = false;

    /**
     * State before the import, restored by rollbackImport and undo.
     */
    private Hashtable<String, RequirementModel> previousRequirements;
	private Integer previousLastCode;
    /**
     * State after the import; it holds every requirement in the manager at that point, not only
     * the imported ones, and redo restores it.
     */
    private Hashtable<String, RequirementModel> importedRequirements;
	private Integer importedLastCode;

    
    public ImportRequirementsOperation(AbstractModel model) {
        super(model);
        // The assert runs only with assertions enabled; getRequirementsManager casts without a
        // check either way.
        assert (model instanceof RequirementsManagerModel);
    }

    private RequirementsManagerModel getRequirementsManager() {
        return (RequirementsManagerModel) model;
    }

    /**
     * Only sets the default shown for the file parameter; doOperation takes the file from the
     * parameter value.
     */
    public void setFile(File file){
    	this.file = file;
    }

    @Override
    public List getParametersToShow() {
    	// The order of addition matters: doOperation reads file, delimiter and add/merge at
    	// indices 0, 1 and 2.
    	List tempParameters = new ArrayList();

        boolean isConstant = true;
        boolean changeValue = false;
        String fileDescription = "*.csv";
        
        addParameter(tempParameters, parametersBundle.getString("importRequirementsFile"), File.class, file, isConstant, changeValue, fileDescription, null);
        
        //##### CSV Delimiter Combo Box
        isConstant = true;
        changeValue = false;
        fileDescription = "";
        List listOfValues = new ArrayList();
        listOfValues.add(parametersBundle.getString("csvUsingComma"));
        listOfValues.add(parametersBundle.getString("csvUsingDefault"));
        listOfValues.add(parametersBundle.getString("csvUsingTab"));
        // Comma is the preselected delimiter.
        addParameter(tempParameters, parametersBundle.getString("comboImportTitle"), String.class, parametersBundle.getString("csvUsingComma"), isConstant, changeValue, fileDescription, listOfValues);
        
        //##### Merge/Add Selections
        isConstant = true;
        changeValue = false;
        fileDescription = "";
        listOfValues = new ArrayList();
        listOfValues.add(parametersBundle.getString("importRequirementsAddRequirements"));
        listOfValues.add(parametersBundle.getString("importRequirementsMergeRequirements"));
        // Merge is the preselected mode.
        addParameter(tempParameters, parametersBundle.getString("importRequirementsAddMerge"), String.class, parametersBundle.getString("importRequirementsMergeRequirements"), isConstant, changeValue, fileDescription, listOfValues);

        return tempParameters;
    }

    /**
     * Name and description get the same localized text, and the value starts out equal to the
     * default.
     */
    private void addParameter(List tempParameters, String description, Class dataType, Object defaultValue, boolean isConstant, boolean changeValue, String fileDescription, List listOfValues){
    	OperationParameter operationParameter = new OperationParameter();
        operationParameter.setDescription(description);
        operationParameter.setName(description);
        operationParameter.setType(dataType);
        operationParameter.setConstant(isConstant);
        operationParameter.setChangeValue(changeValue);
        operationParameter.setDefaultValue(defaultValue);
        operationParameter.setValue(defaultValue);
        operationParameter.setFileDescription((Object) fileDescription);
        operationParameter.setPossibleValues(listOfValues);
        
        tempParameters.add(operationParameter);
    }
    
    @Override
    public int doOperation(List<OperationParameter> parameters) {
    	int ret = 0;

    	// Indices follow the order built in getParametersToShow; reordering there breaks this
    	// mapping.
    	OperationParameter operationParameter = parameters.get(0);
        OperationParameter addMergeParameter = parameters.get(2);
        OperationParameter selectionParameter = parameters.get(1);
        File file = (File)operationParameter.getValue();
        // Merge applies only when the chosen value equals the merge text exactly; anything else
        // means add, where a code already in the manager is replaced by a new one.
        boolean mergeRequirements = (parametersBundle.getString("importRequirementsMergeRequirements").equals(addMergeParameter.getValue()))? true : false;
        Hashtable<Double, RequirementVersionModel> versions = new Hashtable<Double, RequirementVersionModel>();
        // Taken before any row is stored so rollbackImport can restore the manager if a later step
        // throws.
        this.previousRequirements = (Hashtable<String, RequirementModel>) getProjectModel().getRequirements_manager().getAllRequirements().clone();
		this.previousLastCode = getProjectModel().getRequirements_manager().getLastCode();
        
		FileInputStream istream = null;
		try {
			// detectEncoding opens and reads the file on its own, before the stream used for
			// parsing.
			String charsetName = detectEncoding(file);
		
			RequirementModel requirement = null;
			String code = null;
			// Semicolon for the default choice, comma for the comma choice, and tab for any other
			// value.
			char delimiter = ';';
			if(selectionParameter.getValue().equals(parametersBundle.getString("csvUsingDefault"))){
				delimiter = ';';
			} else if(selectionParameter.getValue().equals(parametersBundle.getString("csvUsingComma"))){
				delimiter = ',';
			} else {
				delimiter = '\t';
			}
			istream = new FileInputStream(file.getAbsolutePath());
			reader = new BufferedReader(new InputStreamReader(istream,charsetName));
            
            RequirementModel fakeModel = new RequirementModel();
            columnNames = new HashMap<Integer, String>();
            //process the header
            //the file is only valid if a second line follows the header
            String line = reader.readLine();
            boolean validData = false;
            if (line != null) {
            	// Drops a leading U+FEFF character, which the decoder keeps, so the first column
            	// name compares equal to names such as Code.
            	if (line.startsWith("\uFEFF")) {
            		line = line.substring(1);
            	}
            	parseHeader(line, delimiter);
            	// The line after the header is kept in line and parsed first by the loop below,
            	// unless it is the blank line the export writes after the header.
            	line = reader.readLine();
            	if ("".equals(line)) {
            		line = reader.readLine();
            	}
            	validData = isNonNull(line);
            }
            
            // With no header or no data row nothing has been stored yet, so the method returns -2
            // without a rollback; the finally block still closes the stream.
            if (!validData) {
            	GefUtilities.prototyperLogger.error("Error: Invalid File");
            	label = "Error: Invalid File";
            	return -2;
            }
            
        	// The "-1" value marks that no group has started yet.
        	String previousCode = "-1";
        	int lastCode = -1;
        	RequirementModel previousRequirement = null;
            do {
            	// Parsing can consume further lines from reader when a quoted field contains line
            	// breaks.
            	requirement = parseRequirement(line, delimiter, previousCode);    
                
                
                if (!hasCodeColumn){
                	requirement.setCode(getProjectModel().getRequirements_manager().getNewCode().toString());
                } 
                code = requirement.getCode();

                // Rows group by consecutive equal codes: for codes 5, 5, 7 the first two rows
                // collect in versions, the third stores group 5 and starts group 7, and 7 is
                // stored after the loop. For 5, 7, 5 code 5 forms two groups, and storeRequirement
                // then treats the second as an existing requirement.
                if (!previousCode.equals("-1")){
                	if (!code.equals(previousCode)){
                		storeRequirement(previousRequirement, mergeRequirements, versions);
                		previousCode = code;
                		versions.clear();
                		// Versions are keyed by version number, so a repeated number within one
                		// group keeps only the later row.
                		versions.put(requirement.getCurrent().getVersionNumber(), requirement.getCurrent());
                		requirement.getCurrent().setRequirement(requirement);
                		previousRequirement = requirement;
                	} else{
                		versions.put(requirement.getCurrent().getVersionNumber(), requirement.getCurrent());
                		requirement.getCurrent().setRequirement(previousRequirement);
                	}
                } else {
                	previousCode = code;
                	versions.put(requirement.getCurrent().getVersionNumber(), requirement.getCurrent());
            		requirement.getCurrent().setRequirement(requirement);
            		previousRequirement = requirement;
                }
                
                // Only codes that parse as int raise lastCode: "12" counts, while "12.5" is
                // accepted as a code by setRequirementField but is skipped here.
                if (isInteger(previousCode)){
                    int requirementCode = Integer.parseInt(previousCode);
                	if (requirementCode > lastCode){
                		lastCode = requirementCode;
                	}
                }
            } while ((line = reader.readLine()) != null);
        	// Stores the last group. The validity check above ensures at least one row, so
        	// previousRequirement is set here.
        	storeRequirement(previousRequirement, mergeRequirements, versions);
        	
            reader.close();
            // Taken after every group is stored, for redo and getSelectionModels.
            this.importedRequirements = (Hashtable<String, RequirementModel>) getProjectModel().getRequirements_manager().getAllRequirements().clone();
            // The manager's last code is raised to the highest integer code read; it is never
            // lowered.
            getProjectModel().getRequirements_manager().setLastCode(Math.max(lastCode, getProjectModel().getRequirements_manager().getLastCode()));
            this.importedLastCode = getProjectModel().getRequirements_manager().getLastCode();
            
		} catch (Exception e) {
			// Any exception thrown while reading or storing rows undoes the partial import before
			// the failure is reported.
			rollbackImport();
			GefUtilities.prototyperLogger.error("Error: Invalid File");
	    	label = "Error: Invalid File";
	    	return -2;
		} finally {
			// Runs on every exit, including the early -2 return, so the parsing stream is closed
			// even when reader was never closed.
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException ioe) {
				}
			}
		}


    	//open the requirement window selecting the imported requirement
        addRedoProperty(new PropertyChangeRecord(getProjectModel(), "requirement_focus"));
    	
    	//Ends the operation
    	return ret;
    }
    
    /**
     * Puts one group of rows into the manager as a single requirement. An existing requirement
     * with the same code is first either removed (merge) or left alone while this one gets a new
     * code (add). The versions table is then rebuilt so each version points to this requirement,
     * each version with an element is linked to the matching model, and finally the requirement is
     * added.
     */
    private void storeRequirement(RequirementModel requirement,	boolean mergeRequirements, Hashtable<Double, RequirementVersionModel> versions){
    	// In merge mode the old requirement is removed and detached from every element its
    	// versions were linked to.
    	if (getProjectModel().getRequirements_manager().getRequirement(requirement.getCode()) != null){
    		if (mergeRequirements){
				RequirementModel r = getProjectModel().getRequirements_manager().getRequirement(requirement.getCode());
				getProjectModel().getRequirements_manager().removeRequirement(r);

	    		Enumeration<RequirementVersionModel> vers = r.getVersions().elements();

	    		while (vers.hasMoreElements()){
					RequirementVersionModel vm = vers.nextElement();
					IRequirementsElement element = vm.getElement();

					if (element != null){
						element.removeRequirement(r);

						// When the file has no Related Component column, a new version inherits
						// the element of the old version with the same number. For example, old
						// version 2.0 on a screen passes that screen to new version 2.0, while a
						// new version 3.0 with no old counterpart stays unlinked.
						if (!hasRelatedComponentColumn){
							RequirementVersionModel version = versions.get(vm.getVersionNumber());
							if (version != null){
								version.setElement(element);
							} 
						}
					}
				}
			} else {
				// Add mode keeps the existing requirement and gives this one a fresh code, so both
				// remain.
				requirement.setCode(getRequirementsManager().getNewCode().toString());
			}
		}
    	    	    	
    	// Rows after the first in a group were parsed into separate requirement objects;
    	// rebuilding the table points every version at the group's requirement.
    	Hashtable<Double, RequirementVersionModel> versionsDef = new Hashtable<Double, RequirementVersionModel>();
    	Enumeration<Double> vers = versions.keys();
    	List<RequirementVersionModel> v = new ArrayList<RequirementVersionModel>();
    	List<Double> ne = new ArrayList<Double>();

    	while (vers.hasMoreElements()){
			Object versNumber = vers.nextElement();
			ne.add((Double)versNumber);
			v.add(versions.get(versNumber));
		}
    	
		for (int i = 0; i < ne.size(); i++) {
			v.get(i).setRequirement(requirement);
			versionsDef.put(ne.get(i), v.get(i));
		}
				
		requirement.setVersions(versionsDef);
		
		Enumeration<RequirementVersionModel> versLinks = requirement.getVersions().elements();

		while (versLinks.hasMoreElements()){
			RequirementVersionModel version = versLinks.nextElement();
			if (version.getElement() != null){
				// The element's item UUID is looked up again in the project; a version whose model
				// is no longer found keeps its element but gets no back-link.
				AbstractModel requirementParent = findModelByUuid(version.getElement().getItem().getUuid(), getProjectModel());
				if (requirementParent != null) {
					requirementParent.getCommentable().addRequirementVersion(version);
				}
			}
		}
    	    	
    	// Added last, once the code is final, so the manager stores it under that code.
    	getProjectModel().getRequirements_manager().addRequirement(requirement);
    }
    
    /**
     * Empties the manager and re-adds the snapshot taken at the start of doOperation, re-linking
     * each version to its element and restoring the last code, so rows stored before the failure
     * disappear.
     */
    private void rollbackImport() {
    	Hashtable<String, RequirementModel> current = (Hashtable<String, RequirementModel>) getProjectModel().getRequirements_manager().getAllRequirements().clone();
    	for (RequirementModel rm : current.values()) {
    		getProjectModel().getRequirements_manager().removeRequirement(rm);
    	}
    	for (RequirementModel rm : previousRequirements.values()) {
    		getProjectModel().getRequirements_manager().addRequirement(rm);
    		Enumeration<RequirementVersionModel> vers = rm.getVersions().elements();
    		while (vers.hasMoreElements()) {
    			RequirementVersionModel vm = vers.nextElement();
    			if (vm.getElement() != null) {
    				vm.getElement().addRequirementVersion(vm);
    			}
    		}
    	}
    	getProjectModel().getRequirements_manager().setLastCode(previousLastCode);
    }

    private boolean isNonNull(String line){
    	if (line == null){
    		return false;
    	} else{
    		return true;
    	}
    }
    
    /**
     * The project is reached through the requirements manager this operation was built with.
     */
    private EVCProjectModel getProjectModel() {
        return this.getRequirementsManager().getProject();
    }
    
    // searches activity scenarios, then screens, then the graphical looks of every screen
    private AbstractModel findModelByUuid(String uuid, EVCProjectModel projectModel) {
   	 
		// The project is cast to ScenarioProjectModel; the first model whose UUID matches is
		// returned, and null when none does.
		for (ActivityScenarioModel activityScenario : ((ScenarioProjectModel)projectModel).getActivityScenarios().getScenarios()){
			if (activityScenario.getUuid().equals(uuid))
				return activityScenario;
		}

		List<ScreenAction> screens = ((ScenarioProjectModel)projectModel).getScreens();
		for (ScreenAction screen : screens){
			if (screen.getUuid().equals(uuid))
				return screen;
		}

		// Graphical looks are searched only after every screen's own UUID has been checked.
		for (ScreenAction screen : screens){
			List<GraphicalLook> graphicalLooks = screen.getGraphicalLookList();
			for (GraphicalLook look: graphicalLooks){
				if (look.getUuid().equals(uuid))
					return look;
			}
		}
		return null;
	}

    @Override
    public String getName() {
        return "importRequirements";
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getDescription() {
        return operationsBundle.getString("importRequirementsDescription");
    }

    /**
     * Reads the first five bytes and compares them with fixed signatures to choose a charset name.
     * UTF-8 is the default, including when the read fails or the file is shorter than the
     * signature. A name the runtime does not support makes the InputStreamReader constructor
     * throw, which doOperation reports as an invalid file.
     */
    private String detectEncoding(File f){
    	String encoding = "UTF-8";
    	byte[] code = new byte[5];
    	 try {
    		   InputStream input = new FileInputStream(f);
    		   input.read(code, 0, 5);
    		   input.close();

    		  } catch (IOException e) {
    		   e.printStackTrace();
    		  }

    		  if ((code[0] == (byte) 0xef) && (code[1] == (byte) 0xbb) && 
    		    (code[2] == (byte) 0xbf)) {
    		   encoding = "UTF-8";

    		  } else if ((code[0] == (byte) 0xfe) && (code[1] == (byte) 0xff)) {
    		   encoding = "Unicode";

    		  } else if ((code[0] == (byte) 0x00) && (code[1] == (byte) 0x00)
    		    && (code[2] == (byte) 0xfe) && (code[3] == (byte) 0xff)) {
    		   encoding = "UTF-32";

    		  } else if ((code[0] == (byte) 0x2b) && (code[1] == (byte) 0x2f)
    		    && (code[2] == (byte) 0x76)) {
    		   encoding = "UTF-7";
    		  }
    		
    	return encoding;
    }
    
    /**
     * Splits the header on the delimiter into columnNames, using the same quote rules as
     * parseRequirement, and sets the Code and Related Component flags when a field matches those
     * names ignoring case.
     */
    private void parseHeader(String line, char s) throws IOException {
        int field = 0;
        StringBuffer sb = new StringBuffer();
        boolean inQuotes = false;
        do {
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == quoteChar){
                    // Inside quotes a doubled quote yields one literal quote: "a""b" becomes a"b.
                    if(inQuotes && line.length()>i+1 && line.charAt(i+1)==quoteChar){
                        sb.append(line.charAt(i+1));
                        i++;
                    } else {
                        inQuotes = !inQuotes;
                        // the next line is needed to handle quotes used incorrectly
                        if (i>2 && line.charAt(i-1) != s && line.length() > i+1 && line.charAt(i+1) != s){
                            sb.append(c);
                        }
                    }
                        
                } else if (c == s && !inQuotes){
                    String key = sb.toString();
                    columnNames.put(field, key);
                    if (key.equalsIgnoreCase("Code")) {
                    	hasCodeColumn = true;
                    }
                    if (key.equalsIgnoreCase("Related Component")) {
                    	hasRelatedComponentColumn = true;
                    }
                   
                    field++;
                    sb = new StringBuffer();
                } else {
                    sb.append(c);
                }
            }
            // An open quote at the end of the line means the field continues, so the next line is
            // read and joined with a newline; at end of file the partial field is kept.
            if (inQuotes) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append('\n');
            }
        } while (inQuotes);
        // The final field has no trailing delimiter, so it is stored here after the loop.
        String key = sb.toString();
        columnNames.put(field, key);
    }

    /**
     * Builds a requirement from one CSV record with a single version set as current. Each field
     * goes to both setters by position, and a quoted field may span several lines.
     */
    private RequirementModel parseRequirement(String line, char s, String previousCode) throws IOException {

        Hashtable<Double, RequirementVersionModel> versions = new Hashtable<Double, RequirementVersionModel>();
        int field = 0;
        RequirementModel requirement = new RequirementModel();
        RequirementVersionModel version = new RequirementVersionModel();
        // Reached only after the objects above are created; doOperation never passes null because
        // it checks each line first.
        if (line == null)
            return null;
        StringBuffer sb = new StringBuffer();
        boolean inQuotes = false;
        do {

            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);

                if (c == quoteChar){
                    if(inQuotes && line.length()>i+1 && line.charAt(i+1)==quoteChar){
                        sb.append(line.charAt(i+1));
                        i++;
                    } else {
                        inQuotes = !inQuotes;
                        // the next line is needed to handle quotes used incorrectly
                        if (i>2 && line.charAt(i-1) != s && line.length() > i+1 && line.charAt(i+1) != s){
                            sb.append(c);
                        }
                    }
                } else if (c == s && !inQuotes){
                    // Both setters see every field; each ignores columns it does not handle.
                    setVersionField(field, version, sb.toString());
                    setRequirementField(field, requirement, sb.toString());
                    field++;
                    sb = new StringBuffer();
                } else {
                    sb.append(c);
                }
            }
            if (inQuotes) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append('\n');
            }
        } while (inQuotes);
        setVersionField(field, version, sb.toString());
        setRequirementField(field, requirement, sb.toString());
        // The single version is keyed by its version number, which doOperation uses to group rows.
        versions.put(version.getVersionNumber(), version);
        version.setRequirement(requirement);
        requirement.setVersions(versions);
        requirement.setCurrent(version);
        
        return requirement;
    }

    /**
     * Sets the requirement's code and creator from the Code and author columns, matched ignoring
     * case.
     */
    private void setRequirementField(int field, RequirementModel requirement, String value){
        String columnName = columnNames.get(field);
        try{
        	if( columnName != null && columnName.toLowerCase().equals("Code".toLowerCase())){
        		// Parsed only to check the value; a non-numeric code throws, is swallowed below,
        		// and leaves the code unset.
        		Double.parseDouble( value );
        		requirement.setCode(value);
        	} else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.AUTHOR.getName()).toLowerCase())){
                requirement.setCreator(value);
            }

        }
        catch(Exception e){
            return;
        }
    }

    /**
     * Sets one version field by column name, ignoring case: the named fixed columns go to their
     * own setters or fields, and any other column is used only if the version already has a field
     * of that name.
     */
    private void setVersionField(int field, RequirementVersionModel version, String value){

        String columnName = columnNames.get(field);
        try{
            if (columnName != null && columnName.toLowerCase().equals("Version".toLowerCase())) {
                // A version text that is not a number throws and is swallowed, leaving the version
                // number unset.
                version.setVersionNumber(Double.parseDouble(value));
            } else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.NAME.getName()).toLowerCase())) {
                version.getField(RequirementFixField.NAME.getName()).setValue(value);
            } else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.TYPE.getName()).toLowerCase())) {
                version.getField(RequirementFixField.TYPE.getName()).setValue(value);
            } else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.AUTHOR.getName()).toLowerCase())) {
                version.getField(RequirementFixField.AUTHOR.getName()).setValue(value);
            } else if (columnName != null && columnName.toLowerCase().equals("Last Modified".toLowerCase())) {
                try {
                    version.setVersionDate(dateFormat.parse(value));
                } catch (ParseException e) {

                }
            } else if (columnName != null && columnName.toLowerCase().equals("Related Component".toLowerCase())) {
                // An empty cell means no link; a UUID that matches no model also leaves the
                // element unset.
                if (!value.equals("")){
                   	AbstractModel requirementParent = findModelByUuid(value, getProjectModel());
	    		    if (requirementParent != null) {
	    		    	version.setElement(requirementParent.getCommentable());
	    		    }
                }
            } else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.SOURCE.getName()).toLowerCase())) {
                version.getField(RequirementFixField.SOURCE.getName()).setValue(value);
            } else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.DESCRIPTION.getName()).toLowerCase())) {
                version.getField(RequirementFixField.DESCRIPTION.getName()).setValue(value);
            } else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.JUSTIFICATION.getName()).toLowerCase())) {
                version.getField(RequirementFixField.JUSTIFICATION.getName()).setValue(value);
            } else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.COMMENTS.getName()).toLowerCase())) {
                version.getField(RequirementFixField.COMMENTS.getName()).setValue(value);
            } else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.FIT_CRITERIA.getName()).toLowerCase())) {
                version.getField(RequirementFixField.FIT_CRITERIA.getName()).setValue(value);
            } else if (columnName != null && columnName.toLowerCase().equals((RequirementFixField.TEST.getName()).toLowerCase())) {
                version.getField(RequirementFixField.TEST.getName()).setValue(value);
            } else if (columnName != null && version.getField(columnName) != null ) {
                version.getField(columnName).setValue(value);
            }
        }
        catch(Exception e){
            return;
        }
    }


    /**
     * Restores the state before the import. importedRequirements holds every requirement present
     * after the import, so removing them all empties the manager before the previous requirements
     * are re-added and re-linked to their elements.
     */
    @Override
    public int undo() {
	
    	EditorManager.activateEditor(com.synezo.evc.runtimeinfo.EditorType.REQUIREMENTS);

		Enumeration<String> e = importedRequirements.keys();

		while (e.hasMoreElements()) {
		    String key = e.nextElement();
		    getProjectModel().getRequirements_manager().removeRequirement(importedRequirements.get(key));
		}
    
		Enumeration<String> r = this.previousRequirements.keys();

		while (r.hasMoreElements()) {
		    String key = r.nextElement();
		    getProjectModel().getRequirements_manager().addRequirement(previousRequirements.get(key));

		    Enumeration<RequirementVersionModel> vers = previousRequirements.get(key).getVersions().elements();

		    while (vers.hasMoreElements()){
				RequirementVersionModel vm = vers.nextElement();
				IRequirementsElement element = vm.getElement();

				if (element != null){
					element.addRequirementVersion(vm);
				}
			}
		}
	
	// Restores the last code, so codes handed out during the import can be issued again.
	getProjectModel().getRequirements_manager().setLastCode(previousLastCode);
	addUndoProperty(new PropertyChangeRecord(getProjectModel(), "create_element"));
	return 0;
    }

    /**
     * Reverses undo by removing the previous requirements and adding back the after-import
     * snapshot with its element links and last code.
     */
    @Override
    public int redo() {

	EditorManager.activateEditor(com.synezo.evc.runtimeinfo.EditorType.REQUIREMENTS);
	
	Enumeration<String> e = previousRequirements.keys();

	while (e.hasMoreElements()) {
	    String key = e.nextElement();
	    getProjectModel().getRequirements_manager().removeRequirement(previousRequirements.get(key));
	}
    
	Enumeration<String> r = importedRequirements.keys();

	while (r.hasMoreElements()) {
		String key = r.nextElement();
		getProjectModel().getRequirements_manager().addRequirement(importedRequirements.get(key));

		Enumeration<RequirementVersionModel> vers = importedRequirements.get(key).getVersions().elements();

		while (vers.hasMoreElements()){
			RequirementVersionModel vm = vers.nextElement();
			IRequirementsElement element = vm.getElement();

			if (element != null){
				element.addRequirementVersion(vm);
			}
		}
	}

	getProjectModel().getRequirements_manager().setLastCode(importedLastCode);
	return 0;
    }
    
    @Override
    public boolean canRedo() {
    	return true;
    }
    
    /**
     * Uses the int range, so a numeric code too large for an int returns false and does not raise
     * the last code.
     */
    private static boolean isInteger( String input )
    {
        try
        {
            Integer.parseInt( input );
            return true;
        }
        catch( NumberFormatException e )
        {
            return false;
        }
    }
    
    /**
     * Returns every requirement in the after-import snapshot, including those that existed before
     * the import.
     */
    @Override
    public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> a = new ArrayList<AbstractModel>();

		for (String key: importedRequirements.keySet()){
			a.add(importedRequirements.get(key));
		}

		return a;
	}
    
    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
		return new ArrayList<AbstractModel>();
	}
    
    @Override
    public AbstractModel getFocusModelRedo() {
	return getRequirementsManager();
    }
    
    @Override
    public AbstractModel getFocusModelUndo() {
	return getRequirementsManager();
    }
}
