/*
 * Creates a new variable at the root of the project's variable tree from the NAME and
 * DEFAULT_VALUE settings, and checks the requested name for the caller through createResult. The
 * target is the project model itself, as getProjectModel casts it. doExecute builds the variable
 * and its wrapper once and hands off to doRedo. doRedo and doUndo then add or remove those same
 * objects from both the tree and the root folder, and each records bindings for the opposite
 * direction.
 */
package com.synezo.evc.operations.gui.variables;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ProjectOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class CreateVariable extends ProjectOperation
{
    private ModelVariable variable;
    private ModelObjectFolder<ModelVariable> variableFolderItem;
    private AbstractFolder variableFolder;

    public CreateVariable(ModelElement target)
    {
        super(target);
    }

    @Override
    protected EVCProjectModel getProjectModel()
    {
        // The target must be an EVCProjectModel; any other element fails this cast.
        return (EVCProjectModel) target;
    }

    @Override
    public String getLabel()
    {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException
    {
        String name = settings.getTyped(String.class, ParameterKeyType.NAME.name());
        String defaultValue = settings.getTyped(String.class, ParameterKeyType.DEFAULT_VALUE.name());
        // A missing default becomes an empty string, so a variable created here never starts with
        // a null initial value.
        defaultValue = defaultValue == null ? "" : defaultValue;

        // New variables always go into the tree's root folder.
        variableFolder = getProjectModel().getVariableTree().getRoot();
        variable = new ModelVariable(name, defaultValue, getProjectModel());
        variableFolderItem = new ModelObjectFolder<ModelVariable>(variable);
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException
    {
        getProjectModel().getVariableTree().removeItem(variable);
        variableFolder.removeChild(variableFolderItem);
        addRedoEntry(new Binding(variableFolder, "refreshFolder"));
        addRedoEntry(new Binding(getProjectModel(), "delete_element", variable, null));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException
    {
        getProjectModel().getVariableTree().addItem(variable);
        variableFolder.addChild(variableFolderItem);
        addUndoEntry(new Binding(variableFolder, "refreshFolder"));
        addUndoEntry(new Binding(getProjectModel(), "create_element", null, variable));
        return TaskStatus.OK;
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag ctx)
    {
        String name = ctx.<String>getTyped(String.class, ParameterKeyType.NAME.name());

        // Format checks come from ModelUtils.validateName, and a duplicate-name error is added to
        // the same bag under the NAME key.
        PropertyBag bag = ModelUtils.validateName(name);

        // Every existing variable name counts as a clash here, because a new variable has no
        // current name to exempt; RenameVariable does exempt one.
        if (getProjectModel().existsVariableName(name))
        {
            bag.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_VARIABLE.name());
        }

        return bag;
    }

    @Override
    public List<ModelElement> getSourceModels()
    {
        // Lists the created variable only.
        return Arrays.<ModelElement>asList(variable);
    }

    @Override
    public List<ProjectElement> getRelatedProjects() {
        List<ProjectElement> projects = new ArrayList<ProjectElement>();
        // The new variable's wrapper is the only related project element.
        projects.add(variableFolderItem);
        return projects;
    }
}
