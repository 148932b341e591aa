/*
 * Keeps the menu's horizontal flag in step with its orientation combo. Index 0 means the flag
 * should be true, and index 1 means false. The flag is flipped, and an "Operation" property change
 * fired, only when it disagrees with the selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ToggleStateListener implements ModifyListener {
    final MenuCompo menuCompo;

    ToggleStateListener(MenuCompo menuCompo) {
        this.menuCompo = menuCompo;
    }

    public void modifyText(ModifyEvent e) {
        // Any other index, such as -1 for no selection, leaves the flag and listeners untouched.
        if ((MenuCompo.readOrientationCombo(menuCompo).getSelectionIndex() == 0)
                && (MenuCompo.readHorizontal(menuCompo) == false)) {
            // on is selected, but component is off
            MenuCompo.writeHorizontal(menuCompo, !MenuCompo.readHorizontal(menuCompo));
            menuCompo.firePropertyChange("Operation", null, null);
        } else if (MenuCompo.readOrientationCombo(menuCompo).getSelectionIndex() == 1
                && (MenuCompo.readHorizontal(menuCompo) == true)) {
            // off is selected, but the component is on
            MenuCompo.writeHorizontal(menuCompo, !MenuCompo.readHorizontal(menuCompo));
            menuCompo.firePropertyChange("Operation", null, null);
        }
    }
}
