package com.synezo.evc.operations;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Base class for undoable operations that check their parameters before they run: a subclass
 * fills the {@link OperationResult} with the errors it finds, and an empty result lets the
 * operation run.
 */
public abstract class BaseOperation extends EvcBaseOperation {

    public BaseOperation(ModelElement target) {
        super(target);
    }

    /**
     * Checks the parameters; the default finds no error.
     */
    public OperationResult createResult(OperationParameters params) {
        return new OperationResult();
    }

    /**
     * Settings that are not operation parameters are copied into new parameters first, so the
     * check always runs.
     */
    @Override
    public PropertyBag createResult(SharedPropertyBag settings) {
        if (settings instanceof OperationParameters) {
            return createResult((OperationParameters) settings);
        }
        OperationParameters params = new OperationParameters();
        params.putAll(settings);
        return createResult(params);
    }
}
