package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Listens for the pressing of the Enter key while writing the name of the
 * element, in order to apply the change.
 */
class ScreenNameKeyListener implements KeyListener {
    /** The associated ScreenCompo */
    final ScreenCompo ScreenCompo;

    /**
     * Creates a listener for the given screenCompo.
     * 
     * @param pageCompo
     *            The associated screen compo.
     */
    ScreenNameKeyListener(ScreenCompo pageCompo) {
        super();
        ScreenCompo = pageCompo;
    }

    public void keyPressed(KeyEvent e) {
        String name = ScreenCompo.nameText.getText();
        // Applies only on Enter and only when the text differs from the stored name, so pressing
        // Enter again fires no extra change.
        if (e.character == SWT.CR && !name.equals(ScreenCompo.originalName)) {
            // apply the name
            ScreenCompo.originalName = name;
            ScreenCompo
                    .firePropertyChange(
                            "Operation",
                            null, null);
        }
    }

    public void keyReleased(KeyEvent e) {
    }

}
