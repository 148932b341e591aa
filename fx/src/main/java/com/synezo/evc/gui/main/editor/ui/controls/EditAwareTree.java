/*
 * Keeps the global NON_EDIT context in step with this tree cell's edit state and lets subclasses
 * make the cell a drag source.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.gef.drag.DragTreeCell;
import com.synezo.pcontrols.ptree.StringEditableTreeCell;
import com.synezo.utils.enums.ContextEnum;

import javafx.beans.value.ChangeListener;

public class EditAwareTree<T, M> extends StringEditableTreeCell<T, M>
{
    public EditAwareTree(boolean supports, boolean neverWorkingProperty)
    {
        super(supports, neverWorkingProperty);
        // NON_EDIT is deactivated when editing starts and reactivated when it ends. Each branch
        // checks the current state first, so a context already in the wanted state is not toggled
        // again.
        editingProperty().addListener((ChangeListener<Boolean>)(observable, oldValue, newValue) -> {
            if (newValue && ContextActivator.isActive(ContextEnum.NON_EDIT))
            {
                ContextActivator.deactivate(ContextEnum.NON_EDIT);
            }
            else if (!newValue && !ContextActivator.isActive(ContextEnum.NON_EDIT))
            {
                ContextActivator.activate(ContextEnum.NON_EDIT);
            }
        });
    }

    protected void startDrag(boolean allowStartDrag)
    {
        // The DragTreeCell is built on this cell and not stored, so whatever it sets up comes from
        // its constructor.
        new DragTreeCell(this, true, allowStartDrag);
    }
}
