/*
 * Aligns the bottom edge of each selected widget with the bottom of the selection bounds. The base
 * class computes those bounds in doExecute before calling doRedo, and undo is inherited.
 */
package com.synezo.evc.operations.gui.widgets.align;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;

public class AlignBottomOperation extends AbstractAlignOperation {

    /**
     * Constructor.
     *
     * @param target the operation target
     */
    public AlignBottomOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        double bottomY = this.selectionBounds.y + this.selectionBounds.height;
        Iterator iterator = this.selectedItems.iterator();

        while(iterator.hasNext()) {
            ModelElement selectedWidget = (ModelElement)iterator.next();
            // Example: bounds y 10 and height 90 give bottomY 100, so a widget 30 tall gets top
            // 70.
            this.moveVertical(selectedWidget, bottomY - this.getSize(selectedWidget).height);
        }

        return TaskStatus.OK;
    }
}
