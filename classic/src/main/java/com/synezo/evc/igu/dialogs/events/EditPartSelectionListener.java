package com.synezo.evc.igu.dialogs.events;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Remembers the part chosen in the outline tree, so the composite can select it again later.
 */
class EditPartSelectionListener implements ISelectionChangedListener {

    final PageOutlineComposite owner;

    EditPartSelectionListener(PageOutlineComposite owner) {
        this.owner = owner;
    }

    public void selectionChanged(SelectionChangedEvent event) {
        // An empty selection keeps the part remembered before.
        if (event.getSelection() instanceof IStructuredSelection) {
            Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
            if (first instanceof EditPart) {
                PageOutlineComposite.setSelectedPart(owner, (EditPart) first);
            }
        }
    }
}
