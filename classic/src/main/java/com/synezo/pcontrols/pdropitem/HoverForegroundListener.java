package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class HoverForegroundListener implements MouseTrackListener {

    final DropItem2 owner;

    /*
     * The constructor.
     */
    private HoverForegroundListener(DropItem2 pOwner) {
        owner = pOwner;
    }
    
    /**
     * Highlight the foreground and image when the mouse enters the specific control.
     */
    public void mouseEnter(MouseEvent event) {
        // dropped marks the pointer as inside; the click listener reads it.
        owner.dropped = true;
        owner.setInternalForeground(owner.getTheme().getTabBorderColor());
        // Slot 1 of getImages() is the hover image; a null slot keeps the current image. The array
        // must have at least two entries.
        if (owner.getImages()[1] != null) {
            owner.setImage(owner.getImages()[1]);
        }
    }

    /**
     * Return the item to normal color when the mouse exits the specific
     * control
     */
    public void mouseExit(MouseEvent event) {
        owner.dropped = false;
        // Redraw is off during refreshStyle so the restored foreground and image paint once.
        owner.setRedraw(false);
        owner.refreshStyle();
        owner.setRedraw(true);
    }

    public void mouseHover(MouseEvent event) {
    }

    // Used by the owner to create the listener; the second argument is ignored.
    HoverForegroundListener(DropItem2 pOwner, HoverForegroundListener unused) {
        this(pOwner);
    }
}
