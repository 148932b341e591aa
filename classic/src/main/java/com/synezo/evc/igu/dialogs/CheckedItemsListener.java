/*
 * Keeps the recover dialog's buttons in step with the check marks in the backup table. On every
 * selection change it counts the checked rows, enables delete for one or more, and enables OK for
 * exactly one.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.TableItem;

class CheckedItemsListener implements ISelectionChangedListener {

    final RecoverProjectDialog owner;

    CheckedItemsListener(RecoverProjectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        int checked = 0;

        // Recounts all rows each time rather than tracking single changes, so the state is right
        // whatever triggered the event.
        for (int i = 0; i < RecoverProjectDialog.getBackupTable(owner).getItemCount(); i++) {
            TableItem item = RecoverProjectDialog.getBackupTable(owner).getItem(i);
            if (item.getChecked())
                checked++;
        }

        if (checked > 0) {
            RecoverProjectDialog.getDeleteButton(owner).setEnabled(true);
            // For example, two checked rows enable delete but disable OK, and no checked rows
            // disable both.
            if (checked == 1) {
                RecoverProjectDialog.getButton2(owner, Dialog.OK).setEnabled(true);
            }
            else {
                RecoverProjectDialog.getButton2(owner, Dialog.OK).setEnabled(false);
            }
        }
        else {
            RecoverProjectDialog.getDeleteButton(owner).setEnabled(false);
            RecoverProjectDialog.getButton2(owner, Dialog.OK).setEnabled(false);
        }
    }

}
