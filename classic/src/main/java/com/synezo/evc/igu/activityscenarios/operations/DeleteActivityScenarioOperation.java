/*
 * Deletes one activity scenario as an undoable operation. doOperation asks for confirmation
 * through the single Boolean parameter built by getParametersToShow and refuses to remove the last
 * scenario. It then detaches the model from its manager, its requirement versions and its root
 * comments, and switches the scenarios editor to the first remaining scenario. When
 * removeDiagramFiles is set, the scenario's two files are renamed with an "UNDO+" prefix instead
 * of being erased, so undo can rename them back from the name and directory stored in oldNameFile
 * and oldPathFile. redo repeats the deletion without any checks, and undo relies on those names
 * having been stored by doOperation or redo.
 */
package com.synezo.evc.igu.activityscenarios.operations;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Delete activity scenario operation
 *
 */
public class DeleteActivityScenarioOperation extends ActivityScenarioOperation {
    
    /**
     * Owner of the scenario list, taken from the model's container at construction; it supplies
     * the file directory, the scenario count for the last-scenario check and the source of most
     * change records.
     */
    private ActivityScenariosManager activityscenariosManager;
    private ActivityScenarioModel model;
    /**
     * When true, doOperation skips both the confirmation check and the last-scenario check; it is
     * false unless setAvoidExceptions changes it.
     */
    private boolean avoidExceptions = false;
    /**
     * Diagram file name, and in the next field the scenarios directory, captured by doOperation
     * and redo; undo builds both restore paths from them, so they must be set before undo runs.
     */
    private String oldNameFile;
    private String oldPathFile;
    private ResourceBundle messages = ResourceBundle.getBundle("locale.GeneralMessages", 
            SXDLocale.getCurrent());
    /**
     * When true, which is what the one-argument constructor sets, deletion moves the two scenario
     * files aside and undo moves them back; when false the files are left where they are.
     */
    private boolean removeDiagramFiles;
    
    /**
     * Constructor
     * @param activityscenarioModel ActivityScenarioModel 
     */
    public DeleteActivityScenarioOperation(AbstractModel activityscenarioModel) {
        super(activityscenarioModel);
        model = (ActivityScenarioModel) activityscenarioModel;
        activityscenariosManager = model.getContainer();
        this.removeDiagramFiles = true;
    }
    
    /**
     * Constructor
     * @param activityscenarioModel
     * @param removeDiagramFiles 
     */
    public DeleteActivityScenarioOperation(AbstractModel activityscenarioModel, boolean removeDiagramFiles) {
        super(activityscenarioModel);
        model = (ActivityScenarioModel) activityscenarioModel;
        activityscenariosManager = model.getContainer();
        this.removeDiagramFiles = removeDiagramFiles;
    }
    
    /**
     * Sets whether the confirmation and last scenario checks are skipped
     * @param avoidExceptions
     */
    public void setAvoidExceptions(boolean avoidExceptions){
        this.avoidExceptions = avoidExceptions;
    }
    
    /**
     * Sets whether diagram and scenario files should be deleted
     * @param removeDiagramFiles
     */
    public void setRemoveDiagramFiles(boolean removeDiagramFiles){
        this.removeDiagramFiles = removeDiagramFiles;
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#doOperation(java.util.List)
     * Deletes an activity scenario from the file system and notifies the 
     * related models for changes
     */
    @Override
    public int doOperation(List params){
        //Checks that if the user accepts the operation
        if(!avoidExceptions && !((OperationParameter)(params.get(0))).getValue().equals(Boolean.TRUE)){
            // Any parameter value other than Boolean.TRUE, including the empty string the
            // confirmation parameter starts with, aborts with 2 before anything is changed.
            return 2;
        }
        
        //Checks if is the last scenario
        else if(activityscenariosManager.getScenarios().size() == 1 && !avoidExceptions){
            // A throwaway shell parents the information dialog and is disposed right after it
            // closes; the deletion is refused so the last scenario stays in the manager.
            Shell s = new Shell();
            MessageDialog2.showInformation(s, "", messages.getString("lastScenario"));
            s.dispose();
            return 2;
        }
        
        // The editor is saved before its files are renamed, so pending edits are written to disk
        // before the files move.
        ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) 
            EditorManager.getEditor(EditorType.SCENARIOS);
        
        //To save the editor before moving the files
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
                
        // Both names come from the model's UUID inside the manager's scenarios directory, e.g.
        // UUID "abc" gives abc.activityscenarios_diagram here and abc.activityscenarios below.
        String path    = activityscenariosManager.getScenariosPath() + File.separator 
            + model.getUuid() + ".activityscenarios_diagram";
        
        String path2    = activityscenariosManager.getScenariosPath() + File.separator 
            + model.getUuid() + ".activityscenarios";
        
        File file      = new File(path);
        String nameDgm = file.getName();
        
        File file2     = new File(path2);
        String nameScen= file2.getName();
        
        // Only the diagram file name is kept; undo rebuilds the scenario file name from the UUID.
        oldNameFile = nameDgm;
        oldPathFile = activityscenariosManager.getScenariosPath();
        
        if (removeDiagramFiles) {
            //Storing original diagram file
            File file2file = new File(activityscenariosManager.getScenariosPath() + 
                File.separator + "UNDO+" + nameDgm);
            
            // Renamed inside the same directory, e.g. abc.activityscenarios_diagram becomes
            // UNDO+abc.activityscenarios_diagram; the model is removed below whether or not these
            // renames succeed.
            file.renameTo(file2file);
            
            //Storing original scenario file
            file  = new File(activityscenariosManager.getScenariosPath() + 
                File.separator + "UNDO+" + nameScen);
            
            // The variable file is reused as the UNDO+ target for the scenario file.
            file2.renameTo(file);
        }
        activityscenariosManager.removeScenario(model);
               
        //Changing relation
        Enumeration relations = model.getCommentable().getAllRequirementVersions().elements();
        
        // Each element of the enumeration is itself a list of requirement versions, and every
        // version in it loses its link to this scenario.
        while(relations.hasMoreElements()){
            List versions = (List)relations.nextElement();
            for(RequirementVersionModel version : (List<RequirementVersionModel>)versions){
                version.setElement(null);
            }
        }
        
        @SuppressWarnings("unchecked")
        Enumeration comments = model.getCommentable().getAllComments().elements();
        
        while(comments.hasMoreElements()){
            Comment comment = (Comment)comments.nextElement();
            
            // Only RootComment instances are detached; other comment kinds are skipped.
            if(comment instanceof RootComment){
                ((RootComment)comment).setComponent(null);
            }
        }        
        
        // to notify the parent
        this.addRedoProperty(new PropertyChangeRecord(
                activityscenariosManager.getProject(), 
                "delete_element", 
                model, 
                null));
        
        // The project gets both a delete_element and a del_scenario record, and the manager a
        // del_scenario record; each carries the model as old value and null as new value.
        this.addRedoProperty(new PropertyChangeRecord(
                activityscenariosManager.getProject(), 
                "del_scenario", 
                model, 
                null));
        
        // to notify the scenarios manager
        this.addRedoProperty(new PropertyChangeRecord(
                activityscenariosManager, 
                "del_scenario", 
                model, 
                null));
        
        try{
            // The editor switches to whatever scenario the manager now lists first; a
            // PartInitException is only printed and the deletion still returns 0.
            ActivityScenariosDiagramEditorUtil.changeDiagram(activityscenariosManager.getFirstScenarioResource(), false);
        }catch (PartInitException e) {
            e.printStackTrace();
        }
        
        return 0;
    }
    

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#undo()
     * Adds the scenario again in the file system and notifies to the other 
     * related models for changes
     */
    @Override
    public int undo(){
        // Mirrors the renames of doOperation inside oldPathFile: UNDO+ plus oldNameFile goes back
        // to oldNameFile, and UNDO+ plus the UUID's .activityscenarios name goes back to that
        // name.
        if (removeDiagramFiles) {
            //Restoring original diagram file
            File file  = new File(oldPathFile+ File.separator + "UNDO+" + oldNameFile);
            String nameScen= model.getUuid()+ ".activityscenarios";
            File file2 = new File(oldPathFile + File.separator + "UNDO+" + nameScen);
            
            File file2dgm = new File(oldPathFile + File.separator + oldNameFile);
            file.renameTo(file2dgm);
            
            //Restoring original scenario file
            File file2scen = new File(oldPathFile + File.separator + nameScen);
            file2.renameTo(file2scen);
        }
        
        // The model goes back into the manager; the undo records added below report it as
        // create_element to the project and as the new value of add_scenario to the manager.
        activityscenariosManager.addScenario2(model);
        //Changing relation
        Enumeration relations = model.getCommentable().getRequirementVersions().elements();
        
        // Where doOperation walks getAllRequirementVersions and getAllComments, undo walks
        // getRequirementVersions and getComments and points each entry back at the model's
        // commentable.
        while(relations.hasMoreElements()){
            List versions = (List)relations.nextElement();
            for(RequirementVersionModel version : (List<RequirementVersionModel>)versions){
                version.setElement(model.getCommentable());
            }
        }
        
        Enumeration comments = model.getCommentable().getComments().elements();
        
        while(comments.hasMoreElements()){
            Comment comment = (Comment)comments.nextElement();
            
            if(comment instanceof RootComment){
                ((RootComment)comment).setComponent(model.getCommentable());
            }
        }
        
        // to notify the parent
        // notifying element added
        this.addUndoProperty(new PropertyChangeRecord(
                activityscenariosManager.getProject(), 
                "create_element", 
                model, 
                null));
        
        // adding scenario
        this.addUndoProperty(new PropertyChangeRecord(
                activityscenariosManager, 
                "add_scenario", 
                null, 
                model));
        
        return 0;
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#canRedo()
     */
    @Override
    public boolean canRedo(){
        return true;
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#redo()
     * Deletes an activity scenario from the file system again and updates the 
     * related models
     */
    @Override
    public int redo(){
        // Repeats doOperation's save, file moves, removal, unlinking and editor switch, but
        // without the confirmation and last-scenario checks and without adding change records of
        // its own.
        ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
        
        //To save the editor before moving the files
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
                
        String path    = activityscenariosManager.getScenariosPath() + File.separator 
            + model.getUuid() + ".activityscenarios_diagram";
        String path2    = activityscenariosManager.getScenariosPath() + File.separator 
            + model.getUuid() + ".activityscenarios";
        
        File file      = new File(path);
        String nameDgm = file.getName();
        
        File file2     = new File(path2);
        String nameScen= file2.getName();
        
        // Captured again so a later undo restores from the names recorded by this redo.
        oldNameFile = nameDgm;
        oldPathFile = activityscenariosManager.getScenariosPath();

        if (removeDiagramFiles) {
            //Storing original diagram file
            File file2file = new File(activityscenariosManager.getScenariosPath() + 
                File.separator + "UNDO+" + nameDgm);
            
            file.renameTo(file2file);
           
            //Storing original scenario file
            file  = new File(activityscenariosManager.getScenariosPath() + 
                File.separator + "UNDO+" + nameScen);
            
            file2.renameTo(file);
        }
        
        activityscenariosManager.removeScenario(model);
        
        //Changing relation
        Enumeration relations = model.getCommentable().getAllRequirementVersions().elements();
        
        while(relations.hasMoreElements()){
            List versions = (List)relations.nextElement();
            for(RequirementVersionModel version : (List<RequirementVersionModel>)versions){
                version.setElement(null);
            }
        }
        
        @SuppressWarnings("unchecked")
        Enumeration comments = model.getCommentable().getAllComments().elements();
        
        while(comments.hasMoreElements()){
            Comment comment = (Comment)comments.nextElement();
            
            if(comment instanceof RootComment){
                ((RootComment)comment).setComponent(null);
            }
        }
        
        try{
            ActivityScenariosDiagramEditorUtil.changeDiagram(activityscenariosManager.getFirstScenarioResource(), false);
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
        List operationParameters = new ArrayList();
        
        String parameterName = getWarningMessage();
        
        // One required, visible Boolean parameter labelled with the confirmation text; its value
        // starts as an empty string, so doOperation proceeds only once it is set to Boolean.TRUE.
        addOperationParameter(operationParameters, parameterName, Boolean.class, "", "", true, false);
        
        return operationParameters;
    }

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getName()
     */
    @Override
    public String getName() {
        return "deleteScenario";
    }

    /**
     * Gets the type of operation
     * @return int
     */
    @Override
    public int getType(){
        return 1;  
    }
    
    /**
     * 
     * @return the message to show for confirming the deleting the scenario operation 
     */
    private String getWarningMessage(){
        String warning = "";
          
        warning = messages.getString("msgConfirmDeleteScenario");
        return warning;
    }
    
    /**
     * Returns the list of selection models in the tree model before executing the operation
     * @return list of AbstractModel
     */
    @Override
    public List<AbstractModel> getSelectionModels() { 
        // Nothing is selected after deletion; after undo the restored model is selected, and after
        // redo the manager gets the focus.
        return new ArrayList<AbstractModel>();
    }
                    
    /**
     * Returns the list of selection models in the tree model after executing the operation
     * @return list of AbstractModel
     */
    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        result.add(model);
        return result;
    }    
        
    @Override
    public AbstractModel getFocusModelRedo() {
        return activityscenariosManager;
    }
}
