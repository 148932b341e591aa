package com.synezo.util.siteorg.sitexmldef.operations.common;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.Collections;
import java.util.List;

/**
 * Representa una operació que afecta a un conjunt d'elements, aquestes seran asíncrones, sense registre.
 */
public abstract class MultiItemOperation extends Operation implements IMultiItemOperation {
    /**
     * Starts as the shared immutable empty list, so getItems never returns null before setItems.
     * That list must not be modified in place.
     */
    private List items = Collections.EMPTY_LIST;

    /**
     * Instantiates a new multi item operation.
     *
     * @param focusModel the focus model
     */
    public MultiItemOperation(AbstractModel focusModel) {
        super(focusModel);

    }

    /* (non-Javadoc)
     * @see com.synezo.util.siteorg.sitexmldef.operations.common.IMultiItemOperation#getItems()
     */
    @Override
    public List getItems() {
        return items;
    }

    /* (non-Javadoc)
     * @see com.synezo.util.siteorg.sitexmldef.operations.common.IMultiItemOperation#setItems(java.util.List)
     */
    @Override
    public void setItems(List<Object> items) {
        // Keeps the caller's list itself, not a copy, so later changes by the caller are seen
        // here.
        this.items = items;
    }

    @Override
    public boolean isAsync() {
        // Runs asynchronously and is never recorded for undo.
        return true;
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // The same items serve as the selection both before and after undo. They are assumed to be
        // models.
        return getItems();
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return getItems();
    }
}
