package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Esta clase se encarga de notificar cuando la posicion del scroll horizontal cambia.
 * 
 */
class IndexComboOtherListener implements ModifyListener {

    /**
     * El ScrollCompo al cual pertenece esta clase.
     */
    final ScrollCompo owner;

    /**
     * Crea un IndexComboOtherListener.
     * 
     * @param owner
     *            el ScrollCompo que posee esta clase.
     */
    IndexComboOtherListener(final ScrollCompo owner) {
        // The owner holds the horizontal combo and the stored horizontal scrollbar index.
        this.owner = owner;
    }

    /**
     * Updates the horizontal scrollbar value and notifies the change.
     * 
     * @param e
     *            ModifyEvent.
     */
    public void modifyText(final ModifyEvent e) {
        // A selection index of -1 means nothing is selected; it is stored and fired like any other
        // value.
        int selectedIndex = ScrollCompo.getHorizontalCombo(owner).getSelectionIndex();

        // ModifyEvents also come from changes made in code. This guard fires only on a real change
        // of index.
        if (selectedIndex != ScrollCompo.getHorizontalVisible(owner)) {
            ScrollCompo.setHorizontalVisible(owner, selectedIndex);
            owner.firePropertyChange("Operation", null, null);
        }
    }

}
