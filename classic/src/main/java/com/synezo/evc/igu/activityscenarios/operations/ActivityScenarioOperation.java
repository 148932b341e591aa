package com.synezo.evc.igu.activityscenarios.operations;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Abstract class for activity scenarios operations
 */
public abstract class ActivityScenarioOperation extends Operation {

    /**
     * Messages are looked up in the locale active when the operation is created.
     */
    private ResourceBundle errorMessages =  ResourceBundle.getBundle("locale.ErrorMessages",
            SXDLocale.getCurrent());
    
    public ActivityScenarioOperation(AbstractModel m) {
        super(m);
    }

    /**
     * Checks that the scenario name is valid
     * @param params operation parameters, the first one holds the name
     * @param oldname old name for validating rename operations 
     * @return true if the name is invalid
     */
    protected boolean validation(List params, String oldname){
        // Only the first parameter is read, and its value must be a String. It is trimmed, so "
        // Flow " is checked as "Flow". The result is true when the name is rejected.
        boolean invalid = false;
        
        OperationParameter param = (OperationParameter)params.get(0);
        
        String name = ((String)param.getValue()).trim();
        
        // The message is cleared first so that a message left from an earlier attempt does not
        // remain once the name passes.
        param.setErrorMessage("");
       
        NameValidationResult result =  GefUtilities.validateName(name);
        
        // At most one of these categories applies and sets its message. Any other result leaves
        // the message empty.
        switch (result) {
        case EMPTY:
            param.setErrorMessage(errorMessages.getString("nullName"));
            invalid = true;
            break;
        case TOO_LONG:
            param.setErrorMessage(errorMessages.getString("nameLength"));
            invalid = true;
            break;
        case INVALID_FILENAME:
            param.setErrorMessage(errorMessages.getString("invalidFilenameChars")); 
            invalid = true;
            break;
        case UNSUPPORTED_XML:
            param.setErrorMessage(errorMessages.getString("invalidXMLChars")); 
            invalid = true;
            break;
        default:
            break;
        }
        
        // The ampersand check runs only after the general checks pass, so each of those checks
        // gives only one message.
        if(!invalid){
            invalid = validateCaseScenarioName(name, param);
        }
        
        // The duplicate check runs whatever the earlier result was, and its message replaces any
        // earlier one. A new scenario has no old name, so any case-insensitive match is a clash.
        if(null == oldname){
            if(existsActivityScenario(name, null)) {
                param.setErrorMessage(errorMessages.getString("existingScenario"));
                invalid = true;               
            }
        }
        else if(!oldname.equals(name)) {
            // The lookup ignores case, so renaming "Login" to "LOGIN" finds the scenario itself. A
            // change only in letter case is let through.
            if(existsActivityScenario(name, oldname)) {
                // A change only in letter case of the same scenario is allowed
                if(!existsActivityScenario(name, oldname) || !oldname.equalsIgnoreCase(name)){
                    param.setErrorMessage(errorMessages.getString("existingScenario"));
                    invalid = true;             
                }  
            }    
        }
        return invalid;
    }

    /**
     * Checks if there is a special invalid character in the scenario name
     * @param scenarioName
     * @param param
     */
    private boolean validateCaseScenarioName(String scenarioName, OperationParameter param) {
        // This is an extra check on top of GefUtilities.validateName. True means the name is
        // invalid.
        if (scenarioName.contains("&")){
            param.setErrorMessage(errorMessages.getString("invalidXMLChars"));
            return true;
        }
        return false;
    }
    
    /**
     * Checks if there is an existing activity scenario
     * @param name
     * @param oldName
     * @return true if an activity scenario already exists
     */
    private boolean existsActivityScenario(String name, String oldName){
        // Keeping the exact old name is never a clash.
        if(null != oldName && name.equals(oldName)){
            return false;
        }
        
        // The scenario list is taken from the project of the scenarios editor, so EditorManager
        // must return an ActivityScenariosDiagramEditor here.
        ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) 
            EditorManager.getEditor(EditorType.SCENARIOS);
        ArrayList scenarios = editor.getEVCProjectModel().getActivityScenarios().getScenarios();
        
        for(int i = 0 ; i < scenarios.size() ; i++){
            // Names are compared after toLowerCase, so "Checkout" and "checkout" count as the same
            // scenario.
            if(((ActivityScenarioModel)scenarios.get(i)).getName().toLowerCase().equals(name.toLowerCase())){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Creates an operation parameter and adds it to the given list
     */
    protected void addOperationParameter(List operationParameters, String _name, Class _class, Object _defaultValue, 
            Object _value, boolean _isNeeded, boolean _showTag){
        OperationParameter parameter = new OperationParameter();
        parameter.setName(_name);
        parameter.setType(_class);
        parameter.setDefaultValue(_defaultValue);
        parameter.setValue(_value);
        parameter.setRequired(_isNeeded);
        // The _showTag argument is passed as it stands, so true hides the parameter.
        parameter.setVisible(!_showTag);
        
        operationParameters.add(parameter);
    }

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#hasMetrics()
     */
    @Override
    public boolean hasMetrics(){
        // All activity scenario operations report metrics.
        return true;
    }
    
     
}
