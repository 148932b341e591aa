/*
 * Key listener for a ComboKeyManager. Keystrokes with modifiers are first offered to the style key
 * handler, and a keystroke it consumes goes no further. Any other keystroke reaches
 * keyReleaseOccured and then refreshes the delete, select-all and copy enablement.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ComboKeyReleaseAdapter extends KeyAdapter {
    final ComboKeyManager owner;
    private final TextStyleKeyHandler keyHandler;

    ComboKeyReleaseAdapter(ComboKeyManager owner, TextStyleKeyHandler keyHandler) {
        this.owner = owner;
        this.keyHandler = keyHandler;
    }

    public void keyPressed(KeyEvent keyEvent) {
        // Only keystrokes with a non-zero stateMask, meaning modifier keys are held, are offered
        // to the handler.
        if (keyEvent.stateMask != 0) {
            if (keyHandler != null) {
                if (keyHandler.keyPressed(keyEvent)) {
                    return;
                }
            }
        }
        owner.keyReleaseOccured(keyEvent);
        // The enablement updates run only if the control still exists and is not disposed after
        // keyReleaseOccured.
        if (owner.getControl() == null || owner.getControl().isDisposed()) {
            return;
        }
        owner.updateDeleteEnablement();
        owner.updateSelectAllEnablement();
        owner.updateCopyEnablement();
	}

}
