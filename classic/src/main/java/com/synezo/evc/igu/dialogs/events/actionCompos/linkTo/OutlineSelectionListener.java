/*
 * Turns an outline selection change into activate unless selectScreen has disabled selection
 * handling. While the mouse is held on the tree, it only marks the selection pending so that
 * OutlineMouseListener acts on it at mouse-up.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class OutlineSelectionListener implements ISelectionChangedListener {
    final LinkToComposite composite;

    OutlineSelectionListener(LinkToComposite composite) {
        this.composite = composite;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent arg0) {
        if (LinkToComposite.isSelectionEnabled(composite)) {
            if (LinkToComposite.isMousePressed(composite)) {
                LinkToComposite.setPendingSelection(composite, true);
            } else {
                composite.activate();
            }
        }
    }
}
