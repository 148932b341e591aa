package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Shows the components of a requirement chosen in the components dialog (ELEMENTS): the model is
 * left as it is, and the command's items, which the editor selects, are the elements those
 * components belong to. Undo goes back to the requirement.
 */
public class ShowRequirementComponentsOperation extends EvcBaseOperation {

    public ShowRequirementComponentsOperation(ModelElement requirement) {
        super(requirement);
    }

    @Override
    public List<ModelElement> getTargetModels() {
        List<ModelElement> models = new ArrayList<>();
        List<?> components = getSettings().getTyped(List.class, ParameterKeyType.ELEMENTS.name());
        if (components != null) {
            for (Object component : components) {
                if (component instanceof RequirementStore
                        && ((RequirementStore) component).getOwner() instanceof ModelElement
                        && !models.contains(((RequirementStore) component).getOwner())) {
                    models.add((ModelElement) ((RequirementStore) component).getOwner());
                }
            }
        }
        return models;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        return TaskStatus.OK;
    }
}
