/*
 * Changes the name and description of one activity scenario in place as an undoable operation.
 * doOperation reads both from the two parameters built by getParametersToShow, checks the new name
 * with validation against the current name and saves the editor. It then writes only the values
 * that differ and reloads the diagram when the renamed scenario is the one shown. undo writes the
 * saved old values back the same way, so it depends on oldName, oldDescription and newName
 * captured by doOperation.
 */
package com.synezo.evc.igu.activityscenarios.operations;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Rename activity scenario operation
 *
 */
public class RenameActivityScenarioOperation extends ActivityScenarioOperation {
    
    private ActivityScenariosManager activityscenariosManager;
    private ActivityScenarioModel model;
    private String oldName;
    private String newName;   
    /**
     * Start as empty strings but each doOperation overwrites them; oldDescription takes whatever
     * model.getDescription returns.
     */
    private String oldDescription = "";
    private String newDescription = "";
    
    private ResourceBundle parameters = ResourceBundle.getBundle("locale.Parameters",
            SXDLocale.getCurrent());
  
    /**
     * 
     * @param model AbstracModel of the ActivityScenarioModel to rename
     */
    public RenameActivityScenarioOperation(AbstractModel model) {
        super(model);
        this.model = (ActivityScenarioModel) model;
        // The manager comes from the project open in the scenarios editor, not from the model's
        // container.
        activityscenariosManager = ((ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS)).
            getEVCProjectModel().getActivityScenarios();
    }
    
    /**
     * Renames the scenario and changes its description
     * 
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#doOperation(java.util.List)
     */
    @Override
    public int doOperation(List param){
        
        // Index 0 is the name and index 1 the description, as getParametersToShow orders them.
        this.newName = ((String)((OperationParameter)param.get(0)).getValue());
        this.newDescription = ((String)((OperationParameter)param.get(1)).getValue());
        
        this.oldName = model.getName();
        this.oldDescription = model.getDescription();
        
        this.newName = newName.trim();

        // Passing the old name lets a case-only change such as "login" to "Login" pass, while a
        // name held by another scenario, compared ignoring case, sets an error and returns -1.
        if(validation(param, this.oldName)){
            return -1;
        }

        ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) 
            EditorManager.getEditor(EditorType.SCENARIOS);
                
        //To save the editor before changing the model
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);

        // Changing model info
        if (!this.newName.equals(model.getName()))  {
            model.setName(this.newName);
        }
        // A null description is stored as an empty string; otherwise the model is touched only
        // when the value differs.
        if (null == this.newDescription) {
            model.setDescription("");
        } else if (!this.newDescription.equals(model.getDescription())) {
            model.setDescription(this.newDescription);
        }
        
        this.addRedoProperty(new PropertyChangeRecord(activityscenariosManager, 
                "RENAME PROPERTY", 
                model, 
                null));

        // if is displayed, reloads the diagram
        if(editor.getDiagram().getName().split("\\.")[0].equals(oldName)){   
            // The shown diagram counts as this scenario when its name before the first dot equals
            // the old name, e.g. "Login.x" gives "Login"; a PartInitException is printed and 0 is
            // still returned.
            try{
                ActivityScenariosDiagramEditorUtil.changeDiagram(model.loadDiagram(), false);
            }catch (PartInitException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Restores the old name and description of the activity scenario
     * 
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#undo()
     */
    @Override
    public int undo(){
        
        ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
        //To save the editor before changing the model
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
       
        // Changing model info
        if (!oldName.equals(model.getName()))
            model.setName(oldName);
        // The old description is written back only if it differs; the undo record then reports the
        // model as the new value of add_scenario on the manager.
        if (!this.oldDescription.equals(model.getDescription())) 
            model.setDescription(this.oldDescription);
      
        //notifying change the selected model name
        this.addUndoProperty(new PropertyChangeRecord(activityscenariosManager, 
                "add_scenario", 
                null, 
                model));

        // if is displayed, reloads the diagram
        if(editor.getDiagram().getName().split("\\.")[0].equals(newName))
        {   
            // Here the shown diagram is matched against the new name, and a failed reload returns
            // -2 instead of being printed.
            try{
                ActivityScenariosDiagramEditorUtil.changeDiagram(model.loadDiagram(), false);
            }catch (PartInitException e) {
                return -2;
            }
        }
        return 0;
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getParametersToShow()
     */
    @Override
    public List getParametersToShow() {
        // Both fields start from the model's current name and description, so a dialog left
        // untouched submits the same values.
        List operationParameters = new Vector();
        addOperationParameter(operationParameters, parameters.getString("name"), 
                String.class, "", model.getName(), true, false);
        
        addOperationParameter(operationParameters, parameters.getString("description"), 
                TextBox.class, "", model.getDescription(), false, false);
        
        return operationParameters;
    }
  

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getName()
     */
    @Override
    public String getName() {
        return "edit";
    }

    /**
     * Gets the type of operation
     * @return int
     */
    @Override
    public int getType(){
        return 15;  
    }
    
}
