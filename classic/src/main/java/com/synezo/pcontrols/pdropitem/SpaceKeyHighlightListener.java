package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyHighlightListener implements KeyListener {

    final DropItemWithMenu owner;

    /*
     * The constructor.
     */
    private SpaceKeyHighlightListener(DropItemWithMenu pOwner) {
        owner = pOwner;
    }

    /**
     * Highlight the background of an item when the space bar pressed
     * down while on the item.
     */
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.SPACE) {
            // The pressed color goes on the title label, the text composite and the header
            // composite together, so the whole item looks pressed.
            owner.titleLabel.setBackground(owner.getPressedColorOf(owner));
            owner.getTextCompositeOf(owner).setBackground(owner.getPressedColorOf(owner));
            owner.getHeaderCompositeOf(owner).setBackground(owner.getPressedColorOf(owner));
        }
    }

    /**
     * Notify the listeners when the space key is hit while over the item.
     */
    public void keyReleased(KeyEvent event) {
        // Selection happens on release, and only while the item is not disposed.
        if (event.keyCode == SWT.SPACE) {
            // nothing to do once the item is disposed
            if (owner.isDisposed()) {
                return;
            }
            owner.setSelected(true);
            owner.refreshStyle();
        }
    }

    // Used by the owner to create the listener; the second argument is ignored.
    SpaceKeyHighlightListener(DropItemWithMenu pOwner, SpaceKeyHighlightListener unused) {
        this(pOwner);
    }

}
