/*
 * When a BrowserCompo's URL field loses focus, its text is compared with the stored URL. Only a
 * changed value is stored and announced by an Operation property change, so leaving an unedited
 * field fires nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class OperationFocusListener2 implements FocusListener {
    final BrowserCompo owner;

    OperationFocusListener2(BrowserCompo c) {
        owner = c;
    }

    public void focusLost(FocusEvent e) {
        String newValue = BrowserCompo.getUrlText(owner).getText();
        if (!newValue.equals(BrowserCompo.getUrl(owner))) {
            BrowserCompo.setUrl(owner, newValue);
            owner.firePropertyChange("Operation", null, null);
        }
    }

    public void focusGained(FocusEvent event) {
    }
}
