/*
 * Moves the selected components to the front of their containers, then lets the base class record
 * undo bindings.
 */
package com.synezo.evc.operations.gui.widgets.order;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ChildOrderOperation extends AbstractOrderOperation {


    public ChildOrderOperation(List<ModelElement> elements) {
        super(elements);
    }


    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Groups are walked in ascending original index, so the component that started highest is
        // brought to the front last.
        entriesByOwner.entrySet().forEach(
                entry -> entry.getValue().forEach(entry.getKey()::bringToFront));

        return super.doRedo();

    }




}
