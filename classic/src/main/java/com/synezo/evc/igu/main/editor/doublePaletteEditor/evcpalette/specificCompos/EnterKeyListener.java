/*
 * Fires an Operation property change with null old and new values on the owning BrowserCompo when
 * a key press carries a carriage return (13) or line feed (10); key releases are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class EnterKeyListener implements KeyListener {
    final BrowserCompo owner;

    EnterKeyListener(BrowserCompo c) {
        owner = c;
    }

    public void keyPressed(KeyEvent e) {
        if ((e.character == (char) 13) || (e.character == (char) 10))
            owner.firePropertyChange("Operation",
                    null,
                    null);
    }

    public void keyReleased(KeyEvent event) {
    }
}
