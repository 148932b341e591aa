/*
 * Handles a click on the data-view dialog that starts creating a new business-object operation. On
 * mouse release it points the dialog's excludedObjects at the manager's current list. It then runs
 * the creation action in the layout editor's edit domain and repopulates the dialog's objects only
 * when the action returns 0. Press and double-click do nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;
import com.synezo.evc.igu.main.editor.LayoutEditor;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class BoOperationMouseListener implements MouseListener {

    final NewDataViewDialog owner;
    private final LayoutEditor editor;

    BoOperationMouseListener(NewDataViewDialog dialog, LayoutEditor layoutEditor) {
        this.owner = dialog;
        this.editor = layoutEditor;
    }

    public void mouseUp(MouseEvent mouseevent) {
        owner.excludedObjects = owner.model.getBusiness_objects_manager().getBusinessObjectsList();
        NewBoOperationAction action = new NewBoOperationAction(owner.model.getBusiness_objects_manager(), editor.getCurrentEditDomain());
        action.run();
        if (action.getResult() == 0) {
            owner.populateObjects();
        }
    }

    public void mouseDown(MouseEvent mouseevent) {
    }

    public void mouseDoubleClick(MouseEvent mouseevent) {
    }
}
