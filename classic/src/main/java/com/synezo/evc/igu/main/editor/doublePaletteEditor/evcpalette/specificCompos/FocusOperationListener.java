package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Listener for the modifications of the item name setted trough the name text.
 */
class FocusOperationListener implements FocusListener  {
    final MenuItemCompo owner;

    FocusOperationListener(MenuItemCompo owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
      //Nothing by the moment
        
    }

    /**
     * The name is committed on focus loss and only when it differs from the stored item name, so
     * each edit fires at most one change.
     */
    public void focusLost(FocusEvent e) {
        String nameText = MenuItemCompo.getNameText(owner).getText();
        if (!nameText.equals(MenuItemCompo.getItemName(owner))) {
        
            MenuItemCompo.setItemName(owner, nameText);
            owner.firePropertyChange("Operation", null, null);
        }
        
    }
}
