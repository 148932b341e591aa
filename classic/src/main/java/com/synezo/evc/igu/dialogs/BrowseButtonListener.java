/*
 * Forwards a selection of its button to ImportProjectDialog.browseFileOf, passing the dialog given
 * at construction.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseButtonListener extends SelectionAdapter {

    BrowseButtonListener(ImportProjectDialog owner) {
        super();
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent event) {
        ImportProjectDialog.browseFileOf(owner);
    }
    /**
     * Dialog whose browse action runs; set once by the constructor.
     */
    final ImportProjectDialog owner;
}
