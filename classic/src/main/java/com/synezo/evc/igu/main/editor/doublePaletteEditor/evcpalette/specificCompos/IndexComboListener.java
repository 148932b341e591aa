package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Esta clase se encarga de notificar cuando la posicion del scroll vertical cambia.
 * 
 */
class IndexComboListener implements ModifyListener {

    /**
     * El ScrollCompo al cual pertenece esta clase.
     */
    final ScrollCompo owner;

    /**
     * Crea un IndexComboListener.
     * 
     * @param owner
     *            el ScrollCompo que posee esta clase.
     */
    IndexComboListener(final ScrollCompo owner) {
        // The owner holds the vertical combo and the stored vertical scrollbar index.
        this.owner = owner;
    }

    /**
     * Updates the vertical scrollbar value and notifies the change.
     * 
     * @param e
     *            ModifyEvent.
     */
    public void modifyText(final ModifyEvent e) {
        // getSelectionIndex returns -1 when nothing is selected. That value is stored and fired
        // like any other index.
        int selectedIndex = ScrollCompo.getVerticalCombo(owner).getSelectionIndex();

        // ModifyEvents also come from changes made in code. This guard fires only when the index
        // differs from the stored one.
        if (selectedIndex != ScrollCompo.getVerticalVisible(owner)) {
            ScrollCompo.setVerticalVisible(owner, selectedIndex);
            owner.firePropertyChange("Operation", null, null);
        }
    }

}
