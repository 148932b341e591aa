/*
 * Deletes a template from the project's template store and puts it back on undo. doExecute finds
 * the template's wrapper folder so the base doExecute can save its children before running doRedo.
 * Redo and undo mirror each other: each removes or re-adds the template in the store, queues
 * Binding entries for the reverse step, and then lets the base class move the folder.
 */
package com.synezo.evc.operations.gui.canvas.delete;

import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ProjectProvider;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DeleteTemplateOperation extends BaseDeleteOperation implements ProjectProvider {
    public DeleteTemplateOperation(ModelElement target) {
        super(target);
    }

    private TemplateAction getTemplate() {
        return (TemplateAction) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Must come before super.doExecute, which reads folder to save its children and then calls
        // doRedo.
        folder = projectModel.getTemplateStore().getWrapperNode(getTemplate());
        return super.doExecute();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        projectModel.getTemplateStore().addItem(getTemplate());
        addElement(getTemplate());

        addRedoEntry(new Binding(folder, "refreshFolder"));
        addRedoEntry(new Binding(projectModel, "p_template_create", null, target));
        addRedoEntry(new Binding(target, "p_template_create", null, target));
        addRedoEntry(new Binding(projectModel, "create_element", null, target));
        return super.doUndo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        removeElement(getTemplate());
        projectModel.getTemplateStore().removeItem(getTemplate());

        addUndoEntry(new Binding(folder, "refreshFolder"));
        addUndoEntry(new Binding(projectModel, "p_template_delete", target, null));
        addUndoEntry(new Binding(target, "p_template_delete", target, null));
        addUndoEntry(new Binding(projectModel, "delete_element", target, null));
        return super.doRedo();
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag variables) {
        PropertyBag b = super.createResult(variables);

        //If this is in silent mode
        if (silent) {
            return b;
        }

        // The default-template check wins. A default template that is also used by screens gets
        // only REMOVE_DEFAULT_TEMPLATE, because the else-if skips the in-use check.
        if (projectModel.getDefaultTemplate() == getTemplate()) {
            b.put(ParameterKeyType.DOE.name(), ErrorKeyType.REMOVE_DEFAULT_TEMPLATE.name());
        } else if (getTemplate().getScreens().size() > 0) {
            b.put(ParameterKeyType.DOE.name(), ErrorKeyType.REMOVE_TEMPLATE_STILL_IN_USE.name());
        }
        // Any warning key, or an entry from the base result, adds CANCEL set to false.
        if (!b.isEmpty()) {
            b.put(ParameterKeyType.CANCEL.name(), false);
        }
        return b;
    }

    @Override
    public List<ProjectElement> getProjects() {
        // A fresh empty list on each call, so this operation reports no related projects.
        return new ArrayList<>();
    }
}
