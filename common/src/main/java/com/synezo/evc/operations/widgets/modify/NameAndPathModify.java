package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to modify the name and the path of an element.
 */
public class NameAndPathModify extends EvcBaseOperation {

    /**
     * The replacement description for the element.
     */
    private String description;

    /**
     * The replacement path for the element.
     */
    private String path;

    /**
     * Old name to be used when undoing.
     */
    private String originalName;

    /**
     * Old path to be used when undoing.
     */
    private String originalPath;

    /**
     * Modify operation constructor.
     *
     * @param target The model to modify
     */
    public NameAndPathModify(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The originals are captured before doRedo writes the new values.
        originalName = getTarget().getName();
        originalPath = getTarget().getPath();
        // The DESCRIPTION setting is what gets applied as the element's name.
        description = getSettings().getValue(String.class, ParameterKeyType.DESCRIPTION.name());
        path = getSettings().getValue(String.class, ParameterKeyType.PATH.name());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        try {
            // setName is only called when the name differs from the original. An
            // ExecutionException is propagated, and the path is then left unchanged.
            if (!getTarget().getName().equals(originalName)) {
                getTarget().setName(originalName);
            }
        } catch (RuntimeException ex) {
            throw ex;
        }
        try {
            // The same only-if-different rule applies to the path.
            if (!getTarget().getPath().equals(originalPath)) {
                getTarget().setPath(originalPath);
            }
        } catch (RuntimeException ex) {
            throw ex;
        }
        // Queues a properties refresh for the following redo.
        addRedoEntry(new Binding(getTarget(), "_refresh_properties", null, null));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
            getTarget().setName(description);
            getTarget().setPath(path);


        return TaskStatus.OK;
    }

    /**
     * Get the current modified target.
     *
     * @return The NameAndPath model
     */
    @Override
    public AbstractCanvas getTarget() {
        return (AbstractCanvas) target;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
