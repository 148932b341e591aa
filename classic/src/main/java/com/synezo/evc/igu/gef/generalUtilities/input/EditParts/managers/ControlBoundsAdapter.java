/*
 * Reacts to moves and resizes of a control for a DirectEditManagerBase. A move queues an
 * EditorRefreshRunnable to run later on the default display's UI thread, while a resize updates
 * the owner's feedback at once.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Display;

class ControlBoundsAdapter extends ControlAdapter {
    final DirectEditManagerBase owner;

    ControlBoundsAdapter(DirectEditManagerBase owner) {
        super();
        this.owner = owner;
    }

    public void controlMoved(ControlEvent e) {
        Display.getDefault().asyncExec(new EditorRefreshRunnable(this));
                   
    }

    public void controlResized(ControlEvent e) {
        DirectEditManagerBase.updateFeedback(owner);
    }
}
