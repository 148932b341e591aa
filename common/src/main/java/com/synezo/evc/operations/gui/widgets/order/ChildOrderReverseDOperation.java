/*
 * Sends the selected components to the back of their containers, working through each group from
 * highest to lowest original index, and on undo reinserts them in that same descending order.
 */
package com.synezo.evc.operations.gui.widgets.order;

import com.google.common.collect.Lists;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ChildOrderReverseDOperation extends AbstractOrderOperation {


    public ChildOrderReverseDOperation(List<ModelElement> elements) {
        super(elements);
    }


    @Override
    public TaskStatus doRedo() throws ExecutionException {
        entriesByOwner.entrySet().forEach(
                entry -> {
                    // Lists.reverse gives a reversed view of the sorted group without reordering
                    // the stored list, so indexes [2, 5] are visited as 5 then 2.
                    List<ActionComponent> reversed = Lists.reverse(entry.getValue());
                    reversed.forEach(entry.getKey()::sendToBack);
                });

        return super.doRedo();

    }

    @Override
    protected void insertContexts(ComponentContainer owner, List<ActionComponent> value) {
        // Descending order here too: with recorded indexes 2 and 5, the entry for 5 is inserted
        // first.
        List<ActionComponent> reversed = Lists.reverse(value);
        reversed.forEach(context -> owner.insertAt(indexes.get(context), context));
    }


}
