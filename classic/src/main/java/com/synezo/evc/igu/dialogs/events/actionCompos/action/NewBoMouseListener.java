/*
 * Handles a click on the "Create new Datamaster" link. It runs the new-business-object action on
 * the project's manager, and on confirmation it refreshes the owner's buttons and selects the
 * button for the newly created object.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.action;

import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class NewBoMouseListener implements MouseListener {

    final BusinessObjectActionComposite owner;

    NewBoMouseListener(BusinessObjectActionComposite actionComposite) {
        owner = actionComposite;
    }


    public void mouseDoubleClick(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {
    }

    public void mouseUp(MouseEvent e) {
        NewBoOperationAction newBoa = new NewBoOperationAction(BusinessObjectActionComposite.getProject(owner).getBusiness_objects_manager(), null);
        newBoa.run();

        // A result of 0 means the dialog was confirmed. The refresh must come first so that the
        // new object's button exists before it is selected by name.
        if (newBoa.getResult() == 0) {

            owner.refreshBusinessObjects(BusinessObjectActionComposite.getProject(owner).getBusiness_objects_manager().getBusinessObjectsList());
            if (newBoa.getCreatedBo() != null) {
                BusinessObjectActionComposite.selectButtonNamed(owner, newBoa.getCreatedBo().getName());
            }
        }

    }

}
