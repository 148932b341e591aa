package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class HoverTrackListener implements MouseTrackListener {

    final DropItem owner;

    /*
     * The constructor.
     */
    private HoverTrackListener(DropItem pOwner) {
        owner = pOwner;
    }
    
    /**
     * Highlight the background when the mouse enters the specific control.
     */
    public void mouseEnter(MouseEvent event) {
        // Read by the mouse listener to decide whether a press or release acts on the item.
        owner.highlighted = true;
        owner.setInternalBackground(owner.getDefaultColorOf(owner));
    }

    /**
     * Return the item to normal color when the mouse exits the specific
     * control
     */
    public void mouseExit(MouseEvent event) {
        owner.highlighted = false;
        // Redraw is off during refreshStyle so the restored colors paint once.
        owner.setRedraw(false);
        owner.refreshStyle();
        owner.setRedraw(true);
    }

    public void mouseHover(MouseEvent event) {
    }

    // Used by the owner to create the listener; the second argument is ignored.
    HoverTrackListener(DropItem pOwner, HoverTrackListener unused) {
        this(pOwner);
    }

}
