/*
 * Keeps the export preview in step with the screen combo: on each text change with a selection, it
 * shows the screen at the same index in the owner's screen list.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.actions.Screen;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ScreenModifyListener implements ModifyListener {
    final ScreenExportDialog owner;
    ScreenModifyListener(ScreenExportDialog owner) {
        super ();
        this.owner = owner;
    }
    public void modifyText(ModifyEvent e) {
        // This relies on the screen list having the same order as the combo items.
        if (ScreenExportDialog.getScreenCombo(owner).getSelectionIndex() != -1)
           owner.previewWidget.setScreen(
                     (Screen) ScreenExportDialog.getScreenList(owner).get(
                               ScreenExportDialog.getScreenCombo(owner).getSelectionIndex()));
    }
}
