package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Class to handle disposal of dropbutton
 */
class DisposeCleanupListener implements DisposeListener {
    /**
     * The parent dropbutton that this listener is registered on
     */
    final DropButton owner;

    /**
     * Constructor
     * @param owner
     */
    DisposeCleanupListener(DropButton owner) {
        this.owner = owner;
    }

    /**
     * Called when the owning button is being disposed.  The menu
     * needs to be disposed.
     */
    public void widgetDisposed(DisposeEvent disposeEvent) {
        // The menu is disposed together with the button. It is null when no menu was ever created,
        // and then nothing is done.
        if (owner.menu != null) {
            owner.menu.dispose();
        }
    }

}
