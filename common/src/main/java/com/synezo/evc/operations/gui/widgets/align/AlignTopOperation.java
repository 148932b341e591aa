/*
 * Moves each selected widget so its top matches the top of the selection bounds. That top is the
 * smallest y in the bounds map when several widgets are selected, or 0 for one.
 */
package com.synezo.evc.operations.gui.widgets.align;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;

public class AlignTopOperation extends AbstractAlignOperation {

    /**
     * Constructor.
     *
     * @param target the operation target
     */
    public AlignTopOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        Iterator iterator = this.selectedItems.iterator();

        while(iterator.hasNext()) {
            ModelElement selectedWidget = (ModelElement)iterator.next();
            // moveVertical skips widgets whose position is locked.
            this.moveVertical(selectedWidget, this.selectionBounds.y);
        }

        return TaskStatus.OK;
    }
}
