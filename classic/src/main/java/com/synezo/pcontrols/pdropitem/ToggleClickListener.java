package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ToggleClickListener implements MouseListener {

    final DropItem2 owner;

    /*
     * The constructor.
     */
    private ToggleClickListener(DropItem2 pOwner) {
        owner = pOwner;
    }
    
    public void mouseDoubleClick(MouseEvent event) {
        // Double clicks are not handled separately.
    }

    /**
     * Show the pressed state when the mouse is pressed down on the specific control
     */
    public void mouseDown(MouseEvent event) {
        owner.forceFocus();
        // dropped is true only while the pointer is inside, as set by the hover listener.
        if (owner.dropped) {
            owner.applyThirdImageOf(owner);
        }
    }

    /**
     * Notify the listeners when the mouse is released while over the specific control
     */
    public void mouseUp(MouseEvent event) {
        // A release inside checks the item and leaves styling to setChecked. A release outside
        // only refreshes the style.
        if (owner.dropped) {
            owner.setChecked(true);
            if (owner.isDisposed()) {
                return;
            }
        } else {
            owner.refreshStyle();
        }
    }

    // Used by the owner to create the listener; the second argument is ignored.
    ToggleClickListener(DropItem2 pOwner, ToggleClickListener unused) {
        this(pOwner);
    }

}
