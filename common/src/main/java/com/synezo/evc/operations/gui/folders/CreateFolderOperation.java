/*
 * Adds a new folder under the target folder, named by the NAME setting. The name is checked by
 * createResult, and doExecute builds the folder once. The adding is left to doRedo, so every redo
 * reattaches the same instance that undo detached.
 */
package com.synezo.evc.operations.gui.folders;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.operations.ProjectOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to create a new folder in the provided AbstractFolder
 */
public class CreateFolderOperation extends ProjectOperation implements IMetrizable {

    /**
     * Null until doExecute runs; undo and redo reuse this one instance.
     */
    private Folder newFolder;

    /**
     * Constructor
     *
     * @param target The folder where the new folder should be created
     */
    public CreateFolderOperation(ModelElement target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        String name = this.settings.getTyped(String.class, ParameterKeyType.NAME.name());
        // Passing the parent to the constructor does not place the folder among its children;
        // doRedo does that.
        this.newFolder = new Folder(name, this.getFolder());
        // Delegating means the first run and every redo share one code path and register the same
        // refresh entry.
        return this.doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        this.getFolder().addChild(this.newFolder);
        this.addUndoEntry(new Binding(this.getFolder(), "refreshFolder"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        this.getFolder().removeChild(this.newFolder);
        this.addRedoEntry(new Binding(this.getFolder(), "refreshFolder"));
        return TaskStatus.OK;
    }

    /**
     * Validates the name in the given parameters rather than this.settings; an empty bag from
     * validateName means the name is accepted.
     */
    @Override
    public PropertyBag createResult(SharedPropertyBag parameters) {
        String name = parameters.getTyped(String.class, ParameterKeyType.NAME.name());
        return new PropertyBag(ModelUtils.validateName(name));
    }

    @Override
    public List<ModelElement> getAllItems() {
        // A fixed-size single-element list, which holds null before doExecute.
        return Arrays.asList(new ModelElement[]{this.newFolder});
    }

    private AbstractFolder getFolder() {
        // Throws ClassCastException if the target is not an AbstractFolder.
        return (AbstractFolder) this.target;
    }

    /**
     * Reported under the NEW_FOLDER action of the JP_OP metric type.
     */
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_FOLDER;
    }
}
