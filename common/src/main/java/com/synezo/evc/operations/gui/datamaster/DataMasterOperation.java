/*
 * Base for undoable operations on a data master, a BusinessObject that each subclass supplies
 * through getDataMaster. The constructor fixes the project from the project manager.
 * getOrCreateBusinessLogic finds or adds a variable with the data master's name in the variable
 * tree, and sets created when it adds one. getAllItems then reports that variable beside the data
 * master. initVariables runs a DeleteVariable on the variable and keeps it in variableOperation so
 * that a subclass can reverse it later.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ModifyOperation;
import com.synezo.evc.operations.gui.variables.DeleteVariable;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public abstract class DataMasterOperation extends ModifyOperation {

    // Estados de la pantalla de DM
    protected enum DM_SCREEN {
        ADD,
        DELETE,
        MODIFY,
        DETAILS,
        LIST
    }

    // Variables
    protected EVCProjectModel project;
    /**
     * Set only when getOrCreateBusinessLogic adds a new variable; getAllItems and subclass undo or
     * redo check it.
     */
    protected boolean created = false;
    protected DeleteVariable variableOperation;

    public DataMasterOperation(ModelElement target) {
        super(target);
        // Resolved once here, so later steps act on the project that was current when the
        // operation was built.
        project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    }

    protected abstract BusinessObject getDataMaster();

    protected ModelVariable getOrCreateBusinessLogic() {
        BusinessObject dm = getDataMaster();
        // Matches by exact, case-sensitive name; the same lookup runs again in the else branch.
        if (getProjectModel().getVariableTree().findItem(v -> dm.getName().equals(v.getName())) == null) {
            ModelVariable businessLogicItem = new ModelVariable(dm.getName(), getProjectModel());
            getProjectModel().getVariableTree().addItem(businessLogicItem);

            // The new variable also gets a folder node under the variable tree root, and an undo
            // entry naming refreshFolder on that root.
            ModelObjectFolder dmFolder = new ModelObjectFolder(businessLogicItem);
            getProjectModel().getVariableTree().getRoot().addChild(dmFolder);
            addUndoEntry(new Binding(project.getVariableTree().getRoot(), "refreshFolder"));

            created = true;
            return businessLogicItem;
        } else {
            return getProjectModel().getVariableTree().findItem(v -> dm.getName().equals(v.getName()));
        }
    }

    @Override
    public List<ModelElement> getAllItems() {
        List<ModelElement> res = new ArrayList<>();
        res.add(getDataMaster());
        // si hemos creado business logic, incluimos el modelo que vamos a crear en affectedobjects
        if (created) {
            // While the variable is still in the tree, this finds it by name instead of adding a
            // second one.
            res.add(getOrCreateBusinessLogic());
        }
        return res;
    }

    protected void initVariables(ModelVariable businessLogicItem) throws ExecutionException {
        variableOperation = new DeleteVariable(businessLogicItem);
        // The deletion runs at once; the redo entry refreshes the root folder afterwards.
        variableOperation.doExecute();
        addRedoEntry(new Binding(project.getVariableTree().getRoot(), "refreshFolder"));
    }

    @Override
    public List<ProjectElement> getRelatedProjects() {
        List<ProjectElement> l = new ArrayList<>();
        l.add(project.getProperties());
        return l;
    }
}
