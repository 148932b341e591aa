package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Keyboard counterpart of the mouse listeners: pressing Space shows the hover color, releasing it
 * selects the item. Other keys are ignored.
 */
class SpaceKeyListener implements KeyListener {

    final DropItem owner;

    /*
     * The constructor.
     */
    private SpaceKeyListener(DropItem pOwner) {
        owner = pOwner;
    }

    /**
     * Highlight the background of an item when the space bar pressed
     * down while on the item.
     */
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.SPACE) {
            owner.applyHoverColorTo(owner);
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
            // The item is selected on release, not on press, matching mouse behavior.
            owner.setSelected(true);
            owner.refreshStyle();
        }
    }

    // Used by the owner to create the listener; the second argument is ignored.
    SpaceKeyListener(DropItem pOwner, SpaceKeyListener unused) {
        this(pOwner);
    }

}
