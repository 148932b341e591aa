package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ClickHighlightListener implements MouseListener {

    final DropItemWithMenu owner;

    /*
     * The constructor.
     */
    private ClickHighlightListener(DropItemWithMenu pOwner) {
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
        // expanded is true only while the pointer is inside, so pressing elsewhere shows no
        // pressed color.
        if (owner.expanded) {
            owner.titleLabel.setBackground(owner.getPressedColorOf(owner));
            owner.getTextCompositeOf(owner).setBackground(owner.getPressedColorOf(owner));
            owner.getHeaderCompositeOf(owner).setBackground(owner.getPressedColorOf(owner));
        }
    }

    /**
     * Notify the listeners when the mouse is released while over the specific control
     */
    public void mouseUp(MouseEvent event) {
        if (owner.expanded) {

            // setSelected runs first; the check then skips refreshStyle if the item is gone.
            owner.setSelected(true);
            if (owner.isDisposed()) {
                return;
            }
        }
        // Style is refreshed on every release, which also clears the pressed color.
        owner.refreshStyle();

    }

    // Used by the owner to create the listener; the second argument is ignored.
    ClickHighlightListener(DropItemWithMenu pOwner, ClickHighlightListener unused) {
        this(pOwner);
    }

}
