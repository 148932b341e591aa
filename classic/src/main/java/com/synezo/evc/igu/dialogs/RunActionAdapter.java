/*
 * A button handler that opens the owner template composite's file dialog each time it is selected;
 * it keeps no state of its own.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunActionAdapter extends SelectionAdapter {

    final TemplateSelectionComposite owner;

    RunActionAdapter(TemplateSelectionComposite owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    public void widgetSelected(SelectionEvent e) {
        TemplateSelectionComposite.openFileDialogFor(owner);
    }
}
