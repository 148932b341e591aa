/*
 * Keeps one list of items for operations that act on several items at once, and reports that same
 * list as the selection both after the operation runs and after undo. The list stays the shared
 * immutable empty list until setItems replaces it.
 */
package com.synezo.util.siteorg.sitexmldef.operations.common;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.Collections;
import java.util.List;

/**
 * Operation to apply action to multiple items.
 * 
 */
public abstract class MultiItemOperation extends Operation implements IMultiItemOperation {

    /** The items. */
    private List items = Collections.EMPTY_LIST;

    /**
     * Instantiates a new multi item operation.
     * 
     * @param eModel
     *            the model.
     */
    public MultiItemOperation(final AbstractModel eModel) {
        super(eModel);
    }

    @Override
    public List getItems() {
        // Before any setItems call this is Collections.EMPTY_LIST, so callers adding to it get
        // UnsupportedOperationException.
        return items;
    }

    @Override
    public void setItems(final List<Object> items) {
        // Stores the caller's list by reference, so later changes the caller makes to it show up
        // here.
        this.items = items;
    }

    @Override
    public boolean isMultiItem() {
        return true;
    }

    @Override
    public boolean isSingleItem() {
        return false;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // The raw list is returned unchecked as models, so its elements are not type-checked here.
        return getItems();
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return getItems();
    }
}
