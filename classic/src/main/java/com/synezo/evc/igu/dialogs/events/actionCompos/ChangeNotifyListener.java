package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Calls activate on the key-event composite only for event type 4800 and ignores every other
 * event.
 */
class ChangeNotifyListener implements Listener {
    final KeyEventActionComposite owner;

    ChangeNotifyListener(KeyEventActionComposite owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        // 4800 is a custom event type, not a standard SWT one
        if (event.type == 4800){
            owner.activate();
        }
    }
}
