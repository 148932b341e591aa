/*
 * Handles the "existing project" radio button of PublishDialog by enabling the project combo and
 * disabling the new-project name field, the opposite of NewProjectListener.
 */
package com.synezo.evc.igu.dialogs.usernote;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExistingProjectListener
implements SelectionListener {
    final PublishDialog dialog;

    ExistingProjectListener(PublishDialog dialog2) {
        dialog = dialog2;
    }

    public void widgetSelected(SelectionEvent arg0) {
        // Uses PublishDialog's static accessors, because the widgets are private fields of the
        // dialog.
        PublishDialog.getProjectCombo(dialog).setEnabled(true);
        PublishDialog.getNewProjectText(dialog).setEnabled(false);
    }

    public void widgetDefaultSelected(SelectionEvent arg0) {
    }
}
