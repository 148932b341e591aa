package com.synezo.evc.operations.gui.folders;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to rename the selected AbstractFolder.
 */
public class RenameFolderOperation extends EvcBaseOperation {

    private String oldName;
    private String newName;

    /**
     * Constructor
     *
     * @param target AbstractFolder to rename
     */
    public RenameFolderOperation(ModelElement target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Captured once at execution; undo and redo only swap between the two stored names.
        this.oldName = this.getFolder().getName();
        this.newName = this.settings.getTyped(String.class, ParameterKeyType.NAME.name());
        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        this.getFolder().setName(this.oldName);
        // Undo registers a redo refresh and redo registers an undo refresh, so each direction can
        // be reversed.
        this.addRedoEntry(new Binding(this.getFolder(), "renameFolder"));
        this.addRedoEntry(new Binding(this.getRenamed(), "renameFolder"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        this.getFolder().setName(this.newName);
        this.addUndoEntry(new Binding(this.getFolder(), "renameFolder"));
        this.addUndoEntry(new Binding(this.getRenamed(), "renameFolder"));
        return TaskStatus.OK;
    }

    @Override
    public SharedPropertyBag getSettings() {
        final SharedPropertyBag settings = super.getSettings();
        // The folder's current name is the default value under NAME; a name given keeps (the command
        // stack reads the settings again before the operation runs).
        if (settings.get(ParameterKeyType.NAME.name()) == null) {
            settings.put(ParameterKeyType.NAME.name(), this.getFolder().getName());
        }
        return settings;
    }

    private AbstractFolder getFolder() {
        return (AbstractFolder) this.target;
    }

    /** What the rename shows on: the object a folder wraps (a screen's tab listens to the screen), or the folder. */
    private Object getRenamed() {
        return this.target instanceof ModelObjectFolder ? ((ModelObjectFolder<?>) this.target).getModelObject() : this.target;
    }
}
