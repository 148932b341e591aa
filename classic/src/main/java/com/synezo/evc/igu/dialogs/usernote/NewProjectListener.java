/*
 * Handles the "new project" radio button of PublishDialog by enabling the new-project name field
 * and disabling the project combo, the opposite of ExistingProjectListener.
 */
package com.synezo.evc.igu.dialogs.usernote;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class NewProjectListener
implements SelectionListener {
    final PublishDialog dialog;

    NewProjectListener(PublishDialog dialog2) {
        dialog = dialog2;
    }

    public void widgetSelected(SelectionEvent arg0) {
        // Only enabled state changes here; which source is used is decided later from the radio
        // selection in PublishDialog.readSelection.
        PublishDialog.getNewProjectText(dialog).setEnabled(true);
        PublishDialog.getProjectCombo(dialog).setEnabled(false);
    }

    public void widgetDefaultSelected(SelectionEvent arg0) {
    }
}
