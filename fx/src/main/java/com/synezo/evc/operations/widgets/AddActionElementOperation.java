package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.actions.ActionElementHolder;
import com.synezo.evc.model.actions.ActionElementReference;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

/**
 * Places an element reference at the given index of the list holding it (a drop in the outline);
 * undo puts it back at its former index.
 */
public class AddActionElementOperation extends EvcBaseOperation {

    private final ActionElementReference reference;
    private final int index;
    private int previousIndex;

    public AddActionElementOperation(ActionElementReference reference, int index) {
        super((ModelElement) reference);
        this.reference = reference;
        this.index = index;
    }

    @Override
    public TaskStatus doExecute() {
        previousIndex = reference.getContainer().getIItemPosition((IItem) reference);
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() {
        moveTo(previousIndex);
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() {
        moveTo(index);
        return TaskStatus.OK;
    }

    /** An index past the end of the list puts the reference last. */
    private void moveTo(int position) {
        ActionElementHolder container = reference.getContainer();
        int last = container.getIItems().size() - 1;
        container.moveIItemToIndex(Math.max(0, Math.min(position, last)), (IItem) reference);
    }
}
