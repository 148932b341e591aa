/*
 * Keeps the menu's horizontal flag matched to its orientation combo: index 0 means horizontal and
 * index 1 means not horizontal. The flag is flipped and an "Operation" change fired only on a
 * mismatch.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ToggleTextListener implements ModifyListener {
    final MenuCompo owner;

    ToggleTextListener(MenuCompo owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent event) {
        // Example: index 0 with horizontal false flips the flag to true. Index 1 with horizontal
        // true flips it to false. Any other index, or an already matching flag, does nothing.
        if ((MenuCompo.readOrientationCombo(owner).getSelectionIndex() == 0) && 
                (!MenuCompo.readHorizontal(owner))) {
                MenuCompo.writeHorizontal(owner, !MenuCompo.readHorizontal(owner));
                owner.firePropertyChange("Operation", null, null);
        } else if ((MenuCompo.readOrientationCombo(owner).getSelectionIndex() == 1) && 
                (MenuCompo.readHorizontal(owner))) {
            MenuCompo.writeHorizontal(owner, !MenuCompo.readHorizontal(owner));
            owner.firePropertyChange("Operation", null, null);
            
        }
        
    }
}
