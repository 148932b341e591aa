/*
 * Tracks presses on the outline tree so that outline selections made during a press are deferred.
 * It is installed only on Mac, ahead of the tree's other mouse-down listeners. On mouse-up it
 * activates the composite if a selection arrived meanwhile, then clears both flags.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class OutlineMouseListener implements MouseListener {
    final LinkToComposite composite;

    OutlineMouseListener(LinkToComposite composite) {
        this.composite = composite;
    }

    @Override
    public void mouseDoubleClick(MouseEvent arg0) {
        //Not being listened to
    }

    @Override
    public void mouseDown(MouseEvent arg0) {
        LinkToComposite.setMousePressed(composite, true);
    }

    @Override
    public void mouseUp(MouseEvent arg0) {
        if (LinkToComposite.isPendingSelection(composite)) {
            composite.activate();
        }
        LinkToComposite.setPendingSelection(composite, false);
        LinkToComposite.setMousePressed(composite, false);
    }
}
