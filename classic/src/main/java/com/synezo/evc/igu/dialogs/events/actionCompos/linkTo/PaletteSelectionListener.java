/*
 * Activates the composite on a grid palette selection change unless selectScreen has disabled
 * selection handling. It also clears any pending outline selection, so a later outline mouse-up
 * does not activate again.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class PaletteSelectionListener implements ISelectionChangedListener {
    final LinkToComposite composite;

    PaletteSelectionListener(LinkToComposite composite) {
        this.composite = composite;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent arg0) {
        if (LinkToComposite.isSelectionEnabled(composite)) {
            composite.activate();
        }
        LinkToComposite.setPendingSelection(composite, false);
    }
}
