package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyToggleListener implements KeyListener {

    final DropItem2 owner;

    /*
     * The constructor.
     */
    private SpaceKeyToggleListener(DropItem2 pOwner) {
        owner = pOwner;
    }

    /**
     * Show the pressed state of an item when the space bar is pressed
     * down while on the item.
     */
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.SPACE) {
            // The pressed state is shown on key down; the item is checked only on key up.
            owner.applyThirdImageOf(owner);
        }
    }

    /**
     * Notify the listeners when the space key is hit while over the item.
     */
    public void keyReleased(KeyEvent event) {
        if (event.keyCode == SWT.SPACE) {
            // nothing to do once the item is disposed
            if (owner.isDisposed()) {
                return;
            }
            // Checking happens on release, and only while the item is not disposed. Other keys are
            // ignored.
            owner.setChecked(true);
            owner.refreshStyle();
        }
    }

    // Used by the owner to create the listener; the second argument is ignored.
    SpaceKeyToggleListener(DropItem2 pOwner, SpaceKeyToggleListener unused) {
        this(pOwner);
    }

}
