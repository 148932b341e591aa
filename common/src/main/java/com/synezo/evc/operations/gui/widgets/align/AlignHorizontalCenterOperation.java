/*
 * Centers each selected widget horizontally on the middle of the selection bounds, which for a
 * single widget span its canvas from x 0. Moving and undo come from the base class.
 */
package com.synezo.evc.operations.gui.widgets.align;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;

public class AlignHorizontalCenterOperation extends AbstractAlignOperation {

    /**
     * Constructor.
     *
     * @param target the operation target
     */
    public AlignHorizontalCenterOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        double midpoint = this.selectionBounds.x + this.selectionBounds.width / 2.0D;
        Iterator iterator = this.selectedItems.iterator();

        while(iterator.hasNext()) {
            ModelElement selectedWidget = (ModelElement)iterator.next();
            // Bounds x 0 and width 400 give midpoint 200, so a widget 100 wide moves to x 150.
            this.moveHorizontal(selectedWidget, midpoint - this.getSize(selectedWidget).width / 2.0D);
        }

        return TaskStatus.OK;
    }
}
