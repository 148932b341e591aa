/*
 * Creates an activity scenario from a name and an optional description. doOperation validates the
 * name, generates a random UUID, has the diagram utility create the scenario and diagram files
 * under the project's scenarios directory, wraps the resource in a new model, adds it to the
 * manager and opens it in the editor. Undo is delegated to a DeleteActivityScenarioOperation built
 * on the new model and kept in op; redo calls that operation's undo, and the change records for
 * each direction are read from it crosswise. Because op is set only by undo, redo and both
 * fire-property getters need undo to have run first.
 */
package com.synezo.evc.igu.activityscenarios.operations;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.ui.PartInitException;

/**
 * Operation for creating a new activity scenario
 *
 */
public class NewActivityScenarioOperation extends ActivityScenarioOperation  implements ICreateTeamworkUnitOperation{

    private ActivityScenariosManager activityscenariosManager;
    private ActivityScenarioModel model;
    /**
     * Resource returned by createDiagram; redo reopens this same resource in the editor.
     */
    private Resource diagram; 
    private ResourceBundle operations = ResourceBundle.getBundle("locale.Operations",
            SXDLocale.getCurrent());
    private ResourceBundle parameters = ResourceBundle.getBundle("locale.Parameters",
            SXDLocale.getCurrent());
    
    /**
     * The project that contains the activity scenarios 
     */
    private EVCProjectModel project;
    private DeleteActivityScenarioOperation op;
    
    public NewActivityScenarioOperation(ActivityScenariosManager sm) {
        super(sm);
        activityscenariosManager = sm;
        // Taken from the manager here, but setProject can replace it before doOperation uses it
        // for paths and for the model's container.
        this.project = activityscenariosManager.getProject();
        
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#doOperation(java.util.List)
     */
    @Override
    public int doOperation(List<OperationParameter> params){
        // A null old name makes any existing scenario with the same name, compared ignoring case,
        // a failure; -1 is returned with the error message set on the name parameter.
        if(validation(params, null)){
            return -1;
        }
        
        // Positions follow getParametersToShow: name at index 0, description at index 1.
        String _name  = (((String)params.get(0).getValue()).trim());
        String _description = (String)params.get(1).getValue();
        
        // pathV drops the first two characters of this path, e.g. "C:/work/p1" gives "/work/p1";
        // the File below is built from pathV, while the new file paths use the full path.
        String path = project.getPath();
        //Path without its first two characters
        String pathV = path.subSequence(2, path.length()).toString();
        //To delete the directory scenarios
        File fdir = new File(pathV + File.separator + "scenarios");
        fdir.getAbsolutePath();
        // A fresh random UUID names both new files and becomes the model's UUID, so scenarios
        // whose names differ only in case still get distinct files.
        String uuid = UUID.randomUUID().toString();
        
        String _pathScen = project.getPath() + "/scenarios/" + uuid + ".activityscenarios";
        String _pathDiag = project.getPath() + "/scenarios/" + uuid + ".activityscenarios_diagram";
        
        // File.delete removes a directory only if it is empty; its boolean result is not used, and
        // createDiagram runs either way.
        fdir.delete();
                
        // Both files go under the project path plus /scenarios/, e.g.
        // <uuid>.activityscenarios_diagram; the last argument is passed as null.
        diagram = ActivityScenariosDiagramEditorUtil.createDiagram(_name, URI.createFileURI(_pathDiag), URI.createFileURI(_pathScen), null);
        
        // The model's name is read back from the first content object of the created resource,
        // with each %20 turned into a space, e.g. "My%20scenario" becomes "My scenario".
        String name = ((Diagram)diagram.getContents().get(0)).getName().replace("%20", " ");

        // The project must be a ScenarioProjectModel, otherwise this cast throws.
        model  = new ActivityScenarioModel(name, diagram, ((ScenarioProjectModel) project).getActivityScenarios());
        model.setUuid(uuid);

        // A null description leaves the description unset by this operation.
        if(_description != null){
            model.setDescription(_description);
        }
        
        
        
        activityscenariosManager.addScenario2(model);
        
        // The only redo record reports the model as the new value of add_scenario on the manager.
        addRedoProperty(new PropertyChangeRecord(activityscenariosManager, 
                "add_scenario", 
                null, 
                model));
        
        // loading this diagram
        try{
            // The current diagram is updated before the editor switches to the new one; a
            // PartInitException is printed and the operation still returns 0.
            ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
            ActivityScenariosDiagramEditorUtil.changeDiagram(diagram, false);
        }catch (PartInitException e) {
            e.printStackTrace();
        }
        
        return 0;
    } 
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getParametersToShow()
     */
    @Override
    public List getParametersToShow() {
        // Index 0 is the required name, index 1 the optional description shown as a TextBox;
        // doOperation and validation read them by these positions.
        List operationParameters = new Vector();
        addOperationParameter(operationParameters, parameters.getString("name"), 
                String.class, "", "", true, false);
        
        addOperationParameter(operationParameters, parameters.getString("description"), 
                TextBox.class, "", "", false, false);
        
        return operationParameters;
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#undo()
     */
    @Override
    public int undo(){
        // The delete keeps its removeDiagramFiles default, so the new files are renamed to UNDO+
        // names rather than erased; avoidExceptions stays false, and the Boolean.TRUE parameter
        // passes its confirmation check.
        op = new DeleteActivityScenarioOperation(model);
        List parameters = new ArrayList();
        
        OperationParameter param = new OperationParameter();
        param.setValue(Boolean.valueOf(true));
        parameters.add(param);
        
        op.execute2(parameters, false);
        return 0;
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#redo()
     */
    @Override
    public int redo(){
        // Undoing the stored delete restores the files, re-adds the model and relinks it; its
        // result is returned after the diagram is reopened.
        int res = op.undo();
        // loading this diagram
        try{
            ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
            ActivityScenariosDiagramEditorUtil.changeDiagram(diagram, false);
        }catch (PartInitException e) {
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Gets a list of the property change events triggered by the redo.
     * @return A list of PropertyChangeRecord
     */
    @Override
    public List<PropertyChangeRecord> getFirePropertiesRedo(){
        // Redoing the creation is the delete's undo, so the delete's undo records are fired;
        // getFirePropertiesUndo likewise fires the delete's redo records.
        return op.getFirePropertiesUndo();
    }
    
    /**
     * Gets a list of the property change events triggered by the undo.
     * @return A list of PropertyChangeRecord
     */
    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo(){
        return op.getRedoProperties();
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#canRedo()
     */
    @Override
    public boolean canRedo(){
        return true;
    }
    
    /**
    * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getName()
    */
   @Override
   public String getName() {
       return "newScenario";
   }

    /**
    * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getTitle()
    */
   @Override
   public String getTitle() {
       return "newScenarioTitle";
   }
   
   /**
   * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getDescription()
   */
   @Override
   public String getDescription() {
       return operations.getString("newScenarioDescription");
   }

   /**
    * @return the diagram
    */
   public Resource getActivityScenarioResource() {
       // Loads from the model built by doOperation, so it needs doOperation to have run.
       return model.loadDiagram();
   }
   
   /**
    * @param project the project to set
    */
   public void setProject(EVCProjectModel project) {
       this.project = project;
   }
   
   /**
    * Returns the list of models created by the operation
    * @return list of AbstractModel
    */
   @Override
   public List<AbstractModel> getModelsCreated() {
       List<AbstractModel> result = new ArrayList<AbstractModel>();
       result.add(model);
       return result;
   }
                
   /**
    * Returns the list of selection models in the tree model before executing the operation
    * @return list of AbstractModel
    */
   @Override
   public List<AbstractModel> getSelectionModels() { 
       // The new model is selected after creation, nothing after undo, where the manager gets the
       // focus.
       List<AbstractModel> result = new ArrayList<AbstractModel>();
       result.add(model);
       return result;
   }
                    
   /**
    * Returns the list of selection models in the tree model after executing the operation
    * @return list of AbstractModel
    */
   @Override
   public List<AbstractModel> getSelectionModelsUndo() {
       return new ArrayList<AbstractModel>();
   }
                                                    
   /**
    * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getFocusModelUndo()
    */
   @Override
   public AbstractModel getFocusModelUndo() {
       return activityscenariosManager;
   }

}
