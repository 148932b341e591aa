/*
 * Keeps the collapsed container viewer sized to the owner's centered offset whenever the owner is
 * resized.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.insertInto;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;

class InsertIntoResizeListener implements ControlListener {

    final InsertIntoElementComposite owner;
    private final InsertIntoViewerComposite iivc;

    InsertIntoResizeListener(InsertIntoElementComposite _owner, InsertIntoViewerComposite _iivc) {
        owner = _owner;
        iivc = _iivc;
    }

    public void controlResized(ControlEvent ce) {
        ((GridData) iivc.getLayoutData()).heightHint = InsertIntoElementComposite.getCenteredOffset(owner);
        owner.layout();
    }

    public void controlMoved(ControlEvent ce) {
        //NOP
    }
}
