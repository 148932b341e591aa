/*
 * Commits a menu item's new name when Enter is pressed in its name field and the text differs from
 * the stored name. The name is stored, then an "Operation" property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ValueKeyListener implements KeyListener {
	final MenuItemCompo menuItemCompo;
	
	ValueKeyListener(MenuItemCompo menuItemCompo) {
		this.menuItemCompo = menuItemCompo;
	}
    public void keyReleased(KeyEvent e) {
    }
    public void keyPressed(KeyEvent e) {
        // The text is read on every key press, but only Enter with changed text commits it.
        String newName = MenuItemCompo.getNameText(menuItemCompo).getText();
        if ((e.character == SWT.CR) && !newName.equals(MenuItemCompo.getItemName(menuItemCompo))) {
            MenuItemCompo.setItemName(menuItemCompo, newName);
            menuItemCompo.firePropertyChange("Operation", null, null);
        }
    }
}
