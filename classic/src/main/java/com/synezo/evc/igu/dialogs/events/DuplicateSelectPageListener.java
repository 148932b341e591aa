/*
 * Lets the user pick a page for the owning expression composite through a modal DropTargetDialog
 * that starts from the owner's current graphicalLook.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.DropTargetDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DuplicateSelectPageListener implements SelectionListener {
    final ExpressionComposite owner;

    DuplicateSelectPageListener(ExpressionComposite zis) {
        owner = zis;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        DropTargetDialog droptargetdialog = new DropTargetDialog(owner.getShell(),
            owner.graphicalLook);
        // Only a return code of 0 counts as confirmation; any other result leaves the owner's
        // model as it was.
        if (droptargetdialog.open() == 0)
            owner.setModel(droptargetdialog.getLook());
    }
}
