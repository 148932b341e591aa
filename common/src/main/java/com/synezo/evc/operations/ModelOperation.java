package com.synezo.evc.operations;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Base class for undoable operations on one model element, run with keyed parameters. Each of
 * execute, undo and redo tells the views about the changes it made through the change events it
 * fires.
 */
public abstract class ModelOperation<T extends ModelElement> extends EvcBaseOperation {

    protected T element;
    /**
     * The same bag as the inherited settings, seen as parameters, so both names reach one map.
     */
    protected OperationParameters parameters = new OperationParameters();

    public ModelOperation(T element) {
        super(element);
        this.element = element;
        super.settings = parameters;
    }

    public T getElement() {
        return element;
    }

    public abstract String getOperationDescription();

    public OperationParameters getParameters() {
        return parameters;
    }

    public void setParameters(OperationParameters parameters) {
        this.parameters = parameters;
        super.settings = parameters;
    }

    /**
     * A copy of the parameters the operation holds, to run it again with the same values.
     */
    public OperationParameters createParameters() {
        OperationParameters params = new OperationParameters();
        params.putAll(parameters);
        return params;
    }

    /**
     * Fires a change made by execute or redo to the listeners of its source.
     */
    protected void fireChange(ModelChangeEvent event) {
        if (event.getSource() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) event.getSource()).firePropertyChange(event.getPropertyName(),
                    event.getOldValue(), event.getNewValue());
        }
    }

    /**
     * Fires a change made by undo to the listeners of its source.
     */
    protected void fireUndoChange(ModelChangeEvent event) {
        fireChange(event);
    }
}
