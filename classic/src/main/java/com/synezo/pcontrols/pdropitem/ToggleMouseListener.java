package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ToggleMouseListener implements MouseListener {

    final DropItem owner;

    /*
     * The constructor.
     */
    private ToggleMouseListener(DropItem pOwner) {
        owner = pOwner;
    }
    
    public void mouseDoubleClick(MouseEvent event) {
        // Double clicks are not handled separately.
    }

    /**
     * Highlight the background when the mouse is pressed down on the specific control
     */
    public void mouseDown(MouseEvent event) {
        // Takes focus so later Space presses reach this item.
        owner.forceFocus();
        // highlighted is true only while the pointer is inside, as set by the hover listener.
        if (owner.highlighted) {
            owner.applyHoverColorTo(owner);
        }
    }

    /**
     * Notify the listeners when the mouse is released while over the specific control
     */
    public void mouseUp(MouseEvent event) {
        if (owner.highlighted) {

            // The disposal check comes after setSelected, so refreshStyle is skipped if the item
            // is gone afterwards.
            owner.setSelected(true);
            if (owner.isDisposed()) {
                return;
            }
        }
        // Style is refreshed on every release, including when the pointer left before release.
        owner.refreshStyle();

    }

    // Used by the owner to create the listener; the second argument is ignored.
    ToggleMouseListener(DropItem pOwner, ToggleMouseListener unused) {
        this(pOwner);
    }

}
