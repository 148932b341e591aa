/*
 * Sends each selected component one step backward in its container, lowest original index first,
 * and on undo reinserts them from the highest recorded index to the lowest.
 */
package com.synezo.evc.operations.gui.widgets.order;

import com.google.common.collect.Lists;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ChildOrderReverseEOperation extends AbstractOrderOperation {


    public ChildOrderReverseEOperation(List<ModelElement> elements) {
        super(elements);
    }


    @Override
    public TaskStatus doRedo() throws ExecutionException {
        entriesByOwner.entrySet().forEach(
                entry -> entry.getValue().forEach(entry.getKey()::sendBackward));

        return super.doRedo();

    }

    @Override
    protected void insertContexts(ComponentContainer owner, List<ActionComponent> value) {
        List<ActionComponent> reversed = Lists.reverse(value);
        reversed.forEach(context -> owner.insertAt(indexes.get(context), context));
    }


}
