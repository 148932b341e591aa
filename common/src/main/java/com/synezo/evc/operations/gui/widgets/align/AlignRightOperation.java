/*
 * Aligns the right edge of each selected widget with the right edge of the selection bounds.
 * doExecute in the base class fills those bounds first.
 */
package com.synezo.evc.operations.gui.widgets.align;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;

public class AlignRightOperation extends AbstractAlignOperation {

    /**
     * Constructor.
     *
     * @param target the operation target
     */
    public AlignRightOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        double rightX = this.selectionBounds.x + this.selectionBounds.width;
        Iterator iterator = this.selectedItems.iterator();

        while(iterator.hasNext()) {
            ModelElement selectedWidget = (ModelElement)iterator.next();
            // Bounds x 20 and width 200 give rightX 220, so a widget 50 wide is placed at x 170.
            this.moveHorizontal(selectedWidget, rightX - this.getSize(selectedWidget).width);
        }

        return TaskStatus.OK;
    }
}
