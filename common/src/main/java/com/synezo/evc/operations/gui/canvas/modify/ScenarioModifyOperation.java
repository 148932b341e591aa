/*
 * Renames and re-describes a scenario as an undoable operation. doExecute snapshots the scenario's
 * current name and description, reads the requested ones from the shared settings and hands off to
 * doRedo, which applies them, while doUndo puts the snapshot back. Each direction also registers
 * Binding entries for the opposite direction, naming the comments, the folder, the identifier and
 * the properties palette. The comment entries are added only when the name really changes.
 * validateNameChange refuses a new name that another scenario already holds.
 */
package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * This command is used to modify scenario features.
 */
public class ScenarioModifyOperation extends AbstractChangeDeviceOperation {

    /**
     * Snapshot taken in doExecute; doUndo and doRedo compare the old and new names to decide
     * whether comment entries are needed.
     */
    private String oldName;
    private String newName;

    private String oldDescription;
    private String newDescription;

    /**
     * Constructor for the class.
     *
     * @param target modified element
     */
    public ScenarioModifyOperation(ModelElement target) {
        super(target);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SharedPropertyBag getSettings() {
        // Writes into the inherited settings bag itself, not a copy, so the scenario's current
        // display name and description overwrite whatever those keys held before.
        SharedPropertyBag res = settings;
        // add name and description to the parameter map
        res.put(ParameterKeyType.NAME.name(), getTarget().getDisplayName());
        res.put(ParameterKeyType.DESCRIPTION.name(), getTarget().getDescription());
        return res;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // store name and description
        oldName = getTarget().getName();
        oldDescription = getTarget().getDescription();
        // set new name and description
        newName = settings.getTyped(String.class, ParameterKeyType.NAME.name());
        // Either value may be null if the settings lack the key; doRedo passes it to the setter
        // unchanged.
        newDescription = settings.getTyped(String.class,
                ParameterKeyType.DESCRIPTION.name());
        return doRedo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // restore old name and description
        getTarget().setName(oldName);
        getTarget().setDescription(oldDescription);

        // if the name has changed update comments notes
        if (!oldName.equals(newName)) {
            // A comment refresh entry is registered for every stored comment, and only when the
            // name differs; an edit that changes only the description adds none.
            for (Comment comment : getTarget().getCommentStore().getAllComments().values()) {
                addRedoEntry(new Binding(comment, "refreshComments"));
            }
        }

        // Unlike the comment entries, these three are registered on every undo, even when neither
        // field changed.
        addRedoEntry(new Binding(getTarget(), "renameFolder"));
        addRedoEntry(new Binding(getTarget(), "_changeID", null, null));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette", null, null));
        return TaskStatus.OK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {

        // update scenario
        getTarget().setName(newName);
        getTarget().setDescription(newDescription);

        // refresh the comments when the name changes
        if (!oldName.equals(newName)) {
            // Mirrors doUndo: the same name check decides whether each stored comment gets an undo
            // entry.
            for (Comment comment : getTarget().getCommentStore().getAllComments().values()) {
                addUndoEntry(new Binding(comment, "refreshComments"));
            }
        }
        addUndoEntry(new Binding(getTarget(), "renameFolder"));
        addUndoEntry(new Binding(getTarget(), "_changeID", null, null));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette", null, null));
        return TaskStatus.OK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Scenario getTarget() {
        return (Scenario) target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        return null;
    }

    @Override
    protected void validateNameChange(String name, String newName, PropertyBag propertyErrors) {
        // Rejects only a real rename onto an existing scenario name; keeping the same name, for
        // example "Login" to "Login", passes without a lookup.
        if (!name.equals(newName) && this.projectModel.getScenarioByName(newName) != null) {
            propertyErrors.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_SCENARIO.name());
        }
    }
}
