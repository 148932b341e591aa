/*
 * Turns a double click on the owner's value label into a switch from view mode to edit mode. Mouse
 * down and mouse up are ignored, so single clicks do nothing.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class DoubleClickEditListener implements MouseListener {
    
    /** The owner instance */
    private final KeyPressedSmallComposite owner;

    /**
     * @param keyPressedComposite The owner instance
     */
    DoubleClickEditListener(KeyPressedSmallComposite keyPressedComposite) {
        owner = keyPressedComposite;
    }

    public void mouseUp(MouseEvent e) {
        // nothing
    }
    
    public void mouseDown(MouseEvent e) {
        // nothing
    }
    
    public void mouseDoubleClick(MouseEvent e) {
        owner.switchToEdit();
    }
}
