/*
 * Centers each selected widget vertically on the middle of the selection bounds computed by the
 * base class. For one widget on a landscape canvas, the canvas width and height are swapped first.
 */
package com.synezo.evc.operations.gui.widgets.align;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;

public class AlignVerticalCenterOperation extends AbstractAlignOperation {

    /**
     * Constructor.
     *
     * @param target the operation target
     */
    public AlignVerticalCenterOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        double midpoint = this.selectionBounds.y + this.selectionBounds.height / 2.0D;
        Iterator iterator = this.selectedItems.iterator();

        while(iterator.hasNext()) {
            ModelElement selectedWidget = (ModelElement)iterator.next();
            // Bounds y 0 and height 600 give midpoint 300, so a widget 80 tall gets top 260.
            this.moveVertical(selectedWidget, midpoint - this.getSize(selectedWidget).height / 2.0D);
        }

        return TaskStatus.OK;
    }
}
