/*
 * Changes a variable's name and initial value together as one undoable step, and checks the
 * requested name in createResult. doExecute saves the current name and initial value, reads the
 * new pair from the NAME and DEFAULT_VALUE settings, and applies it through doRedo. doUndo writes
 * the saved pair back. Each direction records a renameFolder binding on the variable for the
 * other.
 */
package com.synezo.evc.operations.gui.variables;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class RenameVariable extends EvcBaseOperation
{
    private String newName;
    private String oldName;
    private String newDefaultValue;
    private String oldDefaultValue;
    /**
     * Resolved from the target at construction; only createResult uses it.
     */
    private EVCProjectModel projectModel;

    public RenameVariable(ModelElement target)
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
        oldName = getVariable().getName();
        // The cast assumes the initial value is a String or null.
        oldDefaultValue = (String) getVariable().getInitialValue();
        newName = settings.getTyped(String.class, ParameterKeyType.NAME.name());
        // Unlike CreateVariable, a missing default is not replaced, so the initial value can be
        // set to null here.
        newDefaultValue = settings.getTyped(String.class, ParameterKeyType.DEFAULT_VALUE.name());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException
    {
        getVariable().setName(oldName);
        getVariable().setInitialValue(oldDefaultValue);

        addRedoEntry(new Binding(getVariable(), "renameFolder"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException
    {
        getVariable().setName(newName);
        getVariable().setInitialValue(newDefaultValue);

        addUndoEntry(new Binding(getVariable(), "renameFolder"));
        return TaskStatus.OK;
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag ctx)
    {
        String name = ctx.<String>getTyped(String.class, ParameterKeyType.NAME.name());

        PropertyBag bag = ModelUtils.validateName(name);
        // The variable's current name is exempt from the duplicate check. Resubmitting the
        // unchanged name, for example while editing only the default value, therefore raises no
        // EXISTS_VARIABLE error.
        if (!name.equals(getVariable().getName()) && projectModel.existsVariableName(name))
        {
            bag.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_VARIABLE.name());
        }

        return bag;
    }
}
