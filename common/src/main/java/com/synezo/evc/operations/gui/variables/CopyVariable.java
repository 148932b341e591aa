/*
 * Duplicates a variable under a unique name and places the copy beside the original in the
 * project's variable tree, as an undoable operation. doExecute builds the copy from the name
 * returned by ComponentNameUtils.uniqueName and the original's initial value. It wraps the copy in
 * a new ModelObjectFolder, takes the parent folder of the original's wrapper node, and then runs
 * doRedo. doRedo and doUndo add or remove that same variable and wrapper from both the tree and
 * the folder, so doExecute must run before either of them. Each direction records bindings for the
 * opposite one.
 */
package com.synezo.evc.operations.gui.variables;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.ProjectOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class CopyVariable extends ProjectOperation
{
    /**
     * The copy built by doExecute; every later redo and undo reuses this same object.
     */
    private ModelVariable variable;
    /**
     * Resolved once from the target in the constructor; every step below uses this model instead
     * of looking it up again.
     */
    protected EVCProjectModel projectModel;
    /**
     * Parent folder of the original's wrapper node; the copy's wrapper is added to it and removed
     * from it.
     */
    private AbstractFolder variableFolder;
    /**
     * Wrapper for the copy, created once so that undo removes the very object that redo added.
     */
    private ModelObjectFolder<ModelVariable> variableFolderItem;

    public CopyVariable(ModelElement target)
    {
        super(target);
        this.projectModel = ComponentUtils.getProjectModel(target);
    }

    protected ModelVariable getVariable()
    {
        return (ModelVariable) target;
    }

    @Override
    public String getLabel()
    {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException
    {
        // NameGenerator receives the project, the original's name and its component type.
        String varName = ComponentNameUtils.uniqueName(projectModel, target.getName(),
            getVariable().getModelComponentType());
        // Only the name and the initial value carry over to the copy; the cast assumes the initial
        // value is a String or null.
        variable = new ModelVariable(varName, (String) getVariable().getInitialValue(), projectModel);
        // The original's wrapper in the variable tree is used to find the folder, so the copy
        // lands in the same folder as the original.
        ModelObjectFolder dataFolder = projectModel.getVariableTree().getWrapperNode(getVariable());
        variableFolderItem = new ModelObjectFolder<ModelVariable>(variable);
        variableFolder = dataFolder.getParentFolder();
        // doRedo performs the first insertion, so execute and redo share one path.
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException
    {
        // Mirrors doRedo: the copy leaves the tree first, then the folder.
        projectModel.getVariableTree().removeItem(variable);
        variableFolder.removeChild(variableFolderItem);
        addRedoEntry(new Binding(variableFolder, "refreshFolder"));
        addRedoEntry(new Binding(projectModel, "delete_element", variable, null));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException
    {
        projectModel.getVariableTree().addItem(variable);
        variableFolder.addChild(variableFolderItem);
        addUndoEntry(new Binding(variableFolder, "refreshFolder"));
        addUndoEntry(new Binding(projectModel, "create_element", variable, null));
        return TaskStatus.OK;
    }

    protected void clearState() {}

    @Override
    public List<ModelElement> getModelsToProcess() {
        return new ArrayList<ModelElement>();
    }

    @Override
    public List<ModelElement> getAllItems()
    {
        // The list holds only the copy.
        return new ArrayList<ModelElement>(Arrays.asList(variable));
    }

    @Override
    public SharedPropertyBag getSettings()
    {
        SharedPropertyBag bag = new SharedPropertyBag();
        // The settings report the original's name, not the generated name of the copy.
        bag.put(ParameterKeyType.NAME.name(), target.getName());
        return bag;
    }

    @Override
    public List<ProjectElement> getRelatedProjects() {
        List<ProjectElement> projects = new ArrayList<ProjectElement>();
        // The copy's wrapper is the only related project element; it is null until doExecute has
        // run.
        projects.add(variableFolderItem);
        return projects;
    }
}
