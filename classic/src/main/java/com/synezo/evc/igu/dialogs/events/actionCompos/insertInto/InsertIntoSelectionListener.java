/*
 * Activates the container viewer step whenever the selection in its page viewer changes.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.insertInto;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class InsertIntoSelectionListener implements ISelectionChangedListener {

    final InsertIntoViewerComposite owner;

    InsertIntoSelectionListener(InsertIntoViewerComposite _owner) {
        owner = _owner;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent sce) {
        owner.activate();
    }
}
