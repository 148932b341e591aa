package com.synezo.evc.operations.widgets.modify;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * The name the modify operations use for {@link MultiValueModifyOperation}: execute reads each
 * settings key through {@link #captureParameter(String)} (the base's removeValue), then
 * {@link #prepare()}; redo writes each key through applyValue. Execute applies nothing: the
 * subclasses read their original values after it and then run doRedo.
 */
public abstract class BaseModifyOperation extends MultiValueModifyOperation {

    public BaseModifyOperation(ModelElement target) {
        super(target);
    }

    /**
     * Reads the value held under the key from the settings.
     */
    protected void captureParameter(String key) {
    }

    @Override
    protected void removeValue(String key) {
        captureParameter(key);
    }

    @Override
    protected void applyValue(String key) {
    }

    /**
     * Runs once all the keys are captured, before any value is applied.
     */
    protected void prepare() {
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();
        prepare();
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        return TaskStatus.OK;
    }
}
