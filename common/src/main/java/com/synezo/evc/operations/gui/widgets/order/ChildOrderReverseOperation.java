/*
 * Brings each selected component one step forward in its container, highest original index first;
 * undo uses the base ascending reinsertion.
 */
package com.synezo.evc.operations.gui.widgets.order;

import com.google.common.collect.Lists;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ChildOrderReverseOperation extends AbstractOrderOperation {


    public ChildOrderReverseOperation(List<ModelElement> elements) {
        super(elements);
    }


    @Override
    public TaskStatus doRedo() throws ExecutionException {
        entriesByOwner.entrySet().forEach(
                entry -> Lists.reverse(entry.getValue()).forEach(entry.getKey()::bringForward));

        return super.doRedo();

    }


}
