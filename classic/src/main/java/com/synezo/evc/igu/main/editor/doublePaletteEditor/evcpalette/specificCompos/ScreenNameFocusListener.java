package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Listens for the losing of focus on the textWidget input for the page name.
 */
class ScreenNameFocusListener implements FocusListener {
    final ScreenCompo ScreenCompo;

    ScreenNameFocusListener(ScreenCompo screenCompo) {
        super();
        ScreenCompo = screenCompo;
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        // change the name property :
        String name = ScreenCompo.nameText.getText();
        // Same check as the Enter handler, so leaving the field after Enter already applied the
        // name fires nothing more.
        if (!name.equals(ScreenCompo.originalName)) {
            // apply the name
            ScreenCompo.originalName = name;
            ScreenCompo
                    .firePropertyChange(
                            "Operation",
                            null, null);
        }
    }

}
