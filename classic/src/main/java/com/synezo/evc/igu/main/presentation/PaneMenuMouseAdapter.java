/*
 * On any mouse press, sends a pane-menu event to the owning folder through its static notifier,
 * with the folder's current selection and pane menu location.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PaneMenuMouseAdapter extends MouseAdapter {

    final PresentationPaneFolder owner;
    
    PaneMenuMouseAdapter(PresentationPaneFolder owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void mouseDown(MouseEvent e) {
        PresentationPaneFolder.notifyEventWithItemAt(owner,
								1, owner.getSelection(),
								owner.getPaneMenuLocation());
    }
}
