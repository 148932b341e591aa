/*
 * Runs on key presses in the owning PTree. It routes the toggle through the owner's check column,
 * which both reads and sets the item's checked state.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Toggles the checked state of the single selected item when the SPACE key is pressed.
 */
class SpaceKeyToggleListener implements KeyListener {
    final PTree owner;

    SpaceKeyToggleListener(PTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent kEvent) {
    }

    @Override
    public void keyPressed(KeyEvent kEvent) {
        // Only an exact single selection qualifies. With zero or several items selected the key is
        // ignored, so index 0 below always exists.
        if (kEvent.keyCode == SWT.SPACE && PTree.getTree(owner).getSelectionCount() == 1) {
            TreeItem selectedItem = PTree.getTree(owner).getSelection()[0];
            owner.getCheckColumn().setChecked(
                    !owner.getCheckColumn().isChecked(selectedItem), selectedItem);
        }
    }
}
