package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class HoverBackgroundListener implements MouseTrackListener {
    
    final DropItemWithMenu owner;
    
    /*
     * The constructor.
     */
    private HoverBackgroundListener(DropItemWithMenu pOwner) {
        owner = pOwner;
    }
    
    /**
     * Highlight the background when the mouse enters the
     * specific control.
     */
    public void mouseEnter(MouseEvent event) {
        // expanded marks the pointer as inside, and only the icon composite takes the hover color.
        owner.expanded = true;
        owner.iconComposite.setBackground(owner.getHoverColorOf(owner));
    }
    
    /**
     * Return the item to normal color when the mouse
     * exits the specific control.
     */
    public void mouseExit(MouseEvent event) {
        owner.expanded = false;
        // Redraw is off during refreshStyle so the restored colors paint once.
        owner.setRedraw(false);
        owner.refreshStyle();
        owner.setRedraw(true);
    }
    
    public void mouseHover(MouseEvent event) {
    }

    // Used by the owner to create the listener; the second argument is ignored.
    HoverBackgroundListener(DropItemWithMenu pOwner, HoverBackgroundListener unused) {
        this(pOwner);
    }
    
}
