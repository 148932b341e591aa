package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class HoverHighlightListener implements MouseTrackListener {

    final DropItemWithMenu owner;

    /*
     * The constructor.
     */
    private HoverHighlightListener(DropItemWithMenu pOwner) {
        owner = pOwner;
    }
    
    /**
     * Highlight the background when the mouse enters the specific control.
     */
    public void mouseEnter(MouseEvent event) {
        // expanded marks the pointer as inside; the click listener reads it.
        owner.expanded = true;
        // All three parts take the hover color, so the item highlights as one block.
        owner.titleLabel.setBackground(owner.getHoverColorOf(owner));
        owner.getTextCompositeOf(owner).setBackground(owner.getHoverColorOf(owner));
        owner.getHeaderCompositeOf(owner).setBackground(owner.getHoverColorOf(owner));
    }

    /**
     * Return the item to normal color when the mouse exits the specific
     * control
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
    HoverHighlightListener(DropItemWithMenu pOwner, HoverHighlightListener unused) {
        this(pOwner);
    }

}
